/*
 * Holds one volatile start time written by recordStartTime; getStartTime returns 0 until the first
 * write, and a later write replaces it.
 */
package com.brimemex.android.library.crashsdk.utils;

import android.content.Context;

/**
 * 记录 CrashSDK 的启动时间（SystemClock.uptimeMillis），用于计算崩溃时的运行时长
 */
public final class StartupTracker {

    private static volatile long sStartTime;

    private StartupTracker() {
    }

    public static void recordStartTime(Context context, long uptimeMillis) {
        sStartTime = uptimeMillis;
    }

    public static long getStartTime() {
        return sStartTime;
    }
}
