package com.wellevia.activity.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 活动SDK的本地缓存 (SharedPreferences)
 */
public class CacheHelper {

    private static final String PREFS_NAME = "wellevia_activity_cache";

    private final SharedPreferences preferences;

    private CacheHelper(Context context) {
        preferences = context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static CacheHelper getInstance(Context context) {
        return new CacheHelper(context);
    }

    public String getString(String key) {
        return preferences.getString(key, "");
    }

    public void putString(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }
}
