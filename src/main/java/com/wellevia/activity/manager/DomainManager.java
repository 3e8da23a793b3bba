/*
 * Keeps the platform's host strings in one process-wide instance, created on the first getInstance
 * call through the holder class; the setters store a value as given, and the getters return it
 * with no trimming or checks.
 */
package com.wellevia.activity.manager;

/**
 * 活动平台的域名: 活动(activity), 动态(moment) 与 WOS(cos). The game sets them through ConfigAPI.
 */
public class DomainManager {

    /**
     * Each host starts as "", so a getter returns "" rather than null until a setter is called;
     * passing null to a setter stores null.
     */
    private String mActivityHost = "";
    private String mMomentHost = "";
    private String mCosHost = "";

    private DomainManager() {
    }

    private static class InstanceHolder {
        private static final DomainManager INSTANCE = new DomainManager();
    }

    public static DomainManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public String getActivityHost() {
        return mActivityHost;
    }

    public void setActivityHost(String host) {
        mActivityHost = host;
    }

    public void setMomentHost(String host) {
        mMomentHost = host;
    }

    public String getCosHost() {
        return mCosHost;
    }

    public void setCosHost(String host) {
        mCosHost = host;
    }
}
