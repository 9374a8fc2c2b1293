/*
 * Builds and parses enveloped XML signatures through the DOM implementation of the standard Java
 * XML digital signature API. The algorithms are fixed: SHA-256 digest, RSA with SHA-256 signing,
 * exclusive canonicalization and the enveloped-signature transform. The constructor obtains both
 * factories and builds every algorithm object once, so an unsupported algorithm fails at
 * construction rather than at the first signature. createSignature then assembles a fresh,
 * unsigned XMLSignature for each call, and parseSignature reads one back from a validation
 * context.
 */
package com.ralbetia.xml.signature;

import com.ralbetia.crypto.signature.XmlSignatureException;

import java.security.InvalidAlgorithmParameterException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.Certificate;
import java.util.Arrays;
import java.util.Collections;

import javax.xml.crypto.MarshalException;
import javax.xml.crypto.dsig.CanonicalizationMethod;
import javax.xml.crypto.dsig.DigestMethod;
import javax.xml.crypto.dsig.Reference;
import javax.xml.crypto.dsig.SignatureMethod;
import javax.xml.crypto.dsig.SignedInfo;
import javax.xml.crypto.dsig.Transform;
import javax.xml.crypto.dsig.XMLSignature;
import javax.xml.crypto.dsig.XMLSignatureFactory;
import javax.xml.crypto.dsig.dom.DOMValidateContext;
import javax.xml.crypto.dsig.keyinfo.KeyInfo;
import javax.xml.crypto.dsig.keyinfo.KeyInfoFactory;
import javax.xml.crypto.dsig.keyinfo.X509Data;
import javax.xml.crypto.dsig.spec.C14NMethodParameterSpec;
import javax.xml.crypto.dsig.spec.TransformParameterSpec;

public class XmlEnvelopedSignatureFactory
{
    /**
     * Each URI here is passed with null parameters, so every algorithm is used with its default
     * settings.
     */
    public static final String DIGEST_METHOD_URI = "http://www.w3.org/2001/04/xmlenc#sha256";

    public static final String TRANSFORM_METHOD_URI = "http://www.w3.org/2000/09/xmldsig#enveloped-signature";

    public static final String SIGNATURE_METHOD_URI = "http://www.w3.org/2001/04/xmldsig-more#rsa-sha256";

    public static final String C14N_METHOD_URI = "http://www.w3.org/2001/10/xml-exc-c14n#";

    public static final String MECHANISM_TYPE = "DOM";

    /**
     * Set in init and reused by every later call, including parseSignature.
     */
    private XMLSignatureFactory _xmlSignatureFactory;

    /**
     * Only used to build the optional KeyInfo that carries the certificate chain.
     */
    private KeyInfoFactory _keyInfoFactory;

    public XmlEnvelopedSignatureFactory()
        throws XmlSignatureException
    {
        // If init throws, the instance is never returned, so callers never see an object with null
        // factories.
        init();
    }

    /**
     * Methods throw exception if algorithm is not present.
     *
     * @throws NoSuchAlgorithmException
     * @throws InvalidAlgorithmParameterException
     */
    private void checkAlgorithms()
        throws NoSuchAlgorithmException,
            InvalidAlgorithmParameterException
    {
        // The returned objects are discarded; each call is made only for the exception it throws
        // when the provider lacks that algorithm.
        _xmlSignatureFactory.newDigestMethod(DIGEST_METHOD_URI, null);
        _xmlSignatureFactory.newSignatureMethod(SIGNATURE_METHOD_URI, null);
        // The cast selects the TransformParameterSpec overload, because a bare null would match
        // both newTransform overloads and the call would not compile.
        _xmlSignatureFactory.newTransform(TRANSFORM_METHOD_URI, (TransformParameterSpec) null);
        _xmlSignatureFactory.newCanonicalizationMethod(C14N_METHOD_URI, (C14NMethodParameterSpec) null);
    }

