/*
 * Produces SecureRandom instances for the configured algorithm and optional provider. Each one is
 * seeded from the configured seed source when create is called. Without a seed source, the
 * instance keeps whatever seeding the platform gives it.
 */
package com.ralbetia.crypto.configuration;

import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.SecureRandom;

/**
 * A factory of {@link java.security.SecureRandom} objects.
 * 
 * 
 */
public class SecureRandomFactory
        extends
        AbstractInitializingCryptoFactory<SecureRandom, AbstractSecureRandomProperties> {

    /**
     * @see AbstractInitializingCryptoFactory#AbstractInitializingCryptoFactory(com.ralbetia.crypto.configuration.AbstractCryptoProperties)
     */
    public SecureRandomFactory(final AbstractSecureRandomProperties properties) {
        // The base constructor only checks the lookup; the seed source is not consulted until
        // create.
        super(properties);
    }

    /**
     * @see AbstractInitializingCryptoFactory#init(Object)
     */
    @Override
    protected void init(final SecureRandom secureRandom) {
        // A null seed source skips seeding; when one is present, setSeed adds to the generator's
        // existing seed material rather than replacing it.
        if (_properties.getSeedSource() != null) {
            secureRandom.setSeed(_properties.getSeedSource().getSeed());
        }
    }

    /**
     * @see com.ralbetia.crypto.configuration.AbstractCryptoFactory#innerGet(String,
     *      String)
     */
    @Override
    protected SecureRandom innerGet(String algorithm, String provider)
            throws NoSuchAlgorithmException, NoSuchProviderException {
        return SecureRandom.getInstance(algorithm, provider);
    }

    /**
     * @see com.ralbetia.crypto.configuration.AbstractCryptoFactory#innerGet(String)
     */
    @Override
    protected SecureRandom innerGet(String algorithm)
            throws NoSuchAlgorithmException {
        return SecureRandom.getInstance(algorithm);
    }
}
