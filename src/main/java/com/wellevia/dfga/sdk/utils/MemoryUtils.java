/*
 * Computes system RAM usage as fractions between 0 and 1 from ActivityManager.MemoryInfo, read
 * fresh on each call.
 */
package com.wellevia.dfga.sdk.utils;

import android.app.ActivityManager;
import android.content.Context;

/**
 * 系统内存占用率
 */
public class MemoryUtils {

    private static ActivityManager.MemoryInfo getMemoryInfo(Context context) {
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // With no ActivityManager the info keeps its zero fields, which the rate methods turn into
        // 0.
        if (manager != null) {
            manager.getMemoryInfo(info);
        }
        return info;
    }

    public static float getUsedMemoryRate(Context context) {
        ActivityManager.MemoryInfo info = getMemoryInfo(context);
        // For example, 8 GB total with 2 GB available gives 0.75; the float cast prevents integer
        // division, which would give 0.
        return info.totalMem <= 0 ? 0 : (float) (info.totalMem - info.availMem) / info.totalMem;
    }

    public static float getFreeMemoryRate(Context context) {
        ActivityManager.MemoryInfo info = getMemoryInfo(context);
        // Complement of the used rate, so the same case gives 0.25.
        return info.totalMem <= 0 ? 0 : (float) info.availMem / info.totalMem;
    }
}
