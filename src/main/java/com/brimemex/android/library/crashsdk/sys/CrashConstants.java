/*
 * Shared SDK constants: identifiers, directory names, a log length limit, the disk limits that
 * drive crash-file cleanup, and three state codes.
 */
package com.brimemex.android.library.crashsdk.sys;

public final class CrashConstants {
    //SDK常量参数
    public static final String SDK_VERSION = "2.0.0.0";
    public static final String PLATFORM = "android";
    public static final String SDK_NAME = "android";

    public static final String DUMP_DIR_NAME = "dump";
    //额外文件统一使用一文件夹
    public static final String EXTRA_FILE_DIR_NAME = "extraFile";

    public static final int MAX_LOG_LENGTH = 500;

    /*
     * 文件最大使用大小的限制
     * 按文件新旧程度逐个删除，直到满足条件
     */
    interface DiskLimits {
        //用户空间剩余空间占用
        public static final long MIN_FREE_DISK_SPACE = 200 * 1024 * 1024;//200M
        //所有日志文件占用
        public static final long MAX_TOTAL_SIZE = 600 * 1024 * 1024;//600M
        /**
         * Evaluated in int arithmetic before widening: 20 * 1024 * 1024 = 20971520 bytes, which
         * fits below 2^31.
         */
        public static final long MAX_SINGLE_FILE_SIZE = 20 * 1024 * 1024;//20M
        //文件数保存
        public static final long MAX_FILE_COUNT = 30;//30个
    }

    public static final int STATE_DISABLED = 0;
    public static final int STATE_ENABLED = 1;
    public static final int STATE_INVALID = -1;
}
