/*
 * Writes SDK log lines under the tag "dfga": v, d and e log at verbose, debug and error level
 * without checking isDebugMode.
 */
package com.wellevia.dfga.sdk.utils;

import android.util.Log;

/**
 * SDK 日志; 调试模式由 "setprop log.tag.dfga DEBUG" 打开
 */
public class Logger {

    private static final String TAG = "dfga";

    public static boolean isDebugMode() {
        // Log.isLoggable defaults to INFO for a tag, so this is false until the tag's level is
        // raised to DEBUG.
        return Log.isLoggable(TAG, Log.DEBUG);
    }

    public static void v(String msg) {
        Log.v(TAG, msg);
    }

    public static void d(String msg) {
        Log.d(TAG, msg);
    }

    public static void e(String msg) {
        Log.e(TAG, msg);
    }
}
