package com.ralbetia.crypto;

import java.security.KeyStore;

/**
 * Reads test.p12 (password "changeit") through the library: a trusted CA certificate "ca" and a
 * private-key entry "user" whose chain is the user certificate, signed by the CA, then the CA.
 * Made with keytool:
 *
 * <pre>
 * keytool -genkeypair -alias ca -keyalg RSA -keysize 2048 -validity 36500 -dname "CN=Test CA" -ext bc:c -keystore ca.p12 -storetype PKCS12 -storepass changeit
 * keytool -genkeypair -alias user -keyalg RSA -keysize 2048 -validity 36500 -dname "CN=Test User" -keystore test.p12 -storetype PKCS12 -storepass changeit
 * keytool -exportcert -alias ca -keystore ca.p12 -storepass changeit -rfc -file ca.pem
 * keytool -importcert -alias ca -file ca.pem -keystore test.p12 -storepass changeit -noprompt
 * keytool -certreq -alias user -keystore test.p12 -storepass changeit | keytool -gencert -alias ca -keystore ca.p12 -storepass changeit -validity 36500 -rfc > user.pem
 * keytool -importcert -alias user -file user.pem -keystore test.p12 -storepass changeit
 * </pre>
 */
public final class TestKeyStore {

    /**
     * Also the key password of the user entry: keytool gives PKCS12 keys the store password.
     */
    public static final char[] PASSWORD = "changeit".toCharArray();

    /**
     * PKCS12 matches the store type of the keytool commands.
     */
    public static final KeyStoreHelper HELPER = new KeyStoreHelper(CallerProperties.of("PKCS12"));

    private TestKeyStore() {
    }

    public static KeyStore load() throws Exception {
        // getResourceAsStream gives null if test.p12 is not on the class path, and readKeyStore
        // then throws IllegalStateException.
        return HELPER.readKeyStore(TestKeyStore.class.getResourceAsStream("/test.p12"), PASSWORD);
    }
}
