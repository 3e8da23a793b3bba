/*
 * Picks up a file upload once the upload url lookup answers. A usable url and a path rule for the
 * bean's businessType must both be present. Then the upload info is built from the rule, and
 * CosManager.uploadFile is started on filePath with a FileUploadTaskCallback, which keeps reading
 * callback, uuid, context and bean from this object. Each failure here reaches the caller under
 * uuid only if a callback was given.
 */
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

class UploadUrlCallbackForFile implements ICosGetUploadUrlCallback {
    final CosTransferManager manager;
    final CosUploadBean bean;
    final Context context;
    final GameUserInfo userInfo;
    /**
     * Passed unchanged to CosManager.uploadFile.
     */
    final String filePath;
    final ICosUploadCallback callback;
    final String uuid;

    UploadUrlCallbackForFile(CosTransferManager cosTransferManager, CosUploadBean cosUploadBean, ICosUploadCallback iCosUploadCallback, String uuid, Context context, GameUserInfo gameUserInfo, String filePath) {
        this.manager = cosTransferManager;
        this.bean = cosUploadBean;
        this.callback = iCosUploadCallback;
        this.uuid = uuid;
        this.context = context;
        this.userInfo = gameUserInfo;
        this.filePath = filePath;
    }

    @Override
    public void onFail(int code, String msg) {
        if (this.callback != null) {
            // The code from the lookup passes through; only the message gains a prefix.
            this.callback.onFail(this.uuid, code, "CosManager.uploadFile getCosUploadUrl onFail, msg : " + msg);
        }
    }

    @Override
    public void onSuccess(String url) {
        String pathPrefix;
        // Either url is enough. Only when both the fetched url and bean.uploadUrl are empty does
        // the upload fail with -503.
        if (TextUtils.isEmpty(url) && TextUtils.isEmpty(this.bean.uploadUrl)) {
            if (this.callback != null) {
                this.callback.onFail(this.uuid, -503, "CosManager.uploadFile getCosUploadUrl url is empty. ");
            }
            return;
        }
        Logger.d("UploadAndDownloadManager uploadFile getCosUploadUrl onSuccess. url = " + url + ", pathPrefix = " + this.bean.uploadUrl);
        // A missing rule and a missing url share -503; only the message text differs.
        CosUploadPathRule findRule = this.manager.uploadConfig.getPathRule(this.bean.businessType);
        if (findRule == null) {
            if (this.callback != null) {
                this.callback.onFail(this.uuid, -503, "CosManager.uploadImage getCosUploadUrl cosUploadPathRule is empty. ");
            }
            return;
        }
        // Passed to FileUploadTaskCallback, which only logs it.
        int isMustUpload = findRule.getIsMustUpload();
        // The bean's own uploadUrl wins when set. Example: url "u" with uploadUrl "p" uploads
        // under "p"; with uploadUrl empty, under "u".
        if (!TextUtils.isEmpty(this.bean.uploadUrl)) {
            pathPrefix = this.bean.uploadUrl;
        } else {
            pathPrefix = url;
        }
        Logger.d("UploadAndDownloadManager uploadFile filePath start.");
        // The rule supplies bucket ACL, cloud type and cloud config; uploadConfig.buildUploadPath
        // builds the path from the rule's host and pathPrefix.
        CosManager.getInstance().uploadFile(this.context, this.manager.buildUploadInfo(this.bean, this.userInfo, "", this.manager.uploadConfig.buildUploadPath(findRule.getHost(), pathPrefix), "", "", 0L, findRule.getBucketAcl(), findRule.getCloudType(), this.manager.uploadConfig.getCloudConfig(findRule)), this.filePath, new FileUploadTaskCallback(this, isMustUpload));
    }
}
