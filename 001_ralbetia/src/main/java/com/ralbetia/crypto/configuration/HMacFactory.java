/*
 * Produces Mac instances for the shared factory base by looking up the configured algorithm,
 * through a named provider when one is set. The returned Macs are not given a key here, and the
 * base's get wraps lookup failures as IllegalStateException.
 */
package com.ralbetia.crypto.configuration;

import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;

import javax.crypto.Mac;

/**
 * A factory of Mac objects.
 * 
 * 
 */
public class HMacFactory extends AbstractCryptoFactory<Mac, AbstractCryptoProperties<Mac>> {

    /**
     * @see AbstractCryptoFactory#AbstractCryptoFactory(AbstractCryptoProperties)
     */
    public HMacFactory(final AbstractCryptoProperties<Mac> properties) {
        // Builds a throwaway Mac now, so a bad algorithm or provider fails at construction.
        super(properties);
    }

    /**
     * @see com.ralbetia.crypto.configuration.AbstractCryptoFactory#innerGet(String,
     *      String)
     */
    @Override
    protected Mac innerGet(String algorithm, String provider)
            throws NoSuchAlgorithmException, NoSuchProviderException {
        return Mac.getInstance(algorithm, provider);
    }

    /**
     * @see com.ralbetia.crypto.configuration.AbstractCryptoFactory#innerGet(String)
     */
    @Override
    protected Mac innerGet(String algorithm) throws NoSuchAlgorithmException {
        return Mac.getInstance(algorithm);
    }
}
