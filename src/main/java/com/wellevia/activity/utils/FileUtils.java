package com.wellevia.activity.utils;

import java.io.File;

/**
 * 文件工具
 */
public class FileUtils {

    /**
     * true when the folder exists afterwards; false for null or a file in the way.
     */
    public static boolean createOrExistsDir(File dir) {
        return dir != null && (dir.exists() ? dir.isDirectory() : dir.mkdirs());
    }

    public static boolean deleteFile(File file) {
        return file != null && (!file.exists() || file.delete());
    }
}
