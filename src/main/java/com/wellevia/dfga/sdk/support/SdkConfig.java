/*
 * Static holder for the DfgaConfig set by DfgaPlatform.initAppInfo, plus fixed settings: a
 * 300-second polling interval and the report URL. Upload-ban checks are delegated to
 * BanController.
 */
package com.wellevia.dfga.sdk.support;

import android.content.Context;
import android.text.TextUtils;

import com.wellevia.dfga.sdk.DfgaConfig;

/**
 * SDK 配置: 接入方配置、轮询间隔与上报服务地址
 */
public class SdkConfig {

    // 上报服务默认地址; 系统属性 wdqy.server.base 可替换其协议、主机与端口
    private static final String REPORT_HOST = "https://dfga.example";
    private static final String REPORT_PATH = "/v1/log/report";
    // 设备信息轮询间隔(秒)
    private static final int POLLING_INTERVAL = 300;

    /**
     * Volatile so that the config stored at init is visible to other threads that read it, such as
     * the request worker.
     */
    private static volatile DfgaConfig config;

    public static void setConfig(DfgaConfig dfgaConfig) {
        config = dfgaConfig;
    }

    public static DfgaConfig getConfig() {
        return config;
    }

    /**
     * 未初始化时为 0
     */
    public static int getAppId(Context context) {
        // Reads the field once, so a concurrent setConfig cannot swap it between the null check
        // and the read.
        DfgaConfig current = config;
        return current == null ? 0 : current.getAppId();
    }

    public static int getPollingInterval(Context context) {
        return POLLING_INTERVAL;
    }

    public static boolean isLogUploadBanned(Context context) {
        return BanController.getInstance().isBanned();
    }

    public static String getReportUrl() {
        String base = System.getProperty("wdqy.server.base");
        // An unset or empty property keeps the default host. Otherwise the property value replaces
        // only the scheme, host and port part, and /v1/log/report is always appended.
        return (TextUtils.isEmpty(base) ? REPORT_HOST : base) + REPORT_PATH;
    }
}
