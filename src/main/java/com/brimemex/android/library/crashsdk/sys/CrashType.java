/*
 * Each constant binds a crash kind to its directory name, the file suffix it uses and a fixed
 * integer code; the codes run from 1 to 4 in declaration order.
 */
package com.brimemex.android.library.crashsdk.sys;

/**
 * 崩溃类型：所在目录、文件后缀，以及上报给服务端的类型值
 */
public enum CrashType {

    JAVA(CrashFileConstants.FileNames.JAVA_CRASH_DIR_NAME, CrashFileConstants.FileNames.CRASH_SUFFIX, 1),
    NATIVE(CrashFileConstants.FileNames.NATIVE_CRASH_DIR_NAME, CrashFileConstants.FileNames.DUMP_SUFFIX, 2),
    ANR(CrashFileConstants.FileNames.ANR_CRASH_DIR_NAME, CrashFileConstants.FileNames.ANR_SUFFIX, 3),
    /**
     * SIGQUIT's suffix comes from ANR_LOG_SUFFIX, while ANR uses ANR_SUFFIX.
     */
    SIGQUIT(CrashFileConstants.FileNames.SIGQUIT_CRASH_DIR_NAME, CrashFileConstants.FileNames.ANR_LOG_SUFFIX, 4);

    private final String crashDirName;
    private final String crashSuffix;
    private final int crashType;

    CrashType(String crashDirName, String crashSuffix, int crashType) {
        this.crashDirName = crashDirName;
        this.crashSuffix = crashSuffix;
        this.crashType = crashType;
    }

    public String getCrashDirName() {
        return crashDirName;
    }

    public String getCrashSuffix() {
        return crashSuffix;
    }

    /**
     * Returns the integer code, not the enum; for example, ANR gives 3.
     */
    public int getCrashType() {
        return crashType;
    }
}
