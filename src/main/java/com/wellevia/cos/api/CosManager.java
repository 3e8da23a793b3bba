/*
 * Gives the storage SDK one process-wide entry point: each ICosCos method passes its arguments
 * unchanged to a single delegate created with the manager, and returns the delegate's answer where
 * there is one. The manager keeps no other state. Any ordering the calls need is set by the
 * delegate, not here. Results, progress and failures reach the caller through the callback it
 * passes in; only initAppConfig answers with a return value.
 */
package com.wellevia.cos.api;

import android.content.Context;

import com.wellevia.cos.api.request.DownloadRequestParam;
import com.wellevia.cos.api.request.EncodeResult;
import com.wellevia.cos.api.request.UploadRequestParam;
import com.wellevia.cos.api.result.UploadResult;
import com.wellevia.cos.api.result.UploadVideoResult;
import com.wellevia.cos.config.AppConfig;
import com.wellevia.cos.config.CosConfig;

/**
 * 对象存储入口: hands every call to CosCosImp, which checks the arguments and starts the task.
 */
public class CosManager implements ICosCos {

    /**
     * The one delegate every call goes through. It is final and built with the manager, so all
     * callers of getInstance share it.
     */
    private final ICosCos cosCos = new CosCosImp();

    /**
     * Initialization-on-demand holder: the JVM builds INSTANCE the first time getInstance touches
     * this class, which makes creation lazy and thread-safe without any locking.
     */
    private static class CosManagerHolder {
        private static final CosManager INSTANCE = new CosManager();
    }

    /**
     * Returns the same manager on every call, so code anywhere in the app reaches the same
     * delegate.
     */
    public static CosManager getInstance() {
        return CosManagerHolder.INSTANCE;
    }

    /**
     * Deprecated form that takes neither an access url nor a local copy; it forwards exactly like
     * the current overload.
     */
    @Override
    @Deprecated
    public void downloadBytes(Context context, DownloadRequestParam downloadRequestParam, CosTaskCallBack<byte[]> downloadCallback) {
        cosCos.downloadBytes(context, downloadRequestParam, downloadCallback);
    }

    /**
     * accessUrl and originalFilePath are passed beside the request untouched; the bytes arrive
     * later on downloadCallback, not as a return value.
     */
    @Override
    public void downloadBytes(Context context, DownloadRequestParam downloadRequestParam, String accessUrl, String originalFilePath, CosTaskCallBack<byte[]> downloadCallback) {
        cosCos.downloadBytes(context, downloadRequestParam, accessUrl, originalFilePath, downloadCallback);
    }

    @Override
    @Deprecated
    public void downloadFile(Context context, DownloadRequestParam downloadRequestParam, String filePath, CosTaskCallBack<String> downloadCallback) {
        cosCos.downloadFile(context, downloadRequestParam, filePath, downloadCallback);
    }

    /**
     * The callback's result is a String rather than bytes; filePath goes to the delegate
     * unchanged.
     */
    @Override
    public void downloadFile(Context context, DownloadRequestParam downloadRequestParam, String accessUrl, String filePath, CosTaskCallBack<String> downloadCallback) {
        cosCos.downloadFile(context, downloadRequestParam, accessUrl, filePath, downloadCallback);
    }

    /**
     * Signed variants take only an access url besides the request; the manager adds nothing to it.
     */
    @Override
    public void downloadPrivateAndSignBytes(Context context, DownloadRequestParam downloadRequestParam, String accessUrl, CosTaskCallBack<byte[]> downloadCallback) {
        cosCos.downloadPrivateAndSignBytes(context, downloadRequestParam, accessUrl, downloadCallback);
    }

    @Override
    public void downloadPrivateAndSignFile(Context context, DownloadRequestParam downloadRequestParam, String accessUrl, String filePath, CosTaskCallBack<String> downloadCallback) {
        cosCos.downloadPrivateAndSignFile(context, downloadRequestParam, accessUrl, filePath, downloadCallback);
    }

    /**
     * supportHash is passed through untouched, and the file info arrives on encodeCallback.
     */
    @Override
    public void getFileInfo(Context context, UploadRequestParam uploadRequestParam, String filePath, CosEncodeCallBack<EncodeResult> encodeCallback, boolean supportHash) {
        cosCos.getFileInfo(context, uploadRequestParam, filePath, encodeCallback, supportHash);
    }

    @Override
    public void getFileInfo(Context context, UploadRequestParam uploadRequestParam, byte[] bytes, CosEncodeCallBack<EncodeResult> encodeCallback, boolean supportHash) {
        cosCos.getFileInfo(context, uploadRequestParam, bytes, encodeCallback, supportHash);
    }

    /**
     * The one forwarded call that answers directly: the boolean is whatever the delegate returns
     * for this config.
     */
    @Override
    public boolean initAppConfig(Context context, AppConfig appConfig) {
        return cosCos.initAppConfig(context, appConfig);
    }

    /**
     * local_offset goes straight to the delegate; the manager neither checks it nor keeps it.
     */
    @Override
    public void setTimeOffset(long local_offset) {
        cosCos.setTimeOffset(local_offset);
    }

    @Override
    public void uploadFile(Context context, UploadRequestParam uploadRequestParam, byte[] bytes, CosTaskCallBack<UploadResult> uploadCallback) {
        cosCos.uploadFile(context, uploadRequestParam, bytes, uploadCallback);
    }

    @Override
    public void uploadFile(Context context, UploadRequestParam uploadRequestParam, String filePath, CosTaskCallBack<UploadResult> uploadCallback) {
        cosCos.uploadFile(context, uploadRequestParam, filePath, uploadCallback);
    }

    @Override
    public void uploadImage(Context context, UploadRequestParam uploadRequestParam, byte[] bytes, CosTaskCallBack<UploadResult> uploadCallback) {
        cosCos.uploadImage(context, uploadRequestParam, bytes, uploadCallback);
    }

    @Override
    public void uploadImage(Context context, UploadRequestParam uploadRequestParam, String filePath, CosTaskCallBack<UploadResult> uploadCallback) {
        cosCos.uploadImage(context, uploadRequestParam, filePath, uploadCallback);
    }

    /**
     * cosConfig belongs to this call only; the manager does not store it for later calls.
     */
    @Override
    public void uploadOuterConfigFile(Context context, UploadRequestParam uploadRequestParam, String filePath, CosConfig cosConfig, CosTaskCallBack<UploadResult> uploadCallback) {
        cosCos.uploadOuterConfigFile(context, uploadRequestParam, filePath, cosConfig, uploadCallback);
    }

    @Override
    public void uploadOuterConfigFile(Context context, UploadRequestParam uploadRequestParam, byte[] bytes, CosConfig cosConfig, CosTaskCallBack<UploadResult> uploadCallback) {
        cosCos.uploadOuterConfigFile(context, uploadRequestParam, bytes, cosConfig, uploadCallback);
    }

    /**
     * Video has only a path form, and its callback is typed to UploadVideoResult.
     */
    @Override
    public void uploadVideo(Context context, UploadRequestParam uploadRequestParam, String videoPath, CosTaskCallBack<UploadVideoResult> uploadCallback) {
        cosCos.uploadVideo(context, uploadRequestParam, videoPath, uploadCallback);
    }
}
