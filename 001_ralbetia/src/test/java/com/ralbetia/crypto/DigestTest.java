/*
 * Checks a SHA-256 digest against expected bytes, that hashing separate parts, their concatenation
 * and a stream of the same bytes give one result, and that an unknown algorithm name fails when
 * the Digest is constructed.
 */
package com.ralbetia.crypto;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.ByteArrayInputStream;
import java.util.HexFormat;

import org.junit.jupiter.api.Test;

class DigestTest {

    private final Digest _digest = new Digest(CallerProperties.of("SHA-256"));

    @Test
    void sha256OfAbcIsThePublishedVector() {
        // The expected value is a fixed hex string, compared byte for byte with the digest of the
        // three ASCII bytes.
        assertArrayEquals(HexFormat.of().parseHex("ba7816bf8f01cfea414140de5dae2223b00361a396177a9cb410ff61f20015ad"),
            _digest.hash("abc".getBytes(UTF_8)));
    }

    @Test
    void partsConcatenationAndStreamAgree() throws Exception {
        byte[] whole = _digest.hash("Hello, world".getBytes(UTF_8));
        // The three parts join to exactly "Hello, world", so hashing them as parts must match
        // hashing the whole string.
        assertArrayEquals(whole, _digest.hash("Hello".getBytes(UTF_8), ", ".getBytes(UTF_8), "world".getBytes(UTF_8)));
        assertArrayEquals(whole, _digest.hash(new ByteArrayInputStream("Hello, world".getBytes(UTF_8))));
    }

    @Test
    void unknownAlgorithmFailsAtConstruction() {
        // The failure comes from the constructor, not from a later hash call.
        assertThrows(IllegalStateException.class, () -> new Digest(CallerProperties.of("SHA-0")));
    }
}
