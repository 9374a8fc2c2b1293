/*
 * Checks that certificates from the test key store come back equal after encoding, whether read
 * one at a time from DER bytes or several at once from concatenated DER or from PEM text, and that
 * bytes holding no certificate are refused.
 */
package com.ralbetia.crypto;

import static java.nio.charset.StandardCharsets.US_ASCII;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

class CertificateHelperTest {

    private final CertificateHelper _helper = new CertificateHelper(CallerProperties.of("X.509"));

    @Test
    void readsOneOrSeveralCertificatesFromBytesAndPem() throws Exception {
        X509Certificate[] chain = TestKeyStore.HELPER.getUserCertificateChain(TestKeyStore.load());
        // certificateBytes gives the encoding of one certificate, and reading it back must give an
        // equal certificate.
        assertEquals(chain[0], _helper.readCertificate(new ByteArrayInputStream(_helper.certificateBytes(chain[0]))));
        // Two encodings written back to back in one stream, user first and then CA.
        ByteArrayOutputStream both = new ByteArrayOutputStream();
        both.write(_helper.certificateBytes(chain[0]));
        both.write(_helper.certificateBytes(chain[1]));
        // The collection is copied to a list, so the comparison also checks that the certificates
        // come back in stream order.
        assertEquals(List.of(chain), new ArrayList<>(_helper.readCertificates(new ByteArrayInputStream(both.toByteArray()))));
        String pem = _helper.certificatesPEM(chain);
        // The PEM text is ASCII, so it is turned back into bytes with US_ASCII before it is read.
        assertEquals(List.of(chain), new ArrayList<>(_helper.readCertificates(new ByteArrayInputStream(pem.getBytes(US_ASCII)))));
    }

    @Test
    void bytesThatAreNoCertificateAreRefused() {
        // The bytes are rejected with a CertificateException rather than an empty result.
        assertThrows(CertificateException.class,
            () -> _helper.readCertificate(new ByteArrayInputStream("no certificate".getBytes(US_ASCII))));
    }
}
