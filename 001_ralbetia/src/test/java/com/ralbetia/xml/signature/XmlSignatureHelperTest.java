/*
 * Signs a small XML document with a Signature placed under /doc, then checks that it verifies and
 * that a changed document does not. It also checks that a missing node, a bad XPath, broken XML
 * and an unsigned document raise XmlSignatureException, and that a key store chain is written into
 * KeyInfo as Base64 certificates in chain order.
 */
package com.ralbetia.xml.signature;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ralbetia.crypto.CallerProperties;
import com.ralbetia.crypto.TestKeyStore;
import com.ralbetia.crypto.signature.XmlSignature;
import com.ralbetia.crypto.signature.XmlSignatureException;
import com.ralbetia.xml.DomHelper;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.security.KeyPair;
import java.security.KeyStore;
import java.security.cert.X509Certificate;
import java.util.Base64;

import javax.xml.crypto.dsig.XMLSignature;

import org.junit.jupiter.api.Test;
import org.w3c.dom.NodeList;

class XmlSignatureHelperTest {

    /**
     * One RSA pair shared by the tests that do not use the key store.
     */
    private static final KeyPair PAIR = CallerProperties.rsa2048();

    private static final String DOCUMENT = "<doc><item>some text</item></doc>";

    private final XmlSignature _helper;

    /**
     * The helper's constructor may throw XmlSignatureException, so the test constructor declares
     * it.
     */
    XmlSignatureHelperTest() throws XmlSignatureException {
        _helper = new XmlSignatureHelper();
    }

    private String sign(final String document, final String path) throws XmlSignatureException {
        ByteArrayOutputStream signed = new ByteArrayOutputStream();
        // The chain is null, so no certificates are passed for KeyInfo.
        _helper.sign(PAIR.getPrivate(), null, new ByteArrayInputStream(document.getBytes(UTF_8)), signed, path);
        return signed.toString(UTF_8);
    }

    private boolean verify(final String document) throws XmlSignatureException {
        // Verification always looks for the Signature under /doc.
        return _helper.verify(PAIR.getPublic(), new ByteArrayInputStream(document.getBytes(UTF_8)), "/doc");
    }

    @Test
    void signedDocumentVerifiesAndAChangedOneDoesNot() throws Exception {
        String signed = sign(DOCUMENT, "/doc");
        assertTrue(verify(signed));
        // Changing the signed text must give false, not an exception.
        assertFalse(verify(signed.replace("some text", "other text")));
    }

    @Test
    void missingNodesAndBadXmlAreXmlSignatureExceptions() {
        // An XPath that selects no node.
        assertThrows(XmlSignatureException.class, () -> sign(DOCUMENT, "/nothing"));
        // A syntax error in the XPath itself.
        assertThrows(XmlSignatureException.class, () -> sign(DOCUMENT, "/doc["));
        // An unclosed element, so parsing fails before any signing.
        assertThrows(XmlSignatureException.class, () -> sign("<doc>", "/doc"));
        // The unsigned document has no Signature under /doc, and the test expects an exception
        // rather than false.
        assertThrows(XmlSignatureException.class, () -> verify(DOCUMENT));
    }

    @Test
    void keyStoreChainGoesIntoKeyInfo() throws Exception {
        KeyStore store = TestKeyStore.load();
        X509Certificate[] chain = TestKeyStore.HELPER.getUserCertificateChain(store);
        ByteArrayOutputStream signed = new ByteArrayOutputStream();
        _helper.sign(TestKeyStore.HELPER.getUserPrivateKey(store, TestKeyStore.PASSWORD), chain,
            new ByteArrayInputStream(DOCUMENT.getBytes(UTF_8)), signed, "/doc");

        // DomHelper parses with namespaces on, which getElementsByTagNameNS needs in order to
        // match the XML Signature namespace.
        NodeList certificates = new DomHelper().parse(new ByteArrayInputStream(signed.toByteArray()))
            .getElementsByTagNameNS(XMLSignature.XMLNS, "X509Certificate");
        // Both chain certificates, user and CA, are expected in KeyInfo.
        assertEquals(2, certificates.getLength());
        for (int i = 0; i < chain.length; i++) {
            // The MIME decoder skips line breaks that the Base64 text may contain; each decoded
            // entry must equal the DER of the chain certificate at the same position.
            assertArrayEquals(chain[i].getEncoded(), Base64.getMimeDecoder().decode(certificates.item(i).getTextContent()));
        }
        // The public key from the user certificate verifies the document signed with the key
        // store's private key.
        assertTrue(_helper.verify(chain[0].getPublicKey(), new ByteArrayInputStream(signed.toByteArray()), "/doc"));
    }
}
