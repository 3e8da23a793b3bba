/*
 * Bridges Unity calls to a share SDK: init and InitBiliSDK set the SDK up, and ShareData turns a
 * JSON request into one share action and starts it on Unity's current activity. getShareAction
 * parses the JSON into a UnityShareParam and picks a content builder. That is a super-group
 * builder via createSinaGroupBuilder, or otherwise an image, web-page or text builder, and it gets
 * the title and summary. Every SDK result is logged and passed to the caller's callback, with null
 * messages replaced by non-null strings. The class is a singleton and holds no mutable state.
 */
package com.wellevia.unity.function;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.brimemex.oneshare.open.IOneShareCallback;
import com.brimemex.oneshare.open.IShareInitCallback;
import com.brimemex.oneshare.open.OneShareAPI;
import com.brimemex.oneshare.open.ShareAction;
import com.brimemex.oneshare.open.builder.AbstractOneShareBuilder;
import com.brimemex.oneshare.open.builder.ImageBiliTopicBuilder;
import com.brimemex.oneshare.open.builder.ImageBuilder;
import com.brimemex.oneshare.open.builder.ImageSuperGroupBuilder;
import com.brimemex.oneshare.open.builder.TextBuilder;
import com.brimemex.oneshare.open.builder.TextSuperGroupBuilder;
import com.brimemex.oneshare.open.builder.WebPageBuilder;
import com.brimemex.oneshare.open.builder.WebSuperGroupBuilder;
import com.unity3d.player.UnityPlayer;
import com.google.gson.reflect.TypeToken;
import com.wellevia.unity.function.utils.Base64Util;
import com.wellevia.unity.function.utils.GsonUtil;
import com.wellevia.unity.function.utils.LogUtil;
import com.wellevia.unity.function.utils.StringUtil;

import java.util.Map;

public class ShareAgent {
    private static final String APP_TAG = "wp_Function";

    /**
     * Code sent to InitCallback.onFail on any SDK init failure; ERROR_MSG is what ShareData
     * reports when no share action could be built.
     */
    private final int ERROR_CODE = -1;
    private final String ERROR_MSG = "调用参数有误，分享失败！";


    private ShareAgent() {
    }

    /**
     * Holder is loaded only on the first getInstance call, so the single instance is created
     * lazily and, by class-initialization rules, only once even across threads.
     */
    public static ShareAgent getInstance() {
        return Holder.INSTANCE;
    }

    private static class Holder {
        public static final ShareAgent INSTANCE = new ShareAgent();
    }

    /**
     * Initializes the SDK against UnityPlayer.currentActivity; the outcome arrives through the
     * listener below, and callback may be null, in which case the outcome is only logged.
     */
    public void init(String appId, String appKey, final FunctionCallback.InitCallback callback) {
        LogUtil.d(APP_TAG, "init appId=" + appId);
        OneShareAPI.INSTANCE.init(UnityPlayer.currentActivity, appId, appKey, new IShareInitCallback() {
            @Override
            public void onInitSucceed() {
                LogUtil.d(APP_TAG, "Share SDK InitSucceed");
                if (callback != null) {
                    callback.onSuccess();
                }
            }

            @Override
            public void onInitFailed(String aErrorDescription) {
                LogUtil.d(APP_TAG, "Share SDK InitFailed msg=" + aErrorDescription);
                if (callback != null) {
                    // Init failure always reports ERROR_CODE, -1, with the SDK description passed
                    // through getNonNullString.
                    callback.onFail(ERROR_CODE, StringUtil.getNonNullString(aErrorDescription));
                }
            }
        });
    }

    /**
     * B站初始化
     */
    public void InitBiliSDK(String appKey, String appSecret) {
        // Only the key is logged; the secret goes straight to initBiliShare.
        LogUtil.d(APP_TAG, "appClientId=" + appKey);
        OneShareAPI.INSTANCE.initBiliShare(appKey, appSecret);
    }

