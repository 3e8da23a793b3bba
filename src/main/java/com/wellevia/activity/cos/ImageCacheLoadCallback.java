package com.wellevia.activity.cos;

import android.text.TextUtils;

import com.wellevia.activity.bean.open.CosDownloadBean;
import com.wellevia.activity.callback.ImageDownloadCallback;
import com.wellevia.activity.cos.callback.ICosDownloadCallback;
import com.wellevia.activity.executor.TaskExecutor;
import com.wellevia.activity.utils.FileUtils;
import com.wellevia.activity.utils.Logger;

import java.io.File;
import java.util.concurrent.CountDownLatch;

/**
 * Handles the ImageCacheManager result when bucketAcl is 0. On a hit it either reports at once or
 * saves a copy to the bean's filePath. On a miss it falls back to downloadFromCos with the same
 * request state.
 */
class ImageCacheLoadCallback implements ImageDownloadCallback {
    final CosDownloadRequestCallback downloadCallback;
    final String url;
    final String cutRule;

    ImageCacheLoadCallback(CosDownloadRequestCallback cosDownloadRequestCallback, String str, String str2) {
        this.downloadCallback = cosDownloadRequestCallback;
        this.url = str;
        this.cutRule = str2;
    }

    @Override // com.wellevia.activity.callback.ImageDownloadCallback
    public void onSucceed(String str, String str2, byte[] bArr) {
        String str3;
        Logger.d("UploadAndDownloadManager ImageCacheManager onSucceed.");
        // This name is used for saving and for failure reports. It is bean.uuid, else the name str
        // from the cache, else bean.customFileName.
        String str4 = this.downloadCallback.bean.uuid;
        if (TextUtils.isEmpty(str4)) {
            str3 = str;
            if (TextUtils.isEmpty(str)) {
                str3 = this.downloadCallback.bean.customFileName;
            }
        } else {
            str3 = str4;
        }
        Logger.d("UploadAndDownloadManager downloadImageFromCos filePath. bean.needFilePath = " + this.downloadCallback.bean.needFilePath + ", bean.filePath = " + this.downloadCallback.bean.filePath);
        CosDownloadBean cosDownloadBean = this.downloadCallback.bean;
        // A copy is made only when needFilePath is set and filePath is non-empty. Otherwise
        // success is reported at once with the cache path str2.
        if (cosDownloadBean.needFilePath && !TextUtils.isEmpty(cosDownloadBean.filePath)) {
            CosDownloadRequestCallback requestCallback = this.downloadCallback;
            // The destination comes from the manager's pathResolver, using the bean's filePath and
            // url.
            String targetPath = requestCallback.manager.pathResolver.getSavePath(requestCallback.context, requestCallback.bean.filePath, requestCallback.bean.url);
            File file = new File(targetPath);
            File file2 = new File(str2);
            Logger.d("UploadAndDownloadManager downloadImageFromCos filePath. namedFile.length() = " + file.length());
            // An existing file with the same length as the cached one counts as already saved and
            // is not rewritten. The cache path str2 and bean.uuid are reported then, not
            // targetPath.
            if (file.exists() && file.length() == file2.length()) {
                CosTransferManager cosTransferManager = this.downloadCallback.manager;
                ICosDownloadCallback iCosDownloadCallback = this.downloadCallback.callback;
                String str5 = this.downloadCallback.bean.uuid;
                CountDownLatch countDownLatch = this.downloadCallback.latch;
                cosTransferManager.notifyDownloadSuccess(iCosDownloadCallback, str5, str2, bArr, countDownLatch);
                return;
            }
            Logger.d("UploadAndDownloadManager createOrExistsDir. namedFile.length() = " + file.getParentFile());
            // Writing happens in SaveImageRunnable via TaskExecutor.execute. If the directory
            // cannot be created, the request fails with -502 under the chosen name.
            if (FileUtils.createOrExistsDir(file.getParentFile())) {
                TaskExecutor.execute(new SaveImageRunnable(this, targetPath, file, bArr, str3));
                return;
            }
            CosTransferManager cosTransferManager2 = this.downloadCallback.manager;
            ICosDownloadCallback iCosDownloadCallback2 = this.downloadCallback.callback;
            cosTransferManager2.notifyDownloadFail(iCosDownloadCallback2, str3, -502, "Image downloadBytes : " + targetPath + " mkdir fail.", this.downloadCallback.latch);
            return;
        }
        CosTransferManager cosTransferManager3 = this.downloadCallback.manager;
        ICosDownloadCallback iCosDownloadCallback3 = this.downloadCallback.callback;
        String str6 = this.downloadCallback.bean.uuid;
        CountDownLatch countDownLatch2 = this.downloadCallback.latch;
        cosTransferManager3.notifyDownloadSuccess(iCosDownloadCallback3, str6, str2, bArr, countDownLatch2);
    }

    @Override // com.wellevia.activity.callback.ImageDownloadCallback
    public void onFail(String str) {
        // A cache miss falls back to downloadFromCos with the key this callback was built with and
        // the url str from the cache. The same bucketAcl, temp names and latch are kept.
        Logger.d("UploadAndDownloadManager ImageCacheManager onFail. url = " + str + ", bean.url = " + this.downloadCallback.bean.url);
        CosDownloadRequestCallback requestCallback = this.downloadCallback;
        requestCallback.manager.downloadFromCos(requestCallback.context, this.url, str, this.cutRule, requestCallback.bucketAcl, requestCallback.bean, requestCallback.tempName, requestCallback.tempSuffix, requestCallback.callback, requestCallback.latch);
    }
}
