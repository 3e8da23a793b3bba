/*
 * Keeps the process-wide app and storage configs in one lazily created holder. Both fields are
 * volatile, so a value set on one thread is seen by readers on other threads.
 */
package com.wellevia.cos.core;

import com.wellevia.cos.config.AppConfig;
import com.wellevia.cos.config.CosConfig;
import com.wellevia.cos.config.DefaultCosConfig;

/**
 * Holds the app config and the storage config; until initAppConfig sets one, the config is the
 * default.
 */
public class CosConfigHolder {
    private volatile AppConfig appConfig;
    private volatile CosConfig cosConfig;

    private static class CosConfigHolderHolder {
        private static final CosConfigHolder INSTANCE = new CosConfigHolder();
    }

    public static CosConfigHolder getInstance() {
        return CosConfigHolderHolder.INSTANCE;
    }

    public CosConfig getConfig() {
        // Reads the volatile field once, so the null check and the return see the same value.
        // While no config is set, each call builds a new default.
        CosConfig config = cosConfig;
        return config != null ? config : new DefaultCosConfig();
    }

    public void setCosConfig(CosConfig cosConfig) {
        this.cosConfig = cosConfig;
    }

    public void setAppConfig(AppConfig appConfig) {
        this.appConfig = appConfig;
    }
}
