/*
 * Produces KeyPairGenerator instances that are set up before they are returned. The initialising
 * base's create looks one up by the configured algorithm and optional provider. Then init applies
 * the configured AlgorithmParameterSpec, together with the configured SecureRandom when there is
 * one. A parameter spec the generator rejects is rethrown from create as IllegalStateException.
 */
package com.ralbetia.crypto.configuration;

import java.security.InvalidAlgorithmParameterException;
import java.security.KeyPairGenerator;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;

/**
 * A factory of {@link java.security.KeyPairGenerator} objects.
 * 
 * 
 */
public class KeyPairGeneratorFactory
        extends
        AbstractInitializingCryptoFactory<KeyPairGenerator, AbstractKeyPairGeneratorProperties> {

    /**
     * @see AbstractInitializingCryptoFactory#AbstractInitializingCryptoFactory(com.ralbetia.crypto.configuration.AbstractCryptoProperties)
     */
    public KeyPairGeneratorFactory(
            final AbstractKeyPairGeneratorProperties properties) {
        // Construction only checks the lookup; the parameter spec is first tried in create, so a
        // bad spec fails later than a bad algorithm or provider.
        super(properties);
    }

    /**
     * @see AbstractInitializingCryptoFactory#init(Object)
     */
    @Override
    protected void init(final KeyPairGenerator keyPairGenerator) {
        // A null SecureRandom selects the single-argument initialize, which leaves the randomness
        // source to the platform default.
        if (_properties.getSecureRandom() == null) {
            try {
                keyPairGenerator.initialize(_properties
                    .getKpGeneratorParameterSpec());
            } catch (InvalidAlgorithmParameterException iape) {
                throw new IllegalStateException(iape);
            }
        } else {
            try {
                // Both branches pass the same parameter spec, so the only difference is where the
                // randomness comes from.
                keyPairGenerator.initialize(
                    _properties.getKpGeneratorParameterSpec(),
                    _properties.getSecureRandom());
            } catch (InvalidAlgorithmParameterException iape) {
                throw new IllegalStateException(iape);
            }
        }
    }

    /**
     * @see com.ralbetia.crypto.configuration.AbstractCryptoFactory#innerGet(String,
     *      String)
     */
    @Override
    protected KeyPairGenerator innerGet(String algorithm, String provider)
            throws NoSuchAlgorithmException, NoSuchProviderException {
        // Selected by get when a provider name is configured.
        return KeyPairGenerator.getInstance(algorithm, provider);
    }

    /**
     * @see com.ralbetia.crypto.configuration.AbstractCryptoFactory#innerGet(String)
     */
    @Override
    protected KeyPairGenerator innerGet(String algorithm)
            throws NoSuchAlgorithmException {
        return KeyPairGenerator.getInstance(algorithm);
    }
}
