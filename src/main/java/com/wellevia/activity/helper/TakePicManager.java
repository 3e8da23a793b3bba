/*
 * Answers isTakePicBlocked from a cached expiry time kept per role and per URL, and relays a
 * one-shot show result to a listener. cacheResult stores the url, disable flag and expire time
 * under a hashed key, and isTakePicBlocked reads that entry back. setListener must come before
 * notifySuccess or notifyFail. Each of these first notifies the config's JS action listener, then
 * calls the stored listener once and clears it.
 */
package com.wellevia.activity.helper;

import android.content.Context;
import android.text.TextUtils;

import com.wellevia.activity.ActivityConfig;
import com.wellevia.activity.ActivitySDK;
import com.wellevia.activity.callback.ResultCallBack;
import com.wellevia.activity.models.GameUserInfoHolder;
import com.wellevia.activity.models.TakePicMsg;
import com.wellevia.activity.utils.CacheHelper;
import com.wellevia.activity.utils.HashUtils;
import com.wellevia.activity.utils.Logger;
import com.wellevia.activity.utils.UrlUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class TakePicManager {

    /**
     * Set by setListener and cleared after the first notifySuccess or notifyFail.
     */
    private ActivitySDK.OnShowActivityListByTypeListener showListener;

    public static TakePicManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private static class InstanceHolder {
        private static TakePicManager INSTANCE = new TakePicManager();
    }

    private final static String ROLE_ID_KEY = "roleId";
    private final static String KG_DISABLE_KEY = "kgDisable";
    private final static String URL_KEY = "url";
    private final static String DISABLE_KEY = "disable";
    private final static String EXPIRE_TIME_KEY = "expireTime";

    private String getRoleId(Context context) {
        String roleId = "";
        if (context != null) {
            JSONObject gameUserInfo = GameUserInfoHolder.getInstance().getGameUserInfo(context);
            if (gameUserInfo != null) {
                roleId = gameUserInfo.optString(ROLE_ID_KEY);
            }
        }
        return roleId;
    }

    /**
     * The key is the hash of roleId + "_" + normalised url. For example, roleId "r7" with url U
     * hashes "r7_" + normalizeUrl(U). With no role id it hashes "_" + normalizeUrl(U); the
     * underscore is always present.
     */
    private String generateCacheKey(Context context, String url) {
        StringBuilder key = new StringBuilder();
        String roleIdStr = getRoleId(context);
        if (!TextUtils.isEmpty(roleIdStr)) {
            Logger.d("generateCacheKey roleId:" + roleIdStr);
            key.append(roleIdStr);
        }
        key.append("_");
        if (!TextUtils.isEmpty(url)) {
            Logger.d("generateCacheKey url:" + url);
            url = UrlUtils.normalizeUrl(url);
            key.append(url);
        }
        return HashUtils.hash(key.toString());
    }

    /**
     * Stores the URL-decoded url, while cacheResult builds the key from the raw url. On a caught
     * exception, the fields added so far are still returned.
     */
    private String toCacheJson(TakePicMsg takePicMsg) {

        JSONObject json = new JSONObject();
        try {
            json.put(URL_KEY, URLDecoder.decode(takePicMsg.getUrl(), "UTF-8"));
            json.put(DISABLE_KEY, takePicMsg.getDisable());
            json.put(EXPIRE_TIME_KEY, takePicMsg.getExpireTime());
        } catch (JSONException e) {
            Logger.d("generateCacheJson JSONException e = " + e.getMessage());
        } catch (UnsupportedEncodingException e) {
            Logger.d("generateCacheJson UnsupportedEncodingException e = " + e.getMessage());
        }
        return json.toString();
    }

    /**
     * Fields absent from the JSON come back as null values. Empty or unparsable text gives an
     * empty map.
     */
    private Map<String, Object> parseCacheMap(String result) {
        Map<String, Object> cacheMap = new HashMap<>();
        if (!TextUtils.isEmpty(result)) {
            try {
                JSONObject jsonObject = new JSONObject(result);

                cacheMap.put(URL_KEY, jsonObject.opt(URL_KEY));
                cacheMap.put(EXPIRE_TIME_KEY, jsonObject.opt(EXPIRE_TIME_KEY));
                cacheMap.put(DISABLE_KEY, jsonObject.opt(DISABLE_KEY));

            } catch (JSONException e) {
                Logger.d("generateCacheMap JSONException e = " + e.getMessage());
            }
        }

        return cacheMap;
    }

    /**
     * Returns an empty string when the url is empty or the context is null; otherwise it returns
     * whatever CacheHelper holds for the key.
     */
    private String getCachedResult(Context context, String url) {

        String result = "";
        if (TextUtils.isEmpty(url) || context == null) {
            return result;
        }

        String key = generateCacheKey(context, url);
        result = CacheHelper.getInstance(context).getString(key);
        Logger.d("TakePicManager key->" + key + " result->" + result);

        return result;
    }

    /**
     * Overwrites any earlier entry for the same role and URL.
     */
    public void cacheResult(Context context, TakePicMsg takePicMsg) {
        if (context == null || takePicMsg == null) {
            return;
        }
        String result = toCacheJson(takePicMsg);
        String key = generateCacheKey(context, takePicMsg.getUrl());
        Logger.d("cache key->" + key + "  result->" + result);
        CacheHelper.getInstance(context).putString(key, result);
    }

    /**
     * Does nothing unless a listener is set. It first sends the config's JS listener an action
     * with resultType 1 and a callback that ignores the result, then calls onSuccess. Clearing the
     * listener makes repeat calls no-ops.
     */
    public void notifySuccess(ActivityConfig config) {

        if (showListener != null) {
            if (config != null && config.mOnJsActionListener != null) {
                Logger.d("mOnJsActionListener.onJsAction");
                config.mOnJsActionListener.onJsAction(
                        "{\"type\":\"openPaiLianTu\",\"data\":{\"resultType\":1},\"funcname\":\"custom\"}",
                        new ResultCallBack() {
                            @Override
                            public void onResult(String result) {
                            }

                            @Override
                            public void onResultMap(HashMap<String, Object> map) {
                            }
                        });
            }
            Logger.d("showWebViewSuccess onSuccess");
            showListener.onSuccess();
            showListener = null;
        }
    }

    /**
     * Works like notifySuccess, but sends resultType 0 and calls onFail with the given code and
     * message.
     */
    public void notifyFail(ActivityConfig config, int errorCode, String msg) {

        if (showListener != null) {

            if (config != null && config.mOnJsActionListener != null) {
                Logger.d("mOnJsActionListener.onJsAction");
                config.mOnJsActionListener.onJsAction(
                        "{\"type\":\"openPaiLianTu\",\"data\":{\"resultType\":0},\"funcname\":\"custom\"}",
                        new ResultCallBack() {
                            @Override
                            public void onResult(String result) {
                            }

                            @Override
                            public void onResultMap(HashMap<String, Object> map) {
                            }
                        });
            }

            Logger.d("showWebViewFail onFail");
            showListener.onFail(errorCode, msg);
            showListener = null;
        }
    }

    public void setListener(ActivitySDK.OnShowActivityListByTypeListener listener) {
        this.showListener = listener;
    }

    /**
     * Returns false only when kgDisable is "1" and the cached entry for this role and URL has an
     * expireTime later than now. Every other path returns true: null context, missing or empty
     * kgDisable, or any other value. For example, an expireTime of now+60000 gives false, and true
     * once that moment has passed.
     */
    public boolean isTakePicBlocked(Context context, String url, Map<String, String> params) {

        try {
            if (context != null) {
                if (params.containsKey(KG_DISABLE_KEY)) {
                    String kgDisabled = params.get(KG_DISABLE_KEY);
                    if (!TextUtils.isEmpty(kgDisabled)) {
                        if ("1".equals(kgDisabled)) {
                            String result = getCachedResult(context, url);
                            if (!TextUtils.isEmpty(result)) {
                                Map<String, Object> map = parseCacheMap(result);
                                // A missing expireTime leaves null in the map, and String.valueOf
                                // turns it into "null". parseLong then throws
                                // NumberFormatException, which is caught, and the method returns
                                // true.
                                long expireTime = Long.parseLong(String.valueOf(map.get(EXPIRE_TIME_KEY)));
                                if (expireTime > System.currentTimeMillis()) {
                                    Logger.e("takePicManager is work");
                                    return false;
                                }
                            }
                            return true;
                        } else {
                            return true;
                        }
                    }
                }
            }
        } catch (NumberFormatException e) {
            Logger.e("takePicManager NumberFormatException e = " + e.getMessage());
        }

        return true;
    }

    public ActivitySDK.OnShowActivityListByTypeListener getListener() {
        return this.showListener;
    }

}
