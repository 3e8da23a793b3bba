/*
 * Receives the result of an ImageCacheManager lookup for one download. On failure it falls back to
 * downloadFromCos, passing the stored url as the first key and the failed string as the second. On
 * success it either reports the cached file directly, or, when the bean asks for a copy at its own
 * filePath, creates the target directory and hands the bytes to WriteFileRunnable through
 * TaskExecutor.execute, which reports later.
 */
package com.wellevia.activity.cos;

import android.text.TextUtils;

import com.wellevia.activity.callback.ImageDownloadCallback;
import com.wellevia.activity.utils.FileUtils;
import com.wellevia.activity.utils.Logger;
import com.wellevia.activity.executor.TaskExecutor;

import java.io.File;

class ImageCacheCallback implements ImageDownloadCallback {
    final DownloadRequestCallback downloadRequest;
    final String url;
    final String cutRule;

    ImageCacheCallback(DownloadRequestCallback downloadRequest, String url, String cutRule) {
        this.downloadRequest = downloadRequest;
        this.url = url;
        this.cutRule = cutRule;
    }

    @Override
    public void onFail(String s) {
        Logger.d("UploadAndDownloadManager ImageCacheManager onFail. url = " + s + ", bean.url = " + downloadRequest.downloadBean.url);
        downloadRequest.transferManager.downloadFromCos(downloadRequest.context,
                url, s, cutRule, downloadRequest.bucketAcl,
                downloadRequest.downloadBean, "", "",
                downloadRequest.callback, downloadRequest.latch);
    }

    @Override
    public void onSucceed(String key, String filePath, byte[] data) {
        Logger.d("UploadAndDownloadManager ImageCacheManager onSucceed.");
        String uuid;
        // The report key prefers the bean's uuid, then the cache key, then customFileName. For
        // example, an empty uuid with key "k" gives "k".
        if (!TextUtils.isEmpty(downloadRequest.downloadBean.uuid)) {
            uuid = downloadRequest.downloadBean.uuid;
        } else if (!TextUtils.isEmpty(key)) {
            uuid = key;
        } else {
            uuid = downloadRequest.downloadBean.customFileName;
        }
        Logger.d("UploadAndDownloadManager downloadImageFromCos filePath. bean.needFilePath = " + downloadRequest.downloadBean.needFilePath
                + ", bean.filePath = " + downloadRequest.downloadBean.filePath);
        if (downloadRequest.downloadBean.needFilePath && !TextUtils.isEmpty(downloadRequest.downloadBean.filePath)) {
            String path = downloadRequest.transferManager.pathResolver.getSavePath(downloadRequest.context, downloadRequest.downloadBean.filePath, downloadRequest.downloadBean.url);
            File targetFile = new File(path);
            File sourceFile = new File(filePath);
            Logger.d("UploadAndDownloadManager downloadImageFromCos filePath. namedFile.length() = " + targetFile.length());
            // The copy is skipped when the target already exists with the same length as the
            // cached file, even if the contents differ. That case falls through and reports the
            // cached path.
            if (!targetFile.exists() || targetFile.length() != sourceFile.length()) {
                Logger.d("UploadAndDownloadManager createOrExistsDir. namedFile.length() = " + targetFile.getParentFile());
                boolean isDir = FileUtils.createOrExistsDir(targetFile.getParentFile());
                if (!isDir) {
                    String msg = "Image downloadBytes : " + path + " mkdir fail.";
                    downloadRequest.transferManager.notifyDownloadFail(downloadRequest.callback, uuid, -502, msg, downloadRequest.latch);
                } else {
                    TaskExecutor.execute(new WriteFileRunnable(this, path, targetFile, data, uuid));
                }
                // Both branches have already reported or scheduled a report, so returning here
                // avoids a second notification below.
                return;
            }
        }
        // Reports the cached filePath under the bean's own uuid rather than the fallback uuid
        // chosen above. The two differ whenever the bean's uuid is empty.
        downloadRequest.transferManager.notifyDownloadSuccess(downloadRequest.callback, downloadRequest.downloadBean.uuid, filePath, data, downloadRequest.latch);
    }
}
