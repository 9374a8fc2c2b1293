package com.ralbetia.crypto;

import com.ralbetia.crypto.configuration.AbstractKeyPairGeneratorProperties;
import com.ralbetia.crypto.configuration.KeyPairGeneratorFactory;

import java.security.KeyPair;

/**
 * Asymmetric key pair generation with a configured key pair generator.
 */
public class KeyPairGenerator {

    private final KeyPairGeneratorFactory _keyPairGeneratorFactory;

    public KeyPairGenerator(AbstractKeyPairGeneratorProperties keyPairGeneratorProperties) {
        _keyPairGeneratorFactory = new KeyPairGeneratorFactory(keyPairGeneratorProperties);
    }

    private java.security.KeyPairGenerator getKeyPairGenerator() {
        return _keyPairGeneratorFactory.create();
    }

    /**
     * Function for generating an asymmetric encryption key pair.
     *
     * @return a {@link KeyPair}.
     */
    public KeyPair generateKeyPair() {
        // Algorithm and key size come from the properties given to the factory. Each call returns
        // the pair produced by generateKeyPair.
        return getKeyPairGenerator().generateKeyPair();
    }

}
