package com.brimemex.fatigue.util;

import android.util.Log;

/**
 * Logging of the fatigue SDK. Debug lines are written only when debug logging is on for the tag
 * "FatiguePlatform" (adb shell setprop log.tag.FatiguePlatform DEBUG); errors always are.
 */
public class Logger {
    private static final String TAG = "FatiguePlatform";

    public static boolean isDebug() {
        return Log.isLoggable(TAG, Log.DEBUG);
    }

    public static void debug(String tag, String msg) {
        if (isDebug()) {
            Log.d(tag, String.valueOf(msg));
        }
    }

    public static void error(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
