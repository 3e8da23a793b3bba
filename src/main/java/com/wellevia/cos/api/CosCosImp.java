/*
 * Implements the ICosCos upload, download and file-info entry points as a thin validation layer in
 * front of task objects. Each public operation first runs CallbackChecker on the callback, then
 * one or more private checks. Each check reports a failure through the callback's onFail with code
 * 7003 and a "WP_COS:" message, then returns false. Only when every check passes is a
 * DownloadTask, EncodeTask, UploadTask or OuterConfigUploadTask built and started, so each call
 * produces either one task or at most one onFail. Size limits are read from CosConfigHolder, the
 * holder that initAppConfig fills with the app config and a DefaultCosConfig.
 */
package com.wellevia.cos.api;

import android.content.Context;
import android.text.TextUtils;

import com.one.networksdk.utils.Logger;
import com.wellevia.cos.api.request.DownloadRequestParam;
import com.wellevia.cos.api.request.EncodeResult;
import com.wellevia.cos.api.request.UploadRequestParam;
import com.wellevia.cos.api.result.UploadResult;
import com.wellevia.cos.api.result.UploadVideoResult;
import com.wellevia.cos.task.DownloadTask;
import com.wellevia.cos.task.EncodeTask;
import com.wellevia.cos.task.OuterConfigUploadTask;
import com.wellevia.cos.task.UploadTask;
import com.wellevia.cos.core.CallbackChecker;
import com.wellevia.cos.core.CosConfigHolder;
import com.wellevia.cos.core.SdkInitializer;
import com.wellevia.cos.config.AppConfig;
import com.wellevia.cos.config.CosConfig;
import com.wellevia.cos.config.DefaultCosConfig;
import com.wellevia.cos.util.MediaTypeUtils;

import java.io.File;
import java.util.Date;

public class CosCosImp implements ICosCos {

    private static final String TAG = "--CcImp--";

    @Override
    @Deprecated
    public void downloadBytes(Context context, DownloadRequestParam downloadRequestParam, CosTaskCallBack<byte[]> downloadCallback) {
        // The callback is checked before anything else because every later failure is reported
        // through it; if the check fails, the method returns without reporting anything and
        // without creating a task.
        if (!CallbackChecker.check(downloadCallback)) {
            return;
        }
        // This variant validates the request's cosPath and hands the request itself to execute,
        // with null as the second argument; the file variant below passes the save path there
        // instead.
        if (downloadSingleParamCheck(downloadRequestParam, downloadCallback)) {
            new DownloadTask<byte[]>(context, downloadCallback).execute(downloadRequestParam, null);
        }
    }

    @Override
    public void downloadBytes(Context context, DownloadRequestParam downloadRequestParam, String accessUrl, String originalFilePath, CosTaskCallBack<byte[]> downloadCallback) {
        if (!CallbackChecker.check(downloadCallback)) {
            return;
        }
        // Only accessUrl is validated, through the single-String overload; downloadRequestParam is
        // passed to the task as given and may be null.
        if (downloadSingleParamCheck(accessUrl, downloadCallback)) {
            new DownloadTask<byte[]>(context, downloadRequestParam, downloadCallback, originalFilePath).execute(accessUrl, null);
        }
    }

    @Override
    @Deprecated
    public void downloadFile(Context context, DownloadRequestParam downloadRequestParam, String filePath, CosTaskCallBack<String> downloadCallback) {
        if (!CallbackChecker.check(downloadCallback)) {
            return;
        }
        if (downloadSingleParamCheck(downloadRequestParam, filePath, downloadCallback)) {
            new DownloadTask<String>(context, downloadCallback).execute(downloadRequestParam, filePath);
        }
    }

    @Override
    public void downloadFile(Context context, DownloadRequestParam downloadRequestParam, String accessUrl, String filePath, CosTaskCallBack<String> downloadCallback) {
        if (!CallbackChecker.check(downloadCallback)) {
            return;
        }
        if (downloadSingleParamCheck(accessUrl, filePath, downloadCallback)) {
            // Unlike the byte variant above, this passes "" as the task's originalFilePath rather
            // than a caller value.
            new DownloadTask<String>(context, downloadRequestParam, downloadCallback, "").execute(accessUrl, filePath);
        }
    }

    @Override
    public void downloadPrivateAndSignBytes(Context context, DownloadRequestParam downloadRequestParam, String accessUrl, CosTaskCallBack<byte[]> downloadCallback) {
        if (!CallbackChecker.check(downloadCallback)) {
            return;
        }
        // Signed downloads need a non-null request with a non-empty signResult, and this is
        // checked before the URL, so a missing signature is reported even when the URL is also
        // empty.
        if (!checkSignParam(downloadRequestParam, downloadCallback)) {
            return;
        }
        if (downloadSingleParamCheck(accessUrl, downloadCallback)) {
            new DownloadTask<byte[]>(context, downloadRequestParam, downloadCallback, "").execute(accessUrl, null);
        }
    }

