/*
 * Names the directories and file suffixes of the on-disk crash layout: type directories sit under
 * one root, and files for one crash share a base name across suffixes.
 */
package com.brimemex.android.library.crashsdk.sys;

public interface CrashFileConstants {

    interface FileNames{
        //所有目录统一使用同一个父目录
        public static final String ROOT_DIR_NAME = "com.platform.crashsdk";

        public static final String JAVA_CRASH_DIR_NAME = "javaCrash";

        public static final String NATIVE_CRASH_DIR_NAME = "nativeCrash";

        public static final String ANR_CRASH_DIR_NAME = "anrCrash";

        public static final String SIGQUIT_CRASH_DIR_NAME = "sigQuitCrash";

        //env文件夹
        public static final String ENVIRONMENT_DIR_NAME = "environment";
        /**
         * Lives directly under the root, not per crash type, so all handlers read guid files from
         * one place.
         */
        public static final String GUID_DIR_NAME = "guid";
        /**
         * Aliases CrashConstants, so both constants always name the same directory.
         */
        public static final String EXTRA_FILE_DIR_NAME = CrashConstants.EXTRA_FILE_DIR_NAME;

        public static final String CRASH_SUFFIX = ".crash";
        public static final String DUMP_SUFFIX = ".dmp";
        public static final String ANR_SUFFIX = ".anr";
        public static final String ANR_LOG_SUFFIX = ".anr";
        public static final String ENV_SUFFIX = ".env";
        public static final String META_SUFFIX = ".meta";
        public static final String GUID_SUFFIX = ".guid";
        public static final String EXT_SUFFIX = ".ext";
    }
}
