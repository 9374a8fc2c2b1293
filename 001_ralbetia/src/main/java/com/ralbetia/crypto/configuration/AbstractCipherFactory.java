/*
 * Supplies Cipher instances to the shared factory base by delegating to Cipher.getInstance, with
 * or without a named provider. NoSuchPaddingException, which the base's get does not handle, is
 * wrapped as IllegalStateException, while algorithm and provider lookup failures pass through for
 * get to wrap.
 */
package com.ralbetia.crypto.configuration;

import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;

import javax.crypto.Cipher;
import javax.crypto.NoSuchPaddingException;

/**
 * An abstract class to be extended by the factories of Ciphers.
 * 
 * 
 */
public abstract class AbstractCipherFactory
        extends
        AbstractCryptoFactory<Cipher, AbstractCryptoProperties<Cipher>> {

    /**
     * @see AbstractCryptoFactory#AbstractCryptoFactory(AbstractCryptoProperties)
     */
    public AbstractCipherFactory(
            final AbstractCryptoProperties<Cipher> properties) {
        // The base constructor builds one Cipher at once, so an unknown algorithm or provider
        // fails here.
        super(properties);
    }

    /**
     * @see com.ralbetia.crypto.configuration.AbstractCryptoFactory#innerGet(String,
     *      String)
     */
    @Override
    protected Cipher innerGet(final String algorithm, final String provider)
            throws NoSuchAlgorithmException, NoSuchProviderException {
        try {
            // Chosen by get when the properties name a provider.
            return Cipher.getInstance(algorithm, provider);
        } catch (NoSuchPaddingException nspe) {
            throw new IllegalStateException(nspe);
        }
    }

    /**
     * @see com.ralbetia.crypto.configuration.AbstractCryptoFactory#innerGet(String)
     */
    @Override
    protected Cipher innerGet(final String algorithm)
            throws NoSuchAlgorithmException {
        try {
            // Used when the provider is null, so the platform's provider order decides which one
            // serves the transformation.
            return Cipher.getInstance(algorithm);
        } catch (NoSuchPaddingException nspe) {
            throw new IllegalStateException(nspe);
        }
    }
}
