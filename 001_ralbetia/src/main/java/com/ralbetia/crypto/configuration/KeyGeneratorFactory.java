/*
 * Produces KeyGenerator instances that are set up before they are returned. The initialising
 * base's create looks one up, honouring an optional provider name. Then init sets its key size
 * and, when one is configured, its randomness source.
 */
package com.ralbetia.crypto.configuration;

import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;

import javax.crypto.KeyGenerator;

/**
 * A factory of {@link KeyGenerator} objects.
 * 
 * 
 */
public class KeyGeneratorFactory
        extends
        AbstractInitializingCryptoFactory<KeyGenerator, AbstractKeyGeneratorProperties> {

    /**
     * @see AbstractInitializingCryptoFactory#AbstractInitializingCryptoFactory(com.ralbetia.crypto.configuration.AbstractCryptoProperties)
     */
    public KeyGeneratorFactory(final AbstractKeyGeneratorProperties properties) {
        // The base constructor only looks a generator up; init is not applied until create, so a
        // bad key size fails later than a bad algorithm.
        super(properties);
    }

    /**
     * @see AbstractInitializingCryptoFactory#init(Object)
     */
    @Override
    protected void init(final KeyGenerator keyGenerator) {
        // With no configured SecureRandom, the one-argument init leaves randomness to the platform
        // default; the configured key size, such as 128 for a 128-bit key, is applied in both
        // branches.
        if (_properties.getSecureRandom() == null) {
            keyGenerator.init(_properties.getKGeneratorKeySize());
        } else {
            keyGenerator.init(_properties.getKGeneratorKeySize(),
                _properties.getSecureRandom());
        }
    }

    /**
     * @see com.ralbetia.crypto.configuration.AbstractCryptoFactory#innerGet(String, String)
     */
    @Override
    protected KeyGenerator innerGet(String algorithm, String provider)
            throws NoSuchAlgorithmException, NoSuchProviderException {
        // Selected by get when a provider name is configured.
        return KeyGenerator.getInstance(algorithm, provider);
    }

    /**
     * @see com.ralbetia.crypto.configuration.AbstractCryptoFactory#innerGet(String)
     */
    @Override
    protected KeyGenerator innerGet(String algorithm)
            throws NoSuchAlgorithmException {
        return KeyGenerator.getInstance(algorithm);
    }

}
