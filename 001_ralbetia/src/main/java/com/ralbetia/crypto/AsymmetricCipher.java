package com.ralbetia.crypto;

import com.ralbetia.crypto.configuration.AbstractCipherFactory;
import com.ralbetia.crypto.configuration.AbstractCryptoProperties;
import com.ralbetia.crypto.configuration.AsymmetricCipherFactory;

import java.security.InvalidKeyException;
import java.security.Key;
import java.security.PrivateKey;
import java.security.PublicKey;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;

/**
 * Asymmetric encryption and decryption with a configured cipher.
 */
public class AsymmetricCipher {

    /**
     * Built once from the properties. Each operation gets its cipher through getAsymmetricCipher
     * and initialises it itself, so no operation relies on init state left by another.
     */
    private final AbstractCipherFactory _cipherFactory;

    public AsymmetricCipher(AbstractCryptoProperties<Cipher> properties){
        _cipherFactory = new AsymmetricCipherFactory(properties);
    }

    private Cipher getAsymmetricCipher() {
        return _cipherFactory.create();
    }

    /**
     * Function for asymmetric encryption.
     *
     * @param key  the public key used by the cipher to encrypt what.
     * @param what the data to be encrypted.
     * @return the asymmetrically encrypted data.
     * @throws InvalidKeyException        if the given key is inappropriate for initializing this cipher.
     * @throws IllegalBlockSizeException  if this cipher is a block cipher, no padding has been requested (only in encryption
     *                                    mode), and the total input length of the data processed by this cipher is not a
     *                                    multiple of block size; or if this encryption algorithm is unable to process
     *                                    the input data provided.
     */
    public byte[] asymmetricEncrypt(PublicKey key, byte[] what) throws InvalidKeyException, IllegalBlockSizeException {
        // doFinal declares BadPaddingException in both modes. Wrapping it here means encrypt
        // callers only handle the exceptions that apply to encryption.
        try {
            return encryption(Cipher.ENCRYPT_MODE, what, key);
        } catch (BadPaddingException bpe) {
            // A BadPaddingException is only expected when decrypting.
            throw new IllegalStateException("This error is specific of decryption", bpe);
        }
    }

    /**
     * Function for asymmetric decryption.
     *
     * @param key  the private key used by the cipher to decrypt what.
     * @param what the data to be decrypted.
     * @return the asymmetrically decrypted data.
     * @throws InvalidKeyException       if the given key is inappropriate for initializing this cipher.
     * @throws BadPaddingException       if this cipher is in decryption mode, and (un)padding has been requested, but the
     *                                   decrypted data is not bounded by the appropriate padding bytes
     * @throws IllegalBlockSizeException if this cipher is a block cipher, no padding has been requested (only in encryption
     *                                   mode), and the total input length of the data processed by this cipher is not a
     *                                   multiple of block size; or if this encryption algorithm is unable to process
     *                                   the input data provided.
     */
    public byte[] asymmetricDecrypt(PrivateKey key, byte[] what) throws InvalidKeyException, BadPaddingException, IllegalBlockSizeException {
        return encryption(Cipher.DECRYPT_MODE, what, key);
    }

    /**
     * Shared by both directions. The mode must match the key type, and the public signatures
     * enforce this: public key with ENCRYPT_MODE, private key with DECRYPT_MODE. The whole input
     * goes through one doFinal and is never split, so input too large for the algorithm ends in
     * IllegalBlockSizeException.
     */
    private byte[] encryption(int mode, byte[] what, Key key)
            throws InvalidKeyException, IllegalBlockSizeException, BadPaddingException {
        // init must precede doFinal. The cipher is used for exactly one init/doFinal pair.
        Cipher cipher = getAsymmetricCipher();
        // Initialization.
        cipher.init(mode, key);
        // Ciphering.
        return cipher.doFinal(what);
    }

}
