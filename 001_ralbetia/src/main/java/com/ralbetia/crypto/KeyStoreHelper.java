package com.ralbetia.crypto;

import com.ralbetia.crypto.configuration.AbstractCryptoProperties;
import com.ralbetia.crypto.configuration.KeyStoreFactory;

import java.io.IOException;
import java.io.InputStream;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

/**
 * This class facilitates conversion from byte arrays to key stores and other operations such as retrieving the user private
 * key from a key store.
 */
public class KeyStoreHelper {

    private final KeyStoreFactory _keystoreFactory;

    /**
     * Message of every KeyStoreException this class raises itself. Callers must inspect the cause
     * to tell failures apart.
     */
    public static final String MALFORMED_KEYSTORE = "Malformed Keystore";

    public KeyStoreHelper(AbstractCryptoProperties<KeyStore> properties){
        _keystoreFactory = new KeyStoreFactory(properties);
    }

    private KeyStore getKeyStore() {
        return _keystoreFactory.create();
    }

    /**
     * Function for converting bytes to a {@code KeyStore} object.
     *
     * @param is the {@code InputStream} containing the key store.
     * @param password the password protecting the {@code KeyStore} object.
     * @return the {@code KeyStore} object loaded from the {@code InputStream}.
     * @throws IOException if there is an I/O or format problem with the keystore data, if a
     *                     password is required but not given, or if the given password was incorrect.
     * @throws NoSuchAlgorithmException if the algorithm used to check the integrity of the keystore cannot be found
     * @throws CertificateException if any of the certificates in the keystore could not be loaded
     * @throws IllegalStateException if the input stream is {@code null} (considering that a key store must be provided).
     */
    public KeyStore readKeyStore(InputStream is, char[] password) throws IOException, NoSuchAlgorithmException, CertificateException {
        // KeyStore.load accepts a null stream and creates an empty store. Rejecting null keeps a
        // missing stream from passing as an empty key store.
        if (is == null) {
            throw new IllegalStateException("InputStream is null");
        }
        KeyStore keyStore = getKeyStore();
        // Loading must happen before any other use. The methods below get KeyStoreException from
        // an unloaded store.
        keyStore.load(is, password);
        return keyStore;
    }

    /**
     * Function for retrieving a public key from a {@code KeyStore}, assuming by default there is only one key available.
     *
     * @param keyStore the {@code KeyStore} object containing the public key.
     * @return the public key.
     * @throws KeyStoreException if the {@code KeyStore} object was not initialised or is malformed.
     */
    public PublicKey getUserPublicKey(KeyStore keyStore) throws KeyStoreException {
        // The public key comes from the certificate of the single private-key entry, not from a
        // separate entry.
        return getUserCertificate(keyStore).getPublicKey();
    }

    /**
     * Function for retrieving a private key from a {@code KeyStore}, assuming by default there is only one key available.
     *
     * @param keyStore the {@code KeyStore} object containing the private key.
     * @param password the password for recovering the key.
     * @return the private key.
     * @throws KeyStoreException if the {@code KeyStore} object was not initialised or is malformed.
     */
    public PrivateKey getUserPrivateKey(KeyStore keyStore, char[] password) throws KeyStoreException {
        return getUserPrivateKey(keyStore, getAlias(keyStore), password);
    }

    /**
     * Function for retrieving the private key stored under the given alias in a {@code KeyStore}.
     *
     * @param keyStore the {@code KeyStore} object containing the private key.
     * @param alias a string representing the alias defined to recover the key.
     * @param password the password for recovering the key.
     * @return the private key.
     * @throws KeyStoreException if the {@code KeyStore} object was not initialised or is malformed.
     */
    public PrivateKey getUserPrivateKey(KeyStore keyStore, String alias, char[] password) throws KeyStoreException {
        try {
            // The entry type is checked first. An alias holding only a certificate or a secret key
            // then fails with MALFORMED_KEYSTORE instead of a null or a ClassCastException.
            if (!isPrivateKeyEntry(keyStore, alias)) {
                throw new KeyStoreException(MALFORMED_KEYSTORE);
            }
            // A wrong password raises UnrecoverableKeyException, which is wrapped below.
            return (PrivateKey) keyStore.getKey(alias, password);
        } catch (GeneralSecurityException gse) {
            // KeyStoreException extends GeneralSecurityException, so the exception thrown above is
            // also caught here and wrapped once more.
            throw new KeyStoreException(MALFORMED_KEYSTORE, gse);
        }
    }

