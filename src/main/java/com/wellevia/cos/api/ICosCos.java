/*
 * Declares the storage SDK's contract: configuration calls, downloads to bytes or to a file,
 * file-info reads, and uploads of plain files, images, videos and files under a caller-supplied
 * storage config. Every transfer method returns void and reports through a callback typed by its
 * result: byte[] or String for downloads, UploadResult or UploadVideoResult for uploads,
 * EncodeResult for file info. File info, file, image and outer-config uploads each come in both a
 * path overload and a byte-array overload.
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
 * 对象存储接口: uploads, downloads and file info against the object storage host.
 */
public interface ICosCos {

    /**
     * Deprecated download that takes only the request, with no access url or local source.
     */
    @Deprecated
    void downloadBytes(Context context, DownloadRequestParam downloadRequestParam, CosTaskCallBack<byte[]> downloadCallback);

    /**
     * accessUrl and originalFilePath are extra sources beside the request; the result is delivered
     * as bytes.
     */
    void downloadBytes(Context context, DownloadRequestParam downloadRequestParam, String accessUrl, String originalFilePath, CosTaskCallBack<byte[]> downloadCallback);

    @Deprecated
    void downloadFile(Context context, DownloadRequestParam downloadRequestParam, String filePath, CosTaskCallBack<String> downloadCallback);

    void downloadFile(Context context, DownloadRequestParam downloadRequestParam, String accessUrl, String filePath, CosTaskCallBack<String> downloadCallback);

    void downloadPrivateAndSignBytes(Context context, DownloadRequestParam downloadRequestParam, String accessUrl, CosTaskCallBack<byte[]> downloadCallback);

    /**
     * filePath names where the downloaded content goes; the callback gets a String.
     */
    void downloadPrivateAndSignFile(Context context, DownloadRequestParam downloadRequestParam, String accessUrl, String filePath, CosTaskCallBack<String> downloadCallback);

    void getFileInfo(Context context, UploadRequestParam uploadRequestParam, String filePath, CosEncodeCallBack<EncodeResult> encodeCallback, boolean supportHash);

    void getFileInfo(Context context, UploadRequestParam uploadRequestParam, byte[] bytes, CosEncodeCallBack<EncodeResult> encodeCallback, boolean supportHash);

    /**
     * The only method that returns a value; the boolean tells whether the config was accepted.
     */
    boolean initAppConfig(Context context, AppConfig appConfig);

    /**
     * Takes a time offset as a long; how it is applied is left to the implementation.
     */
    void setTimeOffset(long local_offset);

    void uploadFile(Context context, UploadRequestParam uploadRequestParam, byte[] bytes, CosTaskCallBack<UploadResult> uploadCallback);

    void uploadFile(Context context, UploadRequestParam uploadRequestParam, String filePath, CosTaskCallBack<UploadResult> uploadCallback);

    void uploadImage(Context context, UploadRequestParam uploadRequestParam, byte[] bytes, CosTaskCallBack<UploadResult> uploadCallback);

    void uploadImage(Context context, UploadRequestParam uploadRequestParam, String filePath, CosTaskCallBack<UploadResult> uploadCallback);

    /**
     * cosConfig is supplied per call rather than taken from held configuration.
     */
    void uploadOuterConfigFile(Context context, UploadRequestParam uploadRequestParam, String filePath, CosConfig cosConfig, CosTaskCallBack<UploadResult> uploadCallback);

    void uploadOuterConfigFile(Context context, UploadRequestParam uploadRequestParam, byte[] bytes, CosConfig cosConfig, CosTaskCallBack<UploadResult> uploadCallback);

    /**
     * Only a path form exists here, and the result type sets video uploads apart from the other
     * uploads.
     */
    void uploadVideo(Context context, UploadRequestParam uploadRequestParam, String videoPath, CosTaskCallBack<UploadVideoResult> uploadCallback);
}
