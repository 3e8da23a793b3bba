package com.wellevia.unity.function.utils;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

public class GsonUtil {
    private static final Gson GSON = new Gson();

    /**
     * Null for JSON that is empty, malformed or of another shape than type.
     */
    public static <T> T fromJson(String json, Type type) {
        try {
            return GSON.fromJson(json, type);
        } catch (JsonParseException e) {
            LogUtil.e("wp_Function", "fromJson error: " + e.getMessage());
            return null;
        }
    }

    public static String getJsonString(Object object) {
        return GSON.toJson(object);
    }
}
