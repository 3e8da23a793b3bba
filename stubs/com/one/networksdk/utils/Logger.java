package com.one.networksdk.utils;

import android.util.Log;

/**
 * Stand-in for the network SDK's logger (com.one.networksdk, outside code).
 */
public class Logger {

    private static final String TAG = "NetworkSDK";

    public static void d(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }
}