    /**
     * Builds the share action from json and starts it if one was made; the wrapper listener
     * forwards each of the five SDK outcomes to shareCallback, which may be null.
     */
    public void ShareData(int platformId, String json, final FunctionCallback.IOneShareCallback shareCallback) {
        LogUtil.d(APP_TAG, "platformId=" + platformId);
        LogUtil.d(APP_TAG, "json=" + json);
        ShareAction shareAction = getShareAction(json, platformId, new IOneShareCallback() {
            @Override
            public void onShareSucceed(int platform) {
                LogUtil.d(APP_TAG, "ShareData onShareSucceed platform=" + platform);
                if (shareCallback != null) {
                    shareCallback.onShareSucceed(platform);
                }
            }

            @Override
            public void onShareCancelled(int platform) {
                LogUtil.d(APP_TAG, "ShareData onShareCancelled platform=" + platform);
                if (shareCallback != null) {
                    shareCallback.onShareCancelled(platform);
                }
            }

            @Override
            public void onShareFailed(int platform, String errorInfo) {
                LogUtil.d(APP_TAG, "ShareData onShareFailed platform=" + platform + ", msg=" + errorInfo);
                if (shareCallback != null) {
                    shareCallback.onShareFailed(platform, StringUtil.getNonNullString(errorInfo));
                }
            }

            @Override
            public void onShareFailedWithCode(int platform, int errorCode, String errorInfo) {
                LogUtil.d(APP_TAG, "ShareData onShareFailedWithCode platform=" + platform + ", code=" + errorCode + ", msg=" + errorInfo);
                if (shareCallback != null) {
                    shareCallback.onShareFailedWithCode(platform, errorCode, StringUtil.getNonNullString(errorInfo));
                }
            }

            @Override
            public void handleShareException(Exception e) {
                // A null exception yields an empty message, so the callback is handed a string run
                // through getNonNullString rather than a raw null.
                LogUtil.d(APP_TAG, "ShareData handleShareException e=" + (e != null ? e.getMessage() : ""));
                if (shareCallback != null) {
                    shareCallback.handleShareException(StringUtil.getNonNullString(e != null ? e.getMessage() : ""));
                }
            }
        });

        // Null covers empty JSON, JSON that parses to nothing, and any input for which no builder
        // was made; the failure is reported once, here, for the requested platform.
        if (shareAction == null) {
            if (shareCallback != null) {
                shareCallback.onShareFailed(platformId, ERROR_MSG);
            }
            return;
        }
        // The wrapper listener was bound into shareAction when it was built, so results of this
        // call reach shareCallback through it.
        OneShareAPI.INSTANCE.share(shareAction, UnityPlayer.currentActivity);
    }

    /**
     * Returns null for empty JSON or JSON that parses to null. Otherwise it picks one builder by
     * priority: super-group on platform 2, then image from a path, URL or Base64 data, then web
     * page, then text. Example: platform 1 with only webPageUrl and base64ThumbnailData set finds
     * no image source and no Base64 image. It then takes the web branch, giving a WebPageBuilder
     * whose thumb is the decoded thumbnail bitmap.
     */
    private ShareAction getShareAction(String jsonParam, int sharePlatform, IOneShareCallback shareCallback) {
        LogUtil.d(APP_TAG, "platformId=" + sharePlatform);
        if (TextUtils.isEmpty(jsonParam)) {
            LogUtil.e(APP_TAG, "shareParam json null!");
            return null;
        }
        UnityShareParam shareParam = GsonUtil.fromJson(jsonParam, new TypeToken<UnityShareParam>() {
        }.getType());
        if (shareParam == null) {
            LogUtil.e(APP_TAG, "shareParam null!");
            return null;
        }

        String link = shareParam.getWebPageUrl();
        String title = shareParam.getTitle();
        String summary = shareParam.getContent();
        String topicId = shareParam.getTopicId();
        LogUtil.d(APP_TAG, "link=" + link + ", title=" + title + ", content=" + summary + ", topicId=" + topicId);
        String localImagePath = shareParam.getLocalImagePath();
        String netImageUrl = shareParam.getNetImageUrl();
        LogUtil.d(APP_TAG, "localImagePath=" + localImagePath + ", netImageUrl=" + netImageUrl);
        LogUtil.d(APP_TAG, "superGroup=" + GsonUtil.getJsonString(shareParam.getSinaSuperGroup()));
        LogUtil.d(APP_TAG, "base64ImageData=" + shareParam.getBase64ImageData());
        LogUtil.d(APP_TAG, "base64ThumbnailData=" + shareParam.getBase64ThumbnailData());

        //本地图片不为空，优先使用本地图片，其次是网络图片
        if (TextUtils.isEmpty(localImagePath)) {
            // localImagePath is overwritten, so every later emptiness check also treats a
            // network URL as an image source. The Base64 image data is used only when both are
            // empty.
            localImagePath = netImageUrl;
        }

        AbstractOneShareBuilder builder = null;
        // 新浪微博分享超话
        if (2 == sharePlatform && shareParam.getSinaSuperGroup() != null) {
            builder = createSinaGroupBuilder(sharePlatform, localImagePath, shareParam, shareCallback);
        }
        // 预分享图片
        else if (!TextUtils.isEmpty(shareParam.getBase64ImageData()) || !TextUtils.isEmpty(localImagePath)) {// 预分享图片
            // B站预分享图片发动态
            if (5 == sharePlatform && !TextUtils.isEmpty(shareParam.getTopicId())) {
                LogUtil.d(APP_TAG, "ImageBiliTopicBuilder");
                builder = ShareAction.newAction(ImageBiliTopicBuilder.class, 5, shareCallback)
                        .withTopicId(shareParam.getTopicId())
                        .withImagePath(TextUtils.isEmpty(localImagePath) ? decodeBitmap(Base64Util.base64Decode(shareParam.getBase64ImageData())) : localImagePath)
                        .withOnlyShareImage(TextUtils.isEmpty(shareParam.getContent()))
                        .withUrl(shareParam.getWebPageUrl());
            } else {// 普通图片
                LogUtil.d(APP_TAG, "ImageBuilder");
                builder = ShareAction.newAction(ImageBuilder.class, sharePlatform, shareCallback)
                        .withImagePath(TextUtils.isEmpty(localImagePath) ? decodeBitmap(Base64Util.base64Decode(shareParam.getBase64ImageData())) : localImagePath)
                        .withOnlyShareImage(TextUtils.isEmpty(shareParam.getContent()))
                        .withUrl(shareParam.getWebPageUrl());
            }
        } else if (!TextUtils.isEmpty(shareParam.getWebPageUrl())) {// 网页
            LogUtil.d(APP_TAG, "WebPageBuilder");
            builder = ShareAction.newAction(WebPageBuilder.class, sharePlatform, shareCallback)
                    .withUrl(shareParam.getWebPageUrl())
                    .withThumb(TextUtils.isEmpty(localImagePath) ? decodeBitmap(Base64Util.base64Decode(shareParam.getBase64ThumbnailData())) : localImagePath);
        } else {// 文字
            LogUtil.d(APP_TAG, "TextBuilder");
            builder = ShareAction.newAction(TextBuilder.class, sharePlatform, shareCallback);
        }

        // Each branch assigns a builder; this check only guards against a factory returning null.
        if (null != builder) {
            LogUtil.d(APP_TAG, "builder return");
            // For every builder type the title is used both as share text and as title, and
            // content becomes the description.
            return builder.setText(title)
                    .setTitle(title)
                    .setDescription(summary)
                    .build();
        }
        return null;
    }

