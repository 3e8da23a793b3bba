package com.wellevia.activity.utils;

import android.content.Context;
import android.text.TextUtils;

import java.util.UUID;

public class DeviceUtil {

    private static final String DEVICE_ID_KEY = "activity_device_id";

    /**
     * A random id made on first use and kept in the cache, so it stays the same for this install.
     */
    public static String getDeviceId(Context context) {
        CacheHelper cache = CacheHelper.getInstance(context);
        String deviceId = cache.getString(DEVICE_ID_KEY);
        if (TextUtils.isEmpty(deviceId)) {
            deviceId = UUID.randomUUID().toString().replace("-", "");
            cache.putString(DEVICE_ID_KEY, deviceId);
        }
        return deviceId;
    }
}
