/*
 * Default delegate that calls DfgaPlatform through reflection, so the platform is used only when
 * its class can be loaded at runtime. initAppInfo stores the application context, which each
 * upload passes on; before initAppInfo runs, that context is null. Every upload looks up the class
 * and its methods again. Any Exception or Error is only logged.
 */
package com.wellevia.activity.dfga;

import android.content.Context;

import com.wellevia.activity.utils.Logger;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

class ReflectiveDfgaInterface implements IDfgaInterface {
    private Context appContext;

    /**
     * Tries Class.forName with the caller's loader first. It then falls back to the thread context
     * loader, or the system loader if there is none. Returns null when no loader finds the class,
     * and logs exceptions from the fallback.
     */
    private static Class<?> loadClassSafely(String className) {
        Class<?> clazz = null;
        try {
            try {
                clazz = Class.forName(className);
            } catch (ClassNotFoundException e) {
                ClassLoader loader = Thread.currentThread().getContextClassLoader();
                if (loader == null) {
                    loader = ClassLoader.getSystemClassLoader();
                }
                if (loader != null) {
                    clazz = Class.forName(className, true, loader);
                }
            }
        } catch (Exception e) {
            Logger.e("getClass Exception e = " + e.getMessage());
        }
        return clazz;
    }

    @Override
    public void initAppInfo(Context context, String taskVersion) {
        Logger.d("initAppInfo taskVersion=" + taskVersion);
        this.appContext = context.getApplicationContext();
    }

    @Override
    public void uploadEvent(String eventKey, HashMap hint) {
        Logger.d("uploadEvent eventKey=" + eventKey);
        try {
            Class<?> dfgaPlatformClass = loadClassSafely("com.wellevia.dfga.sdk.DfgaPlatform");
            if (dfgaPlatformClass != null) {
                Method getInstance = dfgaPlatformClass.getDeclaredMethod("getInstance");
                getInstance.setAccessible(true);
                // getInstance is static, so the receiver passed to invoke is ignored.
                Object platformInstance = getInstance.invoke(dfgaPlatformClass);

                // The signature must match (Context, String, Map) exactly. A mismatch throws
                // NoSuchMethodException, which the handler below only logs.
                Method uploadEvent = dfgaPlatformClass.getDeclaredMethod("uploadEventWithoutTaskId", Context.class, String.class, Map.class);
                uploadEvent.invoke(platformInstance, this.appContext, eventKey, hint);
                Logger.d("uploadEventWithoutTaskId eventKey=" + eventKey + " hint=" + hint);
            }
        } catch (Exception e) {
            Logger.e("uploadEvent Exception e = " + e.getMessage());
        } catch (Error error) {
            Logger.e("uploadEvent Error e = " + error.getMessage());
        }
    }
}
