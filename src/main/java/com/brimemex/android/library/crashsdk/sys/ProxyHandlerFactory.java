/*
 * Creates crash handlers by reflection and wraps each one in a dynamic proxy. createHandler calls
 * the class's no-argument constructor, making it accessible first if it is not public. It casts
 * the result to AbstractCrashHandler and returns a proxy whose calls go through
 * ProxyInvocationHandler.
 */
package com.brimemex.android.library.crashsdk.sys;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Modifier;
import java.lang.reflect.Proxy;
import java.security.AccessController;
import java.security.PrivilegedAction;

public final class ProxyHandlerFactory implements HandlerFactory {

    @Override
    public CrashHandler createHandler(Class handlerClass) {
        final Constructor constructor;
        AbstractCrashHandler crashHandler = null;
        try {
            constructor = handlerClass.getDeclaredConstructor();
            if (!Modifier.isPublic(constructor.getModifiers())) {
                AccessController.doPrivileged(new PrivilegedAction<Object>() {
                    @Override
                    public Object run() {
                        constructor.setAccessible(true);
                        return null;
                    }
                });
            }
            // The class must extend AbstractCrashHandler, or this cast throws ClassCastException;
            // reflective failures caught below are printed, and crashHandler stays null.
            crashHandler = (AbstractCrashHandler) constructor.newInstance();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
        // The proxy implements only the interfaces declared by the handler's direct superclass;
        // for a direct subclass of AbstractCrashHandler, that is CrashHandler.
        return (CrashHandler) Proxy.newProxyInstance(
                crashHandler.getClass().getSuperclass().getClassLoader(),
                crashHandler.getClass().getSuperclass().getInterfaces(),
                new ProxyInvocationHandler(crashHandler));
    }
}
