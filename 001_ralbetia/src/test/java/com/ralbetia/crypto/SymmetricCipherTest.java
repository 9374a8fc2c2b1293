/*
 * Runs AES/CBC/PKCS5Padding encryption and decryption on byte arrays and streams. The IV comes
 * first in the output. Decryption is checked across split input parts and short stream reads.
 * Truncated ciphertext, damaged padding and input shorter than the IV each fail with their own
 * exception.
 */
package com.ralbetia.crypto;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.util.Arrays;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKey;

import org.junit.jupiter.api.Test;

class SymmetricCipherTest {

    /**
     * A null SecureRandom is passed to the key generator, as KeyGeneratorTest shows is accepted.
     */
    private static final SecretKey KEY = new KeyGenerator(CallerProperties.aes128(null)).generateKey();

    /**
     * The SecureRandom handed to the cipher is unseeded, so each encryption is expected to draw a
     * fresh IV.
     */
    private final SymmetricCipher _cipher = new SymmetricCipher(
        new SecureRandom(CallerProperties.sha1Prng(null)), CallerProperties.of("AES/CBC/PKCS5Padding"));

    @Test
    void byteArraysRoundTripWithTheIvFirst() throws Exception {
        byte[] encrypted = _cipher.symmetricEncrypt(KEY, "Hello, ".getBytes(UTF_8), "symmetric ".getBytes(UTF_8),
            "world".getBytes(UTF_8));
        // 16 bytes of IV, then 22 bytes padded to two blocks.
        assertEquals(16 + 32, encrypted.length);
        // Splitting at 10 cuts inside the 16-byte IV, so the test passes only if the parts are
        // joined before the IV is read.
        byte[] decrypted = _cipher.symmetricDecrypt(KEY, Arrays.copyOf(encrypted, 10),
            Arrays.copyOfRange(encrypted, 10, encrypted.length));
        assertEquals("Hello, symmetric world", new String(decrypted, UTF_8));
    }

    @Test
    void streamsRoundTrip() throws Exception {
        // Filling with i cast to a byte repeats 0 to 255, so any chunk that was dropped, repeated
        // or moved changes the result.
        byte[] plain = new byte[10000];
        for (int i = 0; i < plain.length; i++) {
            plain[i] = (byte) i;
        }
        ByteArrayOutputStream encrypted = new ByteArrayOutputStream();
        _cipher.symmetricEncrypt(KEY, new ByteArrayInputStream(plain), encrypted);
        ByteArrayOutputStream decrypted = new ByteArrayOutputStream();
        _cipher.symmetricDecrypt(KEY, new ByteArrayInputStream(encrypted.toByteArray()), decrypted);
        assertArrayEquals(plain, decrypted.toByteArray());
        // A stream that hands out at most 5 bytes a read, as a network stream may.
        decrypted.reset();
        // With at most 5 bytes a read, even the 16-byte IV takes four reads, so a short read must
        // not be taken as the end of the input.
        _cipher.symmetricDecrypt(KEY, new FilterInputStream(new ByteArrayInputStream(encrypted.toByteArray())) {
            @Override
            public int read(byte[] b, int off, int len) throws IOException {
                return super.read(b, off, Math.min(len, 5));
            }
        }, decrypted);
        assertArrayEquals(plain, decrypted.toByteArray());
    }

    @Test
    void malformedCiphertextsFail() throws Exception {
        // IV, one block of data, one block of padding only.
        byte[] encrypted = _cipher.symmetricEncrypt(KEY, new byte[16]);
        // Dropping one byte leaves 47 bytes, which is not a whole number of 16-byte blocks after
        // the IV.
        assertThrows(IllegalBlockSizeException.class,
            () -> _cipher.symmetricDecrypt(KEY, Arrays.copyOf(encrypted, encrypted.length - 1)));
        // Flipping the last byte of the block before the padding block turns the last padding
        // byte from 16 into 17.
        byte[] badPadding = encrypted.clone();
        // Byte 31 is the last byte of the first ciphertext block (bytes 16 to 31), the block just
        // before the padding block.
        badPadding[31] ^= 1;
        // A final padding byte of 17 is larger than the 16-byte block, so the padding check fails.
        assertThrows(BadPaddingException.class, () -> _cipher.symmetricDecrypt(KEY, badPadding));
        // 8 bytes are too few to hold the 16-byte IV, and the test expects IllegalStateException
        // rather than a cipher exception.
        assertThrows(IllegalStateException.class, () -> _cipher.symmetricDecrypt(KEY, new byte[8]));
    }
}