    @Override
    public void downloadPrivateAndSignFile(Context context, DownloadRequestParam downloadRequestParam, String accessUrl, String filePath, CosTaskCallBack<String> downloadCallback) {
        if (!CallbackChecker.check(downloadCallback)) {
            return;
        }
        if (!checkSignParam(downloadRequestParam, downloadCallback)) {
            return;
        }
        // Uses the (accessUrl, savePath) overload, so the URL is validated first and then the
        // target path.
        if (downloadSingleParamCheck(accessUrl, filePath, downloadCallback)) {
            new DownloadTask<String>(context, downloadRequestParam, downloadCallback, "").execute(accessUrl, filePath);
        }
    }

    @Override
    public void getFileInfo(Context context, UploadRequestParam uploadRequestParam, String filePath, CosEncodeCallBack<EncodeResult> encodeCallback, boolean supportHash) {
        if (!CallbackChecker.check(encodeCallback)) {
            return;
        }
        if (uploadSingleParamCheck(uploadRequestParam, encodeCallback)) {
            // The checks are nested, so a request without a uid is reported and the file is never
            // examined; the limit here is getMaxFileSize.
            if (filePathCheck(filePath, CosConfigHolder.getInstance().getConfig().getMaxFileSize(), encodeCallback)) {
                // supportHash goes to the task as the second execute argument alongside the
                // request.
                new EncodeTask<>(context, filePath, encodeCallback).execute(uploadRequestParam, supportHash);
            }
        }
    }

    @Override
    public void getFileInfo(Context context, UploadRequestParam uploadRequestParam, byte[] bytes, CosEncodeCallBack<EncodeResult> encodeCallback, boolean supportHash) {
        if (!CallbackChecker.check(encodeCallback)) {
            return;
        }
        if (uploadSingleParamCheck(uploadRequestParam, encodeCallback)) {
            // The byte-array form applies the same file-size limit as the path form above,
            // measured on the array length.
            if (fileDataCheck(bytes, CosConfigHolder.getInstance().getConfig().getMaxFileSize(), encodeCallback)) {
                new EncodeTask<>(context, bytes, encodeCallback).execute(uploadRequestParam, supportHash);
            }
        }
    }


    @Override
    public boolean initAppConfig(Context context, AppConfig appConfig) {
        // TextUtils.isEmpty treats both null and "" as empty, so either value rejects the config;
        // appConfig itself must be non-null.
        if (TextUtils.isEmpty(appConfig.getAppId())) {
            Logger.e(TAG + "initAppConfig error: appId is null");
            return false;
        }
        if (TextUtils.isEmpty(appConfig.getAppKey())) {
            Logger.e(TAG + "initAppConfig error: appKey is null");
            return false;
        }
        Logger.d(TAG + "initAppConfig: " + appConfig.toString());

        //初始化参数
        SdkInitializer.getInstance().init(context);
        CosConfigHolder.getInstance().setAppConfig(appConfig);
        // Every successful call replaces the held CosConfig with a new DefaultCosConfig, dropping
        // whatever was set before.
        CosConfigHolder.getInstance().setCosConfig(new DefaultCosConfig());
        return true;
    }

    @Override
    public void setTimeOffset(long local_offset) {
        com.wellevia.qcloud.a.c.d.a(local_offset, new Date(), 0);
    }

    @Override
    public void uploadFile(Context context, UploadRequestParam uploadRequestParam, byte[] bytes, CosTaskCallBack<UploadResult> uploadCallback) {
        if (!CallbackChecker.check(uploadCallback)) {
            return;
        }
        if (uploadSingleParamCheck(uploadRequestParam, uploadCallback)) {
            if (fileDataCheck(bytes, CosConfigHolder.getInstance().getConfig().getMaxFileSize(), uploadCallback)) {
                // uploadFile passes false as the second execute argument, while uploadImage passes
                // true and checks against getMaxImageSize instead of getMaxFileSize.
                new UploadTask<UploadResult>(context, bytes, uploadCallback)
                    .execute(uploadRequestParam, false);
            }
        }
    }

    @Override
    public void uploadFile(Context context, UploadRequestParam uploadRequestParam, String filePath, CosTaskCallBack<UploadResult> uploadCallback) {
        if (!CallbackChecker.check(uploadCallback)) {
            return;
        }
        if (uploadSingleParamCheck(uploadRequestParam, uploadCallback)) {
            if (filePathCheck(filePath, CosConfigHolder.getInstance().getConfig().getMaxFileSize(), uploadCallback)) {
                new UploadTask<UploadResult>(context, filePath, uploadCallback)
                    .execute(uploadRequestParam, false);
            }
        }
    }

