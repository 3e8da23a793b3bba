package com.wellevia.activity.cos;

import android.content.Context;
import android.text.TextUtils;

import com.wellevia.activity.bean.open.CosUploadBean;
import com.wellevia.activity.bean.open.CosUploadPathRule;
import com.wellevia.activity.cos.callback.ICosGetUploadUrlCallback;
import com.wellevia.activity.cos.callback.ICosUploadCallback;
import com.wellevia.activity.models.GameUserInfo;
import com.wellevia.activity.utils.Logger;
import com.wellevia.cos.api.CosManager;

/**
 * Receives the upload url for one file upload. It then starts the CosManager file upload with a
 * request built from the bean and from the path rule that matches its businessType.
 */
class UploadUrlCallbackForFile implements ICosGetUploadUrlCallback {
    final CosTransferManager manager;
    final CosUploadBean bean;
    final Context context;
    final GameUserInfo userInfo;
    final String filePath;
    final ICosUploadCallback callback;
    final String uuid;

    UploadUrlCallbackForFile(CosTransferManager cosTransferManager, CosUploadBean cosUploadBean, ICosUploadCallback iCosUploadCallback, String str, Context context, GameUserInfo gameUserInfo, String str2) {
        this.manager = cosTransferManager;
        this.bean = cosUploadBean;
        this.callback = iCosUploadCallback;
        this.uuid = str;
        this.context = context;
        this.userInfo = gameUserInfo;
        this.filePath = str2;
    }

    @Override // com.wellevia.activity.cos.callback.ICosGetUploadUrlCallback
    public void onFail(int i, String str) {
        ICosUploadCallback iCosUploadCallback = this.callback;
        if (iCosUploadCallback != null) {
            iCosUploadCallback.onFail(this.uuid, i, "CosManager.uploadFile getCosUploadUrl onFail, msg : " + str);
        }
    }

    @Override // com.wellevia.activity.cos.callback.ICosGetUploadUrlCallback
    public void onSuccess(String str) {
        String str2;
        // Either url is enough. Only when both the fetched str and bean.uploadUrl are empty does
        // the upload fail with -503.
        if (TextUtils.isEmpty(str) && TextUtils.isEmpty(this.bean.uploadUrl)) {
            ICosUploadCallback iCosUploadCallback = this.callback;
            if (iCosUploadCallback != null) {
                iCosUploadCallback.onFail(this.uuid, -503, "CosManager.uploadFile getCosUploadUrl url is empty. ");
                return;
            }
            return;
        }
        Logger.d("UploadAndDownloadManager uploadFile getCosUploadUrl onSuccess. url = " + str + ", pathPrefix = " + this.bean.uploadUrl);
        CosUploadPathRule findRule = this.manager.uploadConfig.getPathRule(this.bean.businessType);
        // With no path rule for the businessType the upload also fails with -503. Host, bucket
        // ACL, cloud type and key all come from the rule.
        if (findRule == null) {
            ICosUploadCallback iCosUploadCallback2 = this.callback;
            if (iCosUploadCallback2 != null) {
                iCosUploadCallback2.onFail(this.uuid, -503, "CosManager.uploadImage getCosUploadUrl cosUploadPathRule is empty. ");
                return;
            }
            return;
        }
        // Handed to the task callback, which only logs it.
        int isMustUpload = findRule.getIsMustUpload();
        // A non-empty bean.uploadUrl takes precedence over the url just fetched.
        if (!TextUtils.isEmpty(this.bean.uploadUrl)) {
            str2 = this.bean.uploadUrl;
        } else {
            str2 = str;
        }
        Logger.d("UploadAndDownloadManager uploadFile filePath start.");
        // Callback-side failures and success arrive through FileUploadTaskCallback, which reports
        // under this uuid.
        CosManager.getInstance().uploadFile(this.context, this.manager.buildUploadInfo(this.bean, this.userInfo, "", this.manager.uploadConfig.buildUploadPath(findRule.getHost(), str2), "", "", 0L, findRule.getBucketAcl(), findRule.getCloudType(), this.manager.uploadConfig.getCloudConfig(findRule)), this.filePath, new FileUploadTaskCallback(this, isMustUpload));
    }
}
