/*
 * Process-wide entry point that turns SDK report calls into ReportBase objects and feeds them to
 * one RequestQueue, which is started when the singleton is first created. Each public report
 * method picks a report class, fills its builder from the arguments, tags the result "tag_request"
 * and enqueues it. startPolling adds a single-thread scheduler that repeatedly builds a
 * device-state report and enqueues it the same way. Each scheduled run is skipped while
 * BanController reports a ban.
 */
package com.wellevia.dfga.sdk.report;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.wellevia.dfga.sdk.report.base.ReportBase;
import com.wellevia.dfga.sdk.report.net.NetCorrectReport;
import com.wellevia.dfga.sdk.report.net.NetErrorDetailReport;
import com.wellevia.dfga.sdk.report.net.NetErrorReport;
import com.wellevia.dfga.sdk.support.BanController;
import com.wellevia.dfga.sdk.support.DeviceInfoProvider;
import com.wellevia.dfga.sdk.support.SdkConfig;
import com.wellevia.dfga.sdk.support.queue.RequestQueue;
import com.wellevia.dfga.sdk.utils.DeviceStateUtils;
import com.wellevia.dfga.sdk.utils.Logger;
import com.wellevia.dfga.sdk.utils.MemoryUtils;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class Reporter {

    // 上报事件请求队列
    private final RequestQueue requestQueue;
    // 轮询上报调度任务
    private ScheduledExecutorService scheduler;

    private static Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Because of the holder idiom, the queue is created and started once, on the first
     * getInstance, so every later enqueue goes to a running queue.
     */
    private Reporter() {
        requestQueue = new RequestQueue();
        requestQueue.start();
    }

    public static Reporter getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * 开启轮询服务，采集设备信息变化数据
     */
    public void startPolling(final Context context) {
        // A non-null scheduler means polling has already started, so repeat calls do nothing.
        if (scheduler != null) {
            return;
        }
        // 轮询间隔(秒)
        final int interval = SdkConfig.getPollingInterval(context);
        // A zero or negative interval turns polling off and leaves scheduler null, so a later call
        // can still start it.
        if (interval <= 0) {
            return;
        }
        final int appId = SdkConfig.getAppId(context);
        Runnable task = new Runnable() {
            @Override
            public void run() {
                // Checked on every tick, so a ban pauses sampling without cancelling the schedule.
                if (BanController.getInstance().isBanned()) {
                    return;
                }
                // 开始轮询获取设备基本信息并上报
                Map<String, String> extras = new HashMap<>();
                extras.put("ummr", String.valueOf(MemoryUtils.getUsedMemoryRate(context)));
                extras.put("fmmr", String.valueOf(MemoryUtils.getFreeMemoryRate(context)));
                extras.put("ammr", "NULL");
                extras.put("iammr", "NULL");
                // The battery level is divided by 100 and printed with four decimals; a level of
                // 85 becomes "0.8500". The default locale decides the decimal separator.
                extras.put("rtbatt", String.format(Locale.getDefault(), "%.4f", DeviceStateUtils.getBatteryLevel(context) / 100.0));
                extras.put("chg", DeviceStateUtils.isCharging(context) ? "1" : "0");
                extras.put("temp", String.valueOf(DeviceStateUtils.getTemperature(context)));
                // Added last. putAll copies the cached entries into this per-tick map, so the
                // shared cache itself is not modified.
                extras.putAll(DeviceInfoProvider.getInstance().collectDeviceInfo(context));
                // Each tick sends event key deviceBaseData with priority 2 and count 1, while
                // reportCode sends count 0.
                DeviceBaseReport report = new DeviceBaseReport.DeviceBaseReportBuilder()
                        .setContext(context)
                        .setAppId(appId)
                        .setEventKey("deviceBaseData")
                        .setExtras(extras)
                        .setPriority(2)
                        .setCount(1)
                        .build();
                enqueue(report.setTag("tag_request"));
            }
        };
        scheduler = Executors.newSingleThreadScheduledExecutor();
        // An initial delay of 0 takes the first sample at once. At fixed rate, an interval of 60
        // gives ticks at 0, 60 and 120 seconds and onward, all on one worker thread.
        scheduler.scheduleAtFixedRate(task, 0, interval, TimeUnit.SECONDS);
    }

    /**
     * 上报网络请求成功事件
     */
    public void reportEvent(Context context,
                            int appId,
                            String url,
                            String responseCode,
                            int netDelay,
                            Map<String, String> extras,
                            int priority) {
        // The fixed event key NetCorrect sends this report down ReportTask's NetCorrect branch
        // when it is handled.
        ReportBase report = new NetCorrectReport.NetCorrectReportBuilder()
                .setContext(context)
                .setAppId(appId)
                .setUrl(url)
                .setResponseCode(responseCode)
                .setNetDelay(netDelay)
                .setExtras(extras)
                .setPriority(priority)
                .build();
        enqueue(report.setTag("tag_request"));
    }

    /**
     * 上报网络请求错误详情事件
     */
    public void reportDetailed(Context context,
                               int appId,
                               String url,
                               String responseCode,
                               String errorCode,
                               String netLib,
                               String netLibVersion,
                               Map<String, String> extras,
                               int priority) {
        // Carries the caller's response code, error code and network library details, unlike
        // reportNetwork, which writes fixed placeholders for those.
        ReportBase report = new NetErrorDetailReport.NetErrorDetailReportBuilder()
                .setContext(context)
                .setAppId(appId)
                .setUrl(url)
                .setResponseCode(responseCode)
                .setErrorCode(errorCode)
                .setNetLib(netLib)
                .setNetLibVersion(netLibVersion)
                .setExtras(extras)
                .setPriority(priority)
                .build();
        enqueue(report.setTag("tag_request"));
    }

    /**
     * 上报错误事件
     */
    public void reportError(Context context,
                            int appId,
                            String appErrorCode,
                            String appErrorMessage,
                            Map<String, String> extras) {

        // An empty code throws in debug mode. Otherwise it is only logged, and the report is still
        // built and enqueued with that code.
        if (TextUtils.isEmpty(appErrorCode)) {
            if (Logger.isDebugMode()) {
                throw new NullPointerException("error code can't be null!!!");
            } else {
                Logger.e("error code can't be null!!!");
            }
        }
        ErrorReport report = new ErrorReport(context, appId, appErrorCode, appErrorMessage, extras);

        // Only code 2004 overrides the priority; every other code keeps the priority ErrorReport
        // gives it.
        if (!TextUtils.isEmpty(appErrorCode) && appErrorCode.equals(String.valueOf(2004))) {
            // 错误码 2004 使用优先级 1
            report.setPriority(1);
        }
        enqueue(report.setTag("tag_request"));
    }

    /**
     * 上报指定 key 的事件
     */
    public void reportCode(Context context,
                           int appId,
                           String key,
                           Map<String, String> extras,
                           int priority) {
        reportWithCount(context, appId, key, extras, priority, 0);
    }

    /**
     * 上报指定 key 的事件，可指定 count
     */
    public void reportWithCount(Context context,
                                int appId,
                                String key,
                                Map<String, String> extras,
                                int priority,
                                int count) {
        // Reuses DeviceBaseReport for any event key, passing key, extras, priority and count
        // through unchanged.
        DeviceBaseReport report = new DeviceBaseReport.DeviceBaseReportBuilder()
                .setContext(context)
                .setAppId(appId)
                .setEventKey(key)
                .setExtras(extras)
                .setPriority(priority)
                .setCount(count)
                .build();
        enqueue(report.setTag("tag_request"));
    }

    /**
     * 上报网络错误事件
     */
    public void reportNetwork(Context context,
                              String path,
                              int appId,
                              String url,
                              String netErrorCode,
                              String netErrorMessage,
                              int priority) {
        // No extras are accepted here. NetErrorReport sends the URL path in their place and builds
        // its own URL from host, report level and path.
        ReportBase report = new NetErrorReport.NetErrorReportBuilder()
                .setContext(context)
                .setPath(path)
                .setAppId(appId)
                .setUrl(url)
                .setErrorCode(netErrorCode)
                .setErrorMessage(netErrorMessage)
                .setPriority(priority)
                .build();
        enqueue(report.setTag("tag_request"));
    }


    /**
     * Callers can enqueue a prebuilt report directly; unlike the report methods, this adds no tag.
     */
    public void enqueue(ReportBase event) {
        requestQueue.add(event);
    }

    private static class SingletonHolder {
        private static final Reporter INSTANCE = new Reporter();
    }
}
