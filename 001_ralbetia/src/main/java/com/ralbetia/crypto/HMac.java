/*
 * Computes an HMAC over byte arrays or over the content of an InputStream. Each public method asks
 * the factory for a Mac, initialises it with the key (and parameters when given), then feeds it
 * data. Array data goes straight into the Mac. Stream data goes through a filter stream that
 * updates the Mac with every byte read, and the stream is drained into a null sink before the MAC
 * is finished.
 */
package com.ralbetia.crypto;

import com.ralbetia.crypto.configuration.AbstractCryptoProperties;
import com.ralbetia.crypto.configuration.HMacFactory;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.spec.AlgorithmParameterSpec;

import javax.crypto.Mac;
import javax.crypto.SecretKey;

import org.apache.commons.io.IOUtils;
import org.apache.commons.io.output.NullOutputStream;

/**
 * HMAC calculation with a configured MAC algorithm.
 */
public class HMac {

    private final HMacFactory _hMacFactory;

    public HMac(AbstractCryptoProperties<Mac> hMacProperties) {
        _hMacFactory = new HMacFactory(hMacProperties);
    }

    private Mac getMac() {
        return _hMacFactory.create();
    }

    /**
     * Because Mac updates are incremental, splitting the input does not change the result: hmac(k,
     * {1,2}, {3}) equals hmac(k, {1,2,3}).
     */
    public byte[] hmac(SecretKey key, byte[] mandatory, byte[]... datas) throws InvalidKeyException {
        Mac mac = getMac();
        mac.init(key);
        return calculateHmacBA(mac, mandatory, datas);
    }

    public byte[] hmac(SecretKey key, AlgorithmParameterSpec algorithmParameterSpec, byte[] mandatory, byte[]... datas)
            throws InvalidKeyException, InvalidAlgorithmParameterException {
        Mac mac = getMac();
        mac.init(key, algorithmParameterSpec);
        return calculateHmacBA(mac, mandatory, datas);
    }

    /**
     * The Mac must already be initialised, which both callers do first; the mandatory array is
     * always fed before the optional ones, in order.
     */
    private byte[] calculateHmacBA(Mac mac, byte[] mandatory, byte[]... datas) {
        mac.update(mandatory);
        for (byte[] data : datas) {
            mac.update(data);
        }
        return mac.doFinal();
    }

    public byte[] hmac(SecretKey key, InputStream data) throws InvalidKeyException, IOException {
        Mac mac = getMac();
        mac.init(key);
        return calculateHmacIS(mac, data);
    }

    public byte[] hmac(SecretKey key, AlgorithmParameterSpec algorithmParameterSpec, InputStream data)
            throws InvalidKeyException, InvalidAlgorithmParameterException, IOException {
        Mac mac = getMac();
        mac.init(key, algorithmParameterSpec);
        return calculateHmacIS(mac, data);
    }

    /**
     * The MAC is final only after the copy has read the stream to its end. Closing the filter also
     * closes the caller's stream.
     */
    private byte[] calculateHmacIS(Mac mac, InputStream inputStream) throws IOException {
        HMacInputStream hmis = new HMacInputStream(inputStream, mac);
        try {
            IOUtils.copy(hmis, new NullOutputStream());
            return hmis.getMac().doFinal();
        } finally {
            IOUtils.closeQuietly(hmis);
        }
    }

    private static final class HMacInputStream extends FilterInputStream {

        private final Mac _mac;

        public HMacInputStream(InputStream stream, Mac mac) {
            super(stream);
            _mac = mac;
        }

        @Override
        public int read() throws IOException {
            final int b = in.read();
            // A value of -1 marks end of stream, so it is not fed to the MAC.
            if (b >= 0) {
                _mac.update((byte) b);
            }
            return b;
        }

        @Override
        public int read(byte[] b, int off, int len) throws IOException {
            final int n = in.read(b, off, len);
            // Only the bytes actually read are fed; a request for 4096 bytes that returns 10
            // updates the MAC with 10 bytes.
            if (n >= 0) {
                _mac.update(b, off, n);
            }
            return n;
        }

        private Mac getMac() {
            return _mac;
        }

    }

}
