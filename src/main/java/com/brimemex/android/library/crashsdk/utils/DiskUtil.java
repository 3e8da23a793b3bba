package com.brimemex.android.library.crashsdk.utils;

import android.os.Environment;

/**
 * 磁盘空间
 */
public final class DiskUtil {

    private DiskUtil() {
    }

    /**
     * 用户数据分区的剩余可用空间（字节）
     */
    public static long getUsableSpace() {
        return Environment.getDataDirectory().getUsableSpace();
    }
}
