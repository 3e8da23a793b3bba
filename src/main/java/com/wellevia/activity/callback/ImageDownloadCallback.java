package com.wellevia.activity.callback;

/**
 * Answer of the image cache: the cached file and its bytes, or a miss with the key asked for.
 */
public interface ImageDownloadCallback {

    void onSucceed(String key, String filePath, byte[] data);

    void onFail(String url);
}
