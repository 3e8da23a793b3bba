/*
 * Checks for signs of root access and of the Xposed framework. It looks for fixed file paths of su
 * binaries, root apps and Xposed files, and tries to load the Xposed bridge class. Each file check
 * stops and returns true at its first hit.
 */
package com.wellevia.dfga.sdk.utils;

import java.io.File;

/**
 * Root 与 Xposed 痕迹检测
 */
public class RootUtils {

    private static boolean anyExists(String... paths) {
        for (String path : paths) {
            // Returns at the first path that exists; an empty list yields false.
            if (new File(path).exists()) {
                return true;
            }
        }
        return false;
    }

    public static boolean hasSuBinary() {
        return anyExists("/system/bin/su", "/system/xbin/su", "/sbin/su", "/system/sd/xbin/su",
                "/data/local/bin/su", "/data/local/xbin/su", "/su/bin/su");
    }

    public static boolean hasRootApp() {
        return anyExists("/system/app/Superuser.apk", "/system/app/SuperSU.apk", "/sbin/magisk");
    }

    public static boolean hasXposedModule() {
        try {
            ClassLoader.getSystemClassLoader().loadClass("de.robv.android.xposed.XposedBridge");
            return true;
        } catch (Throwable e) {
            return false;
        }
    }

    public static boolean hasXposedFiles() {
        return anyExists("/system/framework/XposedBridge.jar", "/system/lib/libxposed_art.so");
    }
}
