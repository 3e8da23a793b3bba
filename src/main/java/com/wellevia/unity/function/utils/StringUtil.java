/*
 * Maps null to the empty string and returns any other text unchanged.
 */
package com.wellevia.unity.function.utils;

public class StringUtil {

    public static String getNonNullString(String text) {
        return text == null ? "" : text;
    }
}
