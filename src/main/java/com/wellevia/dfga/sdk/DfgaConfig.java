/*
 * Holds an integration's reporting settings as an immutable object that can only be made through
 * its nested Builder. The private constructor copies each builder field once, so changing the
 * builder later does not affect a config already built. Unset ints stay 0, the version stays null,
 * and the access type defaults to MAIN_LAND.
 */
package com.wellevia.dfga.sdk;

/**
 * 接入方的上报配置, 由 Builder 创建后交给 DfgaPlatform.initAppInfo
 */
public class DfgaConfig {

    private final int taskId;
    private final int appId;
    private final int channelId;
    private final String taskVersion;
    private final AccessType accessType;

    private DfgaConfig(Builder builder) {
        this.taskId = builder.taskId;
        this.appId = builder.appId;
        this.channelId = builder.channelId;
        this.taskVersion = builder.taskVersion;
        this.accessType = builder.accessType;
    }

    public int getTaskId() {
        return taskId;
    }

    public int getAppId() {
        return appId;
    }

    public int getChannelId() {
        return channelId;
    }

    public String getTaskVersion() {
        return taskVersion;
    }

    public AccessType getAccessType() {
        return accessType;
    }

    /**
     * Plain mutable fields with no synchronization. Each setter returns the builder for chaining,
     * and build can be called again to make independent configs.
     */
    public static class Builder {
        private int taskId;
        private int appId;
        private int channelId;
        private String taskVersion;
        private AccessType accessType = AccessType.MAIN_LAND;

        public Builder setTaskId(int taskId) {
            this.taskId = taskId;
            return this;
        }

        public Builder setAppId(int appId) {
            this.appId = appId;
            return this;
        }

        public Builder setChannelId(int channelId) {
            this.channelId = channelId;
            return this;
        }

        public Builder setTaskVersion(String taskVersion) {
            this.taskVersion = taskVersion;
            return this;
        }

        /**
         * Passing null replaces the MAIN_LAND default with null; nothing checks for it.
         */
        public Builder setAccessType(AccessType accessType) {
            this.accessType = accessType;
            return this;
        }

        public DfgaConfig build() {
            return new DfgaConfig(this);
        }
    }
}
