package com.ralbetia.crypto;

import java.security.GeneralSecurityException;
import java.security.InvalidAlgorithmParameterException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertPath;
import java.security.cert.CertPathBuilder;
import java.security.cert.CertPathBuilderException;
import java.security.cert.CertStore;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.CollectionCertStoreParameters;
import java.security.cert.PKIXBuilderParameters;
import java.security.cert.TrustAnchor;
import java.security.cert.X509CertSelector;
import java.security.cert.X509Certificate;
import java.util.Arrays;
import java.util.Date;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This class facilitates the construction of certificate paths.
 */
public class CertificatePathUtils {

    private static final Logger LOGGER = LoggerFactory.getLogger(CertificatePathUtils.class);

    /**
     * These names are probed by checkAlgorithms at construction and used again by every
     * getInstance call below.
     */
    public static final String CERTIFICATE_TYPE = "X.509";
    public static final String CERT_CHAIN_BUILDER_TYPE = "PKIX";

    /**
     * Constructor which checks provider algorithms.
     *
     * @throws GeneralSecurityException if necessary algorithms cannot be found in the available providers.
     */
    public CertificatePathUtils() throws GeneralSecurityException {
        // Fails fast. If either algorithm is missing, no instance exists, so later
        // NoSuchAlgorithmException is treated as an impossible state and wrapped in
        // IllegalStateException.
        try {
            checkAlgorithms();
        } catch (GeneralSecurityException gse) {
            LOGGER.error("The available providers do not support all of the necessary cryptographic utilities.", gse);
            throw gse;
        }
    }

    private static void checkAlgorithms() throws GeneralSecurityException {
        CertificateFactory.getInstance(CERTIFICATE_TYPE);
        CertPathBuilder.getInstance(CERT_CHAIN_BUILDER_TYPE);
    }

    /**
     * Function for generating a certificate path.
     *
     * @param certificateChain The certificate chain in the order specified by X.509 encoding rules.
     *                         For example: user, intermediary, ..., intermediary CA, trust anchor.
     * @return the certificate path.
     * @throws CertificateException if the {@code X.509} certificate factory cannot be found.
     */
    public CertPath generateCertPath(Certificate... certificateChain)
            throws CertificateException {
        CertificateFactory certPathFactory = CertificateFactory.getInstance(CERTIFICATE_TYPE);
        // The list keeps array order, which must run from the target towards the anchor.
        return certPathFactory.generateCertPath(Arrays.asList(certificateChain));
    }

    /**
     * Function for building a certificate path with the provided date.
     *
     * @param checkDate         the date used for certificates validation, or {@code null} for the current time.
     * @param trustAnchors      the set of trust anchors.
     * @param userProvidedChain the certificate list provided by the user; its first certificate is the target of the
     *                          path and all of them are offered to the builder as candidate certificates.
     * @return A valid certificate path, with the given date and trust anchors, including possible intermediary certificates
     * from the certificate list.
     * @throws CertPathBuilderException if the provided data does not permit the construction of a valid certificate path.
     */
    public CertPath buildCertPath(Date checkDate, Set<TrustAnchor> trustAnchors, Certificate... userProvidedChain)
            throws CertPathBuilderException {
        try {
            CertPathBuilder certPathBuilder = CertPathBuilder.getInstance(CERT_CHAIN_BUILDER_TYPE);
            // The first certificate of the chain is the target of the path.
            X509CertSelector selector = new X509CertSelector();
            // Index 0 is read without a length check, so an empty chain throws
            // ArrayIndexOutOfBoundsException. A certificate that is not X.509 throws
            // ClassCastException.
            selector.setCertificate((X509Certificate) userProvidedChain[0]);
            // This constructor throws InvalidAlgorithmParameterException for an empty trustAnchors
            // set. That case reaches the caller as IllegalStateException, not
            // CertPathBuilderException.
            PKIXBuilderParameters pkixBuilderParameters = new PKIXBuilderParameters(trustAnchors, selector);
            // Every given certificate, the target included, is searchable by the builder for
            // intermediates. Their order in the store does not matter.
            CertStore store = CertStore.getInstance("Collection",
                    new CollectionCertStoreParameters(Arrays.asList(userProvidedChain)));
            pkixBuilderParameters.addCertStore(store);
            // Revocation checking is disabled.
            pkixBuilderParameters.setRevocationEnabled(false);
            // If the date is set to 'null', it is assumed the current time by default.
            pkixBuilderParameters.setDate(checkDate);
            // Returns the path the builder found, not the input list. A PKIX path does not contain
            // the trust anchor itself.
            return certPathBuilder.build(pkixBuilderParameters).getCertPath();
        } catch (InvalidAlgorithmParameterException iape) {
            throw new IllegalStateException(iape);
        } catch (NoSuchAlgorithmException nsae) {
            throw new IllegalStateException(nsae);
        }
    }

    /**
     * Function for generating a certificate path, with certificate validity period verification, using the current time
     * instead of a given one. This is equivalent to the method
     * {@link CertificatePathUtils#buildCertPath(Date, Set, Certificate...)} setting the date parameter as {@code null}.
     *
     * @param trustAnchors      the set of trust anchors.
     * @param userProvidedChain the certificate list provided by the user; its first certificate is the target of the
     *                          path and all of them are offered to the builder as candidate certificates.
     * @return A valid certificate path, with the given trust anchors, including possible intermediary certificates from the
     * list.
     * @throws CertPathBuilderException if the provided data does not permit the construction of a valid certificate path.
     */
    public CertPath buildCertPath(Set<TrustAnchor> trustAnchors, Certificate... userProvidedChain)
            throws CertPathBuilderException {
        // A null date makes the builder validate against the current time.
        return buildCertPath(null, trustAnchors, userProvidedChain);
    }

}
