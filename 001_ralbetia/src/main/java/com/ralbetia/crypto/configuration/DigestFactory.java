/*
 * Produces MessageDigest instances for the shared factory base, looking up the configured
 * algorithm with or without a named provider. Lookup exceptions are left to the base's get, which
 * turns them into IllegalStateException.
 */
package com.ralbetia.crypto.configuration;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;

/**
 * A factory of Digests.
 * 
 * 
 */
public class DigestFactory
        extends
        AbstractCryptoFactory<MessageDigest, AbstractCryptoProperties<MessageDigest>> {

    /**
     * @see AbstractCryptoFactory#AbstractCryptoFactory(AbstractCryptoProperties)
     */
    public DigestFactory(
            final AbstractCryptoProperties<MessageDigest> properties) {
        // One digest is created at once, so a bad algorithm or provider fails at construction.
        super(properties);
    }

    /**
     * @see com.ralbetia.crypto.configuration.AbstractCryptoFactory#innerGet(String,
     *      String)
     */
    @Override
    protected MessageDigest innerGet(String algorithm, String provider)
            throws NoSuchAlgorithmException, NoSuchProviderException {
        // Selected by get when the properties name a provider.
        return MessageDigest.getInstance(algorithm, provider);
    }

    /**
     * @see com.ralbetia.crypto.configuration.AbstractCryptoFactory#innerGet(String)
     */
    @Override
    protected MessageDigest innerGet(String algorithm)
            throws NoSuchAlgorithmException {
        return MessageDigest.getInstance(algorithm);
    }
}
