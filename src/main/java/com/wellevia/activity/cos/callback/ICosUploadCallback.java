package com.wellevia.activity.cos.callback;

/**
 * 上传结果回调: success with the caller's uuid and the file's access url, or the failure code.
 */
public interface ICosUploadCallback {

    void onSuccess(String uuid, String accessUrl);

    void onFail(String uuid, int code, String msg);
}
