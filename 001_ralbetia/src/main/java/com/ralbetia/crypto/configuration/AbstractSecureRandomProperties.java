package com.ralbetia.crypto.configuration;

import java.security.SecureRandom;

/**
 * An abstract class to be extended by the configuration for a SecureRandom.
 * 
 * 
 */
public abstract class AbstractSecureRandomProperties extends
        AbstractCryptoProperties<SecureRandom> {

    /**
     * @return the source of seeding.
     */
    public abstract AbstractSeedSource getSeedSource();

}
