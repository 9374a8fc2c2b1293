/*
 * Calls each library helper once on the command-line text and prints the results. The SHA-256
 * digest and the DRBG instance made early are reused later: the digest becomes an exponent, and
 * the random source goes to the AES cipher. The PKCS12 store is read once and then supplies the
 * certificate chain, the trust anchor, and the keys for XML signing and verifying. The run ends by
 * comparing the multi-exponentiator with modPow on values taken from the digest and the text
 * length.
 */
package com.ralbetia.example;

import static java.nio.charset.StandardCharsets.UTF_8;

import com.ralbetia.crypto.AsymmetricCipher;
import com.ralbetia.crypto.CertificateHelper;
import com.ralbetia.crypto.CertificatePathUtils;
import com.ralbetia.crypto.Digest;
import com.ralbetia.crypto.HMac;
import com.ralbetia.crypto.KeyGenerator;
import com.ralbetia.crypto.KeyPairGenerator;
import com.ralbetia.crypto.KeyStoreHelper;
import com.ralbetia.crypto.SecureRandom;
import com.ralbetia.crypto.Sign;
import com.ralbetia.crypto.SymmetricCipher;
import com.ralbetia.crypto.configuration.AbstractCryptoProperties;
import com.ralbetia.crypto.configuration.AbstractKeyGeneratorProperties;
import com.ralbetia.crypto.configuration.AbstractKeyPairGeneratorProperties;
import com.ralbetia.crypto.configuration.AbstractSecureRandomProperties;
import com.ralbetia.crypto.configuration.AbstractSeedSource;
import com.ralbetia.math.DefaultMultiExponentiatorFactory;
import com.ralbetia.xml.signature.XmlSignatureHelper;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.math.BigInteger;
import java.security.KeyPair;
import java.security.KeyStore;
import java.security.cert.TrustAnchor;
import java.security.cert.X509Certificate;
import java.security.spec.AlgorithmParameterSpec;
import java.security.spec.RSAKeyGenParameterSpec;
import java.util.HexFormat;
import java.util.List;
import java.util.Set;

import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

/**
 * One short caller of the library: runs each of its jobs once on the text given as argument.
 * example.p12 (password "changeit") holds a CA certificate and a user certificate that the CA
 * signed, with the user's key; it was made with the keytool commands in the comment of
 * 001_ralbetia's TestKeyStore.
 */
public final class Example {

    /**
     * The same password opens the store and unlocks the user's private key for XML signing.
     */
    private static final char[] PASSWORD = "changeit".toCharArray();

    private Example() {
    }

    /** Names the algorithm and leaves the provider to the platform. */
    private static <T> AbstractCryptoProperties<T> properties(final String algorithm) {
        // T is inferred from the constructor each helper is passed to, so one method serves every
        // helper type.
        return new AbstractCryptoProperties<T>() {
            @Override
            public String getAlgorithm() {
                return algorithm;
            }

            @Override
            public String getProvider() {
                return null;
            }
        };
    }

