/*
 * Installs itself as the default uncaught-exception handler. On an uncaught throwable it writes
 * the thread name and full stack trace to a millisecond-named file and passes that path to
 * recordCrash. It then forwards the same thread and throwable to whatever handler was installed
 * before.
 */
package com.brimemex.android.library.crashsdk.javacrash;

import com.brimemex.android.library.crashsdk.sys.AbstractCrashHandler;
import com.brimemex.android.library.crashsdk.sys.CrashFileConstants;
import com.brimemex.android.library.crashsdk.sys.CrashType;
import com.brimemex.android.library.crashsdk.utils.FileUtils;

import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Java 崩溃：作为默认的未捕获异常处理器，把堆栈写入 <crashPath>/<毫秒>.crash，再交给之前的处理器
 */
public class JavaCrashHandler extends AbstractCrashHandler implements Thread.UncaughtExceptionHandler {

    private Thread.UncaughtExceptionHandler previousHandler;

    @Override
    public CrashType getCrashType() {
        return CrashType.JAVA;
    }

    @Override
    public void init() {
        // Read before replacing it: swapping these two lines would store this object as its own
        // predecessor, and uncaughtException would recurse.
        previousHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
        super.init();
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        File crashFile = new File(getCrashPath() + File.separator + System.currentTimeMillis() +
                CrashFileConstants.FileNames.CRASH_SUFFIX);
        StringWriter stackTrace = new StringWriter();
        throwable.printStackTrace(new PrintWriter(stackTrace));
        try {
            FileUtils.writeText(crashFile, "Thread: " + thread.getName() + "\n" + stackTrace);
            recordCrash(crashFile.getPath(), thread, throwable);
        } catch (Exception e) {
            LOG.error("uncaughtException: record failed", e);
        }
        // Runs even when writing or recording failed, so the earlier handler still sees every
        // crash.
        if (previousHandler != null) {
            previousHandler.uncaughtException(thread, throwable);
        }
    }
}
