package com.wellevia.activity.cos;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.wellevia.activity.bean.open.CosDownloadBean;
import com.wellevia.activity.bean.open.CosUploadBean;
import com.wellevia.activity.bean.open.CosUploadPathRule;
import com.wellevia.activity.cache.ImageCacheManager;
import com.wellevia.activity.cos.callback.ICosDownloadCallback;
import com.wellevia.activity.cos.callback.ICosGetUploadUrlCallback;
import com.wellevia.activity.cos.callback.ICosUploadCallback;
import com.wellevia.activity.cos.callback.ICosUploadParamCallback;
import com.wellevia.activity.manager.DomainManager;
import com.wellevia.activity.models.GameUserInfo;
import com.wellevia.activity.models.GameUserInfoHolder;
import com.wellevia.activity.net.CosRequestQueue;
import com.wellevia.activity.utils.Logger;
import com.wellevia.cos.api.CosManager;
import com.wellevia.cos.api.request.DownloadRequestParam;
import com.wellevia.cos.api.request.UploadRequestParam;
import com.wellevia.cos.config.RuleConfig;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;

/**
 * 上传下载管理 (ActivitySDK.cosAPI()). An upload first asks the COS service (DomainManager's COS
 * host) for the upload url and the path rules, then goes to object storage through CosManager. A
 * download asks the service for the image's key by uuid on CosRequestQueue's worker, then answers
 * from the image cache or object storage; the worker waits for the answer (the latch) at most
 * 10 s, so downloads run one at a time. Callbacks of downloads hear key, file and bytes, -503
 * for a network error and -502 for a write error.
 */
public class CosTransferManager {
    static final String UPLOAD_URL_PATH = "/cos/upload/url";
    static final String DOWNLOAD_KEY_PATH = "/cos/download/key";

    final UploadConfig uploadConfig = new UploadConfig();
    final SavePathResolver pathResolver = new SavePathResolver();

    private static class CosTransferManagerHolder {
        private static final CosTransferManager INSTANCE = new CosTransferManager();
    }

    public static CosTransferManager getInstance() {
        return CosTransferManagerHolder.INSTANCE;
    }

    /**
     * Uploads bean.filePath; the callback hears progress when it is an ICosUploadProgressCallback.
     */
    public void uploadFile(Context context, CosUploadBean bean, ICosUploadCallback callback) {
        getUploadUrl(context, bean, new UploadUrlCallbackForFile(this, bean, callback, bean.uuid, context, userInfo(context), bean.filePath));
    }

    public void uploadFile(Context context, CosUploadBean bean, byte[] data, ICosUploadCallback callback) {
        getUploadUrl(context, bean, new UploadUrlCallbackForBytes(this, bean, callback, bean.uuid, context, userInfo(context), data));
    }

    /**
     * Uploads the image bean.filePath, watermarked when bean.waterMark is set.
     */
    public void uploadImage(Context context, CosUploadBean bean, ICosUploadParamCallback callback) {
        getUploadUrl(context, bean, new UploadUrlCallback(this, bean, callback, bean.uuid, context, userInfo(context), bean.filePath));
    }

    public void downloadImage(Context context, CosDownloadBean bean, ICosDownloadCallback callback) {
        ImageCacheManager.getInstance().init(context);
        CosRequestQueue.getInstance().add(serviceUrl(DOWNLOAD_KEY_PATH), keyParams(bean),
                new DownloadRequestCallback(this, bean, bean.needCut, bean.bucketAcl, context, callback, new CountDownLatch(1)));
    }

    /**
     * As downloadImage; a download from storage is saved as tempName + tempSuffix in the cache
     * folder unless the bean asks for its own filePath.
     */
    public void downloadSignatureImage(Context context, CosDownloadBean bean, String tempName, String tempSuffix, ICosDownloadCallback callback) {
        ImageCacheManager.getInstance().init(context);
        CosRequestQueue.getInstance().add(serviceUrl(DOWNLOAD_KEY_PATH), keyParams(bean),
                new CosDownloadRequestCallback(this, bean, bean.needCut, bean.bucketAcl, context, callback, new CountDownLatch(1), tempName, tempSuffix));
    }

    /**
     * The service answers {"uploadUrl", "pathRules": [CosUploadPathRule]}; the rules are kept by
     * business type. A failed request is -503.
     */
    void getUploadUrl(Context context, CosUploadBean bean, final ICosGetUploadUrlCallback callback) {
        Map<String, String> params = new HashMap<>();
        params.put("appId", nonNull(bean.appId));
        params.put("businessType", nonNull(bean.businessType));
        GameUserInfo userInfo = userInfo(context);
        if (userInfo != null) {
            params.put("uid", nonNull(userInfo.getUid()));
            params.put("token", nonNull(userInfo.getToken()));
        }
        CosRequestQueue.getInstance().add(serviceUrl(UPLOAD_URL_PATH), params, new CosRequestQueue.CosRequestCallback() {
            @Override
            public void onSuccess(String result) {
                String url = "";
                if (!TextUtils.isEmpty(result)) {
                    JsonObject answer = JsonParser.parseString(result).getAsJsonObject();
                    if (answer.has("pathRules")) {
                        uploadConfig.setPathRules(new Gson().fromJson(answer.get("pathRules"), CosUploadPathRule[].class));
                    }
                    url = answer.has("uploadUrl") && !answer.get("uploadUrl").isJsonNull() ? answer.get("uploadUrl").getAsString() : "";
                }
                callback.onSuccess(url);
            }

            @Override
            public void onError(Throwable error) {
                callback.onFail(-503, "network request error " + error.getMessage());
            }
        });
    }

