package com.wellevia.activity.cos;

import android.text.TextUtils;

import com.wellevia.activity.cos.callback.ICosUploadCallback;
import com.wellevia.activity.cos.callback.ICosUploadProgressCallback;
import com.wellevia.activity.net.ImageUploadApi;
import com.wellevia.activity.utils.Logger;
import com.wellevia.cos.api.CosTaskCallBack;
import com.wellevia.cos.api.result.UploadResult;

/**
 * Relays the byte-array upload's progress, failure and success to the caller's ICosUploadCallback
 * held by parent. mustUpload is only logged.
 */
class BytesUploadTaskCallback extends CosTaskCallBack<UploadResult> {
    final UploadUrlCallbackForBytes parent;
    final int mustUpload;

    BytesUploadTaskCallback(UploadUrlCallbackForBytes uploadUrlCallbackForBytes, int i2) {
        this.parent = uploadUrlCallbackForBytes;
        this.mustUpload = i2;
    }

    @Override // com.wellevia.cos.api.CosTaskCallBack
    public void onProgress(long j, long j2) {
        ICosUploadCallback iCosUploadCallback = this.parent.callback;
        if (iCosUploadCallback instanceof ICosUploadProgressCallback) {
            ((ICosUploadProgressCallback) iCosUploadCallback).onProgress(j, j2);
        }
        Logger.e("UploadAndDownloadManager CosManager uploadFile onProgress complete = " + j + ", target = " + j2 + ", uuid = " + this.parent.uuid);
    }

    @Override // com.wellevia.cos.api.CosTaskCallBack
    public void onFail(int i, String str) {
        Logger.e("UploadAndDownloadManager CosManager uploadFile uploadResult onFail i = " + i + ", s = " + str);
        UploadUrlCallbackForBytes uploadUrlCallbackForBytes = this.parent;
        ICosUploadCallback iCosUploadCallback = uploadUrlCallbackForBytes.callback;
        if (iCosUploadCallback != null) {
            iCosUploadCallback.onFail(uploadUrlCallbackForBytes.uuid, i, "CosManager.uploadFile onFail, cos : " + str);
        }
    }

    @Override // com.wellevia.cos.api.CosTaskCallBack
    public void onSuccess(UploadResult uploadResult) {
        Logger.d("UploadAndDownloadManager CosManager uploadFile onSuccess uploadResult = " + uploadResult);
        // Callers receive an empty string, not null, when there is no result or accessUrl.
        String str = "";
        if (uploadResult != null && !TextUtils.isEmpty(uploadResult.accessUrl)) {
            str = uploadResult.accessUrl;
        }
        Logger.d("UploadAndDownloadManager CosManager uploadFile tempUrl = " + str + ", mustUpload = " + this.mustUpload);
        UploadUrlCallbackForBytes uploadUrlCallbackForBytes = this.parent;
        ICosUploadCallback iCosUploadCallback = uploadUrlCallbackForBytes.callback;
        // Success is delivered before the report is sent, and the report's result never reaches
        // the caller.
        if (iCosUploadCallback != null) {
            iCosUploadCallback.onSuccess(uploadUrlCallbackForBytes.uuid, str);
        }
        if (uploadResult != null) {
            Logger.d("UploadAndDownloadManager uploadFile uploadResult.isUploadUrl = " + uploadResult.isUploadUrl);
            // A report goes out only with a non-empty uuid and isUploadUrl equal to 1.
            // UploadReportCallback only logs its reply.
            if (!TextUtils.isEmpty(this.parent.uuid) && uploadResult.isUploadUrl == 1) {
                UploadUrlCallbackForBytes uploadUrlCallbackForBytes2 = this.parent;
                ImageUploadApi.report(uploadUrlCallbackForBytes2.context, uploadUrlCallbackForBytes2.uuid, str, uploadUrlCallbackForBytes2.bean.businessType, uploadUrlCallbackForBytes2.bean.appId).enqueue(new UploadReportCallback(this));
            }
        }
    }
}
