/*
 * Signs and verifies XML documents read from streams, using the enveloped signatures built by
 * XmlEnvelopedSignatureFactory. Signing parses the message, finds the node named by signaturePath,
 * signs the whole document into that node and writes the result out. Verification parses the
 * document, finds the Signature element and validates it with the given public key.
 */
package com.ralbetia.xml.signature;

import com.ralbetia.crypto.signature.XmlSignature;
import com.ralbetia.crypto.signature.XmlSignatureException;
import com.ralbetia.xml.DomHelper;

import java.io.InputStream;
import java.io.OutputStream;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.cert.Certificate;

import javax.xml.crypto.MarshalException;
import javax.xml.crypto.dsig.XMLSignature;
import javax.xml.crypto.dsig.dom.DOMSignContext;
import javax.xml.crypto.dsig.dom.DOMValidateContext;

import org.w3c.dom.Document;

public class XmlSignatureHelper
    implements XmlSignature
{
    private final XmlEnvelopedSignatureFactory _signatureFactory;

    private final DomHelper _dom = new DomHelper();

    /**
     * Creates a new instance of {@link XmlSignatureHelper}.
     *
     * @throws XmlSignatureException
     *             If the underlying signature handler could not be initialized.
     */
    public XmlSignatureHelper()
        throws XmlSignatureException
    {
        super();
        // Creating the factory checks all required algorithms, so a missing algorithm surfaces
        // here.
        _signatureFactory = new XmlEnvelopedSignatureFactory();
    }

    @Override
    public void sign(PrivateKey key,
            Certificate[] chain,
            InputStream message,
            OutputStream signedMessage,
            String signaturePath)
        throws XmlSignatureException
    {
        // Create and sign the document.
        Document doc = _dom.parse(message);
        // The node found by signaturePath becomes the parent under which the Signature element is
        // inserted.
        DOMSignContext dsc = new DOMSignContext(key, _dom.getSingleNode(doc, signaturePath));
        dsc.setBaseURI("");
        // A new signature object is built per call; a non-empty chain adds the certificates to its
        // KeyInfo.
        XMLSignature signature = _signatureFactory.createSignature(chain);
        try
        {
            // Signing changes doc in place, adding the Signature element before the document is
            // serialized.
            signature.sign(dsc);
        }
        catch (MarshalException me)
        {
            throw new XmlSignatureException(me);
        }
        catch (javax.xml.crypto.dsig.XMLSignatureException xse)
        {
            throw new XmlSignatureException(xse);
        }
        // This is reached only after signing succeeds; any failure has already thrown
        // XmlSignatureException.
        _dom.serializeAndClose(signedMessage, doc);
    }

    @Override
    public boolean verify(PublicKey key, InputStream signedMessage, String signaturePath)
        throws XmlSignatureException
    {
        // Parse the document and validate its signature.
        Document doc = _dom.parse(signedMessage);
        DOMValidateContext valContext =
            new DOMValidateContext(key, _dom.getSignatureNode(doc, signaturePath));
        valContext.setBaseURI("");
        try
        {
            XMLSignature sign = _signatureFactory.parseSignature(valContext);
            // A bad digest or signature gives false, whereas malformed signature markup or
            // processing errors throw as XmlSignatureException.
            return sign.validate(valContext);
        }
        catch (MarshalException me)
        {
            throw new XmlSignatureException(me);
        }
        catch (javax.xml.crypto.dsig.XMLSignatureException xse)
        {
            throw new XmlSignatureException(xse);
        }
    }
}
