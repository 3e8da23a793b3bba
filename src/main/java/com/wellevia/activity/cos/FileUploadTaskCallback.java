/*
 * Relays the events of one file-path upload started by UploadUrlCallbackForFile to the caller's
 * ICosUploadCallback, taking callback, uuid, context and bean from that parent. Progress and
 * failures pass straight through. On success the caller hears first; then, when the result asks
 * for it, a report goes to ImageUploadApi with a FileUploadReportCallback.
 */
package com.wellevia.activity.cos;

import android.text.TextUtils;

import com.wellevia.activity.cos.callback.ICosUploadCallback;
import com.wellevia.activity.cos.callback.ICosUploadProgressCallback;
import com.wellevia.activity.net.ImageUploadApi;
import com.wellevia.activity.utils.Logger;
import com.wellevia.cos.api.CosTaskCallBack;
import com.wellevia.cos.api.result.UploadResult;

class FileUploadTaskCallback extends CosTaskCallBack<UploadResult> {
    /**
     * Copied from the path rule's isMustUpload; here it is only written to the success log.
     */
    final int mustUpload;
    final UploadUrlCallbackForFile parent;

    FileUploadTaskCallback(UploadUrlCallbackForFile parent, int mustUpload) {
        this.parent = parent;
        this.mustUpload = mustUpload;
    }

    @Override
    public void onProgress(long complete, long target) {
        ICosUploadCallback iCosUploadCallback = this.parent.callback;
        // Only a callback that also implements ICosUploadProgressCallback gets progress;
        // instanceof is false for null, so a missing callback is skipped quietly.
        if (iCosUploadCallback instanceof ICosUploadProgressCallback) {
            ((ICosUploadProgressCallback) iCosUploadCallback).onProgress(complete, target);
        }
        Logger.d("UploadAndDownloadManager CosManager uploadFile onProgress complete = " + complete + ", target = " + target + ", uuid = " + this.parent.uuid);
    }

    @Override
    public void onFail(int code, String msg) {
        Logger.e("UploadAndDownloadManager CosManager uploadFile uploadResult onFail i = " + code + ", s = " + msg);
        ICosUploadCallback iCosUploadCallback = this.parent.callback;
        if (iCosUploadCallback != null) {
            // The code passes through unchanged; only the COS message gains a prefix.
            iCosUploadCallback.onFail(this.parent.uuid, code, "CosManager.uploadFile onFail, cos : " + msg);
        }
    }

    @Override
    public void onSuccess(UploadResult uploadResult) {
        Logger.d("UploadAndDownloadManager CosManager uploadFile onSuccess uploadResult = " + uploadResult);
        String accessUrl = "";
        // The empty string stays when the result is null or has no accessUrl, and that empty value
        // is still sent to onSuccess.
        if (uploadResult != null && !TextUtils.isEmpty(uploadResult.accessUrl)) {
            Logger.d("UploadAndDownloadManager uploadFile uploadResult.accessUrl = " + uploadResult.accessUrl);
            accessUrl = uploadResult.accessUrl;
        }
        Logger.d("UploadAndDownloadManager CosManager uploadFile tempUrl = " + accessUrl + ", mustUpload = " + this.mustUpload);
        ICosUploadCallback iCosUploadCallback = this.parent.callback;
        if (iCosUploadCallback != null) {
            iCosUploadCallback.onSuccess(this.parent.uuid, accessUrl);
        }
        if (uploadResult != null) {
            Logger.d("UploadAndDownloadManager CosManager uploadResult.isUploadUrl = " + uploadResult.isUploadUrl);
            // Reporting needs a non-empty uuid and isUploadUrl of exactly 1. It is queued after
            // the caller's onSuccess, so its result does not affect what the caller was told.
            if (!TextUtils.isEmpty(this.parent.uuid) && uploadResult.isUploadUrl == 1) {
                ImageUploadApi.report(this.parent.context, this.parent.uuid, accessUrl, this.parent.bean.businessType, this.parent.bean.appId).enqueue(new FileUploadReportCallback(this));
            }
        }
    }
}
