/*
 * Through a proxy, each of these calls reaches the real handler via ProxyInvocationHandler.invoke.
 */
package com.brimemex.android.library.crashsdk.sys;

/**
 * 各类崩溃处理器对外的接口，ProxyHandlerFactory 生成的代理只暴露这些方法
 */
public interface CrashHandler {

    /**
     * 初始化并上报已保存的崩溃
     */
    void init();

    String getCrashPath();

    CrashType getCrashType();
}
