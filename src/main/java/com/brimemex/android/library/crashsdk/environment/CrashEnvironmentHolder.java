/*
 * Lazily built singleton whose collect() stores a crash-time snapshot: wall-clock time, uptime
 * since StartupTracker's start, usable disk space, the runtime's heap figures and CrashCore's
 * extra info.
 */
package com.brimemex.android.library.crashsdk.environment;

import android.os.SystemClock;

import com.brimemex.android.library.crashsdk.log.Logger;
import com.brimemex.android.library.crashsdk.sys.CrashCore;
import com.brimemex.android.library.crashsdk.utils.DiskUtil;
import com.brimemex.android.library.crashsdk.utils.StartupTracker;

import org.json.JSONException;

/**
 * 崩溃环境：崩溃时采集，连同应用通过 reportExtraInfo 记录的额外信息一起写入 .env 文件
 */
public final class CrashEnvironmentHolder extends BaseEnvironment {

    private static final Logger LOG = Logger.create("CrashSDK.CrashEnvironment");

    /**
     * Holder idiom: INSTANCE is built on the first getInstance() call, and class initialisation
     * makes that thread-safe.
     */
    private static final class Holder {
        private static final CrashEnvironmentHolder INSTANCE = new CrashEnvironmentHolder();
    }

    private CrashEnvironmentHolder() {
    }

    public static CrashEnvironmentHolder getInstance() {
        return Holder.INSTANCE;
    }

    @Override
    public void collect() {
        Runtime runtime = Runtime.getRuntime();
        try {
            json.put("crashTime", System.currentTimeMillis());
            // Both values are uptime milliseconds, e.g. start 10000 and now 70000 give a run time
            // of 60000; with no recorded start it is 0 and the result is the whole uptime.
            json.put("runTime", SystemClock.uptimeMillis() - StartupTracker.getStartTime());
            json.put("freeDiskSpace", DiskUtil.getUsableSpace());
            json.put("freeMemory", runtime.freeMemory());
            json.put("totalMemory", runtime.totalMemory());
            json.put("maxMemory", runtime.maxMemory());
            json.put("extraInfo", CrashCore.INSTANCE.getExtraInfo());
        } catch (JSONException e) {
            LOG.error("collect failed", e);
        }
    }
}
