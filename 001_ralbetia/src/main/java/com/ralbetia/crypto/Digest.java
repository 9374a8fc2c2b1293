package com.ralbetia.crypto;

import com.ralbetia.crypto.configuration.AbstractCryptoProperties;
import com.ralbetia.crypto.configuration.DigestFactory;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.DigestInputStream;
import java.security.MessageDigest;

import org.apache.commons.io.IOUtils;
import org.apache.commons.io.output.NullOutputStream;

/**
 * Hashing with a configured message digest.
 */
public class Digest {

    private final DigestFactory _digestFactory;

    public Digest(AbstractCryptoProperties<MessageDigest> digestProperties) {
        _digestFactory = new DigestFactory(digestProperties);
    }

    private MessageDigest getDigest() {
        return _digestFactory.create();
    }

    /**
     * Function for hashing in a fixed number of bytes.
     *
     * @param mandatory first byte[] to be hashed.
     * @param datas     the rest of data to be hashed.
     * @return the hash of the given byte arrays.
     */
    public byte[] hash(byte[] mandatory, byte[]... datas) {
        // Each call finishes with digest(), which also resets the MessageDigest.
        MessageDigest md = getDigest();
        // mandatory goes in first, then datas in order. The hash covers the plain concatenation,
        // so hash({1,2},{3}) equals hash({1},{2,3}).
        md.update(mandatory);
        for (final byte[] data : datas) {
            md.update(data);
        }
        return md.digest();
    }

    /**
     * Function for hashing in a variable number of bytes.
     *
     * @param what InputStream to be hashed.
     * @return the hash of the stream's content.
     * @throws IOException if an I/O error occurs.
     */
    public byte[] hash(InputStream what) throws IOException {
        // Bytes reach the digest as they are read. Copying into a NullOutputStream only drives
        // reading to the end of the stream.
        DigestInputStream dis = new DigestInputStream(what, getDigest());
        OutputStream nos = new NullOutputStream();
        try {
            IOUtils.copy(dis, nos);
            return dis.getMessageDigest().digest();
        } finally {
            // Closing dis also closes the caller's stream.
            IOUtils.closeQuietly(dis);
            IOUtils.closeQuietly(nos);
        }
    }

}
