/*
 * Reads the test key store and checks what its helpers find in it: the user's chain, certificate,
 * public key and private key. It also checks the failures. A wrong password and a null stream are
 * refused. A store with a second private-key entry, an alias with no private key, a missing alias,
 * or a store with no private-key entry at all each raise KeyStoreException with the
 * MALFORMED_KEYSTORE message.
 */
package com.ralbetia.crypto;

import static com.ralbetia.crypto.TestKeyStore.HELPER;
import static com.ralbetia.crypto.TestKeyStore.PASSWORD;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.IOException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.PrivateKey;
import java.security.cert.X509Certificate;
import java.security.interfaces.RSAPrivateKey;
import java.security.interfaces.RSAPublicKey;

import org.junit.jupiter.api.Test;

class KeyStoreHelperTest {

    @Test
    void userEntryOfTheStore() throws Exception {
        KeyStore store = TestKeyStore.load();
        X509Certificate[] chain = HELPER.getUserCertificateChain(store);
        // The chain is the user certificate followed by the CA that signed it.
        assertEquals(2, chain.length);
        assertEquals("CN=Test User", chain[0].getSubjectX500Principal().getName());
        assertEquals("CN=Test CA", chain[1].getSubjectX500Principal().getName());
        assertEquals(chain[0], HELPER.getUserCertificate(store));
        // The public key comes from the first certificate of the chain.
        assertEquals(chain[0].getPublicKey(), HELPER.getUserPublicKey(store));
        PrivateKey key = HELPER.getUserPrivateKey(store, PASSWORD);
        // Comparing RSA moduli shows that the private key belongs to the user certificate without
        // signing anything.
        assertEquals(((RSAPublicKey) chain[0].getPublicKey()).getModulus(), ((RSAPrivateKey) key).getModulus());
    }

    @Test
    void wrongPasswordAndMissingStreamAreRefused() {
        // A wrong password surfaces as the IOException that loading the store raises.
        assertThrows(IOException.class,
            () -> HELPER.readKeyStore(getClass().getResourceAsStream("/test.p12"), "wrong".toCharArray()));
        // A null stream is expected to fail with IllegalStateException.
        assertThrows(IllegalStateException.class, () -> HELPER.readKeyStore(null, PASSWORD));
    }

    @Test
    void secondPrivateKeyEntryIsMalformed() throws Exception {
        KeyStore store = TestKeyStore.load();
        // A copy of the user key under a second alias leaves the store with two private-key
        // entries.
        store.setKeyEntry("second", HELPER.getUserPrivateKey(store, PASSWORD), PASSWORD,
            HELPER.getUserCertificateChain(store));
        // With two candidates there is no single user entry, so the lookup fails instead of
        // choosing one.
        KeyStoreException e = assertThrows(KeyStoreException.class, () -> HELPER.getUserPrivateKey(store, PASSWORD));
        assertEquals(KeyStoreHelper.MALFORMED_KEYSTORE, e.getMessage());
    }

    @Test
    void entriesWithoutAPrivateKeyAreMalformed() throws Exception {
        KeyStore store = TestKeyStore.load();
        // "ca" holds only a trusted certificate, so asking for its chain by alias fails the same
        // way as an alias that does not exist.
        assertEquals(KeyStoreHelper.MALFORMED_KEYSTORE,
            assertThrows(KeyStoreException.class, () -> HELPER.getUserCertificateChain(store, "ca")).getMessage());
        assertEquals(KeyStoreHelper.MALFORMED_KEYSTORE,
            assertThrows(KeyStoreException.class, () -> HELPER.getUserCertificateChain(store, "absent")).getMessage());
        // Only the trusted CA certificate is left.
        store.deleteEntry("user");
        // The public-key lookup also needs the private-key entry, so it fails once that entry is
        // gone.
        assertEquals(KeyStoreHelper.MALFORMED_KEYSTORE,
            assertThrows(KeyStoreException.class, () -> HELPER.getUserPublicKey(store)).getMessage());
    }
}
