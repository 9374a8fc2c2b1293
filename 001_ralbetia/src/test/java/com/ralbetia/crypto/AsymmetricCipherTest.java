/*
 * Tests that an RSA cipher with PKCS#1 v1.5 padding decrypts its own ciphertext back to the
 * plaintext, refuses a symmetric algorithm name when constructed, and fails on input longer than
 * one padded block.
 */
package com.ralbetia.crypto;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.security.KeyPair;

import javax.crypto.IllegalBlockSizeException;

import org.junit.jupiter.api.Test;

class AsymmetricCipherTest {

    /**
     * Static, so the 2048-bit pair is generated once for the class rather than once per test
     * instance.
     */
    private static final KeyPair PAIR = CallerProperties.rsa2048();

    private final AsymmetricCipher _cipher = new AsymmetricCipher(CallerProperties.of("RSA/ECB/PKCS1Padding"));

    @Test
    void roundTrip() throws Exception {
        byte[] plain = "Hello, asymmetric world".getBytes(UTF_8);
        assertArrayEquals(plain, _cipher.asymmetricDecrypt(PAIR.getPrivate(), _cipher.asymmetricEncrypt(PAIR.getPublic(), plain)));
    }

    @Test
    void symmetricAlgorithmAndTooLongInputAreRefused() {
        // The refusal is expected from the constructor, before any key is used.
        assertThrows(IllegalArgumentException.class, () -> new AsymmetricCipher(CallerProperties.of("AES")));
        // PKCS#1 v1.5 padding leaves at most 245 bytes of a 2048-bit block.
        assertThrows(IllegalBlockSizeException.class, () -> _cipher.asymmetricEncrypt(PAIR.getPublic(), new byte[246]));
    }
}