    @Override
    public void uploadImage(Context context, UploadRequestParam uploadRequestParam, byte[] bytes, CosTaskCallBack<UploadResult> uploadCallback) {
        if (!CallbackChecker.check(uploadCallback)) {
            return;
        }
        if (uploadSingleParamCheck(uploadRequestParam, uploadCallback)) {
            if (fileDataCheck(bytes, CosConfigHolder.getInstance().getConfig().getMaxImageSize(), uploadCallback)) {
                new UploadTask<UploadResult>(context, bytes, uploadCallback)
                    .execute(uploadRequestParam, true);
            }
        }
    }

    @Override
    public void uploadImage(Context context, UploadRequestParam uploadRequestParam, String filePath, CosTaskCallBack<UploadResult> uploadCallback) {
        if (!CallbackChecker.check(uploadCallback)) {
            return;
        }
        if (uploadSingleParamCheck(uploadRequestParam, uploadCallback)) {
            if (filePathCheck(filePath, CosConfigHolder.getInstance().getConfig().getMaxImageSize(), uploadCallback)) {
                new UploadTask<UploadResult>(context, filePath, uploadCallback)
                    .execute(uploadRequestParam, true);
            }
        }
    }

    @Override
    public void uploadOuterConfigFile(Context context, UploadRequestParam uploadRequestParam, String filePath, CosConfig cosConfig, CosTaskCallBack<UploadResult> uploadCallback) {
        if (!CallbackChecker.check(uploadCallback)) {
            return;
        }
        if (uploadSingleParamCheck(uploadRequestParam, uploadCallback)) {
            // The size limit comes from the held config, not from the cosConfig argument;
            // cosConfig is not validated and reaches the task as given.
            if (filePathCheck(filePath, CosConfigHolder.getInstance().getConfig().getMaxFileSize(), uploadCallback)) {
                new OuterConfigUploadTask<UploadResult>(context, filePath, uploadCallback)
                    .execute(uploadRequestParam, cosConfig);
            }
        }
    }

    @Override
    public void uploadOuterConfigFile(Context context, UploadRequestParam uploadRequestParam, byte[] bytes, CosConfig cosConfig, CosTaskCallBack<UploadResult> uploadCallback) {
        if (!CallbackChecker.check(uploadCallback)) {
            return;
        }
        if (uploadSingleParamCheck(uploadRequestParam, uploadCallback)) {
            if (fileDataCheck(bytes, CosConfigHolder.getInstance().getConfig().getMaxFileSize(), uploadCallback)) {
                new OuterConfigUploadTask<UploadResult>(context, bytes, uploadCallback)
                    .execute(uploadRequestParam, cosConfig);
            }
        }
    }

    @Override
    public void uploadVideo(Context context, UploadRequestParam uploadRequestParam, String videoPath, CosTaskCallBack<UploadVideoResult> uploadCallback) {
        if (!CallbackChecker.check(uploadCallback)) {
            return;
        }
        if (uploadSingleParamCheck(uploadRequestParam, uploadCallback)) {
            if (videoPathCheck(videoPath, CosConfigHolder.getInstance().getConfig().getMaxVideoSize(), uploadCallback)) {
                // Videos use executeVideo with only the request, and their path goes through
                // videoPathCheck with the separate getMaxVideoSize limit.
                new UploadTask<UploadVideoResult>(context, videoPath, uploadCallback).executeVideo(uploadRequestParam);
            }
        }
    }


    /**
     * Rejects a null request first, then one whose uid is null or "", so a null request never
     * reaches getUid.
     */
    @SuppressWarnings("SameParameterValue")
    private boolean uploadSingleParamCheck(UploadRequestParam uploadRequestParam, CosCallback uploadCallback) {
        String err = null;
        if (uploadRequestParam == null) {
            err = String.format("WP_COS: %s is empty", "UploadRequestParam");
        } else if (TextUtils.isEmpty(uploadRequestParam.getUid())) {
            err = String.format("WP_COS: %s is empty", "uid in UploadRequestParam");
        }

        if (err == null) {
            return true;
        }

        uploadCallback.onFail(7003, err);
        return false;
    }

    /**
     * Rejects an empty path, then anything that is missing, a directory or zero bytes long, then
     * anything larger than the limit.
     */
    private boolean filePathCheck(String filePath, long maxFileSize, CosCallback uploadCallback) {
        String err = null;
        if (TextUtils.isEmpty(filePath)) {
            err = String.format("WP_COS: %s is empty", "filePath");
        } else {
            File file = new File(filePath);
            if (file.exists() && file.isFile() && file.length() != 0) {
                // The comparison is strict: with maxFileSize 1024, a 1024-byte file passes and a
                // 1025-byte file fails, with a message holding both sizes.
                if (file.length() > maxFileSize) {
                    err = String.format("WP_COS: %s", filePath + " size " + file.length() + " more than maxSize " + maxFileSize);
                }
            } else {
                err = String.format("WP_COS: %s", filePath + " is not exit or is dir or empty");
            }
        }

        if (err == null) {
            return true;
        }

        uploadCallback.onFail(7003, err);
        return false;
    }

