package com.wellevia.activity.utils;

import android.util.Log;

/**
 * 活动SDK日志
 */
public class Logger {

    private static final String TAG = "ActivitySDK";

    /**
     * A message with args is formatted as a format string; without args it is logged as given.
     */
    public static void d(String msg, Object... args) {
        Log.d(TAG, format(msg, args));
    }

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    public static void i(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }

    public static void w(String msg) {
        Log.w(TAG, String.valueOf(msg));
    }

    public static void v(String msg) {
        Log.v(TAG, String.valueOf(msg));
    }

    private static String format(String msg, Object... args) {
        if (msg == null || args == null || args.length == 0) {
            return String.valueOf(msg);
        }
        try {
            return String.format(msg, args);
        } catch (Exception e) {
            return msg;
        }
    }
}
