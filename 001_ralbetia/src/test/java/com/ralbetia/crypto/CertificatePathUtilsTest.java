/*
 * Runs the certificate path helpers on the two-certificate chain from the test key store. One test
 * checks that a generated path keeps the given order. Others check that a path built to the CA as
 * trust anchor holds only the user certificate, and that building fails for a validation date
 * after the certificates expire or for an anchor whose key signed none of them.
 */
package com.ralbetia.crypto;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.security.cert.CertPathBuilderException;
import java.security.cert.TrustAnchor;
import java.security.cert.X509Certificate;
import java.time.Instant;
import java.util.Date;
import java.util.List;
import java.util.Set;

import org.junit.jupiter.api.Test;

class CertificatePathUtilsTest {

    private final CertificatePathUtils _utils;

    private final X509Certificate[] _chain;

    /**
     * Each test gets its own instance, so the key store is read again for every test method.
     */
    CertificatePathUtilsTest() throws Exception {
        _utils = new CertificatePathUtils();
        _chain = TestKeyStore.HELPER.getUserCertificateChain(TestKeyStore.load());
    }

    @Test
    void generatedPathKeepsTheOrder() throws Exception {
        // A generated path is not validated and keeps both certificates in the order given.
        assertEquals(List.of(_chain), _utils.generateCertPath(_chain).getCertificates());
    }

    @Test
    void builtPathLeadsToTheAnchorWithoutIt() throws Exception {
        // The anchor's own certificate is left out of the built path, so only the user certificate
        // remains.
        assertEquals(List.of(_chain[0]),
            _utils.buildCertPath(Set.of(new TrustAnchor(_chain[1], null)), _chain).getCertificates());
    }

    @Test
    void expiredCertificatesAndAnUnrelatedAnchorBuildNoPath() {
        // Chosen far past the validity of both certificates, so no path can be valid at that date.
        Date afterValidity = Date.from(Instant.parse("2200-01-01T00:00:00Z"));
        assertThrows(CertPathBuilderException.class,
            () -> _utils.buildCertPath(afterValidity, Set.of(new TrustAnchor(_chain[1], null)), _chain));
        // Named as the CA, but with a key that signed none of the certificates.
        TrustAnchor unrelated = new TrustAnchor(_chain[1].getSubjectX500Principal(), _chain[0].getPublicKey(), null);
        // The subject name matches the CA, but the signature on the user certificate fails against
        // this key, so no path is found.
        assertThrows(CertPathBuilderException.class, () -> _utils.buildCertPath(Set.of(unrelated), _chain));
    }
}
