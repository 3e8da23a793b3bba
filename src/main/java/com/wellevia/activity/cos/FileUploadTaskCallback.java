package com.wellevia.activity.cos;

import android.text.TextUtils;

import com.wellevia.activity.cos.callback.ICosUploadCallback;
import com.wellevia.activity.cos.callback.ICosUploadProgressCallback;
import com.wellevia.activity.net.ImageUploadApi;
import com.wellevia.activity.utils.Logger;
import com.wellevia.cos.api.CosTaskCallBack;
import com.wellevia.cos.api.result.UploadResult;

/**
 * Relays the CosManager file upload's progress, failure and success to the caller's
 * ICosUploadCallback held by parent. mustUpload is only written to the log here.
 */
class FileUploadTaskCallback extends CosTaskCallBack<UploadResult> {
    final int mustUpload;
    final UploadUrlCallbackForFile parent;

    FileUploadTaskCallback(UploadUrlCallbackForFile uploadUrlCallbackForFile, int i2) {
        this.parent = uploadUrlCallbackForFile;
        this.mustUpload = i2;
    }

    @Override // com.wellevia.cos.api.CosTaskCallBack
    public void onProgress(long j, long j2) {
        ICosUploadCallback iCosUploadCallback = this.parent.callback;
        if (iCosUploadCallback instanceof ICosUploadProgressCallback) {
            ((ICosUploadProgressCallback) iCosUploadCallback).onProgress(j, j2);
        }
        Logger.d("UploadAndDownloadManager CosManager uploadFile onProgress complete = " + j + ", target = " + j2 + ", uuid = " + this.parent.uuid);
    }

    @Override // com.wellevia.cos.api.CosTaskCallBack
    public void onFail(int i, String str) {
        Logger.e("UploadAndDownloadManager CosManager uploadFile uploadResult onFail i = " + i + ", s = " + str);
        UploadUrlCallbackForFile uploadUrlCallbackForFile = this.parent;
        ICosUploadCallback iCosUploadCallback = uploadUrlCallbackForFile.callback;
        if (iCosUploadCallback != null) {
            iCosUploadCallback.onFail(uploadUrlCallbackForFile.uuid, i, "CosManager.uploadFile onFail, cos : " + str);
        }
    }

    @Override // com.wellevia.cos.api.CosTaskCallBack
    public void onSuccess(UploadResult uploadResult) {
        Logger.d("UploadAndDownloadManager CosManager uploadFile onSuccess uploadResult = " + uploadResult);
        // An empty string, not null, is handed to onSuccess when the result or its accessUrl is
        // missing.
        String str = "";
        if (uploadResult != null && !TextUtils.isEmpty(uploadResult.accessUrl)) {
            Logger.d("UploadAndDownloadManager uploadFile uploadResult.accessUrl = " + uploadResult.accessUrl);
            str = uploadResult.accessUrl;
        }
        Logger.d("UploadAndDownloadManager CosManager uploadFile tempUrl = " + str + ", mustUpload = " + this.mustUpload);
        UploadUrlCallbackForFile uploadUrlCallbackForFile = this.parent;
        ICosUploadCallback iCosUploadCallback = uploadUrlCallbackForFile.callback;
        // The caller hears of success before any report is sent, and the report's outcome is never
        // passed back to it.
        if (iCosUploadCallback != null) {
            iCosUploadCallback.onSuccess(uploadUrlCallbackForFile.uuid, str);
        }
        if (uploadResult != null) {
            Logger.d("UploadAndDownloadManager CosManager uploadResult.isUploadUrl = " + uploadResult.isUploadUrl);
            // A report goes out only when a uuid is set and isUploadUrl is exactly 1.
            // FileUploadReportCallback handles its reply.
            if (!TextUtils.isEmpty(this.parent.uuid) && uploadResult.isUploadUrl == 1) {
                UploadUrlCallbackForFile uploadUrlCallbackForFile2 = this.parent;
                ImageUploadApi.report(uploadUrlCallbackForFile2.context, uploadUrlCallbackForFile2.uuid, str, uploadUrlCallbackForFile2.bean.businessType, uploadUrlCallbackForFile2.bean.appId).enqueue(new FileUploadReportCallback(this));
            }
        }
    }
}
