package com.wellevia.cos.config;

/**
 * Storage settings: the size limits (bytes, inclusive) and, for an outer config, the host that
 * the request's cosPath is put under.
 */
public class CosConfig {
    private final String host;
    private final long maxFileSize;
    private final long maxImageSize;
    private final long maxVideoSize;

    public CosConfig(String host, long maxFileSize, long maxImageSize, long maxVideoSize) {
        this.host = host;
        this.maxFileSize = maxFileSize;
        this.maxImageSize = maxImageSize;
        this.maxVideoSize = maxVideoSize;
    }

    public String getHost() {
        return host;
    }

    public long getMaxFileSize() {
        return maxFileSize;
    }

    public long getMaxImageSize() {
        return maxImageSize;
    }

    public long getMaxVideoSize() {
        return maxVideoSize;
    }
}
