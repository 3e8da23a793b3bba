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

    public static byte[] decodeBase64(String str) {
        if (str != null && str.length() != 0) {
            return Base64.decode(str, 2);
        }
        return new byte[0];
    }

    public static byte[] decodeBase64(byte[] data) {
        if (data != null && data.length != 0) {
            return Base64.decode(data, 2);
        }
        return null;
    }

    public static String decodeBase64ToString(String data) {
        if (TextUtils.isEmpty(data)) {
            return "";
        }
        return new String(decodeBase64(data), Charset.defaultCharset());
    }

    public static String encodeBase64ToString(byte[] data) {
        if (data != null && data.length != 0) {
            return Base64.encodeToString(data, 2);
        }
        return "";
    }

    public static String encodeStringBase64(String data) {
        if (TextUtils.isEmpty(data)) {
            return "";
        }
        return Base64.encodeToString(data.getBytes(), 2);
    }

    public static String urlDecode(String source) {
        if (source == null || source.length() == 0) {
            return "";
        }
        try {
            return URLDecoder.decode(source, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            StringBuilder builder = new StringBuilder();
            builder.append("decode error: ");
            builder.append(source);
            builder.append("\n");
            builder.append(e.getMessage());
            Logger.e(builder.toString());
        } catch (Exception e) {
            StringBuilder builder = new StringBuilder();
            builder.append("decode error: ");
            builder.append(source);
            builder.append("\n");
            builder.append(e.getMessage());
            Logger.e(builder.toString());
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
            StringBuilder builder = new StringBuilder();
            builder.append("encode error: ");
            builder.append(source);
            builder.append("\n");
            builder.append(e.getMessage());
            Logger.e(builder.toString());
        } catch (Exception e) {
            StringBuilder builder = new StringBuilder();
            builder.append("encode error: ");
            builder.append(source);
            builder.append("\n");
            builder.append(e.getMessage());
            Logger.e(builder.toString());
        }
        return "";
    }
}
