package com.brimemex.android.library.crashsdk.sigquit;

import com.brimemex.android.library.crashsdk.sys.AbstractCrashHandler;
import com.brimemex.android.library.crashsdk.sys.CrashType;

/**
 * SIGQUIT（系统判定 ANR 时发出）。捕获信号并把各线程的 trace 写到 sigQuitCrash/<毫秒>.anr（及同名 .meta 与
 * guid 文件）是 native 层的事，不在本工程中；native 层写完后调用 onSigQuit。Java 层补写 .env、复制额外文件，
 * 并在 init 时上报已存的文件。
 */
public class SigQuitCrashHandler extends AbstractCrashHandler {

    private static SigQuitCrashHandler sInstance;

    @Override
    public CrashType getCrashType() {
        return CrashType.SIGQUIT;
    }

    @Override
    public void init() {
        sInstance = this;
        super.init();
    }

    /**
     * native 层调用的 Java 入口
     *
     * @param dumpPath native 层写出的 trace 文件路径
     */
    public static void onSigQuit(String dumpPath) {
        sInstance.recordCrash(dumpPath, null, null);
    }
}
