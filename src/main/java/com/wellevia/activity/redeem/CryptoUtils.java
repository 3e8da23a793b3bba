/*
 * Wraps AES, RSA and MD5 so callers pass and receive strings, with ciphertext carried as Base64
 * through CodecUtils. All AES calls funnel into symmetricAes, where one flag picks encryption or
 * decryption. The Safe variants also catch InvalidKeyException, and the WithDeviceId variants take
 * the key from the device UUID. RSA encrypts with a Base64 X.509 public key, splitting the plain
 * text through doFinalInBlocks, and decrypts with a Base64 PKCS#8 private key. Failures are either
 * thrown from the methods that declare them or logged and turned into an empty string or null.
 */
package com.wellevia.activity.redeem;

import android.text.TextUtils;

import com.wellevia.activity.manager.GlobalConfigManager;
import com.wellevia.activity.utils.Logger;
import com.wellevia.framework.base.device.DeviceUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.interfaces.RSAPrivateKey;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

/**
 *  加解密工具类
 *  md5, aes, rsa     输入String 输出String
 */
public class CryptoUtils {

    /**
     * The key is the device UUID read through the global config context, so the text must come
     * from encryptAesWithDeviceId or another AES call using that same key.
     */
    public static String decryptAesWithDeviceId(String password) {
        String deviceId = DeviceUtils.getDeviceUUID(GlobalConfigManager.getInstance().getContext());
        return decryptAesSafe(password, deviceId);
    }

    public static String decryptAesSafe(String password, String key) {
        return symmetricAesSafe(password, key, false);
    }

    /**
     * Only InvalidKeyException is caught here, because symmetricAes already handles the other
     * cipher exceptions; either way a failure ends as an empty string.
     */
    private static String symmetricAesSafe(String data, String key, boolean encrypt) {
        String result = "";
        try {
            result = symmetricAes(data, key, encrypt);
        } catch (InvalidKeyException e) {
            Logger.e("symmetricAES InvalidKeyException e = " + e.getMessage());
        }
        return result;
    }

    /**
     * Encrypts input in chunks of at most blockSize bytes, each with its own doFinal, and
     * concatenates the outputs. For 300 bytes and a block size of 117, the chunks are 117, 117 and
     * 66 bytes: at i = 234, 234 + 117 is not below 300, so the length becomes 300 - 234 = 66.
     */
    private static byte[] doFinalInBlocks(Cipher cipher, byte[] input,
                                          int blockSize) throws BadPaddingException, IllegalBlockSizeException, IOException {
        // Input that fits in one block is encrypted directly without the output stream.
        if (input.length <= blockSize) {
            return cipher.doFinal(input);
        }

        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        for (int i = 0; i < input.length; i += blockSize) {
            int offsetLength = (i + blockSize) < input.length ? blockSize : (input.length - i);
            outputStream.write(cipher.doFinal(input, i, offsetLength));
        }
        return outputStream.toByteArray();
    }

    public static String encryptAesWithDeviceId(String password) {
        String deviceId = DeviceUtils.getDeviceUUID(GlobalConfigManager.getInstance().getContext());
        return encryptAesSafe(password, deviceId);
    }

    /**
     * Unlike decryptAesSafe, a null or empty text or key returns an empty string before any cipher
     * work.
     */
    public static String encryptAesSafe(String password, String key) {
        if (TextUtils.isEmpty(password) || TextUtils.isEmpty(key)) {
            return "";
        }
        return symmetricAesSafe(password, key, true);
    }

    public static String decryptAes(String data, String key) throws InvalidKeyException {
        return symmetricAes(data, key, false);
    }

    private static String symmetricAes(String data, String key, boolean encrypt)
            throws InvalidKeyException {
        // The key bytes are the key string's default-charset bytes, so their length decides
        // whether AES accepts them; an unusable length surfaces as InvalidKeyException from init.
        SecretKeySpec secretKeySpec = new SecretKeySpec(key.getBytes(), "AES");
        String result = "";
        try {
            Cipher cipher = Cipher.getInstance("AES");
            cipher.init(encrypt ? Cipher.ENCRYPT_MODE : Cipher.DECRYPT_MODE, secretKeySpec);

            // Encryption works on the text's default-charset bytes, while decryption first
            // Base64-decodes the input, so decryption expects exactly the form that encryption
            // returns.
            byte[] bytes = cipher.doFinal(encrypt ? data.getBytes() : CodecUtils.decodeBase64(data));
            // 对加密后的数据进行base64编码
            result = encrypt ? CodecUtils.encodeBase64ToString(bytes) : new String(bytes, Charset.defaultCharset());
        } catch (NoSuchAlgorithmException e) {
            Logger.e("symmetricAESWithThrow NoSuchAlgorithmException e = " + e.getMessage());
        } catch (NoSuchPaddingException e) {
            Logger.e("symmetricAESWithThrow NoSuchPaddingException e = " + e.getMessage());
        } catch (BadPaddingException e) {
            Logger.e("symmetricAESWithThrow BadPaddingException e = " + e.getMessage());
        } catch (IllegalBlockSizeException e) {
            Logger.e("symmetricAESWithThrow IllegalBlockSizeException e = " + e.getMessage());
        }
        // An empty string here means a cipher or padding error was logged, for example
        // BadPaddingException when decrypting with the wrong key.
        return result;
    }

