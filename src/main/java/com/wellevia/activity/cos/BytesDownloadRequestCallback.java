/*
 * Completes one object-storage download. onSuccess caches the bytes first, then picks a
 * destination and either reports at once or hands the write to a worker. Every report goes through
 * notifyDownloadSuccess or notifyDownloadFail, which count down the shared latch the request
 * worker waits on; when a file must be written, that final step is left to ImageFileWriteRunnable,
 * which receives this callback.
 */
package com.wellevia.activity.cos;

import android.content.Context;
import android.text.TextUtils;

import com.wellevia.activity.bean.open.CosDownloadBean;
import com.wellevia.activity.cache.ImageCacheManager;
import com.wellevia.activity.cos.callback.ICosDownloadCallback;
import com.wellevia.activity.executor.TaskExecutor;
import com.wellevia.activity.utils.FileUtils;
import com.wellevia.activity.utils.Logger;
import com.wellevia.cos.api.CosTaskCallBack;

import java.io.File;
import java.util.concurrent.CountDownLatch;

/**
 * Receives the bytes that object storage gave for key and keeps them in the image cache. They are
 * then written where the caller asked (the bean's filePath, else the temporary name and suffix in
 * the cache folder) by ImageFileWriteRunnable, or reported with the cached file. A failed download
 * is -503, a folder that can't be made -502.
 */
class BytesDownloadRequestCallback extends CosTaskCallBack<byte[]> {
    final CosTransferManager transferManager;
    final Context context;
    final String key;
    final CosDownloadBean bean;
    final String tempName;
    final String tempSuffix;
    final ICosDownloadCallback callback;
    /**
     * The download worker waits on this latch, so each path here must end in a notify call or in
     * the hand-off to the writer.
     */
    final CountDownLatch latch;

    BytesDownloadRequestCallback(CosTransferManager transferManager, Context context, String key, CosDownloadBean bean, String tempName, String tempSuffix, ICosDownloadCallback callback, CountDownLatch latch) {
        this.transferManager = transferManager;
        this.context = context;
        this.key = key;
        this.bean = bean;
        this.tempName = tempName;
        this.tempSuffix = tempSuffix;
        this.callback = callback;
        this.latch = latch;
    }

    @Override
    public void onFail(int code, String msg) {
        Logger.e("UploadAndDownloadManager downloadFromCos onFail code = " + code + ", msg = " + msg);
        // The storage error code survives only inside the message; callers always see -503.
        transferManager.notifyDownloadFail(callback, key, -503, "network request error, cos : " + code + " " + msg, latch);
    }

    @Override
    public void onSuccess(byte[] data) {
        // Caching comes before the destination is chosen, so a later folder failure still leaves
        // the bytes cached; cachePath is null when the cache can't be written.
        String cachePath = ImageCacheManager.getInstance().put(key, data);
        String path = null;
        // An explicit filePath wins over the temporary name; needFilePath with an empty filePath
        // falls through to tempName. For example, filePath "img/" with url ".../a.png" resolves to
        // the files folder's img/a.png.
        if (bean.needFilePath && !TextUtils.isEmpty(bean.filePath)) {
            path = transferManager.pathResolver.getSavePath(context, bean.filePath, bean.url);
        } else if (!TextUtils.isEmpty(tempName)) {
            // A null suffix adds nothing: tempName "sig" with tempSuffix null gives "sig" in the
            // cache folder.
            path = new File(context.getCacheDir(), tempName + (tempSuffix == null ? "" : tempSuffix)).getAbsolutePath();
        }
        // No destination was asked for, so the cached file stands in as the result, or -502 when
        // caching failed as well.
        if (path == null) {
            if (cachePath == null) {
                transferManager.notifyDownloadFail(callback, key, -502, "Image downloadBytes : cache write fail.", latch);
            } else {
                transferManager.notifyDownloadSuccess(callback, key, cachePath, data, latch);
            }
            return;
        }
        File targetFile = new File(path);
        // The target folder must exist before the writer runs; if it can't be made, -502 is
        // reported and nothing is written.
        if (!FileUtils.createOrExistsDir(targetFile.getParentFile())) {
            transferManager.notifyDownloadFail(callback, key, -502, "Image downloadBytes : " + path + " mkdir fail.", latch);
            return;
        }
        // The file write moves to TaskExecutor with this callback, the path and the bytes; no
        // notify call is made here.
        TaskExecutor.execute(new ImageFileWriteRunnable(this, path, targetFile, data));
    }
}
