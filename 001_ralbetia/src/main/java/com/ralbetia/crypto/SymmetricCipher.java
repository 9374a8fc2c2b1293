/*
 * Encrypts and decrypts with a symmetric cipher built from configuration, and puts a fresh random
 * IV in front of each ciphertext. The byte-array methods join their arguments into one in-memory
 * stream and pass it to the stream methods, which get a new Cipher from the factory on each call.
 * Encryption writes one block-size IV first and then the cipher output; decryption reads exactly
 * that many bytes back as the IV before it deciphers the rest. Both stream paths end in doCipher,
 * which pipes the input through a CipherInputStream to the output.
 */
package com.ralbetia.crypto;

import com.ralbetia.crypto.configuration.AbstractCipherFactory;
import com.ralbetia.crypto.configuration.AbstractCryptoProperties;
import com.ralbetia.crypto.configuration.SymmetricCipherFactory;
import com.ralbetia.crypto.io.BadPaddingIOException;
import com.ralbetia.crypto.io.CipherInputStream;
import com.ralbetia.crypto.io.IllegalBlockSizeIOException;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;

import org.apache.commons.io.IOUtils;

/**
 * A class that provides symmetric encryption and decryption.
 * 
 * 
 */
public class SymmetricCipher {

    /**
     * Builds a new Cipher on each create call; it is constructed once here, so a bad algorithm or
     * provider fails in the constructor.
     */
    private final AbstractCipherFactory _cipherFactory;

    /**
     * This package's {@link SecureRandom}, which supplies the IV for each encryption.
     */
    private final SecureRandom _secureRandom;

    /**
     * Creates an instance of the symmetric cipher configured following the given {@link AbstractCryptoProperties}
     * definitions.
     * 
     * @param properties
     *            configuration for the symmetric cipher.
     */
    public SymmetricCipher(final SecureRandom secureRandom,
            final AbstractCryptoProperties<Cipher> properties) {
        // Building the factory creates one Cipher and checks that the algorithm name contains a
        // listed symmetric name, so a bad setting surfaces here as IllegalStateException or
        // IllegalArgumentException.
        _cipherFactory = new SymmetricCipherFactory(properties);

        _secureRandom = secureRandom;
    }

    private Cipher getSymmetricCipher() {
        // Each call returns a new instance, so no cipher state is shared between operations.
        return _cipherFactory.create();
    }

    public byte[] symmetricEncrypt(final SecretKey key,
            final byte[] mandatory, final byte[]... datas)
            throws InvalidKeyException, IllegalBlockSizeException,
            BadPaddingException {

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        try {
            symmetricEncrypt(key, toBAIS(mandatory, datas), baos);
        } catch (IOException ioe) {
            // Only in-memory streams are used here, so an IOException is rethrown unchecked rather
            // than declared.
            throw new IllegalStateException(ioe);
        }

        return baos.toByteArray();
    }

    private ByteArrayInputStream toBAIS(final byte[] mandatory,
            final byte[]... datas) throws IOException {

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // Joins the inputs in order: mandatory {1,2} with datas {3} and {4,5} yields the stream
        // 1,2,3,4,5, and with no datas only mandatory is used.
        baos.write(mandatory);
        for (byte[] data : datas) {
            baos.write(data);
        }

        return new ByteArrayInputStream(baos.toByteArray());
    }

    public byte[] symmetricDecrypt(final SecretKey key,
            final byte[] mandatory, final byte[]... datas)
            throws InvalidKeyException, IllegalBlockSizeException,
            BadPaddingException {

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        try {
            symmetricDecrypt(key, toBAIS(mandatory, datas), baos);
        } catch (BadPaddingIOException bpioe) {
            // Unwraps the stream-level padding failure, so callers see the checked exception this
            // method declares rather than an I/O error.
            throw bpioe.getCause();
        } catch (IllegalBlockSizeIOException ibsioe) {
            throw ibsioe.getCause();
        } catch (IOException ioe) {
            // Other I/O failures, including input shorter than one IV, become
            // IllegalStateException.
            throw new IllegalStateException(ioe);
        }

        return baos.toByteArray();
    }

    public void symmetricEncrypt(final SecretKey key, final InputStream what,
            final OutputStream out) throws InvalidKeyException, IOException,
            IllegalBlockSizeException, BadPaddingException {

        final Cipher cipher = getSymmetricCipher();
        // The IV is as long as the cipher's block size and is drawn fresh for every encryption.
        final byte[] iv = _secureRandom.generateRandom(cipher.getBlockSize());
        try {
            // The IV length comes from the cipher itself, so a parameter rejection is rethrown
            // unchecked rather than declared.
            cipher.init(Cipher.ENCRYPT_MODE, key, new IvParameterSpec(iv));
        } catch (InvalidAlgorithmParameterException iape) {
            throw new IllegalStateException(iape);
        }

        // The IV goes out unencrypted ahead of the ciphertext, and symmetricDecrypt reads it back
        // from the front; with a 16-byte block and PKCS5 padding, 20 bytes of plaintext give 16 IV
        // bytes plus 32 ciphertext bytes, 48 in all.
        out.write(iv);
        doCipher(cipher, what, out);
    }

    public void symmetricDecrypt(final SecretKey key, final InputStream what,
            final OutputStream out) throws IOException, InvalidKeyException,
            IllegalBlockSizeException, BadPaddingException {

        final Cipher cipher = getSymmetricCipher();
        final int blockSize = cipher.getBlockSize();
        final byte[] iv = new byte[blockSize];
        // Reads until the IV is full or the input ends. Input shorter than the IV is rejected.
        int readBytes = IOUtils.read(what, iv);
        // With a 16-byte block, an input of 10 bytes gives readBytes 10 and is rejected before any
        // cipher work.
        if (readBytes != blockSize) {
            throw new IOException(
                "Wrong IV size length. Read " + readBytes + " should be " + blockSize);
        }
        try {
            cipher.init(Cipher.DECRYPT_MODE, key, new IvParameterSpec(iv));
        } catch (InvalidAlgorithmParameterException iape) {
            throw new IllegalStateException(iape);
        }
        // The stream now sits past the IV, so only the ciphertext reaches the cipher.
        doCipher(cipher, what, out);
    }

    private void doCipher(final Cipher cipher, final InputStream input,
            final OutputStream output) throws IOException {

        final CipherInputStream cis = new CipherInputStream(input, cipher);
        try {
            IOUtils.copy(cis, output);
        } finally {
            // Flushing and closing run even if the copy fails; the caller's output stays open,
            // while the wrapping stream is closed without raising close errors.
            output.flush();
            IOUtils.closeQuietly(cis);
        }
    }
}
