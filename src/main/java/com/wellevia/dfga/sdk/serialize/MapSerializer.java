/*
 * Turns an extras map into JSON object text with one shared Gson instance; a null map becomes
 * "{}".
 */
package com.wellevia.dfga.sdk.serialize;

import com.google.gson.Gson;

import java.util.Map;

/**
 * extras 序列化为 JSON 对象文本; 为空时为 "{}"
 */
public class MapSerializer {

    private static final Gson GSON = new Gson();

    public static String serialize(Map<String, String> extras) {
        return extras == null ? "{}" : GSON.toJson(extras);
    }
}
