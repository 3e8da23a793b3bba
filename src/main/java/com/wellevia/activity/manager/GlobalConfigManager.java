package com.wellevia.activity.manager;

import android.content.Context;

import com.wellevia.activity.ActivityConfig;

/**
 * 全局配置: context, appId, appKey, serverId, platformId 以及初始化时的 ActivityConfig
 */
public class GlobalConfigManager {

    private Context mContext;
    private String mAppId = "";
    private String mAppKey = "";
    private int mServerId;
    private int mPlatformId;
    private ActivityConfig mActivityConfig;

    private GlobalConfigManager() {
    }

    private static class InstanceHolder {
        private static final GlobalConfigManager INSTANCE = new GlobalConfigManager();
    }

    public static GlobalConfigManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public void setGlobalConfig(Context context, String appId, String appKey, int serverId, int platformId) {
        if (context != null) {
            mContext = context.getApplicationContext();
        }
        mAppId = appId;
        mAppKey = appKey;
        mServerId = serverId;
        mPlatformId = platformId;
    }

    /**
     * Kept by ActivitySDK.init; the context is held as the application context.
     */
    public void setActivityConfig(Context context, ActivityConfig config) {
        mContext = context.getApplicationContext();
        mActivityConfig = config;
    }

    public ActivityConfig getActivityConfig() {
        return mActivityConfig;
    }

    public Context getContext() {
        return mContext;
    }

    public String getAppId() {
        return mAppId;
    }

    public int getServerId() {
        return mServerId;
    }

    public int getPlatformId() {
        return mPlatformId;
    }

    /**
     * 0 is the home area (prod material host), any other value the abroad host. Set in
     * ActivityConfig.mAreaType.
     */
    public int getAreaType() {
        return mActivityConfig == null ? 0 : mActivityConfig.mAreaType;
    }

    /**
     * Comma-separated actIds that the material check leaves out, from ActivityConfig.mActIdConfig.
     */
    public String getActIdConfig() {
        return mActivityConfig == null ? null : mActivityConfig.mActIdConfig;
    }
}
