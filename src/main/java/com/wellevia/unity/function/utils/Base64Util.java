/*
 * Decodes Base64 text with the platform decoder. Errors become an empty array plus a log line
 * rather than an exception.
 */
package com.wellevia.unity.function.utils;

import android.text.TextUtils;
import android.util.Base64;

public class Base64Util {

    /**
     * Never null: empty or malformed input gives an empty array.
     */
    public static byte[] base64Decode(String data) {
        if (TextUtils.isEmpty(data)) {
            return new byte[0];
        }
        try {
            // Bad characters or padding make the decoder throw IllegalArgumentException, which the
            // catch below handles.
            return Base64.decode(data, Base64.DEFAULT);
        } catch (IllegalArgumentException e) {
            LogUtil.e("wp_Function", "base64Decode error: " + e.getMessage());
            return new byte[0];
        }
    }
}
