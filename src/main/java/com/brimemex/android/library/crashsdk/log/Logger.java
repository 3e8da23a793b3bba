/*
 * Each instance only carries its tag; the single static flag set by setDebug applies to every
 * instance at once, and volatile makes a change from any thread visible to the others.
 */
package com.brimemex.android.library.crashsdk.log;

import android.util.Log;

/**
 * CrashSDK 日志：debug 与 info 受日志开关控制，error 始终输出
 */
public final class Logger {

    //日志开关，由远程开关的 log 位赋值
    private static volatile boolean sDebug = false;

    private final String tag;

    private Logger(String tag) {
        this.tag = tag;
    }

    /**
     * Returns a new instance on every call; instances hold no other state.
     */
    public static Logger create(String tag) {
        return new Logger(tag);
    }

    public static void setDebug(boolean debug) {
        sDebug = debug;
    }

    public void debug(String message) {
        if (sDebug) {
            Log.d(tag, message);
        }
    }

    public void info(String message) {
        if (sDebug) {
            Log.i(tag, message);
        }
    }

    public void error(String message) {
        Log.e(tag, message);
    }

    public void error(String message, Throwable throwable) {
        Log.e(tag, message, throwable);
    }
}
