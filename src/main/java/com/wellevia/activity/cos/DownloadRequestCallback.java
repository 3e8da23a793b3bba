/*
 * Handles the reply to the network request made before an image download and chooses the key to
 * fetch. onError reports -503 under the bean's uuid. onSuccess takes the returned string as the
 * key; if that string is empty it takes the bean's url, or else its customFileName, and adds the
 * bean's cutRule only in that case and only when needCut is set. A bucketAcl of 0 goes through
 * ImageCacheManager with an ImageCacheCallback, and any other value goes straight to
 * downloadFromCos. onSuccess then blocks its thread on the shared latch.
 */
package com.wellevia.activity.cos;

import android.content.Context;
import android.text.TextUtils;

import com.wellevia.activity.bean.open.CosDownloadBean;
import com.wellevia.activity.cache.ImageCacheManager;
import com.wellevia.activity.cos.callback.ICosDownloadCallback;
import com.wellevia.activity.net.CosRequestQueue.CosRequestCallback;
import com.wellevia.activity.utils.Logger;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

class DownloadRequestCallback implements CosRequestCallback {
    final CosTransferManager transferManager;
    final CosDownloadBean downloadBean;
    final boolean needCut;
    final int bucketAcl;
    final Context context;
    final ICosDownloadCallback callback;
    final CountDownLatch latch;

    DownloadRequestCallback(CosTransferManager transferManager, CosDownloadBean downloadBean, boolean needCut, int bucketAcl, Context context, ICosDownloadCallback callback, CountDownLatch latch) {
        this.transferManager = transferManager;
        this.downloadBean = downloadBean;
        this.needCut = needCut;
        this.bucketAcl = bucketAcl;
        this.context = context;
        this.callback = callback;
        this.latch = latch;
    }

    @Override
    public void onError(Throwable error) {
        String msg = "network request error";
        transferManager.notifyDownloadFail(callback, downloadBean.uuid, -503, msg, latch);
    }

    @Override
    public void onSuccess(String result) {
        Logger.d("UploadAndDownloadManager ImageCacheManager onSuccess. result = " + result);
        String bizId;
        String cutRule = "";
        // Example: result "abc" gives bizId "abc" and leaves cutRule empty even when needCut is
        // true. An empty result with url "u" and cutRule "c" gives bizId "u" and cutRule "c" when
        // needCut is true.
        if (TextUtils.isEmpty(result)) {
            if (!TextUtils.isEmpty(downloadBean.url)) {
                bizId = downloadBean.url;
                if (needCut && !TextUtils.isEmpty(downloadBean.cutRule)) {
                    cutRule = downloadBean.cutRule;
                }
            } else {
                bizId = downloadBean.customFileName;
                if (needCut && !TextUtils.isEmpty(downloadBean.cutRule)) {
                    cutRule = downloadBean.cutRule;
                }
            }
        } else {
            bizId = result;
        }
        Logger.d("UploadAndDownloadManager bucketAcl bucketAcl = " + bucketAcl + ", key = " + bizId);
        if (bucketAcl == 0) {
            ImageCacheManager.getInstance().loadImage(bizId, new ImageCacheCallback(this, bizId, cutRule));
        } else {
            Logger.d("UploadAndDownloadManager bucketAcl key = " + bizId + ", bean.url = " + downloadBean.url);
            // The same bizId is passed as both key arguments, and both extra string arguments are
            // empty.
            transferManager.downloadFromCos(context, bizId, bizId, cutRule, bucketAcl, downloadBean, "", "", callback, latch);
        }
        try {
            Logger.e("UploadAndDownloadManager countDownLatch await ---- thread name = " + Thread.currentThread().getName());
            // Returns when the latch reaches zero or after ten seconds, whichever comes first. An
            // interrupt is swallowed and the method simply returns.
            latch.await(10, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
        }
    }
}
