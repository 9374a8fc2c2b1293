/*
 * Produces KeyStore instances of the configured keystore type, through a named provider when one
 * is set. The returned store is not loaded. A KeyStoreException from the lookup is rethrown as
 * IllegalStateException, and other lookup failures go to the base's get.
 */
package com.ralbetia.crypto.configuration;

import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;

/**
 * A factory of {@link KeyStore} objects.
 * 
 * 
 */
public class KeyStoreFactory
        extends
        AbstractCryptoFactory<KeyStore, AbstractCryptoProperties<KeyStore>> {

    /**
     * @see AbstractCryptoFactory#AbstractCryptoFactory(AbstractCryptoProperties)
     */
    public KeyStoreFactory(final AbstractCryptoProperties<KeyStore> properties) {
        // One store is looked up now, so an unsupported type or provider fails at construction.
        super(properties);
    }

    /**
     * @see com.ralbetia.crypto.configuration.AbstractCryptoFactory#innerGet(String,
     *      String)
     */
    @Override
    protected KeyStore innerGet(String algorithm, String provider)
            throws NoSuchAlgorithmException, NoSuchProviderException {
        try {
            return KeyStore.getInstance(algorithm, provider);
        } catch (KeyStoreException kse) {
            throw new IllegalStateException(kse);
        }
    }

    /**
     * @see com.ralbetia.crypto.configuration.AbstractCryptoFactory#innerGet(String)
     */
    @Override
    protected KeyStore innerGet(String algorithm)
            throws NoSuchAlgorithmException {
        try {
            // Used when no provider is configured, so the platform's provider order decides which
            // one serves the type.
            return KeyStore.getInstance(algorithm);
        } catch (KeyStoreException kse) {
            throw new IllegalStateException(kse);
        }
    }
}
