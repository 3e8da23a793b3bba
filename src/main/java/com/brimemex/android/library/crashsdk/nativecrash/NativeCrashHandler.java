package com.brimemex.android.library.crashsdk.nativecrash;

import com.brimemex.android.library.crashsdk.sys.AbstractCrashHandler;
import com.brimemex.android.library.crashsdk.sys.CrashType;

/**
 * Native 崩溃。捕获信号并写出 nativeCrash/<毫秒>.dmp（及同名 .meta 与 guid 文件）是 native 层的事，
 * 不在本工程中；native 层写完 dump 后调用 onNativeCrash。Java 层补写 .env、复制额外文件，并在 init 时上报已存的 dump。
 */
public class NativeCrashHandler extends AbstractCrashHandler {

    private static NativeCrashHandler sInstance;

    @Override
    public CrashType getCrashType() {
        return CrashType.NATIVE;
    }

    @Override
    public void init() {
        sInstance = this;
        super.init();
    }

    /**
     * native 层调用的 Java 入口
     *
     * @param dumpPath native 层写出的 dump 文件路径
     */
    public static void onNativeCrash(String dumpPath) {
        sInstance.recordCrash(dumpPath, null, null);
    }
}
