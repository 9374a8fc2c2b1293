package com.ralbetia.crypto;

import com.ralbetia.crypto.configuration.AbstractSecureRandomProperties;
import com.ralbetia.crypto.configuration.SecureRandomFactory;

/**
 * Random byte generation with a configured secure random generator.
 */
public class SecureRandom {

    private final SecureRandomFactory _secureRandomFactory;

    public SecureRandom(AbstractSecureRandomProperties secureRandomProperties){
        _secureRandomFactory = new SecureRandomFactory(secureRandomProperties);
    }

    private java.security.SecureRandom getSecureRandom() {
        return _secureRandomFactory.create();
    }

    /**
     * Function for generating random bytes.
     *
     * @param length the length of the byte[] to be generated.
     * @return random bytes.
     * @throws NegativeArraySizeException when length is negative.
     */
    public byte[] generateRandom(int length) {
        // Length 0 yields an empty array. A negative length throws before the generator is
        // obtained.
        byte[] randomBytes = new byte[length];
        getSecureRandom().nextBytes(randomBytes);
        return randomBytes;
    }

}
