/*
 * Checks that an RSA pair has the requested 2048-bit modulus, and that an elliptic-curve parameter
 * spec given for RSA fails.
 */
package com.ralbetia.crypto;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.security.interfaces.RSAPublicKey;
import java.security.spec.ECGenParameterSpec;

import org.junit.jupiter.api.Test;

class KeyPairGeneratorTest {

    @Test
    void rsaKeyPairHasTheRequestedModulus() {
        assertEquals(2048, ((RSAPublicKey) CallerProperties.rsa2048().getPublic()).getModulus().bitLength());
    }

    @Test
    void parameterSpecOfAnotherAlgorithmFails() {
        // Construction with the mismatched spec succeeds; the test expects the failure only later.
        KeyPairGenerator generator = new KeyPairGenerator(
            CallerProperties.keyPair("RSA", new ECGenParameterSpec("secp256r1")));
        // The failure is expected as an IllegalStateException from generateKeyPair.
        assertThrows(IllegalStateException.class, generator::generateKeyPair);
    }
}
