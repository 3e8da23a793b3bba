/*
 * Gates logcat output on a debug flag that setDebug turns on only when a marker properties file
 * exists at the external-storage root; until setDebug is called nothing is logged. Each message
 * gets a prefix naming the file, line and method of the code that called d or e.
 */
package com.wellevia.unity.function.utils;

import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;

public class LogUtil {
    private static final String DEVELOP_FILE_NAME = "onesdk_develop.properties";

    /**
     * Stays false, silencing all logging, until setDebug finds the marker file; doLog also clears
     * it after an OutOfMemoryError.
     */
    private static boolean isDebug = false;

    public static void setDebug() {
        isDebug = isDevelopMode();
    }

    public static boolean isFileExists(String path) {
        File file = new File(path);
        return file.exists();
    }

    /**
     * app是否打开开发模式
     */
    private static synchronized boolean isDevelopMode() {
        // Storage must be mounted before the marker path is checked; otherwise develop mode stays
        // off.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            return isFileExists(Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + DEVELOP_FILE_NAME);
        }
        return false;
    }

    public static void d(String tag, String msg) {
        doLog(Log.DEBUG, tag, msg);
    }

    public static void e(String tag, String msg) {
        doLog(Log.ERROR, tag, msg);
    }

    private static void doLog(int priority, String tag, String msg) {
        if (!isDebug) {
            return;
        }
        // An empty tag falls back to the same tag ShareAgent uses.
        if (TextUtils.isEmpty(tag)) {
            tag = "wp_Function";
        }
        StringBuilder sb = new StringBuilder();
        StackTraceElement[] stackTrace = Thread.currentThread().getStackTrace();
        try {
            // Frame 4 skips the stack-walk frames, doLog and d or e, leaving the caller, so the
            // message reads like [(File.java:line)#method]msg; a shorter trace logs msg without
            // the prefix.
            if (stackTrace.length >= 5) {
                StackTraceElement caller = stackTrace[4];
                sb.append("[(")
                        .append(TextUtils.isEmpty(caller.getFileName()) ? caller.getClassName() : caller.getFileName())
                        .append(":")
                        .append(caller.getLineNumber())
                        .append(")#")
                        .append(caller.getMethodName())
                        .append("]")
                        .append(msg);
                msg = sb.toString();
            }
            // Only DEBUG and ERROR arrive through d and e; a priority with no case here is dropped
            // without output.
            switch (priority) {
                case Log.DEBUG:
                    Log.d(tag, msg);
                    break;

                case Log.ERROR:
                    Log.e(tag, msg);
                    break;

                case Log.INFO:
                    Log.i(tag, msg);
                    break;

                case Log.VERBOSE:
                    Log.v(tag, msg);
                    break;

                case Log.WARN:
                    Log.w(tag, msg);
                    break;

            }
        } catch (OutOfMemoryError e) {
            Log.e(tag, e.getMessage());
            isDebug = false;
        }
    }
}