    public static String encryptAes(String data, String key) throws InvalidKeyException {
        if (TextUtils.isEmpty(data) || TextUtils.isEmpty(key)) {
            return "";
        }
        return symmetricAes(data, key, true);
    }

    // MD5
    public static String md5Hex(String data) {
        if (TextUtils.isEmpty(data)) {
            return "";
        }
        byte[] bytes;
        try {
            MessageDigest messageDigest = MessageDigest.getInstance("MD5");
            bytes = messageDigest.digest(data.getBytes(Charset.defaultCharset()));
        } catch (NoSuchAlgorithmException e) {
            Logger.e("encryptMD5 NoSuchAlgorithmException e = " + e.getMessage());
            return "";
        }
        if (bytes != null && bytes.length > 0) {
            // 字节数组转换为 十六进制 数
            StringBuilder builder = new StringBuilder(bytes.length * 2);
            for (byte b : bytes) {
                // Masking with 0xFF maps a negative byte into 0 to 255, so -1 becomes 255 and
                // prints as ff. Values under 16 get a leading zero, giving exactly two hex digits
                // per byte and 32 characters for the 16-byte digest.
                int i = b & 0xFF;
                if (i < 0x10) {
                    builder.append("0");
                }
                builder.append(Integer.toHexString(i));
            }
            return builder.toString();
        } else {
            return "";
        }
    }

    /**
     * Expects Base64 ciphertext and a Base64 PKCS#8 private key. The whole decoded ciphertext goes
     * through one doFinal, and every failure propagates to the caller.
     */
    public static String decryptRsa(String data, String privateKey)
            throws Exception {
        // 对密文和私钥进行base64解码
        byte[] bytes = CodecUtils.decodeBase64(data.getBytes("UTF-8"));
        byte[] key = CodecUtils.decodeBase64(privateKey);
        RSAPrivateKey rsaPrivateKey = (RSAPrivateKey) KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(key));

        Cipher cipher = Cipher.getInstance("RSA/None/PKCS1Padding");
        // 解密时要用到私钥
        cipher.init(Cipher.DECRYPT_MODE, rsaPrivateKey);
        return new String(cipher.doFinal(bytes));
    }

    public static  String encryptRsa(String text, String publicKey) {
        try {
            // 对公钥进行base64解码
            byte[] bytes = CodecUtils.decodeBase64(publicKey);
            RSAPublicKey rsaPublicKey = (RSAPublicKey) KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(bytes));

            Cipher cipher = Cipher.getInstance("RSA/None/PKCS1Padding");
            cipher.init(Cipher.ENCRYPT_MODE, rsaPublicKey);
            // Plain text is encoded as UTF-8 and encrypted in 117-byte chunks, so the Base64
            // output is the concatenation of one RSA block per chunk.
            return CodecUtils.encodeBase64ToString(doFinalInBlocks(cipher, text.getBytes("UTF-8"), 117));
        } catch (InvalidKeySpecException e) {
            Logger.e("encryptByRSA InvalidKeySpecException e = " + e.getMessage());
        } catch (NoSuchAlgorithmException e) {
            Logger.e("encryptByRSA NoSuchAlgorithmException e = " + e.getMessage());
        } catch (NoSuchPaddingException e) {
            Logger.e("encryptByRSA NoSuchPaddingException e = " + e.getMessage());
        } catch (InvalidKeyException e) {
            Logger.e("encryptByRSA InvalidKeyException e = " + e.getMessage());
        } catch (BadPaddingException e) {
            Logger.e("encryptByRSA BadPaddingException e = " + e.getMessage());
        } catch (IllegalBlockSizeException e) {
            Logger.e("encryptByRSA IllegalBlockSizeException e = " + e.getMessage());
        } catch (UnsupportedEncodingException e) {
            Logger.e("encryptByRSA UnsupportedEncodingException e = " + e.getMessage());
        } catch (IOException e) {
            Logger.e("encryptByRSA IOException e = " + e.getMessage());
        }
        // Reached only after a logged failure, so callers must handle null here, unlike the AES
        // methods, which return an empty string.
        return null;
    }
}
