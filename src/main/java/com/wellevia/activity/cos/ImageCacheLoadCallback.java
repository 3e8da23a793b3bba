package com.wellevia.activity.cos;

import android.text.TextUtils;

import com.wellevia.activity.bean.open.CosDownloadBean;
import com.wellevia.activity.callback.ImageDownloadCallback;
import com.wellevia.activity.executor.TaskExecutor;
import com.wellevia.activity.utils.FileUtils;
import com.wellevia.activity.utils.Logger;

import java.io.File;

/**
 * Handles the ImageCacheManager result when bucketAcl is 0. On a hit it either reports at once or
 * saves a copy to the bean's filePath. On a miss it falls back to downloadFromCos with the same
 * request state.
 */
class ImageCacheLoadCallback implements ImageDownloadCallback {
    final CosDownloadRequestCallback downloadCallback;
    final String url;
    final String cutRule;

    ImageCacheLoadCallback(CosDownloadRequestCallback cosDownloadRequestCallback, String url, String cutRule) {
        this.downloadCallback = cosDownloadRequestCallback;
        this.url = url;
        this.cutRule = cutRule;
    }

    @Override
    public void onSucceed(String key, String filePath, byte[] data) {
        String name;
        Logger.d("UploadAndDownloadManager ImageCacheManager onSucceed.");
        // This name is used for saving and for failure reports. It is bean.uuid, else the key
        // from the cache, else bean.customFileName.
        String uuid = this.downloadCallback.bean.uuid;
        if (TextUtils.isEmpty(uuid)) {
            name = key;
            if (TextUtils.isEmpty(key)) {
                name = this.downloadCallback.bean.customFileName;
            }
        } else {
            name = uuid;
        }
        Logger.d("UploadAndDownloadManager downloadImageFromCos filePath. bean.needFilePath = " + this.downloadCallback.bean.needFilePath + ", bean.filePath = " + this.downloadCallback.bean.filePath);
        CosDownloadBean cosDownloadBean = this.downloadCallback.bean;
        // A copy is made only when needFilePath is set and filePath is non-empty. Otherwise
        // success is reported at once with the cache path filePath.
        if (cosDownloadBean.needFilePath && !TextUtils.isEmpty(cosDownloadBean.filePath)) {
            CosDownloadRequestCallback requestCallback = this.downloadCallback;
            // The destination comes from the manager's pathResolver, using the bean's filePath and
            // url.
            String targetPath = requestCallback.manager.pathResolver.getSavePath(requestCallback.context, requestCallback.bean.filePath, requestCallback.bean.url);
            File file = new File(targetPath);
            File cachedFile = new File(filePath);
            Logger.d("UploadAndDownloadManager downloadImageFromCos filePath. namedFile.length() = " + file.length());
            // An existing file with the same length as the cached one counts as already saved and
            // is not rewritten. The cache path filePath and bean.uuid are reported then, not
            // targetPath.
            if (file.exists() && file.length() == cachedFile.length()) {
                this.downloadCallback.manager.notifyDownloadSuccess(this.downloadCallback.callback, this.downloadCallback.bean.uuid, filePath, data, this.downloadCallback.latch);
                return;
            }
            Logger.d("UploadAndDownloadManager createOrExistsDir. namedFile.length() = " + file.getParentFile());
            // Writing happens in SaveImageRunnable via TaskExecutor.execute. If the directory
            // cannot be created, the request fails with -502 under the chosen name.
            if (FileUtils.createOrExistsDir(file.getParentFile())) {
                TaskExecutor.execute(new SaveImageRunnable(this, targetPath, file, data, name));
                return;
            }
            this.downloadCallback.manager.notifyDownloadFail(this.downloadCallback.callback, name, -502, "Image downloadBytes : " + targetPath + " mkdir fail.", this.downloadCallback.latch);
            return;
        }
        this.downloadCallback.manager.notifyDownloadSuccess(this.downloadCallback.callback, this.downloadCallback.bean.uuid, filePath, data, this.downloadCallback.latch);
    }

    @Override
    public void onFail(String url) {
        // A cache miss falls back to downloadFromCos with the key this callback was built with and
        // the url from the cache. The same bucketAcl, temp names and latch are kept.
        Logger.d("UploadAndDownloadManager ImageCacheManager onFail. url = " + url + ", bean.url = " + this.downloadCallback.bean.url);
        CosDownloadRequestCallback requestCallback = this.downloadCallback;
        requestCallback.manager.downloadFromCos(requestCallback.context, this.url, url, this.cutRule, requestCallback.bucketAcl, requestCallback.bean, requestCallback.tempName, requestCallback.tempSuffix, requestCallback.callback, requestCallback.latch);
    }
}
