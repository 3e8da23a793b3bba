package com.wellevia.activity.cos.callback;

/**
 * Answer of the upload url service: the path prefix for the upload, or the failure code.
 */
public interface ICosGetUploadUrlCallback {

    void onSuccess(String url);

    void onFail(int code, String msg);
}
