package com.wellevia.activity.cos.callback;

/**
 * 图片上传结果回调: success also carries the storage's json answer about the image.
 */
public interface ICosUploadParamCallback {

    void onSuccess(String uuid, String accessUrl, String jsonInfo);

    void onFail(String uuid, int code, String msg);
}
