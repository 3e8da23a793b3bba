/*
 * Continues a byte-array upload once the upload url lookup returns. It checks that some url
 * exists, finds the path rule for the bean's businessType, builds the upload info and starts
 * CosManager.uploadFile with a BytesUploadTaskCallback. That callback keeps reading this object's
 * callback, uuid, context and bean. Each failure here reaches the caller under uuid only when a
 * callback was given.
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

class UploadUrlCallbackForBytes implements ICosGetUploadUrlCallback {
    final CosUploadBean bean;
    /**
     * Handed to CosManager.uploadFile as is; this class does not read it.
     */
    final byte[] bytes;
    final ICosUploadCallback callback;
    final Context context;
    final CosTransferManager manager;
    final String uuid;
    final GameUserInfo userInfo;

    UploadUrlCallbackForBytes(CosTransferManager cosTransferManager, CosUploadBean cosUploadBean, ICosUploadCallback iCosUploadCallback, String uuid, Context context, GameUserInfo gameUserInfo, byte[] bytes) {
        this.manager = cosTransferManager;
        this.bean = cosUploadBean;
        this.callback = iCosUploadCallback;
        this.uuid = uuid;
        this.context = context;
        this.userInfo = gameUserInfo;
        this.bytes = bytes;
    }

    @Override
    public void onFail(int code, String msg) {
        if (this.callback != null) {
            // The lookup's own code is kept, and its message gets a prefix.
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
        // A businessType with no path rule fails with the same -503 as a missing url; only the
        // message differs.
        CosUploadPathRule findRule = this.manager.uploadConfig.getPathRule(this.bean.businessType);
        if (findRule == null) {
            if (this.callback != null) {
                this.callback.onFail(this.uuid, -503, "CosManager.uploadImage getCosUploadUrl cosUploadPathRule is empty. ");
            }
            return;
        }
        int isMustUpload = findRule.getIsMustUpload();
        // bean.uploadUrl takes precedence over the fetched url. Example: url "u" with uploadUrl
        // empty gives prefix "u"; uploadUrl "p" gives "p" whatever url is.
        if (!TextUtils.isEmpty(this.bean.uploadUrl)) {
            pathPrefix = this.bean.uploadUrl;
        } else {
            pathPrefix = url;
        }
        Logger.d("UploadAndDownloadManager uploadFile data start.");
        // Bucket ACL, cloud type and cloud config all come from the path rule, and
        // uploadConfig.buildUploadPath builds the path from the rule's host and pathPrefix.
        CosManager.getInstance().uploadFile(this.context, this.manager.buildUploadInfo(this.bean, this.userInfo, "", this.manager.uploadConfig.buildUploadPath(findRule.getHost(), pathPrefix), "", "", 0L, findRule.getBucketAcl(), findRule.getCloudType(), this.manager.uploadConfig.getCloudConfig(findRule)), this.bytes, new BytesUploadTaskCallback(this, isMustUpload));
    }
}
