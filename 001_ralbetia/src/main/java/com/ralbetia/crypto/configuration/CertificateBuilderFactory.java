/*
 * Produces CertificateFactory instances for the shared factory base, looking up the configured
 * certificate type with or without a named provider. A CertificateException from the lookup is
 * rethrown as IllegalStateException, while algorithm and provider lookup failures are left for the
 * base's get to wrap.
 */
package com.ralbetia.crypto.configuration;

import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;

/**
 * A factory of CertificateFactory objects
 * 
 * 
 */
public class CertificateBuilderFactory
        extends
        AbstractCryptoFactory<CertificateFactory, AbstractCryptoProperties<CertificateFactory>> {

    /**
     * @see AbstractCryptoFactory#AbstractCryptoFactory(AbstractCryptoProperties)
     */
    public CertificateBuilderFactory(
            final AbstractCryptoProperties<CertificateFactory> properties) {
        // The base constructor does one lookup at once, so an unsupported type or provider fails
        // at construction.
        super(properties);
    }

    /**
     * @see com.ralbetia.crypto.configuration.AbstractCryptoFactory#innerGet(String,
     *      String)
     */
    @Override
    protected CertificateFactory innerGet(final String algorithm,
            final String provider) throws NoSuchAlgorithmException,
            NoSuchProviderException {
        try {
            // Selected by get when a provider name is configured.
            return CertificateFactory.getInstance(algorithm, provider);
        } catch (CertificateException ce) {
            throw new IllegalStateException(ce);
        }
    }

    /**
     * @see com.ralbetia.crypto.configuration.AbstractCryptoFactory#innerGet(String)
     */
    @Override
    protected CertificateFactory innerGet(String algorithm)
            throws NoSuchAlgorithmException {
        try {
            // Used when no provider is configured, so the platform's provider order decides which
            // one serves the type.
            return CertificateFactory.getInstance(algorithm);
        } catch (CertificateException ce) {
            throw new IllegalStateException(ce);
        }
    }
}
