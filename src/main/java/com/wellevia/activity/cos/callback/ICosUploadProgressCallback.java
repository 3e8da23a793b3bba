package com.wellevia.activity.cos.callback;

/**
 * An upload callback that also hears the bytes sent so far out of the total.
 */
public interface ICosUploadProgressCallback extends ICosUploadCallback {

    void onProgress(long complete, long target);
}
