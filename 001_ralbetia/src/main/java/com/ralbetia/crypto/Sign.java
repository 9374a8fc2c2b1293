package com.ralbetia.crypto;

import com.ralbetia.crypto.configuration.AbstractCryptoProperties;
import com.ralbetia.crypto.configuration.SignatureFactory;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.InvalidKeyException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;
import java.security.SignatureException;

import org.apache.commons.io.IOUtils;
import org.apache.commons.io.output.NullOutputStream;

/**
 * Signing and signature verification with a configured signature algorithm.
 */
public class Sign {

    private final SignatureFactory _signatureFactory;

    public Sign(AbstractCryptoProperties<Signature> properties){
        _signatureFactory = new SignatureFactory(properties);
    }

    private Signature getSignature() {
        return _signatureFactory.create();
    }

    /**
     * Function used to sign in a fixed number of bytes.
     *
     * @param key  the private key of the signature.
     * @param mandatory what the signature should sign.
     * @param optionalDatas optional datas to sign in.
     * @return the calculated signature.
     * @throws InvalidKeyException      when key is consider illegal during the signature.
     * @throws SignatureException       when the signature goes wrong.
     */
    public byte[] sign(PrivateKey key, byte[] mandatory, byte[]... optionalDatas)
            throws InvalidKeyException, SignatureException {
        // mandatory, then optionalDatas, in order. The signature covers their concatenation, so
        // verify must get the same bytes in the same order, though they may be split differently.
        Signature signature = getSignature();
        signature.initSign(key);
        signature.update(mandatory);
        for (byte[] data : optionalDatas) {
            signature.update(data);
        }
        return signature.sign();
    }

    /**
     * Function used to sign in a variable number of bytes.
     *
     * @param key  the private key of the signature.
     * @param what InputStream to be signed.
     * @return the calculated signature.
     * @throws InvalidKeyException      when key is consider illegal during the signature.
     * @throws SignatureException       when the signature goes wrong.
     * @throws IOException              when something goes wrong in the read of the bytes to be signed.
     */
    public byte[] sign(PrivateKey key, InputStream what) throws InvalidKeyException, SignatureException, IOException {
        Signature signature = getSignature();
        signature.initSign(key);
        // The signature is updated as bytes are read. sign() runs only after copy has consumed the
        // whole stream.
        SignatureInputStream sis = new SignatureInputStream(what, signature);
        try {
            IOUtils.copy(sis, new NullOutputStream());
            return sis.getSignature().sign();
        } finally {
            // Also closes the caller's stream.
            IOUtils.closeQuietly(sis);
        }
    }

    /**
     * Function used to verify a signature in a fixed number of bytes.
     *
     * @param key           the public key of the signature.
     * @param signatureBytes the bytes corresponding to the actual signature.
     * @param mandatoryData the data to check.
     * @param optionalDatas optional additional data to check.
     * @return true if the signature is corresponding to the given data and key, false if not.
     * @throws SignatureException       when something went wrong during the verification.
     * @throws InvalidKeyException      when key is consider illegal during the signature.
     */
    public boolean verify(PublicKey key, byte[] signatureBytes, byte[] mandatoryData, byte[]... optionalDatas)
            throws InvalidKeyException, SignatureException {
        // Same concatenation rule as sign. A mismatch returns false, but malformed signature bytes
        // may throw SignatureException instead.
        Signature signature = getSignature();
        signature.initVerify(key);
        signature.update(mandatoryData);
        for (byte[] data : optionalDatas) {
            signature.update(data);
        }
        return signature.verify(signatureBytes);
    }

    /**
     * Function used to verify a signature in a variable number of bytes.
     *
     * @param key            the public key of the signature.
     * @param signatureBytes the bytes corresponding to the actual signature.
     * @param dataInputStream       the data to check.
     * @return true if the signature is corresponding to the given data and key, false if not.
     * @throws SignatureException       when something went wrong during the verification.
     * @throws InvalidKeyException      when key is consider illegal during the signature.
     * @throws IOException              when something goes wrong in the read of the bytes to be checked.
     */
    public boolean verify(PublicKey key, byte[] signatureBytes, InputStream dataInputStream)
            throws InvalidKeyException, SignatureException, IOException {
        Signature signature = getSignature();
        signature.initVerify(key);
        SignatureInputStream sis = new SignatureInputStream(dataInputStream, signature);
        try {
            IOUtils.copy(sis, new NullOutputStream());
            // Verification happens only after the whole stream has been fed. Closing sis below
            // also closes the caller's stream.
            return sis.getSignature().verify(signatureBytes);
        } finally {
            IOUtils.closeQuietly(sis);
        }
    }

    /**
     * read may only declare IOException, so a SignatureException from update is rethrown as the
     * unchecked IllegalStateException. It passes through IOUtils.copy and the sign and verify
     * methods undeclared.
     */
    private static final class SignatureInputStream extends FilterInputStream {

        private final Signature _signature;

        public SignatureInputStream(final InputStream stream,
                                    final Signature signature) {
            super(stream);
            _signature = signature;
        }

        @Override
        public int read() throws IOException {
            final int b = in.read();
            // -1 marks end of stream and is not fed. The cast keeps the byte value 0..255.
            if (b >= 0) {
                try {
                    _signature.update((byte) b);
                } catch (final SignatureException se) {
                    throw new IllegalStateException(se);
                }
            }
            return b;
        }

        @Override
        public int read(final byte[] b, final int off, final int len) throws IOException {
            final int n = in.read(b, off, len);
            // Only the n bytes actually read from off are fed, not len.
            if (n >= 0) {
                try {
                    _signature.update(b, off, n);
                } catch (final SignatureException se) {
                    throw new IllegalStateException(se);
                }
            }
            return n;
        }

        private Signature getSignature() {
            return _signature;
        }

    }

}
