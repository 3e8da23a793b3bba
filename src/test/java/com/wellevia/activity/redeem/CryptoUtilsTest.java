/*
 * Robolectric tests that check the AES, MD5 and RSA helpers in CryptoUtils and the Base64 and URL
 * helpers in CodecUtils, using round trips and fixed expected outputs. RSA is checked both ways
 * against a JCE cipher built in the test from a freshly generated key pair.
 */
package com.wellevia.activity.redeem;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import com.wellevia.activity.manager.GlobalConfigManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;

import javax.crypto.Cipher;

@RunWith(RobolectricTestRunner.class)
public class CryptoUtilsTest {

    /**
     * Sixteen ASCII characters, so 16 key bytes; a five-character key such as "short" makes the
     * safe forms give "".
     */
    private static final String KEY = "0123456789abcdef";

    @Test
    public void aesRoundTripsWithKeyAndDeviceId() throws Exception {
        String secret = CryptoUtils.encryptAes("gift code", KEY);
        // The output must not contain the plain text, and decrypting with the same key must
        // restore it.
        assertFalse(secret.contains("gift"));
        assertEquals("gift code", CryptoUtils.decryptAes(secret, KEY));
        assertEquals("gift code", CryptoUtils.decryptAesSafe(CryptoUtils.encryptAesSafe("gift code", KEY), KEY));

        // Global config is set before the device-id forms are used; those forms take no key
        // argument.
        GlobalConfigManager.getInstance().setGlobalConfig(RuntimeEnvironment.getApplication(), "app", "key", 1, 1);
        String byDevice = CryptoUtils.encryptAesWithDeviceId("gift code");
        assertFalse(byDevice.isEmpty());
        assertEquals("gift code", CryptoUtils.decryptAesWithDeviceId(byDevice));
    }

    @Test
    public void safeFormsAnswerEmptyOnBadInput() {
        String secret = CryptoUtils.encryptAesSafe("gift code", KEY);
        // The safe forms hide every failure as "": a wrong key, a short key, and also empty plain
        // text.
        assertEquals("", CryptoUtils.decryptAesSafe(secret, "fedcba9876543210"));
        assertEquals("", CryptoUtils.decryptAesSafe(secret, "short"));
        assertEquals("", CryptoUtils.encryptAesSafe("gift code", "short"));
        assertEquals("", CryptoUtils.encryptAesSafe("", KEY));
    }

    @Test
    public void md5HexAndRsaAgreeWithTheJce() throws Exception {
        assertEquals("900150983cd24fb0d6963f7d28e17f72", CryptoUtils.md5Hex("abc"));
        // Empty input gives "" instead of a 32-character digest.
        assertEquals("", CryptoUtils.md5Hex(""));

        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(1024);
        KeyPair pair = generator.generateKeyPair();
        // The keys are passed as Base64 of getEncoded, which is X.509 for the public key and
        // PKCS#8 for the private key.
        String publicKey = CodecUtils.encodeBase64ToString(pair.getPublic().getEncoded());
        String privateKey = CodecUtils.encodeBase64ToString(pair.getPrivate().getEncoded());
        // Both directions pass only if CryptoUtils uses a padding this PKCS#1 cipher can read and
        // write.
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");

        cipher.init(Cipher.DECRYPT_MODE, pair.getPrivate());
        byte[] sent = CodecUtils.decodeBase64(CryptoUtils.encryptRsa("role r1", publicKey));
        assertEquals("role r1", new String(cipher.doFinal(sent), StandardCharsets.UTF_8));

        cipher.init(Cipher.ENCRYPT_MODE, pair.getPublic());
        String received = CodecUtils.encodeBase64ToString(cipher.doFinal("role r2".getBytes(StandardCharsets.UTF_8)));
        assertEquals("role r2", CryptoUtils.decryptRsa(received, privateKey));
        // A string that does not parse as a public key gives null instead of throwing.
        assertNull(CryptoUtils.encryptRsa("role r1", "bm90IGEga2V5"));
    }

    @Test
    public void codecEncodesBothWays() {
        // The expected output keeps "/" and "=" padding, so the codec uses the standard padded
        // Base64 alphabet.
        assertEquals("aGk/Pw==", CodecUtils.encodeStringBase64("hi??"));
        assertEquals("hi??", CodecUtils.decodeBase64ToString("aGk/Pw=="));
        assertArrayEquals(new byte[]{1, 2}, CodecUtils.decodeBase64(CodecUtils.encodeBase64ToString(new byte[]{1, 2})));
        // A space becomes "+", and "中" becomes its three UTF-8 bytes in percent form.
        assertEquals("a+b%26c%3D%E4%B8%AD", CodecUtils.urlEncode("a b&c=中"));
        assertEquals("a b&c=中", CodecUtils.urlDecode("a+b%26c%3D%E4%B8%AD"));
        // Null and empty inputs give empty results, not null or an exception.
        assertEquals("", CodecUtils.urlEncode(null));
        assertEquals(0, CodecUtils.decodeBase64("").length);
    }
}
