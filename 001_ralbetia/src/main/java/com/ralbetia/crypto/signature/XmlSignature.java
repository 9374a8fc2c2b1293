package com.ralbetia.crypto.signature;

import java.io.InputStream;
import java.io.OutputStream;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.cert.Certificate;

/**
 * Signing and verification of whole XML documents. signaturePath selects the node that holds the
 * Signature element.
 */
public interface XmlSignature {

    /**
     * Signs message with key, adds the chain to the signature's KeyInfo and writes the signed
     * document to signedMessage.
     */
    void sign(PrivateKey key, Certificate[] chain, InputStream message, OutputStream signedMessage,
            String signaturePath) throws XmlSignatureException;

    /**
     * @return true if the Signature under signaturePath is valid for key, false if not.
     */
    boolean verify(PublicKey key, InputStream signedMessage, String signaturePath)
            throws XmlSignatureException;
}
