/*
 * Reads the usable bytes on the volume holding CrashCore.sContext's files directory; that context
 * must be set first.
 */
package com.brimemex.android.library.crashsdk.utils;

import com.brimemex.android.library.crashsdk.sys.CrashCore;

/**
 * 磁盘空间
 */
public final class DiskUtil {

    private DiskUtil() {
    }

    /**
     * 用户数据分区（应用 files 目录所在分区）的剩余可用空间（字节）
     */
    public static long getUsableSpace() {
        return CrashCore.sContext.getFilesDir().getUsableSpace();
    }
}
