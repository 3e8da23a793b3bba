/*
 * Receives the outcome of the key lookup queued for one download and starts the matching fetch. A
 * successful lookup picks a key and cut rule and hands them to the image cache, whose
 * ImageCacheLoadCallback saves or falls back, or to CosTransferManager.downloadFromCos. Results
 * come back through the manager's notifyDownloadSuccess or notifyDownloadFail, each given the
 * shared latch. Only onSuccess waits on that latch; a failed lookup reports -503 without waiting.
 */
package com.wellevia.activity.cos;

import android.content.Context;
import android.text.TextUtils;

import com.wellevia.activity.bean.open.CosDownloadBean;
import com.wellevia.activity.cache.ImageCacheManager;
import com.wellevia.activity.cos.callback.ICosDownloadCallback;
import com.wellevia.activity.net.CosRequestQueue;
import com.wellevia.activity.utils.Logger;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Handles the key lookup for one download. The chosen key goes to ImageCacheManager when bucketAcl
 * is 0, otherwise straight to downloadFromCos. This thread then blocks on the latch.
 */
class CosDownloadRequestCallback implements CosRequestQueue.CosRequestCallback {
    final CosTransferManager manager;
    final CosDownloadBean bean;
    final ICosDownloadCallback callback;
    /**
     * Shared with each callback built for this request and passed to every notify call shown, so a
     * result can end the wait in onSuccess.
     */
    final CountDownLatch latch;
    /**
     * When false, cutRule stays empty even if the bean carries one.
     */
    final boolean needCut;
    final int bucketAcl;
    /**
     * tempName and tempSuffix are not read here, only handed on to downloadFromCos, also through
     * ImageCacheLoadCallback on a cache miss.
     */
    final String tempName;
    final String tempSuffix;
    final Context context;

    CosDownloadRequestCallback(CosTransferManager cosTransferManager, CosDownloadBean cosDownloadBean, boolean needCut, int bucketAcl, Context context, ICosDownloadCallback iCosDownloadCallback, CountDownLatch countDownLatch, String tempName, String tempSuffix) {
        this.manager = cosTransferManager;
        this.bean = cosDownloadBean;
        this.needCut = needCut;
        this.bucketAcl = bucketAcl;
        this.context = context;
        this.callback = iCosDownloadCallback;
        this.latch = countDownLatch;
        this.tempName = tempName;
        this.tempSuffix = tempSuffix;
    }

    @Override
    public void onSuccess(String result) {
        String key;
        Logger.d("UploadAndDownloadManager ImageCacheManager onSuccess. result = " + result);
        String cutRule = "";
        // An empty lookup result falls back to bean.url, then to bean.customFileName; a non-empty
        // result is the key as is and cutRule stays empty. Example: result empty, url empty,
        // customFileName "f1", needCut true, cutRule "w" gives key "f1" and cutRule "w".
        if (TextUtils.isEmpty(result)) {
            if (!TextUtils.isEmpty(this.bean.url)) {
                key = this.bean.url;
                if (this.needCut && !TextUtils.isEmpty(this.bean.cutRule)) {
                    cutRule = this.bean.cutRule;
                }
            } else {
                key = this.bean.customFileName;
                if (this.needCut && !TextUtils.isEmpty(this.bean.cutRule)) {
                    cutRule = this.bean.cutRule;
                }
            }
        } else {
            key = result;
        }
        Logger.d("UploadAndDownloadManagerdownloadSignatureImage bucketAcl bucketAcl = " + this.bucketAcl + ", key = " + key);
        // Only bucketAcl 0 goes through the image cache. Any other value calls downloadFromCos with
        // the key as both key and url.
        if (this.bucketAcl == 0) {
            ImageCacheManager.getInstance().loadImage(key, new ImageCacheLoadCallback(this, key, cutRule));
        } else {
            Logger.d("UploadAndDownloadManager bucketAcl key = " + key + ", bean.url = " + this.bean.url);
            this.manager.downloadFromCos(this.context, key, key, cutRule, this.bucketAcl, this.bean, this.tempName, this.tempSuffix, this.callback, this.latch);
        }
        // Wait for the download result, at most 10 seconds.
        try {
            Logger.e("UploadAndDownloadManager countDownLatch await ---- thread name = " + Thread.currentThread().getName());
            this.latch.await(10L, TimeUnit.SECONDS);
        } catch (InterruptedException ignored) {
        }
    }

    @Override
    public void onError(Throwable error) {
        // A failed lookup is reported under bean.uuid with -503, and this method does not wait on
        // the latch.
        this.manager.notifyDownloadFail(this.callback, this.bean.uuid, -503, "network request error", this.latch);
    }
}
