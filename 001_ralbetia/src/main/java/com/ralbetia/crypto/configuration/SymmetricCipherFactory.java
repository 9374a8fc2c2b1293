package com.ralbetia.crypto.configuration;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;

import javax.crypto.Cipher;

/**
 * A factory of symmetric ciphers.
 * 
 * 
 */
public class SymmetricCipherFactory extends AbstractCipherFactory {

    /**
     * @see AbstractCipherFactory#AbstractCipherFactory(AbstractCryptoProperties)
     */
    public SymmetricCipherFactory(
            final AbstractCryptoProperties<Cipher> properties) {
        super(properties);

        // This runs after super() has already built a Cipher, so only known algorithm names reach
        // this check.
        validateSymmetric(properties.getAlgorithm());
    }

    /**
     * List of available symmetric algorithms.
     */
    private final Collection<String> _symmetricAlgorithms =
        Collections.unmodifiableCollection(new HashSet<String>(Arrays.asList(
            // Symmetric ciphers
            "DESede", "TripleDES", "RC4", "Rijndael", "AES", "ARCFOUR",
            "Blowfish")));

    /**
     * Checks the algorithm entered in the configuration properties against the list of available symmetric ciphers.
     * 
     * @param algorithm
     *            The configuration algorithm.
     * @throws IllegalArgumentException
     *             if the check fails.
     */
    private void validateSymmetric(final String algorithm) {

        // Case-sensitive substring matching accepts full transformations such as
        // "AES/CBC/PKCS5Padding", and any name containing one of the listed entries.
        for (String currentAlgorithm : _symmetricAlgorithms) {
            if (algorithm.contains(currentAlgorithm)) {
                return;
            }
        }

        throw new IllegalArgumentException(
            "The specifed cipher algorithm is not symmetric :: " + algorithm);
    }
}
