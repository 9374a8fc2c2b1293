package com.ralbetia.crypto.configuration;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;

import javax.crypto.Cipher;

/**
 * A factory of asymmetric ciphers.
 * 
 * 
 */
public class AsymmetricCipherFactory extends AbstractCipherFactory {

    /**
     * @see AbstractCipherFactory#AbstractCipherFactory(AbstractCryptoProperties)
     */
    public AsymmetricCipherFactory(
            final AbstractCryptoProperties<Cipher> properties) {
        super(properties);

        // This runs after super() has already created a Cipher, so an unknown algorithm fails
        // there before this name check.
        validateAsymmetric(properties.getAlgorithm());
    }

    /**
     * List of available asymmetric algorithms.
     */
    private final Collection<String> _asymmetricAlgorithms =
        Collections.unmodifiableCollection(new HashSet<String>(Arrays.asList(
            // Asymmetric ciphers
            "RSA")));

    /**
     * Checks the algorithm entered in the configuration properties against the list of available asymmetric ciphers.
     * 
     * @param algorithm
     *            The configuration algorithm.
     * @throws IllegalArgumentException
     *             if the check fails.
     */
    private void validateAsymmetric(final String algorithm) {

        // Matching is a case-sensitive substring test, so a full transformation such as
        // "RSA/ECB/PKCS1Padding" passes. A null algorithm throws NullPointerException.
        for (String currentAlgorithm : _asymmetricAlgorithms) {
            if (algorithm.contains(currentAlgorithm)) {
                return;
            }
        }

        throw new IllegalArgumentException(
            "The specifed cipher algorithm is not asymmetric :: " + algorithm);
    }
}
