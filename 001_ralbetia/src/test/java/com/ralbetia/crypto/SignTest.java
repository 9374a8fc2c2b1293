/*
 * Signs and verifies with SHA256withRSA on a fresh RSA pair. A signature over parts must verify
 * against other splits of the same bytes and against a stream, and must fail for changed text.
 */
package com.ralbetia.crypto;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.security.KeyPair;

import org.junit.jupiter.api.Test;

class SignTest {

    /**
     * Generated once per class, since a 2048-bit RSA key generation is slow.
     */
    private static final KeyPair PAIR = CallerProperties.rsa2048();

    private final Sign _sign = new Sign(CallerProperties.of("SHA256withRSA"));

    @Test
    void signatureCoversTheConcatenation() throws Exception {
        // Three parts that concatenate to "Hello, world".
        byte[] signature = _sign.sign(PAIR.getPrivate(), "Hello".getBytes(UTF_8), ", ".getBytes(UTF_8),
            "world".getBytes(UTF_8));
        // A different split of the same bytes still verifies, so only the concatenation is signed.
        assertTrue(_sign.verify(PAIR.getPublic(), signature, "Hello, ".getBytes(UTF_8), "world".getBytes(UTF_8)));
        assertTrue(_sign.verify(PAIR.getPublic(), signature, new ByteArrayInputStream("Hello, world".getBytes(UTF_8))));
        // PKCS#1 v1.5 signatures are deterministic.
        assertArrayEquals(signature, _sign.sign(PAIR.getPrivate(), new ByteArrayInputStream("Hello, world".getBytes(UTF_8))));
        // A single changed letter makes verify return false rather than throw.
        assertFalse(_sign.verify(PAIR.getPublic(), signature, "Hello, World".getBytes(UTF_8)));
    }
}