    private boolean fileDataCheck(byte[] data, long maxFileSize, CosCallback uploadCallback) {
        String err = null;
        // A null array and a zero-length array are rejected alike; with a limit of 10, an array of
        // 10 bytes passes and one of 11 fails.
        if (data == null || data.length == 0) {
            err = String.format("WP_COS: %s is empty", "byte[] data");
        } else {
            if (data.length > maxFileSize) {
                err = String.format("WP_COS: %s", "data size " + data.length + " more than maxSize " + maxFileSize);

            }
        }

        if (err == null) {
            return true;
        }

        uploadCallback.onFail(7003, err);
        return false;
    }


    private boolean videoPathCheck(String video, long maxVideoSize, CosCallback uploadCallback) {
        String err = null;
        if (TextUtils.isEmpty(video)) {
            err = String.format("WP_COS: %s is empty", "videoPath");
        } else if (!MediaTypeUtils.isSupportedVideo(video)) {
            err = String.format("WP_COS: %s", "not support this type video");
        } else {
            File file = new File(video);
            // Past the type check, the same existence, regular-file and non-zero-length rules as
            // filePathCheck apply, against the video limit.
            if (file.exists() && file.isFile() && file.length() != 0) {
                if (file.length() > maxVideoSize) {
                    err = String.format("WP_COS: %s", video + " size " + file.length() + " more than maxSize " + maxVideoSize);
                }
            } else {
                err = String.format("WP_COS: %s", video + " is not exit or is dir or is empty");
            }
        }

        if (err == null) {
            return true;
        }

        uploadCallback.onFail(7003, err);
        return false;
    }

    /**
     * Four private overloads share this name and are chosen by argument types; this one requires a
     * non-null request with a non-empty cosPath.
     */
    @SuppressWarnings("SameParameterValue")
    private boolean downloadSingleParamCheck(DownloadRequestParam downloadRequestParam, CosCallback downloadCallback) {
        String err = null;
        if (downloadRequestParam == null || TextUtils.isEmpty(downloadRequestParam.getCosPath())) {
            err = String.format("WP_COS: %s is empty", "DownloadRequestParam or it's cosPath or uniFileName");
        }

        if (err == null) {
            return true;
        }

        downloadCallback.onFail(7003, err);
        return false;
    }

    @SuppressWarnings("SameParameterValue")
    private boolean downloadSingleParamCheck(String accessUrl, String savePath, CosCallback downloadCallback) {
        String err = null;
        if (TextUtils.isEmpty(accessUrl)) {
            err = String.format("WP_COS: %s is empty", "accessUrl");
        } else if (TextUtils.isEmpty(savePath)) {
            err = String.format("WP_COS: %s is empty", "savaPath");
        }
        if (err == null) {
            return true;
        }
        downloadCallback.onFail(7003, err);
        return false;
    }

    /**
     * Used only by the signed download paths; it requires a non-null request, then a non-empty
     * signResult.
     */
    private boolean checkSignParam(DownloadRequestParam downloadRequestParam, CosCallback downloadCallback) {
        String err = null;
        if (downloadRequestParam == null) {
            err = String.format("WP_COS: %s is empty", "UploadRequestParam");
        } else if (TextUtils.isEmpty(downloadRequestParam.getSignResult())) {
            err = String.format("WP_COS: %s is empty","signResult");
        }
        if (err == null) {
            return true;
        }
        downloadCallback.onFail(7003, err);
        return false;
    }

    /**
     * The String-only overload, which the accessUrl-based byte downloads call with the URL as its
     * argument.
     */
    private boolean downloadSingleParamCheck(String savePath, CosCallback downloadCallback) {
        String err = null;
        if (TextUtils.isEmpty(savePath)) {
            err = String.format("WP_COS: %s is empty", "savaPath");
        }
        if (err == null) {
            return true;
        }
        downloadCallback.onFail(7003, err);
        return false;
    }

    @SuppressWarnings("SameParameterValue")
    private boolean downloadSingleParamCheck(DownloadRequestParam downloadRequestParam, String savePath, CosCallback downloadCallback) {
        String err = null;
        if (TextUtils.isEmpty(savePath)) {
            err = String.format("WP_COS: %s is empty", "savaPath");
        } else if (downloadRequestParam == null || TextUtils.isEmpty(downloadRequestParam.getCosPath())) {
            err = String.format("WP_COS: %s is empty", "DownloadRequestParam or it's cosPath or uniFileName");
        }

        if (err == null) {
            return true;
        }

        downloadCallback.onFail(7003, err);
        return false;
    }


}
