/*
 * Builds and reads "k1=v1&k2=v2" strings with UTF-8 URL encoding: encodeParams produces
 * EventDispatcher's POST body, and getParam looks up one name in such a string.
 */
package com.wellevia.dfga.sdk.net;

import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.Map;
import java.util.TreeMap;

/**
 * "k1=v1&k2=v2" 形式的参数串: 编码与按名取值
 */
public class NetUtils {

    /**
     * 按键名排序编码, 值为 null 的键跳过, 同样的参数总得到同样的串
     */
    public static String encodeParams(Map<String, String> params) {
        StringBuilder builder = new StringBuilder();
        // Copying into a TreeMap sorts by key, so {b=2, a=1, c=null} gives "a=1&b=2".
        for (Map.Entry<String, String> entry : new TreeMap<>(params).entrySet()) {
            if (entry.getValue() == null) {
                continue;
            }
            if (builder.length() > 0) {
                builder.append('&');
            }
            builder.append(encode(entry.getKey())).append('=').append(encode(entry.getValue()));
        }
        return builder.toString();
    }

    public static String getParam(String params, String name) {
        if (TextUtils.isEmpty(params)) {
            return null;
        }
        for (String pair : params.split("&")) {
            int eq = pair.indexOf('=');
            // The check eq > 0 skips pairs with no '=' or an empty name. The value is everything
            // after the first '=', so "a=x=y" yields "x=y", and the first matching pair wins over
            // later duplicates.
            if (eq > 0 && name.equals(decode(pair.substring(0, eq)))) {
                return decode(pair.substring(eq + 1));
            }
        }
        return null;
    }

    private static String encode(String value) {
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is a charset every Java runtime must support, so this branch is not expected
            // to run.
            throw new IllegalStateException(e);
        }
    }

    private static String decode(String value) {
        try {
            return URLDecoder.decode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
