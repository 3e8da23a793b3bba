package com.wellevia.framework.base.device;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * Stand-in for the framework library's device helper (outside code): a stable device id of 32
 * hex digits, made once and kept in SharedPreferences.
 */
public class DeviceUtils {

    private static final String PREFS = "wellevia_framework_device";
    private static final String KEY_UUID = "device_uuid";

    public static synchronized String getDeviceUUID(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String uuid = preferences.getString(KEY_UUID, null);
        if (uuid == null) {
            uuid = UUID.randomUUID().toString().replace("-", "");
            preferences.edit().putString(KEY_UUID, uuid).apply();
        }
        return uuid;
    }
}
