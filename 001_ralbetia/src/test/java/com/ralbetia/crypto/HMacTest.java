/*
 * Checks HMAC-SHA256 against one expected tag, computed from split byte arrays, from a stream, and
 * from both forms with a null parameter spec. It also checks that a parameter spec the algorithm
 * does not take is refused.
 */
package com.ralbetia.crypto;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.ByteArrayInputStream;
import java.security.InvalidAlgorithmParameterException;
import java.security.spec.AlgorithmParameterSpec;
import java.util.HexFormat;

import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.junit.jupiter.api.Test;

class HMacTest {

    /**
     * One instance serves every call in a test, so each call must start from a fresh MAC state for
     * the tag to match.
     */
    private final HMac _hmac = new HMac(CallerProperties.of("HmacSHA256"));

    /** RFC 4231, test case 2. */
    private final SecretKey _key = new SecretKeySpec("Jefe".getBytes(UTF_8), "HmacSHA256");

    /**
     * The whole message, used where it is passed in one piece.
     */
    private final byte[] _data = "what do ya want for nothing?".getBytes(UTF_8);

    @Test
    void rfc4231VectorFromBytesAndStreams() throws Exception {
        byte[] expected = HexFormat.of().parseHex("5bdcc146bf60754e6a042426089575c75a003f089d2739839dec58b964ec3843");
        // The message is split into two parts, which must give the same tag as the whole message.
        assertArrayEquals(expected, _hmac.hmac(_key, "what do ya ".getBytes(UTF_8), "want for nothing?".getBytes(UTF_8)));
        assertArrayEquals(expected, _hmac.hmac(_key, new ByteArrayInputStream(_data)));
        // The cast selects the overload that takes a parameter spec; an uncast null could also be
        // read as a byte-array part.
        assertArrayEquals(expected, _hmac.hmac(_key, (AlgorithmParameterSpec) null, _data));
        assertArrayEquals(expected, _hmac.hmac(_key, null, new ByteArrayInputStream(_data)));
    }

    @Test
    void parametersTheAlgorithmTakesNoneOfAreRefused() {
        // An IV spec is given to an algorithm that takes no parameters, so the key initialization
        // fails with InvalidAlgorithmParameterException.
        assertThrows(InvalidAlgorithmParameterException.class,
            () -> _hmac.hmac(_key, new IvParameterSpec(new byte[16]), _data));
    }
}
