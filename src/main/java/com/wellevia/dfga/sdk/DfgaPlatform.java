/*
 * Entry point that host apps call. initAppInfo stores the application context and the DfgaConfig
 * in SdkConfig, resets the write-event store and starts device polling through Reporter, so it
 * must run before uploads can use the config. uploadEvent and uploadNetError fall back to that
 * stored context when given null, count each call through ErrorFrequencyLimiter, and then hand a
 * copy of the extras to Reporter at priority 2. An exception from Reporter goes to
 * ExceptionReporter with code 2004 instead of reaching the caller. uploadEventWithoutTaskId fills
 * in the task id from the current config.
 */
package com.wellevia.dfga.sdk;

import android.content.Context;
import android.text.TextUtils;

import com.wellevia.dfga.sdk.report.Reporter;
import com.wellevia.dfga.sdk.support.ErrorFrequencyLimiter;
import com.wellevia.dfga.sdk.support.ExceptionReporter;
import com.wellevia.dfga.sdk.support.SdkConfig;
import com.wellevia.dfga.sdk.support.WriteEventStore;
import com.wellevia.dfga.sdk.utils.Logger;

import java.util.HashMap;
import java.util.Map;

/**
 * SDK 入口: 接入方以 DfgaConfig 初始化后上报事件与网络错误。
 * 活动 SDK 按类名反射调用 getInstance 与 uploadEventWithoutTaskId, 二者的签名不可改。
 */
public class DfgaPlatform {

    // 普通事件优先级
    private static final int PRIORITY_NORMAL = 2;
    // SDK 内部异常的错误码
    private static final int ERROR_CODE_EXCEPTION = 2004;

    /**
     * Volatile so that a context written by initAppInfo on one thread is seen by uploads on other
     * threads; it stays null until initAppInfo runs.
     */
    private volatile Context appContext;

    /**
     * Holder idiom: the JVM creates INSTANCE once, on the first getInstance call, without explicit
     * locking.
     */
    private static class SingletonHolder {
        private static final DfgaPlatform INSTANCE = new DfgaPlatform();
    }

    public static DfgaPlatform getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * 保存配置并开始设备信息轮询
     */
    public void initAppInfo(Context context, DfgaConfig config) {
        // Keeps the application context rather than the caller's, so an Activity passed in is not
        // held for the life of the singleton.
        appContext = context.getApplicationContext();
        SdkConfig.setConfig(config);
        WriteEventStore.getInstance().resetWriteEvent();
        Logger.d("initAppInfo appId = " + config.getAppId() + ", taskId = " + config.getTaskId()
                + ", taskVersion = " + config.getTaskVersion());
        // Runs after setConfig, so SdkConfig already holds this config when polling begins.
        Reporter.getInstance().startPolling(appContext);
    }

    public void uploadEvent(Context context, int taskId, String eventKey, Map<String, String> extras) {
        // A null argument falls back to the stored context; if both are null, initAppInfo has not
        // run and the event is only logged and dropped.
        context = context == null ? appContext : context;
        if (context == null) {
            Logger.e("uploadEvent " + eventKey + " before initAppInfo, dropped");
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("eventKey", eventKey);
        // Counted before the key check, so calls with an empty key still reach the frequency
        // limiter.
        count(context, "uploadEvent", taskId, params);
        // A null or empty key is reported as a method error and is never sent.
        if (TextUtils.isEmpty(eventKey)) {
            ExceptionReporter.reportMethodError(context, "uploadEvent");
            return;
        }
        try {
            // The app id is 0 when no config is set.
            Reporter.getInstance().reportCode(context, SdkConfig.getAppId(context), eventKey,
                    copy(extras), PRIORITY_NORMAL);
        } catch (Exception e) {
            ExceptionReporter.reportException(context, "uploadEvent", null, ERROR_CODE_EXCEPTION, e, null);
        }
    }

    public void uploadNetError(Context context, int taskId, String url, String responseCode,
                               String netErrorCode, String netLib, String netLibVersion,
                               Map<String, String> extras) {
        context = context == null ? appContext : context;
        if (context == null) {
            Logger.e("uploadNetError " + url + " before initAppInfo, dropped");
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("url", url);
        params.put("responseCode", responseCode);
        params.put("netErrorCode", netErrorCode);
        params.put("netLib", netLib);
        params.put("netLibVersion", netLibVersion);
        // Unlike uploadEvent, no argument is checked here: every field, null or not, goes into the
        // counted params and on to Reporter.
        count(context, "uploadNetError", taskId, params);
        try {
            Reporter.getInstance().reportDetailed(context, SdkConfig.getAppId(context), url,
                    responseCode, netErrorCode, netLib, netLibVersion, copy(extras), PRIORITY_NORMAL);
        } catch (Exception e) {
            ExceptionReporter.reportException(context, "uploadNetError", null, ERROR_CODE_EXCEPTION, e, null);
        }
    }

    /**
     * 以初始化时的任务上报; context 为空时用初始化时的 context
     */
    public void uploadEventWithoutTaskId(Context context, String eventKey, Map<String, String> extras) {
        DfgaConfig config = SdkConfig.getConfig();
        // Reads the config at call time, so the task id follows the latest initAppInfo; before any
        // init it is 0.
        uploadEvent(context, config == null ? 0 : config.getTaskId(), eventKey, extras);
    }

    /**
     * 按方法与任务计数, 调用过频时由限频器上报
     */
    private void count(Context context, String method, int taskId, Map<String, String> params) {
        // Config fields are added only after init, but method and taskId are always present, so
        // the limiter sees at least these two keys plus the caller's.
        DfgaConfig config = SdkConfig.getConfig();
        if (config != null) {
            params.put("appId", String.valueOf(config.getAppId()));
            params.put("channel", String.valueOf(config.getChannelId()));
            params.put("taskVersion", config.getTaskVersion());
            params.put("accessType", String.valueOf(config.getAccessType()));
        }
        params.put("method", method);
        params.put("taskId", String.valueOf(taskId));
        ErrorFrequencyLimiter.getInstance().count(context, params);
    }

    /**
     * 接手时复制调用方的 map, 调用方之后的改动不影响已提交的事件
     */
    private static Map<String, String> copy(Map<String, String> extras) {
        // Shallow copy: a null map stays null, and later puts by the caller do not change the
        // submitted map.
        return extras == null ? null : new HashMap<>(extras);
    }
}