    /**
     * Function for recovering the user's certificate from the {@code KeyStore}, assuming by default there is only one
     * private key entry.
     *
     * @param keyStore the {@code KeyStore} object containing the user's certificate.
     * @return the user's certificate (a {@code X509Certificate} object).
     * @throws KeyStoreException if the {@code KeyStore} object was not initialised or is malformed.
     */
    public X509Certificate getUserCertificate(KeyStore keyStore) throws KeyStoreException {
        try {
            // The cast assumes X.509. A certificate of another type throws ClassCastException.
            return (X509Certificate) keyStore.getCertificate(getAlias(keyStore));
        } catch (KeyStoreException kse) {
            throw new KeyStoreException(MALFORMED_KEYSTORE, kse);
        }
    }

    /**
     * Function for getting the certificate chain, assuming by default there is only one chain available.
     *
     * @param keyStore the {@code KeyStore} object containing the certificate chain.
     * @return the certificate chain in the order specified by X.509 encoding rules.
     * For example: end user, intermediary, ..., intermediary CA, trust anchor.
     * @throws KeyStoreException if the {@code KeyStore} object was not initialised or is malformed.
     */
    public X509Certificate[] getUserCertificateChain(KeyStore keyStore) throws KeyStoreException {
        return getUserCertificateChain(keyStore, getAlias(keyStore));
    }

    /**
     * Function for getting the certificate chain.
     *
     * @param keyStore the {@code KeyStore} object containing the certificate chain.
     * @param alias a string representing the alias defined to recover the chain.
     * @return the certificate chain in the order specified by X.509 encoding rules.
     * For example: end user, intermediary, ..., intermediary CA, trust anchor.
     * @throws KeyStoreException if the {@code KeyStore} object was not initialised or is malformed.
     */
    public X509Certificate[] getUserCertificateChain(KeyStore keyStore, String alias) throws KeyStoreException {
        try {
            Certificate[] chain = keyStore.getCertificateChain(alias);
            // An absent alias or one without a private key has no chain.
            if (chain == null) {
                throw new KeyStoreException(MALFORMED_KEYSTORE);
            }
            return castCertificateArray(chain);
        } catch (KeyStoreException kse) {
            throw new KeyStoreException(MALFORMED_KEYSTORE, kse);
        }
    }

    /**
     * Keeps the chain order. Any element that is not X.509 throws ClassCastException.
     */
    private X509Certificate[] castCertificateArray(Certificate[] incerts) {
        List<X509Certificate> outCerts = new ArrayList<>();
        for (Certificate c : incerts) {
            outCerts.add((X509Certificate) c);
        }
        return outCerts.toArray(new X509Certificate[incerts.length]);
    }

    /**
     * Returns the alias of the only PrivateKeyEntry. Aliases of other entry types are ignored.
     * For example, aliases {ca, user} with only user holding a private key give "user". No
     * private-key entry, or a second one, throws MALFORMED_KEYSTORE.
     */
    private String getAlias(KeyStore keyStore) throws KeyStoreException {
        String privateKeyEntryAlias = null;
        // Only one private key entry is expected.
        for (Enumeration<String> aliases = keyStore.aliases(); aliases.hasMoreElements(); ) {
            String currentAlias = aliases.nextElement();
            if (privateKeyEntryAlias == null) {
                if (isPrivateKeyEntry(keyStore, currentAlias)) {
                    privateKeyEntryAlias = currentAlias;
                }
            } else if (isPrivateKeyEntry(keyStore, currentAlias)) {
                throw new KeyStoreException(MALFORMED_KEYSTORE);
            }
        }
        if (privateKeyEntryAlias == null) {
            throw new KeyStoreException(MALFORMED_KEYSTORE);
        }
        return privateKeyEntryAlias;
    }

    private boolean isPrivateKeyEntry(KeyStore keyStore, String alias) throws KeyStoreException {
        return keyStore.entryInstanceOf(alias, KeyStore.PrivateKeyEntry.class);
    }

}
