package com.ralbetia.crypto.signature;

/**
 * Any failure to parse, sign, verify or write an XML document.
 */
public class XmlSignatureException extends Exception {

    public XmlSignatureException(final String message) {
        super(message);
    }

    /**
     * Used to wrap parser, XPath and transformer exceptions unchanged.
     */
    public XmlSignatureException(final Throwable cause) {
        super(cause);
    }
}