    public static void main(final String[] args) throws Exception {
        // Exactly one argument is required. Exiting here stops args[0] from throwing on an empty
        // array.
        if (args.length != 1) {
            System.err.println("Usage: Example <text>");
            System.exit(1);
        }
        // These are UTF-8 bytes, so text.length later counts bytes, not characters. For "é" it is
        // 2.
        final byte[] text = args[0].getBytes(UTF_8);
        final HexFormat hex = HexFormat.of();

        SecureRandom random = new SecureRandom(new AbstractSecureRandomProperties() {
            public String getAlgorithm() { return "DRBG"; }
            public String getProvider() { return null; }
            public AbstractSeedSource getSeedSource() { return null; }
        });
        System.out.println("random bytes: " + hex.formatHex(random.generateRandom(16)));
        // The digest is kept because it becomes the first exponent at the end.
        byte[] sha256 = new Digest(properties("SHA-256")).hash(text);
        System.out.println("SHA-256: " + hex.formatHex(sha256));
        // The key bytes are fixed, so the same text always prints the same MAC.
        SecretKey macKey = new SecretKeySpec("example key".getBytes(UTF_8), "HmacSHA256");
        System.out.println("HmacSHA256: " + hex.formatHex(new HMac(properties("HmacSHA256")).hmac(macKey, text)));

        SecretKey aesKey = new KeyGenerator(new AbstractKeyGeneratorProperties() {
            public String getAlgorithm() { return "AES"; }
            public String getProvider() { return null; }
            public int getKGeneratorKeySize() { return 128; }
            public java.security.SecureRandom getSecureRandom() { return null; }
        }).generateKey();
        // The DRBG instance created above is handed to the cipher as well.
        SymmetricCipher aes = new SymmetricCipher(random, properties("AES/CBC/PKCS5Padding"));
        byte[] aesEncrypted = aes.symmetricEncrypt(aesKey, text);
        System.out.println("AES round trip: " + new String(aes.symmetricDecrypt(aesKey, aesEncrypted), UTF_8));

        // The RSA key is 2048 bits with public exponent F4, which is 65537.
        KeyPair pair = new KeyPairGenerator(new AbstractKeyPairGeneratorProperties() {
            public String getAlgorithm() { return "RSA"; }
            public String getProvider() { return null; }
            public AlgorithmParameterSpec getKpGeneratorParameterSpec() {
                return new RSAKeyGenParameterSpec(2048, RSAKeyGenParameterSpec.F4);
            }
            public java.security.SecureRandom getSecureRandom() { return null; }
        }).generateKeyPair();
        AsymmetricCipher rsa = new AsymmetricCipher(properties("RSA/ECB/PKCS1Padding"));
        // With a 2048-bit key, PKCS#1 v1.5 padding allows at most 256 − 11 = 245 bytes of
        // plaintext, so longer text cannot be encrypted here.
        byte[] rsaEncrypted = rsa.asymmetricEncrypt(pair.getPublic(), text);
        System.out.println("RSA round trip: " + new String(rsa.asymmetricDecrypt(pair.getPrivate(), rsaEncrypted), UTF_8));
        Sign sign = new Sign(properties("SHA256withRSA"));
        byte[] signature = sign.sign(pair.getPrivate(), text);
        System.out.println("signature verifies: " + sign.verify(pair.getPublic(), signature, text));

        KeyStoreHelper stores = new KeyStoreHelper(properties("PKCS12"));
        // The store is looked up at the root of the class path. getResourceAsStream returns null
        // when it is absent.
        KeyStore store = stores.readKeyStore(Example.class.getResourceAsStream("/example.p12"), PASSWORD);
        X509Certificate[] chain = stores.getUserCertificateChain(store);
        System.out.println("user: " + stores.getUserCertificate(store).getSubjectX500Principal());
        System.out.println("chain length: " + chain.length);
        System.out.print(new CertificateHelper(properties("X.509")).certificatesPEM(chain));
        // The last certificate in the chain is taken as the CA and becomes the trust anchor, with
        // no name constraints.
        TrustAnchor ca = new TrustAnchor(chain[chain.length - 1], null);
        System.out.println("certificate path length: "
            + new CertificatePathUtils().buildCertPath(Set.of(ca), chain).getCertificates().size());

        XmlSignatureHelper xml = new XmlSignatureHelper();
        // The ampersand is escaped first so the entity added for "<" is not escaped again. "a<b&c"
        // becomes "a&lt;b&amp;c", whereas the reverse order would produce "&amp;lt;".
        String document = "<doc><text>" + args[0].replace("&", "&amp;").replace("<", "&lt;") + "</text></doc>";
        ByteArrayOutputStream signed = new ByteArrayOutputStream();
        // The same "/doc" string is passed to verify below.
        xml.sign(stores.getUserPrivateKey(store, PASSWORD), chain, new ByteArrayInputStream(document.getBytes(UTF_8)),
            signed, "/doc");
        System.out.println("signed XML: " + signed.toString(UTF_8));
        System.out.println("XML signature verifies: "
            + xml.verify(stores.getUserPublicKey(store), new ByteArrayInputStream(signed.toByteArray()), "/doc"));

        BigInteger modulus = BigInteger.valueOf(1_000_000_007);
        List<BigInteger> bases = List.of(BigInteger.valueOf(3), BigInteger.valueOf(7));
        // The signum of 1 makes the digest a nonnegative integer of at most 256 bits, which fits
        // the 256-bit maximum below. The byte length is far smaller.
        List<BigInteger> exps = List.of(new BigInteger(1, sha256), BigInteger.valueOf(text.length));
        BigInteger product = new DefaultMultiExponentiatorFactory().newMultiExponentiator(bases, modulus, 256)
            .exponentiate(exps);
        // modPow computes the same product independently, so the two printed numbers should match.
        BigInteger expected = bases.get(0).modPow(exps.get(0), modulus).multiply(bases.get(1).modPow(exps.get(1), modulus))
            .mod(modulus);
        System.out.println("3^SHA-256 x 7^length mod 1000000007: " + product + " (modPow: " + expected + ")");
    }
}
