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
    final CountDownLatch latch;
    final boolean needCut;
    final int bucketAcl;
    final String tempName;
    final String tempSuffix;
    final Context context;

    CosDownloadRequestCallback(CosTransferManager cosTransferManager, CosDownloadBean cosDownloadBean, boolean z, int i2, Context context, ICosDownloadCallback iCosDownloadCallback, CountDownLatch countDownLatch, String str, String str2) {
        this.manager = cosTransferManager;
        this.bean = cosDownloadBean;
        this.needCut = z;
        this.bucketAcl = i2;
        this.context = context;
        this.callback = iCosDownloadCallback;
        this.latch = countDownLatch;
        this.tempName = str;
        this.tempSuffix = str2;
    }

    @Override // com.wellevia.activity.net.CosRequestQueue.CosRequestCallback
    public void onSuccess(String str) {
        String str2;
        Logger.d("UploadAndDownloadManager ImageCacheManager onSuccess. result = " + str);
        String str3 = "";
        // An empty result falls back to bean.url, then to bean.customFileName. cutRule applies
        // only on these fallbacks and only when needCut is set, so a non-empty result always
        // leaves it empty.
        if (TextUtils.isEmpty(str)) {
            if (!TextUtils.isEmpty(this.bean.url)) {
                str2 = this.bean.url;
                if (this.needCut && !TextUtils.isEmpty(this.bean.cutRule)) {
                    str3 = this.bean.cutRule;
                }
            } else {
                str2 = this.bean.customFileName;
                if (this.needCut && !TextUtils.isEmpty(this.bean.cutRule)) {
                    str3 = this.bean.cutRule;
                }
            }
        } else {
            str2 = str;
        }
        Logger.d("UploadAndDownloadManagerdownloadSignatureImage bucketAcl bucketAcl = " + this.bucketAcl + ", key = " + str2);
        // Only bucketAcl 0 goes through the image cache. Any other value calls downloadFromCos with
        // the key as both key and url.
        if (this.bucketAcl == 0) {
            ImageCacheManager.getInstance().loadImage(str2, new ImageCacheLoadCallback(this, str2, str3));
        } else {
            Logger.d("UploadAndDownloadManager bucketAcl key = " + str2 + ", bean.url = " + this.bean.url);
            CosTransferManager cosTransferManager = this.manager;
            cosTransferManager.downloadFromCos(this.context, str2, str2, str3, this.bucketAcl, this.bean, this.tempName, this.tempSuffix, this.callback, this.latch);
        }
        // Wait for the download result, at most 10 seconds.
        try {
            Logger.e("UploadAndDownloadManager countDownLatch await ---- thread name = " + Thread.currentThread().getName());
            // The boolean from await is ignored, so after 10 seconds the method returns whether or
            // not a result arrived. An interrupt also ends the wait silently.
            this.latch.await(10L, TimeUnit.SECONDS);
        } catch (InterruptedException ignored) {
        }
    }

    @Override // com.wellevia.activity.net.CosRequestQueue.CosRequestCallback
    public void onError(Throwable th) {
        CosTransferManager cosTransferManager = this.manager;
        ICosDownloadCallback iCosDownloadCallback = this.callback;
        CosDownloadBean cosDownloadBean = this.bean;
        cosTransferManager.notifyDownloadFail(iCosDownloadCallback, cosDownloadBean.uuid, -503, "network request error", this.latch);
    }
}
