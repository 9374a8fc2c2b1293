package com.ralbetia.xml;

import com.ralbetia.crypto.signature.XmlSignatureException;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.xml.crypto.dsig.XMLSignature;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import org.apache.commons.io.IOUtils;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.xml.sax.SAXException;

/**
 * DOM parsing, XPath selection and serialization for XML signatures.
 */
public class DomHelper {

    /**
     * @return the namespace-aware DOM of the stream.
     */
    public Document parse(final InputStream is) throws XmlSignatureException {
        try {
            DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
            // Needed for getSignatureNode: without namespace awareness getNamespaceURI and
            // getLocalName return null, so no Signature would ever match.
            dbf.setNamespaceAware(true);
            return dbf.newDocumentBuilder().parse(is);
        } catch (ParserConfigurationException | SAXException | IOException e) {
            throw new XmlSignatureException(e);
        }
    }

    /**
     * @return the node that path selects.
     * @throws XmlSignatureException if path is no XPath expression or selects no node.
     */
    public Node getSingleNode(final Document doc, final String path) throws XmlSignatureException {
        Node node;
        try {
            // A path that selects several nodes yields the first in document order.
            node = (Node) XPathFactory.newInstance().newXPath().evaluate(path, doc, XPathConstants.NODE);
        } catch (XPathExpressionException xpee) {
            throw new XmlSignatureException(xpee);
        }
        if (node == null) {
            throw new XmlSignatureException("No node at " + path);
        }
        return node;
    }

    /**
     * @return the ds:Signature element among the children of the node that path selects.
     */
    public Node getSignatureNode(final Document doc, final String path) throws XmlSignatureException {
        // Only direct children are searched, not deeper descendants. The first Signature in the
        // signature namespace wins.
        for (Node child = getSingleNode(doc, path).getFirstChild(); child != null; child = child.getNextSibling()) {
            if (XMLSignature.XMLNS.equals(child.getNamespaceURI()) && "Signature".equals(child.getLocalName())) {
                return child;
            }
        }
        throw new XmlSignatureException("No Signature under " + path);
    }

    /**
     * Writes the document unchanged, without indenting, then closes out.
     */
    public void serializeAndClose(final OutputStream out, final Document doc) throws XmlSignatureException {
        try {
            // A transformer with no stylesheet copies the tree as it is.
            TransformerFactory.newInstance().newTransformer().transform(new DOMSource(doc), new StreamResult(out));
        } catch (TransformerException te) {
            throw new XmlSignatureException(te);
        } finally {
            // out is closed on success and on failure alike, so callers must not write to it
            // afterwards.
            IOUtils.closeQuietly(out);
        }
    }
}
