/*
 * start hands listener.onInitialized() to a new thread named CrashSDK-init and returns at once, so
 * the listener runs off the caller's thread; listener must not be null.
 */
package com.brimemex.android.library.crashsdk.utils;

import android.content.Context;

import com.brimemex.android.library.crashsdk.net.NetCoreAPI;

/**
 * 初始化流程在后台线程进行：网络请求与崩溃文件上报都不在调用方（主线程）执行
 */
public final class InitFlow {

    private InitFlow() {
    }

    public interface InitListener {
        void onInitialized();
    }

    public static void start(Context context, NetCoreAPI.Net net, final InitListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                listener.onInitialized();
            }
        }, "CrashSDK-init").start();
    }
}
