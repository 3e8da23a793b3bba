/*
 * Builds the CrashHandler for a given handler class, passed as a raw Class.
 */
package com.brimemex.android.library.crashsdk.sys;

/**
 * 创建崩溃处理器
 */
public interface HandlerFactory {

    CrashHandler createHandler(Class handlerClass);
}
