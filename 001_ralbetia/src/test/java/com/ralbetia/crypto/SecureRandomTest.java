/*
 * Checks that an unseeded SHA1PRNG returns exactly the requested number of bytes, and that two
 * generators given the same seed produce the same bytes.
 */
package com.ralbetia.crypto;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import com.ralbetia.crypto.configuration.AbstractSeedSource;

import org.junit.jupiter.api.Test;

class SecureRandomTest {

    @Test
    void unseededGivesTheRequestedLength() {
        // 37 is not a multiple of any block size, so the length is checked exactly.
        assertEquals(37, new SecureRandom(CallerProperties.sha1Prng(null)).generateRandom(37).length);
    }

    @Test
    void sameSeedGivesSameBytes() {
        // The same four seed bytes on every call, so both generators get identical seeds.
        AbstractSeedSource seed = new AbstractSeedSource() {
            @Override
            public byte[] getSeed() {
                return new byte[] {1, 2, 3, 4};
            }
        };
        // Each generator is new and seeded before its first output, and the test expects the same
        // 32 bytes from each.
        assertArrayEquals(new SecureRandom(CallerProperties.sha1Prng(seed)).generateRandom(32),
            new SecureRandom(CallerProperties.sha1Prng(seed)).generateRandom(32));
    }
}
