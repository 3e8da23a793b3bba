package com.wellevia.cos.config;

/**
 * The app's id and key at the storage service; initAppConfig refuses either one empty.
 */
public class AppConfig {
    private final String appId;
    private final String appKey;

    public AppConfig(String appId, String appKey) {
        this.appId = appId;
        this.appKey = appKey;
    }

    public String getAppId() {
        return appId;
    }

    public String getAppKey() {
        return appKey;
    }

    @Override
    public String toString() {
        return "AppConfig{appId='" + appId + "'}";
    }
}
