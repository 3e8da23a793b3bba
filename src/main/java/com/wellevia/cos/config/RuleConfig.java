package com.wellevia.cos.config;

/**
 * What the path rule tells the storage layer about an upload: isUploadUrl 1 means the access url
 * is to be reported after the upload.
 */
public class RuleConfig {
    private final int isUploadUrl;

    public RuleConfig(int isUploadUrl) {
        this.isUploadUrl = isUploadUrl;
    }

    public int getIsUploadUrl() {
        return isUploadUrl;
    }
}
