package com.wellevia.activity.utils;

import com.google.gson.Gson;

public class JsonUtils {

    private static final Gson GSON = new Gson();

    /**
     * Returns null for empty or malformed JSON.
     */
    public static <T> T fromJson(String json, Class<T> clazz) {
        try {
            return GSON.fromJson(json, clazz);
        } catch (Exception e) {
            Logger.e("JsonUtils fromJson e = " + e.getMessage());
            return null;
        }
    }

}