    /**
     * Initialize this class.
     *
     * @throws XmlSignatureException
     */
    private void init()
        throws XmlSignatureException
    {
        try
        {
            // Both factories must use the same mechanism so that the KeyInfo they build can be
            // placed inside the signature.
            _xmlSignatureFactory = XMLSignatureFactory.getInstance(MECHANISM_TYPE);
            _keyInfoFactory = KeyInfoFactory.getInstance(MECHANISM_TYPE);
            checkAlgorithms();
        }
        catch (NoSuchAlgorithmException nsae)
        {
            // Both checked exceptions are wrapped, so the constructor exposes only
            // XmlSignatureException.
            throw new XmlSignatureException(nsae);
        }
        catch (InvalidAlgorithmParameterException iape)
        {
            throw new XmlSignatureException(iape);
        }
    }

    /**
     * Create an enveloped signature over the whole document. This must be embedded into an XML
     * document. If a certificate chain is given, it is added to the key info of the signature.
     *
     * @param chain
     *            the certificate chain, may be null or empty
     * @return the signature
     * @throws XmlSignatureException
     */
    public XMLSignature createSignature(Certificate[] chain)
        throws XmlSignatureException
    {
        // The empty reference URI selects the whole containing document. The enveloped transform
        // then removes the Signature element itself before digesting, so the signature can sit
        // inside the data it covers. The type and id of the reference are left null.
        try
        {
            // Setting up a reference to the "root" element of the document. "".
            Reference ref =
                _xmlSignatureFactory.newReference("",
                    getDigestMethod(),
                    Collections.singletonList(getTransformMethod()),
                    null,
                    null);

            // The SignedInfo covers exactly one reference, the whole document, and is what the
            // RSA-SHA256 method signs after canonicalization.
            SignedInfo si =
                _xmlSignatureFactory.newSignedInfo(getC14nMethod(),
                    getSignatureMethod(),
                    Collections.singletonList(ref));

            // With no chain, KeyInfo stays null and the signature carries no key material, so the
            // verifier must supply the public key itself.
            KeyInfo ki = null;
            if (chain != null && chain.length > 0)
            {
                // The whole chain goes into one X509Data, in array order, wrapped in a
                // single-entry KeyInfo.
                X509Data data = _keyInfoFactory.newX509Data(Arrays.asList(chain));
                ki = _keyInfoFactory.newKeyInfo(Collections.singletonList(data));
            }
            // The result is not yet signed; the caller signs it against a DOMSignContext.
            return _xmlSignatureFactory.newXMLSignature(si, ki);
        }
        catch (NoSuchAlgorithmException nsae)
        {
            throw new XmlSignatureException(nsae);
        }
        catch (InvalidAlgorithmParameterException iape)
        {
            throw new XmlSignatureException(iape);
        }
    }

    /**
     * Parse a DOMValidateContext into an XML signature.
     *
     * @param valContext
     *            the context
     * @return the signature
     * @throws MarshalException
     *             signature could not be parsed from DOMValidateContext
     */
    public XMLSignature parseSignature(DOMValidateContext valContext)
        throws MarshalException
    {
        // Reads the Signature element the context points at; it does not check the signature
        // itself.
        return _xmlSignatureFactory.unmarshalXMLSignature(valContext);
    }

    private DigestMethod getDigestMethod()
        throws NoSuchAlgorithmException,
            InvalidAlgorithmParameterException
    {
        // Each getter builds a new algorithm object on every call instead of caching one.
        return _xmlSignatureFactory.newDigestMethod(DIGEST_METHOD_URI, null);
    }

    private Transform getTransformMethod()
        throws NoSuchAlgorithmException,
            InvalidAlgorithmParameterException
    {
        return _xmlSignatureFactory.newTransform(TRANSFORM_METHOD_URI, (TransformParameterSpec) null);
    }

    private SignatureMethod getSignatureMethod()
        throws NoSuchAlgorithmException,
            InvalidAlgorithmParameterException
    {
        return _xmlSignatureFactory.newSignatureMethod(SIGNATURE_METHOD_URI, null);
    }

    private CanonicalizationMethod getC14nMethod()
        throws NoSuchAlgorithmException,
            InvalidAlgorithmParameterException
    {
        return _xmlSignatureFactory.newCanonicalizationMethod(C14N_METHOD_URI,
            (C14NMethodParameterSpec) null);
    }
}
