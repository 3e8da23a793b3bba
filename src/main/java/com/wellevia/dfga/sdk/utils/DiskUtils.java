/*
 * Measures the data partition returned by Environment.getDataDirectory, in bytes.
 */
package com.wellevia.dfga.sdk.utils;

import android.os.Environment;

import java.io.File;

/**
 * 内部存储空间(字节)
 */
public class DiskUtils {

    public static long getUsedDiskSpace() {
        File data = Environment.getDataDirectory();
        // Used space is derived as total minus free, so 64 GB total with 20 GB free gives 44 GB.
        return data.getTotalSpace() - data.getFreeSpace();
    }

    public static long getFreeDiskSpace() {
        return Environment.getDataDirectory().getFreeSpace();
    }
}
