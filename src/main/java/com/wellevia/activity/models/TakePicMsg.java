package com.wellevia.activity.models;

/**
 * 拍脸图结果: the page URL, whether it is disabled and until when (epoch milliseconds).
 */
public class TakePicMsg {

    private final String url;
    private final int disable;
    private final long expireTime;

    public TakePicMsg(String url, int disable, long expireTime) {
        this.url = url;
        this.disable = disable;
        this.expireTime = expireTime;
    }

    public String getUrl() {
        return url;
    }

    public int getDisable() {
        return disable;
    }

    public long getExpireTime() {
        return expireTime;
    }
}
