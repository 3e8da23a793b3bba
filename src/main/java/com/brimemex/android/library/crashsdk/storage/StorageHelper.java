/*
 * prepare returns true when the path is already a directory or when mkdirs creates it along with
 * any missing parents; a regular file at that path makes it return false.
 */
package com.brimemex.android.library.crashsdk.storage;

import android.content.Context;

import com.brimemex.android.library.crashsdk.log.Logger;

import java.io.File;

/**
 * 存储准备：确保应用目录存在（外部文件目录可能尚未创建），CrashSDK 的目录建在其下
 */
public final class StorageHelper {

    private static final Logger LOG = Logger.create("CrashSDK.StorageHelper");

    private StorageHelper() {
    }

    public static boolean prepare(Context context, String appDirPath) {
        File appDir = new File(appDirPath);
        boolean ready = appDir.isDirectory() || appDir.mkdirs();
        LOG.debug("prepare " + appDirPath + "：" + ready);
        return ready;
    }
}
