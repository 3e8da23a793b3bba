/*
 * Encrypts and decrypts strings with AES in CFB mode under a fixed IV, exchanging ciphertext as
 * Base64 text; both methods catch every exception and return an empty string instead of throwing.
 */
package com.brimemex.onesdk.onesdkcommon.util;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * aes加解密
 */
public class AESCipher {
    private static final String CIPHER_MODE = "AES/CFB/NoPadding";
    private static final String IV_STRING = "LbQpaMl3ZWE88iSS";

    public static String encrypt(String key, String data) {

        String result = "";

        try {
            Cipher cipher = Cipher.getInstance(CIPHER_MODE);
            // The key's byte length must be 16, 24 or 32, otherwise init throws and the method
            // returns an empty string; getBytes here uses the platform default charset.
            SecretKeySpec keyspec = new SecretKeySpec(key.getBytes(), "AES");
            IvParameterSpec iv = new IvParameterSpec(IV_STRING.getBytes());
            cipher.init(Cipher.ENCRYPT_MODE, keyspec, iv);
            // With CFB and no padding the ciphertext has the same byte length as the input.
            byte[] original = cipher.doFinal(data.getBytes());
            // The DEFAULT flag wraps output into lines of 76 characters and ends it with a
            // newline.
            result = Base64.encodeToString(original, Base64.DEFAULT);

        }catch (Exception e){
            e.printStackTrace();
        }

        return result;
    }


    public static String decrypt(String key, String data) {

        String result = "";

        try {
            byte[] crypted = Base64.decode(data.getBytes(), Base64.DEFAULT);

            Cipher cipher = Cipher.getInstance(CIPHER_MODE);
            SecretKeySpec keyspec = new SecretKeySpec(key.getBytes(), "AES");
            IvParameterSpec iv = new IvParameterSpec(IV_STRING.getBytes());
            cipher.init(Cipher.DECRYPT_MODE, keyspec, iv);


            byte[] original = cipher.doFinal(crypted);
            result = new String(original, "UTF-8");

        }catch (Exception e){
            e.printStackTrace();
        }

        return result;
    }
}
