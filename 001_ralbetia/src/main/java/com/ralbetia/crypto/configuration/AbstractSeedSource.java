package com.ralbetia.crypto.configuration;

/**
 * Defines the methods to be implemented by the strategy to obtain the seed for a
 * {@link java.security.SecureRandom} object.
 * 
 * 
 */
public abstract class AbstractSeedSource {

    /**
     * Obtains the seed.
     * 
     * @return a random number seed.
     */
    public abstract byte[] getSeed();

}
