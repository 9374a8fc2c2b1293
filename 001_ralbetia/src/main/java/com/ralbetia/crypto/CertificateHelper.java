package com.ralbetia.crypto;

import com.ralbetia.crypto.configuration.AbstractCryptoProperties;
import com.ralbetia.crypto.configuration.CertificateBuilderFactory;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.cert.Certificate;
import java.security.cert.CertificateEncodingException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.util.Collection;

import org.apache.commons.codec.binary.Base64;

/**
 * This class facilitates some common operations over certificates.
 */
public class CertificateHelper {
    /**
     * Created once in the constructor and reused by every read call.
     */
    private final CertificateFactory _certificateFactory;

    public CertificateHelper(AbstractCryptoProperties<CertificateFactory> properties){
        _certificateFactory = new CertificateBuilderFactory(properties).create();
    }

    /**
     * Function for converting data to java {@code Certificate} object.
     *
     * @param is the InputStream to be read.
     * @return the {@code Certificate} object deserialized from the InputStream.
     * @throws CertificateException if the certificate data is malformed or the parsing somehow fails.
     */
    public Certificate readCertificate(InputStream is) throws CertificateException {
        // Reads a single certificate. Use readCertificates when the stream may hold several.
        return _certificateFactory.generateCertificate(is);
    }

    /**
     * Function for converting data to java {@code Certificate} collection.
     *
     * @param is the InputStream to be read.
     * @return the collection of {@code Certificate} objects deserialized from the InputStream.
     * @throws CertificateException if the certificate data is malformed or the parsing somehow fails.
     */
    public Collection<? extends Certificate> readCertificates(InputStream is) throws CertificateException {
        return _certificateFactory.generateCertificates(is);
    }

    /**
     * Function for converting {@code Certificate} to bytes.
     *
     * @param cert a {@code Certificate} object.
     * @return the {@code Certificate} content as byte array.
     * @throws CertificateEncodingException if the certificate data is not valid.
     */
    public byte[] certificateBytes(Certificate cert) throws CertificateEncodingException {
        return cert.getEncoded();
    }

    /**
     * Function for converting {@code Certificate} to PEM.
     *
     * @param certs {@code Certificate} objects.
     * @return the certificates PEM encoded, as String.
     * @throws CertificateEncodingException if the certificate data is not valid.
     */
    public String certificatesPEM(Certificate... certs) throws CertificateEncodingException {
        // Output is one BEGIN/END block per certificate, in argument order. With no certificates
        // the result is an empty string.
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        for (Certificate cert : certs) {
            // ByteArrayOutputStream inherits write(byte[]) from OutputStream, which declares
            // IOException. Writing to memory does not raise it, hence the wrapping below.
            try {
                baos.write("-----BEGIN CERTIFICATE-----\n".getBytes());
                // The true flag chunks the Base64 into 76-character lines, each ending in CRLF,
                // including the last. This puts the END marker on its own line.
                baos.write(Base64.encodeBase64(certificateBytes(cert), true));
                baos.write("-----END CERTIFICATE-----\n".getBytes());
            } catch (IOException ioe) {
                // Should never happen.
                throw new IllegalStateException(ioe);
            }
        }
        return baos.toString();
    }

}
