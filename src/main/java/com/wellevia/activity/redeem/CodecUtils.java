/*
 * Converts between strings or byte arrays and Base64 or URL-encoded text, turning empty or null
 * input into an empty result instead of passing it on. Base64 always uses the NO_WRAP flag, so
 * encoded output has no line breaks. URL coding is fixed to UTF-8, and the Base64 helpers back the
 * AES and RSA routines in CryptoUtils.
 */
package com.wellevia.activity.redeem;

import android.text.TextUtils;
import android.util.Base64;

import com.wellevia.activity.utils.Logger;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.Charset;

/**
 *  编码工具类
 *  base64, urlEncoder     输入String、byte[]
 */
public class CodecUtils {

    /**
     * Null or empty input gives a zero-length array, so callers can build a String from the result
     * without a null check.
     */
    public static byte[] decodeBase64(String data) {
        if (data != null && data.length() != 0) {
            return Base64.decode(data, Base64.NO_WRAP);
        }
        return new byte[0];
    }

    /**
     * Unlike the String overload, null or empty input returns null here.
     */
    public static byte[] decodeBase64(byte[] data) {
        if (data != null && data.length != 0) {
            return Base64.decode(data, Base64.NO_WRAP);
        }
        return null;
    }

    /**
     * Decoded bytes are read with the platform default charset, matching how encodeStringBase64
     * turns text into bytes.
     */
    public static String decodeBase64ToString(String data) {
        if (TextUtils.isEmpty(data)) {
            return "";
        }
        return new String(decodeBase64(data), Charset.defaultCharset());
    }

    public static String encodeBase64ToString(byte[] data) {
        if (data != null && data.length != 0) {
            return Base64.encodeToString(data, Base64.NO_WRAP);
        }
        return "";
    }

    public static String encodeStringBase64(String data) {
        if (TextUtils.isEmpty(data)) {
            return "";
        }
        return Base64.encodeToString(data.getBytes(), Base64.NO_WRAP);
    }

    /**
     * Any failure, including malformed percent escapes, is logged and yields an empty string, so
     * an empty result does not show whether the input was empty or bad.
     */
    public static String urlDecode(String source) {
        if (source == null || source.length() == 0) {
            return "";
        }
        try {
            return URLDecoder.decode(source, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            Logger.e("decode error: " + source + "\n" + e.getMessage());
        } catch (Exception e) {
            Logger.e("decode error: " + source + "\n" + e.getMessage());
        }
        return "";
    }

    public static String urlEncode(String source) {
        if (source == null || source.length() == 0) {
            return "";
        }
        try {
            return URLEncoder.encode(source, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            Logger.e("encode error: " + source + "\n" + e.getMessage());
        } catch (Exception e) {
            Logger.e("encode error: " + source + "\n" + e.getMessage());
        }
        return "";
    }
}
