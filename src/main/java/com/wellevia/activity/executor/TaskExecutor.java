package com.wellevia.activity.executor;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 任务调度: execute and post run the task on the main thread, after what is already queued there;
 * executeAsync runs it on a worker thread, for work that blocks.
 */
public class TaskExecutor {

    private static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());
    private static final ExecutorService WORKER = Executors.newCachedThreadPool();

    public static void execute(Runnable runnable) {
        post(runnable);
    }

    public static void post(Runnable runnable) {
        MAIN_HANDLER.post(runnable);
    }

    public static void executeAsync(Runnable runnable) {
        WORKER.execute(runnable);
    }
}