    /**
     * The request for CosManager. fileSize is not known before the upload (0) and is not sent.
     */
    UploadRequestParam buildUploadInfo(CosUploadBean bean, GameUserInfo userInfo, String uniFileName, String cosPath, String waterMark, String tmpSecret, long fileSize, int bucketAcl, int cloudType, RuleConfig ruleConfig) {
        return new UploadRequestParam.Builder(userInfo == null ? "" : userInfo.getUid(), cosPath)
                .setBusinessFolder(bean.businessType)
                .setUniFileName(uniFileName)
                .setWaterMark(waterMark)
                .setTmpSecret(tmpSecret)
                .setBucketAcl(bucketAcl)
                .setIsAswMode(cloudType == 1)
                .setRuleConfig(ruleConfig)
                .setAppId(bean.appId)
                .build();
    }

    /**
     * "watermark/{waterMark}/image/{blogo}/gravity/../dx/../dy/../dissolve/.." and the extension;
     * empty without a watermark.
     */
    String buildWaterMarkRule(String waterMark, String ruleExtend, CosUploadPathRule rule) {
        if (TextUtils.isEmpty(waterMark)) {
            return "";
        }
        return "watermark/" + waterMark + "/image/" + rule.getBlogo() + "/gravity/" + rule.getGravity() + "/dx/" + rule.getDx()
                + "/dy/" + rule.getDy() + "/dissolve/" + rule.getDissolve() + nonNull(ruleExtend);
    }

    /**
     * Fetches url (a full url, or a key under bean.host) with cutRule as its query and hands the
     * bytes to BytesDownloadRequestCallback, which answers under key.
     */
    void downloadFromCos(Context context, String key, String url, String cutRule, int bucketAcl, CosDownloadBean bean, String tempName, String tempSuffix, ICosDownloadCallback callback, CountDownLatch latch) {
        String accessUrl = "";
        if (!TextUtils.isEmpty(url)) {
            accessUrl = url.startsWith("http://") || url.startsWith("https://") ? url : join(bean.host, url);
            if (!TextUtils.isEmpty(cutRule)) {
                accessUrl += (accessUrl.contains("?") ? "&" : "?") + cutRule;
            }
        }
        Logger.d("UploadAndDownloadManager downloadFromCos key = " + key + ", accessUrl = " + accessUrl + ", bucketAcl = " + bucketAcl);
        CosManager.getInstance().downloadBytes(context, new DownloadRequestParam(accessUrl, ""), accessUrl, "",
                new BytesDownloadRequestCallback(this, context, key, bean, tempName, tempSuffix, callback, latch));
    }

    void notifyDownloadSuccess(ICosDownloadCallback callback, String key, String filePath, byte[] data, CountDownLatch latch) {
        if (callback != null) {
            callback.onSuccess(key, filePath, data);
        }
        latch.countDown();
    }

    void notifyDownloadFail(ICosDownloadCallback callback, String key, int code, String msg, CountDownLatch latch) {
        Logger.e("UploadAndDownloadManager download fail key = " + key + ", code = " + code + ", msg = " + msg);
        if (callback != null) {
            callback.onFail(key, code, msg);
        }
        latch.countDown();
    }

    private static GameUserInfo userInfo(Context context) {
        return GameUserInfoHolder.getInstance().getGameUserInfoBean(context);
    }

    private static Map<String, String> keyParams(CosDownloadBean bean) {
        Map<String, String> params = new HashMap<>();
        params.put("uuid", nonNull(bean.uuid));
        params.put("appId", nonNull(bean.appId));
        return params;
    }

    private static String serviceUrl(String path) {
        return join(DomainManager.getInstance().getCosHost(), path);
    }

    private static String join(String host, String path) {
        return nonNull(host).replaceAll("/+$", "") + "/" + path.replaceAll("^/+", "");
    }

    private static String nonNull(String value) {
        return value == null ? "" : value;
    }

    /**
     * 上传路径规则, by business type, as the upload url service last gave them.
     */
    static class UploadConfig {
        private final Map<String, CosUploadPathRule> pathRules = new ConcurrentHashMap<>();

        void setPathRules(CosUploadPathRule[] rules) {
            for (CosUploadPathRule rule : rules) {
                if (rule != null && rule.getBusinessType() != null) {
                    pathRules.put(rule.getBusinessType(), rule);
                }
            }
        }

        CosUploadPathRule getPathRule(String businessType) {
            return businessType == null ? null : pathRules.get(businessType);
        }

        /**
         * The storage url to put the file under: the rule's host and the prefix, or the prefix
         * alone when it is a full url.
         */
        String buildUploadPath(String host, String pathPrefix) {
            return pathPrefix.startsWith("http://") || pathPrefix.startsWith("https://") ? pathPrefix : join(host, pathPrefix);
        }

        RuleConfig getCloudConfig(CosUploadPathRule rule) {
            return new RuleConfig(rule.getIsUploadUrl());
        }
    }

    /**
     * Where a downloaded image is saved: filePath, under the app's files folder when relative; a
     * folder (ending in "/" or existing) gets the url's last segment as the file name.
     */
    static class SavePathResolver {

        String getSavePath(Context context, String filePath, String url) {
            File file = new File(filePath);
            if (!file.isAbsolute()) {
                file = new File(context.getFilesDir(), filePath);
            }
            if (filePath.endsWith("/") || file.isDirectory()) {
                String name = TextUtils.isEmpty(url) ? null : Uri.parse(url).getLastPathSegment();
                file = new File(file, TextUtils.isEmpty(name) ? "image" : name);
            }
            return file.getAbsolutePath();
        }
    }
}
