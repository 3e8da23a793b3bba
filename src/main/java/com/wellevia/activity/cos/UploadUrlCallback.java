/*
 * Continues an upload after the upload-URL request returns. onSuccess checks three things: that
 * some path prefix exists, that the bean's business type has a path rule, and that a watermark
 * request comes with all five watermark settings of the rule. Each failed check reports to the
 * caller's callback and stops. Otherwise it builds the upload info and starts
 * CosManager.uploadImage on filePath. The UploadResultCallback it passes carries this object and
 * the rule's mustUpload flag.
 */
package com.wellevia.activity.cos;

import android.content.Context;
import android.text.TextUtils;

import com.wellevia.activity.bean.open.CosUploadBean;
import com.wellevia.activity.bean.open.CosUploadPathRule;
import com.wellevia.activity.cos.callback.ICosGetUploadUrlCallback;
import com.wellevia.activity.cos.callback.ICosUploadParamCallback;
import com.wellevia.activity.models.GameUserInfo;
import com.wellevia.activity.utils.Logger;
import com.wellevia.cos.api.CosManager;

class UploadUrlCallback implements ICosGetUploadUrlCallback {
    final CosTransferManager transferManager;
    final CosUploadBean uploadBean;
    final ICosUploadParamCallback callback;
    final String uuid;
    final Context context;
    final GameUserInfo userInfo;
    final String filePath;

    UploadUrlCallback(CosTransferManager transferManager, CosUploadBean uploadBean, ICosUploadParamCallback callback, String uuid, Context context, GameUserInfo userInfo, String filePath) {
        this.transferManager = transferManager;
        this.uploadBean = uploadBean;
        this.callback = callback;
        this.uuid = uuid;
        this.context = context;
        this.userInfo = userInfo;
        this.filePath = filePath;
    }

    @Override
    public void onFail(int i, String s) {
        // Each failure path checks callback for null, so a request without a callback can still
        // upload but reports nothing here.
        if (callback != null) {
            callback.onFail(uuid, i, "CosManager.uploadImage getCosUploadUrl onFail, msg : " + s);
        }
    }

    @Override
    public void onSuccess(String url) {
        // Fails only when both the returned url and the bean's uploadUrl are empty; either one
        // alone is enough to continue.
        if (TextUtils.isEmpty(url) && TextUtils.isEmpty(uploadBean.uploadUrl)) {
            if (callback != null) {
                callback.onFail(uuid, -503, "CosManager.uploadImage getCosUploadUrl url is empty. ");
            }
        } else {
            // The returned url is the default prefix, but a non-empty uploadUrl on the bean
            // replaces it below. For example, url "x" with uploadUrl "y" uploads under "y".
            String pathPrefix = url;
            Logger.d("UploadAndDownloadManager uploadImage getCosUploadUrl onSuccess. url = " + url + ", pathPrefix = " + uploadBean.uploadUrl);
            CosUploadPathRule cosUploadPathRule = transferManager.uploadConfig.getPathRule(uploadBean.businessType);
            if (cosUploadPathRule == null) {
                if (callback != null) {
                    callback.onFail(uuid, -503, "CosManager.uploadImage getCosUploadUrl cosUploadPathRule is empty. ");
                }
                return;
            }
            // A watermark needs gravity, dx, dy, dissolve and blogo all set on the rule. When the
            // bean has no watermark, these settings are not checked.
            if (!TextUtils.isEmpty(uploadBean.waterMark) && (TextUtils.isEmpty(cosUploadPathRule.getGravity()) || TextUtils.isEmpty(cosUploadPathRule.getDx()) || TextUtils.isEmpty(cosUploadPathRule.getDy()) || TextUtils.isEmpty(cosUploadPathRule.getDissolve()) || TextUtils.isEmpty(cosUploadPathRule.getBlogo()))) {
                if (callback != null) {
                    callback.onFail(uuid, -502, "CosManager.uploadImage getCosUploadUrl waterMark. waterMark params error.");
                }
                return;
            }
            int mustUpload = cosUploadPathRule.getIsMustUpload();
            if (!TextUtils.isEmpty(uploadBean.uploadUrl)) {
                pathPrefix = uploadBean.uploadUrl;
            }
            Logger.d("UploadAndDownloadManager CosManager uploadImage filePath start.");
            // buildUploadInfo is called on the CosTransferManager singleton rather than on
            // transferManager, while the upload path and cloud config come from
            // transferManager.uploadConfig.
            CosManager.getInstance().uploadImage(
                    context,
                    CosTransferManager.getInstance().
                            buildUploadInfo(
                                    uploadBean,
                                    userInfo,
                                    "",
                                    transferManager.uploadConfig.buildUploadPath(cosUploadPathRule.getHost(), pathPrefix),
                                    transferManager.buildWaterMarkRule(uploadBean.waterMark, uploadBean.watermarkRuleExtend, cosUploadPathRule),
                                    "",
                                    0L,
                                    cosUploadPathRule.getBucketAcl(),
                                    cosUploadPathRule.getCloudType(),
                                    transferManager.uploadConfig.getCloudConfig(cosUploadPathRule)
                            ),
                    filePath, new UploadResultCallback(this, mustUpload)
            );
        }
    }
}
