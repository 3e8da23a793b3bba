package com.wellevia.cos.config;

/**
 * 默认配置: files up to 50 MB, images up to 20 MB, videos up to 200 MB; no host of its own.
 */
public class DefaultCosConfig extends CosConfig {

    public DefaultCosConfig() {
        super("", 50L * 1024 * 1024, 20L * 1024 * 1024, 200L * 1024 * 1024);
    }
}
