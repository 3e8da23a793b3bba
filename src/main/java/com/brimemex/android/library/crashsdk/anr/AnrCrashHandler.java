/*
 * Detects a stalled main thread from a daemon watchdog started by init. Each round posts ticker to
 * the main looper and sleeps ANR_TIMEOUT. Only ticker, running on the main thread, sets the
 * volatile answered flag to true, and only the watchdog sets it to false. A round that ends
 * unanswered writes a file under getCrashPath(), named by the current milliseconds, holding the
 * main thread's stack first and then those of all other live threads; it then passes the file's
 * path and the main thread to recordCrash.
 */
package com.brimemex.android.library.crashsdk.anr;

import android.os.Handler;
import android.os.Looper;

import com.brimemex.android.library.crashsdk.sys.AbstractCrashHandler;
import com.brimemex.android.library.crashsdk.sys.CrashFileConstants;
import com.brimemex.android.library.crashsdk.sys.CrashType;
import com.brimemex.android.library.crashsdk.utils.FileUtils;

import java.io.File;
import java.util.Map;

/**
 * ANR 监控：看门狗线程定时向主线程 Handler 投递消息，主线程超时未响应时，把主线程与所有线程的堆栈
 * 写入 anrCrash/<毫秒>.anr。同一次卡顿只记录一次，主线程恢复响应后重新开始监控。
 */
public class AnrCrashHandler extends AbstractCrashHandler {

    //主线程响应超时
    private static final long ANR_TIMEOUT = 5000L;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Starts true so the very first round posts a tick at once.
     */
    private volatile boolean answered = true;
    private final Runnable ticker = new Runnable() {
        @Override
        public void run() {
            answered = true;
        }
    };

    @Override
    public CrashType getCrashType() {
        return CrashType.ANR;
    }

    @Override
    public void init() {
        super.init();
        Thread watchdog = new Thread(new Runnable() {
            @Override
            public void run() {
                watch();
            }
        }, "CrashSDK-AnrWatchdog");
        watchdog.setDaemon(true);
        watchdog.start();
    }

    private void watch() {
        boolean reported = false;
        // While the main thread stays blocked, answered stays false: no new tick is posted, and
        // reported stops later rounds from writing a second file. When the old tick finally runs,
        // the next round resets reported and starts again.
        while (true) {
            if (answered) {
                answered = false;
                reported = false;
                mainHandler.post(ticker);
            }
            try {
                Thread.sleep(ANR_TIMEOUT);
            } catch (InterruptedException e) {
                // An interrupt ends the watchdog for good.
                return;
            }
            if (!answered && !reported) {
                reported = true;
                recordAnr();
            }
        }
    }

    private void recordAnr() {
        Thread mainThread = Looper.getMainLooper().getThread();
        StringBuilder stacks = new StringBuilder();
        appendStack(stacks, mainThread, mainThread.getStackTrace());
        for (Map.Entry<Thread, StackTraceElement[]> entry : Thread.getAllStackTraces().entrySet()) {
            if (entry.getKey() != mainThread) {
                appendStack(stacks, entry.getKey(), entry.getValue());
            }
        }
        File anrFile = new File(getCrashPath() + File.separator + System.currentTimeMillis() +
                CrashFileConstants.FileNames.ANR_SUFFIX);
        try {
            FileUtils.writeText(anrFile, stacks.toString());
            recordCrash(anrFile.getPath(), mainThread, null);
        } catch (Exception e) {
            LOG.error("recordAnr failed", e);
        }
    }

    private static void appendStack(StringBuilder stacks, Thread thread, StackTraceElement[] stackTrace) {
        stacks.append('"').append(thread.getName()).append("\" ").append(thread.getState()).append('\n');
        for (StackTraceElement element : stackTrace) {
            stacks.append("    at ").append(element).append('\n');
        }
        stacks.append('\n');
    }
}
