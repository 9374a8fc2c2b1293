/*
 * Produces Signature instances for the shared factory base by looking up the configured algorithm,
 * through a named provider when one is set. The returned Signature is not yet set up for signing
 * or for verifying, and lookup failures are wrapped by the base's get.
 */
package com.ralbetia.crypto.configuration;

import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.Signature;

/**
 * A factory of Signatures.
 * 
 * 
 */
public class SignatureFactory
        extends
        AbstractCryptoFactory<Signature, AbstractCryptoProperties<Signature>> {

    /**
     * @see AbstractCryptoFactory#AbstractCryptoFactory(AbstractCryptoProperties)
     */
    public SignatureFactory(
            final AbstractCryptoProperties<Signature> properties) {
        // Creates one Signature now, so a bad algorithm or provider fails at construction.
        super(properties);
    }

    /**
     * @see com.ralbetia.crypto.configuration.AbstractCryptoFactory#innerGet(String,
     *      String)
     */
    @Override
    protected Signature innerGet(String algorithm, String provider)
            throws NoSuchAlgorithmException, NoSuchProviderException {
        // Selected by get when the properties name a provider.
        return Signature.getInstance(algorithm, provider);
    }

    /**
     * @see com.ralbetia.crypto.configuration.AbstractCryptoFactory#innerGet(String)
     */
    @Override
    protected Signature innerGet(String algorithm)
            throws NoSuchAlgorithmException {
        return Signature.getInstance(algorithm);
    }
}
