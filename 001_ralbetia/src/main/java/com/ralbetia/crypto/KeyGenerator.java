package com.ralbetia.crypto;

import com.ralbetia.crypto.configuration.AbstractKeyGeneratorProperties;
import com.ralbetia.crypto.configuration.KeyGeneratorFactory;

import javax.crypto.SecretKey;

/**
 * Symmetric key generation with a configured key generator.
 */
public class KeyGenerator {

    private final KeyGeneratorFactory _keyGeneratorFactory;

    public KeyGenerator(AbstractKeyGeneratorProperties keyGeneratorProperties){
        _keyGeneratorFactory = new KeyGeneratorFactory(keyGeneratorProperties);
    }

    private javax.crypto.KeyGenerator getKeyGenerator() {
        return _keyGeneratorFactory.create();
    }

    /**
     * Function for generating a symmetric encryption key.
     *
     * @return a {@link SecretKey}.
     */
    public SecretKey generateKey() {
        // Algorithm and key size come from the properties given to the factory.
        return getKeyGenerator().generateKey();
    }

}
