package com.wellevia.activity.cos.callback;

/**
 * 下载结果回调: success with the key, the local file path and the image bytes.
 */
public interface ICosDownloadCallback {

    void onSuccess(String key, String filePath, byte[] data);

    void onFail(String key, int code, String msg);
}
