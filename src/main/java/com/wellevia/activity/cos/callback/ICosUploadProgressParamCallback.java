package com.wellevia.activity.cos.callback;

/**
 * An image upload callback that also hears the bytes sent so far out of the total.
 */
public interface ICosUploadProgressParamCallback extends ICosUploadParamCallback {

    void onProgress(long complete, long target);
}
