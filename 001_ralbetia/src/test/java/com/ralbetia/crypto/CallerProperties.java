/*
 * Builds the configuration objects the tests pass to the library, as anonymous subclasses of the
 * abstract properties classes. Each one returns a fixed algorithm name and a null provider, and
 * where the class asks for them, a key size, a parameter spec, a seed source or a SecureRandom.
 * rsa2048 chains keyPair into KeyPairGenerator, so a test that needs an RSA pair can get one in a
 * single call.
 */
package com.ralbetia.crypto;

import com.ralbetia.crypto.configuration.AbstractCryptoProperties;
import com.ralbetia.crypto.configuration.AbstractKeyGeneratorProperties;
import com.ralbetia.crypto.configuration.AbstractKeyPairGeneratorProperties;
import com.ralbetia.crypto.configuration.AbstractSecureRandomProperties;
import com.ralbetia.crypto.configuration.AbstractSeedSource;

import java.security.KeyPair;
import java.security.spec.AlgorithmParameterSpec;
import java.security.spec.RSAKeyGenParameterSpec;

/**
 * The configuration as a caller hands it in: small properties subclasses naming the algorithm,
 * with no provider.
 */
public final class CallerProperties {

    /**
     * Holds only static factories, so it is never instantiated.
     */
    private CallerProperties() {
    }

    /**
     * T is inferred from the constructor the result is passed to, so one factory serves every
     * component that takes plain algorithm properties.
     */
    public static <T> AbstractCryptoProperties<T> of(final String algorithm) {
        return new AbstractCryptoProperties<T>() {
            @Override
            public String getAlgorithm() {
                return algorithm;
            }

            @Override
            public String getProvider() {
                // No provider is named, so these properties never select a particular provider.
                return null;
            }
        };
    }

    /**
     * seedSource may be null; SecureRandomTest passes null for an unseeded generator and a fixed
     * source to get repeatable output.
     */
    public static AbstractSecureRandomProperties sha1Prng(final AbstractSeedSource seedSource) {
        return new AbstractSecureRandomProperties() {
            @Override
            public String getAlgorithm() {
                return "SHA1PRNG";
            }

            @Override
            public String getProvider() {
                return null;
            }

            @Override
            public AbstractSeedSource getSeedSource() {
                return seedSource;
            }
        };
    }

    /**
     * secureRandom may be null; KeyGeneratorTest checks that both null and a real generator give a
     * key.
     */
    public static AbstractKeyGeneratorProperties aes128(final java.security.SecureRandom secureRandom) {
        return new AbstractKeyGeneratorProperties() {
            @Override
            public String getAlgorithm() {
                return "AES";
            }

            @Override
            public String getProvider() {
                return null;
            }

            @Override
            public int getKGeneratorKeySize() {
                // 128 bits, which KeyGeneratorTest checks as a 16-byte encoded key.
                return 128;
            }

            @Override
            public java.security.SecureRandom getSecureRandom() {
                return secureRandom;
            }
        };
    }

    /**
     * The spec is passed through unchecked, so a spec for another algorithm only fails when a pair
     * is generated, as KeyPairGeneratorTest expects.
     */
    public static AbstractKeyPairGeneratorProperties keyPair(final String algorithm,
            final AlgorithmParameterSpec spec) {
        return new AbstractKeyPairGeneratorProperties() {
            @Override
            public String getAlgorithm() {
                return algorithm;
            }

            @Override
            public String getProvider() {
                return null;
            }

            @Override
            public AlgorithmParameterSpec getKpGeneratorParameterSpec() {
                return spec;
            }

            @Override
            public java.security.SecureRandom getSecureRandom() {
                // No SecureRandom is supplied for key pairs.
                return null;
            }
        };
    }

    /**
     * F4 is the public exponent 65537; a fresh 2048-bit pair is generated on every call.
     */
    public static KeyPair rsa2048() {
        return new KeyPairGenerator(keyPair("RSA",
            new RSAKeyGenParameterSpec(2048, RSAKeyGenParameterSpec.F4))).generateKeyPair();
    }
}
