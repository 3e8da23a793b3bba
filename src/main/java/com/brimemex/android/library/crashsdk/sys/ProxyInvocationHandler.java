/*
 * Reflective bridge behind a dynamic proxy: invoke logs the class and method name at debug level,
 * then runs the same method on the wrapped AbstractCrashHandler.
 */
package com.brimemex.android.library.crashsdk.sys;

import com.brimemex.android.library.crashsdk.log.Logger;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * 代理的每次调用都转给真实的处理器
 */
public class ProxyInvocationHandler implements InvocationHandler {

    private static final Logger LOG = Logger.create("CrashSDK.ProxyInvocationHandler");

    private final AbstractCrashHandler crashHandler;

    public ProxyInvocationHandler(AbstractCrashHandler crashHandler) {
        this.crashHandler = crashHandler;
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
        LOG.debug(crashHandler.getClass().getSimpleName() + "." + method.getName());
        try {
            return method.invoke(crashHandler, args);
        } catch (InvocationTargetException e) {
            throw e.getCause();
        }
    }
}
