// Stand-in for the game framework's device helper (outside code): a stable device id of 32 hex
// digits, made once and kept in SharedPreferences.
package com.brimemex.framework.base.device;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class DeviceUtils {
    public static String getDeviceUUID(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("framework_device", Context.MODE_PRIVATE);
        String uuid = preferences.getString("uuid", null);
        if (uuid == null) {
            uuid = UUID.randomUUID().toString().replace("-", "");
            preferences.edit().putString("uuid", uuid).apply();
        }
        return uuid;
    }
}
