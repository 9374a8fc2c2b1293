/*
 * Checks that AES-128 key generation works both with no SecureRandom and with one supplied.
 */
package com.ralbetia.crypto;

import static org.junit.jupiter.api.Assertions.assertEquals;

import javax.crypto.SecretKey;

import org.junit.jupiter.api.Test;

class KeyGeneratorTest {

    @Test
    void aes128KeysWithAndWithoutASecureRandom() {
        // null and a real generator run the same assertions in turn.
        for (java.security.SecureRandom random : new java.security.SecureRandom[] {null, new java.security.SecureRandom()}) {
            SecretKey key = new KeyGenerator(CallerProperties.aes128(random)).generateKey();
            assertEquals("AES", key.getAlgorithm());
            // 128 bits give 16 encoded bytes.
            assertEquals(16, key.getEncoded().length);
        }
    }
}
