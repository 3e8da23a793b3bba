/*
 * Holds process-wide activity settings in a singleton: the OS type reported for cloud or ordinary
 * devices, a language string and an Android 13 permission-name switch, each read back through a
 * getter. The remaining setters store nothing here. They forward app credentials to
 * GlobalConfigManager and host names to DomainManager, where the rest of the SDK reads them.
 */
package com.wellevia.activity.open.sub;

import android.content.Context;

import com.wellevia.activity.ActivitySDK;
import com.wellevia.activity.manager.DomainManager;
import com.wellevia.activity.manager.GlobalConfigManager;
import com.wellevia.activity.utils.Logger;

/**
 * 配置相关api
 */
public class ConfigAPI {

    /**
     * The OS type name and its numeric form are changed together by setCloudOSType; the defaults
     * are the ordinary android pair.
     */
    private String mOSType = "android";
    private String mOSTypeNum = "2";

    /**
     * 设置语言环境
     */
    private String mLanguage = "";

    /**
     * 是否开启Android 13权限名称
     */
    private boolean mOpenAndroid13Text = false;

    private ConfigAPI() {

    }

    /**
     * The JVM creates INSTANCE lazily and only once, when getInstance first loads this holder.
     */
    private static class ConfigApiHolder {
        public static final ConfigAPI INSTANCE = new ConfigAPI();
    }

    public static ConfigAPI getInstance() {

        return ConfigApiHolder.INSTANCE;
    }

    /**
     * 设置是否开启Android 13权限名称.
     */
    public void openAndroid13PermissionName(boolean open) {
        mOpenAndroid13Text = open;
    }

    public boolean isOpenAndroid13PermissionName() {

        return mOpenAndroid13Text;
    }

    public void setCloudOSType(boolean isOpenCloudPhone) {
        // Only this setter requires an initialised SDK. Before init the call just logs, and the
        // previous OS type pair stays in place.
        if (!ActivitySDK.getInstance().isInit()) {
            Logger.e("not init activity sdk.");
            return;
        }
        Logger.d("setCloudOSType open = " + isOpenCloudPhone);
        if (isOpenCloudPhone) {
            mOSType = "cloud_android";
            mOSTypeNum = "11";
        } else {
            mOSType = "android";
            mOSTypeNum = "2";
        }
    }

    public String getOSType() {
        return mOSType;
    }

    public String getOSTypeNum() {

        return mOSTypeNum;
    }

    public String getLanguage() {
        return mLanguage;
    }

    /**
     * 设置当前活动的语言环境.
     */
    public void setLanguage(String language) {
        mLanguage = language;
    }

    /**
     * 动态设置GlobalConfig.
     *
     * @param appId      appId.
     * @param appKey     appKey.
     * @param serverId   serverId.
     * @param platformId platformId.
     */
    public void setActGlobalConfig(final Context context, final String appId, final String appKey,
                                   final int serverId, final int platformId) {
        // Every argument is forwarded unchanged, replacing all five values GlobalConfigManager
        // holds.
        GlobalConfigManager.getInstance().setGlobalConfig(context, appId, appKey, serverId, platformId);
    }

    public void setActGlobalConfig(final String appId, final String appKey) {
        // Keeps the context, serverId and platformId that GlobalConfigManager already holds and
        // replaces only appId and appKey.
        GlobalConfigManager.getInstance().setGlobalConfig(GlobalConfigManager.getInstance().getContext(), appId, appKey,
                GlobalConfigManager.getInstance().getServerId(), GlobalConfigManager.getInstance().getPlatformId());
    }

    /**
     * 设置全局基础域名
     */
    public void setActivityDomain(String host) {
        DomainManager.getInstance().setActivityHost(host);
    }

    /**
     * 设置动态域名
     */
    public void setMomentDomain(String host) {
        DomainManager.getInstance().setMomentHost(host);
    }

    /**
     * 设置WOS 域名
     */
    public void setWosDomain(String host){
        // The cos host set here is the base URL AudioAPI uses for its recognition request after an
        // upload.
        DomainManager.getInstance().setCosHost(host);
    }

}