    /**
     * 创建新浪超话builder
     */
    private AbstractOneShareBuilder createSinaGroupBuilder(int sharePlatform, String localImagePath, UnityShareParam shareParam, IOneShareCallback shareCallback) {
        LogUtil.d(APP_TAG, "SinaSuperGroupBuilder");
        AbstractOneShareBuilder builder = null;
        Map<String, String> extData = null;
        if (shareParam.getSinaSuperGroup() != null) {
            extData = shareParam.getSinaSuperGroup().getExtData();
        }

        if (!TextUtils.isEmpty(shareParam.getBase64ImageData()) || !TextUtils.isEmpty(localImagePath)) {
            LogUtil.d(APP_TAG, "SINA superGroup ImageSuperGroupBuilder");
            builder = ShareAction.newAction(ImageSuperGroupBuilder.class, sharePlatform, shareCallback)
                    .withSgName(shareParam.getSinaSuperGroup().getSuperGroup())
                    .withSecName(shareParam.getSinaSuperGroup().getSection())
                    .withSgExtParam(extData != null ? extData.toString() : "")
                    .withImagePath(TextUtils.isEmpty(localImagePath) ? decodeBitmap(Base64Util.base64Decode(shareParam.getBase64ImageData())) : localImagePath)
                    .withUrl(shareParam.getWebPageUrl());
        } else if (!TextUtils.isEmpty(shareParam.getWebPageUrl())) {
            LogUtil.d(APP_TAG, "SINA superGroup WebSuperGroupBuilder");
            builder = ShareAction.newAction(WebSuperGroupBuilder.class, sharePlatform, shareCallback)
                    .withSgName(shareParam.getSinaSuperGroup().getSuperGroup())
                    .withSecName(shareParam.getSinaSuperGroup().getSection())
                    .withSgExtParam(extData != null ? extData.toString() : "")
                    .withUrl(shareParam.getWebPageUrl())
                    .withThumb(TextUtils.isEmpty(localImagePath) ? decodeBitmap(Base64Util.base64Decode(shareParam.getBase64ThumbnailData())) : localImagePath);
        } else {

            LogUtil.d(APP_TAG, "SINA superGroup TextSuperGroupBuilder");
            builder = ShareAction.newAction(TextSuperGroupBuilder.class, sharePlatform, shareCallback)
                    .withSgName(shareParam.getSinaSuperGroup().getSuperGroup())
                    .withSecName(shareParam.getSinaSuperGroup().getSection())
                    .withSgExtParam(extData != null ? extData.toString() : "");
        }
        return builder;
    }

    /**
     * Decodes the whole array; BitmapFactory returns null when the bytes are not a decodable
     * image.
     */
    private Bitmap decodeBitmap(byte[] bytes) {
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }
}
