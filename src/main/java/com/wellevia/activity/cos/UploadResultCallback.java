/*
 * Receives the result of the CosManager.uploadImage call started by UploadUrlCallback and forwards
 * it to the caller's callback under the same uuid. A non-null result with isUploadUrl 1 is first
 * reported through ImageUploadApi.report, and UploadRequestCallback handles that reply. Any other
 * non-null result goes straight to onSuccess, and a null result becomes a -502 failure. Upload
 * errors pass the COS code through unchanged.
 */
package com.wellevia.activity.cos;

import android.text.TextUtils;

import com.wellevia.activity.cos.callback.ICosUploadProgressParamCallback;
import com.wellevia.activity.net.ImageUploadApi;
import com.wellevia.activity.utils.Logger;
import com.wellevia.cos.api.CosTaskCallBack;
import com.wellevia.cos.api.result.UploadResult;

class UploadResultCallback extends CosTaskCallBack<UploadResult> {
    /**
     * Taken from the path rule's isMustUpload value; within this class it is only logged.
     */
    final int mustUpload;
    final UploadUrlCallback uploadUrlCallback;

    UploadResultCallback(UploadUrlCallback uploadUrlCallback, int mustUpload) {
        this.uploadUrlCallback = uploadUrlCallback;
        this.mustUpload = mustUpload;
    }

    @Override
    public void onSuccess(UploadResult uploadResult) {
        Logger.d("UploadAndDownloadManager uploadImage CosManager uploadImage onSuccess uploadResult = " + uploadResult);
        String msg = "";
        String jsonString = "";
        // msg and jsonString stay empty unless accessUrl is non-empty, so a result with an empty
        // accessUrl still reaches the success path with empty strings.
        if (uploadResult != null && !TextUtils.isEmpty(uploadResult.accessUrl)) {
            msg = uploadResult.accessUrl;
            jsonString = uploadResult.jsonInfo;
            Logger.d("UploadAndDownloadManager uploadImage uploadResult.accessUrl = " + uploadResult.accessUrl + ", jsonString = " + jsonString);
        }
        Logger.d("UploadAndDownloadManager CosManager uploadImage tempUrl" + uploadResult + ", mustUpload = " + mustUpload);
        if (uploadResult != null) {
            Logger.d("UploadAndDownloadManager CosManager uploadImage uploadResult.isUploadUrl = " + uploadResult.isUploadUrl);
            if (uploadResult.isUploadUrl == 1) {
                ImageUploadApi.report(uploadUrlCallback.context, uploadUrlCallback.uuid, msg, uploadUrlCallback.uploadBean.businessType, uploadUrlCallback.uploadBean.appId).enqueue(new UploadRequestCallback(this, msg, jsonString));
            } else {
                if (uploadUrlCallback.callback != null) {
                    uploadUrlCallback.callback.onSuccess(uploadUrlCallback.uuid, msg, jsonString);
                }
            }
        } else {
            if (uploadUrlCallback.callback != null) {
                uploadUrlCallback.callback.onFail(uploadUrlCallback.uuid, -502, "CosManager.uploadImage onFail, uploadResult is null");
            }
        }
    }

    @Override
    public void onFail(int i, String s) {
        Logger.e("UploadAndDownloadManager CosManager uploadImage uploadResult onFail i = " + i + ", s = " + s);
        if (uploadUrlCallback.callback != null) {
            uploadUrlCallback.callback.onFail(uploadUrlCallback.uuid, i, "CosManager.uploadImage onFail, cos : " + s);
        }
    }

    @Override
    public void onProgress(long complete, long target) {
        // Only callbacks that implement the progress interface receive progress updates; the log
        // line runs for every update either way.
        if (uploadUrlCallback.callback instanceof ICosUploadProgressParamCallback) {
            ((ICosUploadProgressParamCallback) uploadUrlCallback.callback).onProgress(complete, target);
        }
        Logger.e("UploadAndDownloadManager CosManager uploadImage onProgress complete= " + complete + ", target = " + target + ", uuid = " + uploadUrlCallback.uuid);
    }
}
