package com.ralbetia.crypto.configuration;

import java.security.SecureRandom;

import javax.crypto.KeyGenerator;

/**
 * An abstract class to be extended by the configuration for a KeyGenerator.
 * 
 * 
 */
public abstract class AbstractKeyGeneratorProperties extends
        AbstractCryptoProperties<KeyGenerator> {

    /**
     * @return the size of the generated keys.
     */
    public abstract int getKGeneratorKeySize();

    /**
     * @return the source of randomness.
     */
    public abstract SecureRandom getSecureRandom();

}
