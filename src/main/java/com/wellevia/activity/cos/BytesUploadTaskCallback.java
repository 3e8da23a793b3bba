/*
 * Forwards the events of one byte-array upload to the caller's ICosUploadCallback, reading
 * callback, uuid, context and bean from the UploadUrlCallbackForBytes that started it. Progress
 * and failures are passed straight on. On success the caller hears first; then, if the result asks
 * for it, the url is reported through ImageUploadApi.report with an UploadReportCallback.
 */
package com.wellevia.activity.cos;

import android.text.TextUtils;

import com.wellevia.activity.cos.callback.ICosUploadCallback;
import com.wellevia.activity.cos.callback.ICosUploadProgressCallback;
import com.wellevia.activity.net.ImageUploadApi;
import com.wellevia.activity.utils.Logger;
import com.wellevia.cos.api.CosTaskCallBack;
import com.wellevia.cos.api.result.UploadResult;

class BytesUploadTaskCallback extends CosTaskCallBack<UploadResult> {
    final UploadUrlCallbackForBytes parent;
    /**
     * Comes from the path rule's isMustUpload via the parent; here it only appears in the success
     * log.
     */
    final int mustUpload;

    BytesUploadTaskCallback(UploadUrlCallbackForBytes parent, int mustUpload) {
        this.parent = parent;
        this.mustUpload = mustUpload;
    }

    @Override
    public void onProgress(long complete, long target) {
        ICosUploadCallback iCosUploadCallback = this.parent.callback;
        // Only callbacks that also implement ICosUploadProgressCallback get progress; instanceof
        // is false for null, so a missing callback is skipped.
        if (iCosUploadCallback instanceof ICosUploadProgressCallback) {
            ((ICosUploadProgressCallback) iCosUploadCallback).onProgress(complete, target);
        }
        Logger.e("UploadAndDownloadManager CosManager uploadFile onProgress complete = " + complete + ", target = " + target + ", uuid = " + this.parent.uuid);
    }

    @Override
    public void onFail(int code, String msg) {
        Logger.e("UploadAndDownloadManager CosManager uploadFile uploadResult onFail i = " + code + ", s = " + msg);
        ICosUploadCallback iCosUploadCallback = this.parent.callback;
        if (iCosUploadCallback != null) {
            iCosUploadCallback.onFail(this.parent.uuid, code, "CosManager.uploadFile onFail, cos : " + msg);
        }
    }

    @Override
    public void onSuccess(UploadResult uploadResult) {
        Logger.d("UploadAndDownloadManager CosManager uploadFile onSuccess uploadResult = " + uploadResult);
        String accessUrl = "";
        // A null result or empty accessUrl leaves accessUrl empty, and that empty value still goes
        // to onSuccess.
        if (uploadResult != null && !TextUtils.isEmpty(uploadResult.accessUrl)) {
            accessUrl = uploadResult.accessUrl;
        }
        Logger.d("UploadAndDownloadManager CosManager uploadFile tempUrl = " + accessUrl + ", mustUpload = " + this.mustUpload);
        ICosUploadCallback iCosUploadCallback = this.parent.callback;
        if (iCosUploadCallback != null) {
            iCosUploadCallback.onSuccess(this.parent.uuid, accessUrl);
        }
        if (uploadResult != null) {
            Logger.d("UploadAndDownloadManager uploadFile uploadResult.isUploadUrl = " + uploadResult.isUploadUrl);
            // The report needs a non-empty uuid and isUploadUrl of exactly 1, and a null result
            // skips it; it is queued after the caller's onSuccess, so its outcome cannot change
            // that result.
            if (!TextUtils.isEmpty(this.parent.uuid) && uploadResult.isUploadUrl == 1) {
                ImageUploadApi.report(this.parent.context, this.parent.uuid, accessUrl, this.parent.bean.businessType, this.parent.bean.appId).enqueue(new UploadReportCallback(this));
            }
        }
    }
}
