package com.ralbetia.crypto.configuration;

import java.security.KeyPairGenerator;
import java.security.SecureRandom;
import java.security.spec.AlgorithmParameterSpec;

/**
 * An abstract class to be extended by the configuration for a KeyPairGenerator.
 * 
 * 
 */
public abstract class AbstractKeyPairGeneratorProperties extends
        AbstractCryptoProperties<KeyPairGenerator> {

    /**
     * @return the AlgorithmParameterSpec for the KeyPairGenerator's initialize method.
     */
    public abstract AlgorithmParameterSpec getKpGeneratorParameterSpec();

    /**
     * @return the source of randomness.
     */
    public abstract SecureRandom getSecureRandom();

}
