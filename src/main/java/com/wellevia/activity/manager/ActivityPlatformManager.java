/*
 * Builds request parameters for the activity backend, sends them through ActivityDataRequester,
 * and turns the replies into listener callbacks or web views opened on the UI thread. Most public
 * methods follow one pattern. They read a per-app signature, channelId and mediaId from an
 * optional ActivityConfig, build a map with buildActivityParamsWithExtend, and forward the reply.
 * The show methods send the reply through dealActivityResult, which picks an entry URL, appends
 * the other URLs as faceUrls and opens a web view. The volatile mAbort flag is the only instance
 * state: show methods clear it before a request, and abortShowingActivityList sets it so a pending
 * reply is dropped. Three other methods fetch a JSON material config over Retrofit and match its
 * entries against the current OS type number, a server id or already-known actIds.
 */
package com.wellevia.activity.manager;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.one.networksdk.ApiServiceManager;
import com.wellevia.activity.ActivityConfig;
import com.wellevia.activity.ActivitySDK;
import com.wellevia.activity.bean.ActivityListMainBean;
import com.wellevia.activity.bean.ActivityMaterialConfigBean;
import com.wellevia.activity.bean.open.ActivityWebViewConfig;
import com.wellevia.activity.helper.TakePicManager;
import com.wellevia.activity.models.GameUserInfo;
import com.wellevia.activity.models.GameUserInfoHolder;
import com.wellevia.activity.net.AudioRecognitionService;
import com.wellevia.activity.offline.OfflineCacheManager;
import com.wellevia.activity.offline.callback.OfflineDataCallback;
import com.wellevia.activity.open.sub.ConfigAPI;
import com.wellevia.activity.utils.CommonUtils;
import com.wellevia.activity.utils.JsonUtils;
import com.wellevia.activity.utils.Logger;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

/**
 * Singleton reached through getInstance, so every caller shares the one mAbort flag.
 */
public class ActivityPlatformManager {

    /**
     * Set by abortShowingActivityList and read twice in dealActivityResult: once before the URL is
     * built and again inside the UI-thread runnable. Whichever check sees it true consumes it by
     * resetting it to false, reports -508 and finishes. volatile makes a write from the caller's
     * thread visible to the network callback and UI threads. Show methods reset it before each
     * request, so an abort left over from an earlier showing does not cancel a new one.
     */
    private volatile boolean mAbort = false;

    /**
     * Initialization-on-demand holder. INSTANCE is created when getInstance first touches this
     * class, and JVM class initialization guarantees a single instance without explicit locking.
     */
    private static class InstanceHolder {

        private static final ActivityPlatformManager INSTANCE = new ActivityPlatformManager();

    }

    /**
     * Returns the one shared manager.
     */
    public static ActivityPlatformManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * 构建请求参数
     *
     * @param appId   appId
     * @param context Context
     * @return 处理后的参数
     */
    private static HashMap<String, String> buildActivityParams(String appId, Context context) {
        // Passes a null type list, so the result has no activityType key. Callers that need extra
        // keys add them to the returned map afterwards, as getActivityDetail does.
        return buildActivityParamsWithTypes(appId, context, null);
    }

    /**
     * 构建请求活动列表的参数
     *
     * @param appId        appId
     * @param context      Context
     * @param activityType 活动类型列表
     * @return 处理后的参数
     */
    private static HashMap<String, String> buildActivityParamsWithTypes(String appId, Context context, List<Integer> activityType) {
        // An empty extra map means nothing overrides the built keys.
        return buildActivityParamsWithExtend(appId,context,activityType, new HashMap<>());
    }

    /**
     * Assembles the common request map in a fixed order: app and SDK keys, an optional
     * comma-joined activityType, the configured language, the game user fields, then extendParams.
     * extendParams are copied last with putAll, so a caller key with the same name replaces a
     * built one; an extendParams entry for appId wins over the argument, for example. With types
     * [3, 7] the activityType value is "3,7"; a null or empty list leaves the key out.
     */
    private static HashMap<String, String> buildActivityParamsWithExtend(String appId, Context context, List<Integer> activityType, Map<String, String> extendParams) {
        HashMap<String, String> params = new HashMap<>();
        params.put("signAppId", appId + "@1");
        params.put("appId", appId);
        if (activityType != null && activityType.size() > 0) {
            StringBuilder activityTypeParam = new StringBuilder();
            for (int i = 0; i < activityType.size(); i++) {
                // The separator goes before every element except the first, so no trailing comma
                // is produced.
                if (i != 0) {
                    activityTypeParam.append(",");
                }
                activityTypeParam.append(activityType.get(i));
            }
            params.put("activityType", activityTypeParam.toString());
        }
        params.put("sdkId", "1");
        // gameLanguage is sent only when a language is configured; an empty language omits the key
        // rather than sending an empty value.
        if (!TextUtils.isEmpty(ConfigAPI.getInstance().getLanguage())) {
            params.put("gameLanguage", ConfigAPI.getInstance().getLanguage());
        }

        // When no user info is stored, the map carries only app, type and language keys, with no
        // uid, token or extendMap.
        GameUserInfo gameUserInfo = GameUserInfoHolder.getInstance().getGameUserInfoBean(context);
        if (gameUserInfo != null) {
            Logger.d("generateActivityListParams gameUserInfo=" + gameUserInfo.toString());
            // Each identity field is copied only when it is non-empty. Any exception in this
            // block, such as one thrown while filling the JSON object, is logged and skips the
            // remaining steps. extendMap is then missing, while keys already put, such as uid,
            // stay in the map.
            try {
                if (!TextUtils.isEmpty(gameUserInfo.getUid())) {
                    params.put("uid", gameUserInfo.getUid());
                }
                if (!TextUtils.isEmpty(gameUserInfo.getServiceId())) {
                    params.put("serverId", gameUserInfo.getServiceId());
                }
                if (!TextUtils.isEmpty(gameUserInfo.getRoleId())) {
                    params.put("roleId", gameUserInfo.getRoleId());
                }
                if (!TextUtils.isEmpty(gameUserInfo.getToken())) {
                    params.put("token", gameUserInfo.getToken());
                }
                // Role attributes are not sent as separate parameters; they are packed into one
                // JSON object sent as the extendMap string.
                JSONObject jsonObject = new JSONObject();
                if (!TextUtils.isEmpty(gameUserInfo.getRoleLevel())) {
                    jsonObject.put("roleLevel", gameUserInfo.getRoleLevel());
                }
                if (!TextUtils.isEmpty(gameUserInfo.getRoleVip())) {
                    jsonObject.put("roleVipLevel", gameUserInfo.getRoleVip());
                }
                if (!TextUtils.isEmpty(gameUserInfo.getGender())) {
                    jsonObject.put("gender", gameUserInfo.getGender());
                }
                if (!TextUtils.isEmpty(gameUserInfo.getOccupation())) {
                    jsonObject.put("occupation", gameUserInfo.getOccupation());
                }
                if (!TextUtils.isEmpty(gameUserInfo.getUserCharge())) {
                    jsonObject.put("userCharge", gameUserInfo.getUserCharge());
                }
                if (!TextUtils.isEmpty(gameUserInfo.getOfflineDuration())) {
                    jsonObject.put("offlineDuration", gameUserInfo.getOfflineDuration());
                }
                if (!TextUtils.isEmpty(gameUserInfo.getSect())) {
                    jsonObject.put("sect", gameUserInfo.getSect());
                }

                // The user's extend entries are written after the fixed role fields, so an extend
                // key with the same name as one of them, for example gender, replaces that value
                // in the JSON.
                if (gameUserInfo.getExtendMap() != null && gameUserInfo.getExtendMap().size() > 0) {
                    Set<String> set = gameUserInfo.getExtendMap().keySet();
                    for (String key : set) {
                        jsonObject.put(key, gameUserInfo.getExtendMap().get(key));
                    }
                }
                // The key is added even when the JSON object stayed empty, in which case the text
                // {} is sent.
                params.put("extendMap", jsonObject.toString());

            } catch (Exception e) {
                Logger.e("ActivityPlatformManager generateActivityParams e =" + e.getMessage());
            }
        }

        // A null map is allowed here and adds nothing.
        if (extendParams != null && extendParams.size() > 0) {
            params.putAll(extendParams);
        }
        return params;
    }

    /**
     * 构建请求活动领取状态参数
     *
     * @param activityType 活动类型
     * @return 处理后的参数
     */
    private static HashMap<String, String> buildPrizeStatusParams(List<String> activityType) {
        // Produces a map holding at most the activityType key, with values joined by commas in
        // list order: ["2","5"] gives "2,5". A null or empty list gives an empty map.
        // getActivityAwardsStatusWithType merges the result in as extendParams.
        HashMap<String, String> params = new HashMap<>();
        if (activityType != null && activityType.size() > 0) {
            StringBuilder activityTypeParam = new StringBuilder();
            for (int i = 0; i < activityType.size(); i++) {
                if (i != 0) {
                    activityTypeParam.append(",");
                }
                activityTypeParam.append(activityType.get(i));
            }
            params.put("activityType", activityTypeParam.toString());
        }
        return params;
    }

    /**
     * 处理活动列表的返回消息
     * @param activity
     * @param config
     * @param activityListMainBean
     * @param completeListener
     */
    private void dealActivityResult(final Activity activity, final ActivityConfig config, ActivityListMainBean activityListMainBean, final ActivitySDK.OnWebCompleteListener completeListener) {
        // First abort check. A pending abort is consumed here and reported as -508, and the
        // complete listener is told the flow ended, so nothing is parsed or shown.
        if (mAbort) {
            mAbort = false;
            TakePicManager.getInstance().notifyFail(config, -508, "abort.");
            if (completeListener != null) {
                completeListener.onComplete();
            }
            Logger.d("ActivitySDKImpl abort showing ");
            return;
        }
        Logger.d("ActivitySDKImpl dealActivityResult completeListener =" + completeListener);
        // A null bean, for instance when the reply could not be parsed into ActivityListMainBean,
        // ends in the -502 failure in the else branch.
        if (activityListMainBean != null) {
            StringBuilder activityPicUrl = new StringBuilder();
            if (activityListMainBean.getResult() != null && activityListMainBean.getResult().size() > 0) {
                String openUrl = "";
                // Scans results in order. The first usable URL longer than one character becomes
                // openUrl, the page to open. Every later URL, and any one-character URL met before
                // openUrl is set, is appended with a trailing comma to the face URL list. Results
                // "page?a=1", "img1", "img2" give openUrl "page?a=1" and list "img1,img2,".
                // Entries that are null, lack activity info or have an empty URL are skipped.
                for (ActivityListMainBean.ActivityByTypeBean activityByType : activityListMainBean.getResult()) {
                    if (activityByType != null && activityByType.getActivityInfo() != null && !TextUtils.isEmpty(activityByType.getActivityInfo().getUrl())) {
                        if (TextUtils.isEmpty(openUrl) && activityByType.getActivityInfo().getUrl().length() > 1) {
                            openUrl = activityByType.getActivityInfo().getUrl();
                        } else {
                            activityPicUrl.append(activityByType.getActivityInfo().getUrl()).append(",");
                        }
                    }
                }
                String paramsValue = activityPicUrl.toString();
                Logger.d("ActivitySDKImpl dealActivityResult onActivityData paramsValue =" + paramsValue + " openUrl=" + openUrl);
                // Every appended entry is at least one character plus a comma, so a non-empty list
                // always takes this branch and loses its final comma; an empty list stays empty.
                if (paramsValue.length() > 1 && paramsValue.endsWith(",")) {
                    paramsValue = paramsValue.substring(0, paramsValue.length() - 1);
                } else {
                    paramsValue = "";
                }
                // Without an entry URL the method falls through to the failure reporting after
                // this block, even if face URLs were collected.
                if (!TextUtils.isEmpty(openUrl)) {
                    if (!TextUtils.isEmpty(paramsValue)) {
                        Logger.d("ActivitySDKImpl dealActivityResult before encode ,  paramsValue=" + paramsValue);
                        try {
                            // The whole comma-joined list is encoded as one query value, so
                            // "img1,img2" becomes "img1%2Cimg2" and its characters cannot break up
                            // the query. If encoding throws, the value becomes empty and faceUrls=
                            // is still appended with nothing after it.
                            paramsValue = URLEncoder.encode(paramsValue, "UTF-8");
                        } catch (UnsupportedEncodingException e) {
                            Logger.d("ActivitySDKImpl encode exception ,  e=" + e.getMessage());
                            paramsValue = "";
                        }
                        Logger.d("ActivitySDKImpl dealActivityResult after encode ,  paramsValue=" + paramsValue);
                        // The separator depends on whether openUrl already has a query: "page?a=1"
                        // becomes "page?a=1&faceUrls=...", while "page" becomes
                        // "page?faceUrls=...".
                        if (openUrl.contains("?")) {
                            openUrl = openUrl + "&faceUrls=" + paramsValue;
                        } else {
                            openUrl = openUrl + "?faceUrls=" + paramsValue;
                        }
                    }
                    // A final copy is required for the anonymous Runnable to capture the finished
                    // URL.
                    final String finalOpenUrl = openUrl;
                    Logger.d("ActivitySDKImpl dealActivityResult showWebViewWithUrl ,  openUrl=" + finalOpenUrl);
                    Map<String, String> urlParams = CommonUtils.getUrlParams(finalOpenUrl);
                    // An actIds parameter that is present but empty is rejected with -502 before
                    // anything is shown; a URL without actIds passes this check.
                    if (urlParams.containsKey("actIds") && TextUtils.isEmpty(urlParams.get("actIds"))) {
                        TakePicManager.getInstance().notifyFail(config, -502, "Url.actIds is empty.");
                        if (completeListener != null) {
                            completeListener.onComplete();
                        }
                        return;
                    }
                    // The web view is opened from a task posted to the UI thread, so this method
                    // returns before it appears. The return after posting skips the failure
                    // reporting below.
                    activity.runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            // Second abort check, inside the posted task. An abort that arrives
                            // after the reply was processed, but before the UI thread runs the
                            // task, still stops the showing and is consumed here.
                            if (mAbort) {
                                mAbort = false;
                                TakePicManager.getInstance().notifyFail(config, -508, "abort showWebViewWithUrl.");
                                if (completeListener != null) {
                                    completeListener.onComplete();
                                }
                                Logger.d("ActivitySDKImpl abort showWebViewWithUrl ");
                                return;
                            }
                            // With a complete listener, the web view is built from the
                            // ActivityConfig's size, position, background, outside-touch and bar
                            // settings. The listener is handed to that config, so this method does
                            // not call onComplete on the success path.
                            if(completeListener !=null){
                                ActivityWebViewConfig.Builder activityWebViewConfigBuilder = new ActivityWebViewConfig.Builder();
                                activityWebViewConfigBuilder.setUrl(finalOpenUrl);
                                activityWebViewConfigBuilder.setServiceEnable(config.serviceEnable);
                                activityWebViewConfigBuilder.setSize(config.mWidth,config.mHeight);
                                activityWebViewConfigBuilder.setPosition(config.mX, config.mY);
                                activityWebViewConfigBuilder.setBackgroundColorHex(config.mBgColorHex);
                                activityWebViewConfigBuilder.setCanTouchOutside(config.canTouchOutside);
                                activityWebViewConfigBuilder.setBarStyle(config.barStyle);
                                activityWebViewConfigBuilder.setWebCompleteListener(completeListener);
                                ActivityWebViewConfig activityWebViewConfig =activityWebViewConfigBuilder.build();
                                ActivitySDK.getInstance().showWebViewWithConfig(activity, activityWebViewConfig);
                            }else{
                                // Without a listener only the URL is passed, so the sizing and
                                // style fields of config play no part on this path.
                                ActivitySDK.getInstance().showWebViewWithUrl(activity, finalOpenUrl);
                            }
                        }
                    });
                    return;
                }
            }
            // Reached when the result list is null or empty, or holds no entry URL. A non-zero
            // server code is passed on with the server message. A zero code with no usable result
            // is reported as -502 with the result text.
            if (activityListMainBean.getCode() != 0) {
                TakePicManager.getInstance().notifyFail(config, activityListMainBean.getCode(), activityListMainBean.getMessage());
            } else {
                TakePicManager.getInstance().notifyFail(config, -502, "Illegal result. result = " + activityListMainBean.getResult());
            }
        } else {
            TakePicManager.getInstance().notifyFail(config, -502, "接口返回内容错误");
        }
        // Failure paths that reach the end of the method call the listener here. The abort and
        // actIds checks call it themselves, and the success path hands it to the web view config.
        if (completeListener != null) {
            completeListener.onComplete();
        }
    }

    private void dealActivityListData(final Activity activity, final ActivityConfig config, String data) {
        // The reply text alone decides the outcome. Whatever parses into ActivityListMainBean is
        // passed on, and dealActivityResult turns a null bean, or one without an entry URL, into a
        // failure report. With a null listener, any web view is opened from the URL alone.
        ActivityListMainBean activityListMainBean = JsonUtils.fromJson(data, ActivityListMainBean.class);
        dealActivityResult(activity,config,activityListMainBean,null);
    }

    private void dealActivityListDataWithComplete(final Activity activity, final ActivityConfig config, String data, final ActivitySDK.OnWebCompleteListener completeListener){
        // Same as dealActivityListData, but it keeps the listener. That makes dealActivityResult
        // build a configured web view and call onComplete on its failure and abort paths.
        ActivityListMainBean activityListMainBean = JsonUtils.fromJson(data, ActivityListMainBean.class);
        dealActivityResult(activity,config,activityListMainBean,completeListener);
    }

    /**
     * 终止显示
     */
    public void abortShowingActivityList() {
        // The flag is set before closing, so a reply that arrives later is dropped by one of the
        // two checks in dealActivityResult. The flag stays true until one of those checks, or the
        // next show request, clears it.
        Logger.d("ActivityPlatformManager abortShowingActivityList");
        mAbort = true;
        ActivitySDK.getInstance().close();
    }



    /**
     * 缓存数据，并且显示缓存过的
     * */
    public void cacheShowActivityByTypesAndExtend(final Activity activity) {
        try {
            Logger.d("ActivitySDKImpl cacheShowActivityByTypesAndExtend");

            // final so the callback below can capture it; it records whether the cached page was
            // already opened.
            final boolean cacheShown;
            // A stored cache URL is opened at once, with offlinecache=3 added as the last query
            // parameter: "page" becomes "page?offlinecache=3" and "page?a=1" becomes
            // "page?a=1&offlinecache=3".
            String cacheUrl = OfflineCacheManager.getInstance().getCacheUrl();
            if (!TextUtils.isEmpty(cacheUrl)) {
                if (cacheUrl.contains("?")) {
                    cacheUrl = cacheUrl + "&";
                } else {
                    cacheUrl = cacheUrl + "?";
                }
                cacheUrl = cacheUrl + "offlinecache=3";
                ActivitySDK.getInstance().showWebViewWithUrl(activity,cacheUrl);
                cacheShown = true;
            } else {
                cacheShown = false;
            }
            // The callback opens the page only when nothing was shown from cache, so one flow does
            // not open two web views; an empty url from the callback is ignored. The same
            // offlinecache=3 suffix is applied.
            OfflineCacheManager.getInstance().setOnCompleteCallback(new OfflineDataCallback() {
                @Override
                public void onComplete(String url) {
                    if (!cacheShown && !TextUtils.isEmpty(url)) {
                        if (url.contains("?")) {
                            url = url + "&";
                        } else {
                            url = url + "?";
                        }
                        url = url + "offlinecache=3";
                        ActivitySDK.getInstance().showWebViewWithUrl(activity, url);
                    }
                }
            });



            // The material config address is built from the area type, the global appId and an
            // optional language segment. With language "en" the path gets "/en" before the file
            // name; with no language the segment is dropped. Area type 0 selects the first host,
            // and any other value selects the second.
            String language = ActivitySDK.getInstance().configAPI().getLanguage();
            String languagePath = "";
            if (!TextUtils.isEmpty(language)) {
                languagePath = "/" + language;
            }
            boolean isProd = GlobalConfigManager.getInstance().getAreaType() == 0;
            String url = isProd ? "https://event-material.example/activities/material/prod/" + GlobalConfigManager.getInstance().getAppId() + languagePath + "/boardMaterialConfig.json" :
                    "https://sdk-material.example/activities/material/prod-abroad/" + GlobalConfigManager.getInstance().getAppId() + languagePath + "/boardMaterialConfig.json";
            // Started after the callback above is set, so that callback is already registered when
            // the load begins.
            OfflineCacheManager.getInstance().loadMaterialConfig(url,null);
        }catch (Exception e){
            // Exceptions here are only logged; no callback or failure notice is triggered.
            Logger.e("ActivitySDKImpl cacheShowActivityByTypesAndExtend  e=" + e.getMessage());
        }
    }

    /**
     * 请求活动详情界面
     *
     * @param activityConfig 弹板配置
     * @param activity       Activity
     * @param activityTypes  活动类型
     */
    public void openActivityListByType(final ActivityConfig activityConfig, final Activity activity, final List<Integer> activityTypes) {
        String url = DomainManager.getInstance().getActivityHost() + "/activity/mobile/getActivityListByType";
        try {
            final String appId = GlobalConfigManager.getInstance().getAppId();
            String signature = null;
            String channelId = null;
            String mediaId = null;
            // A null config is allowed; signature, channelId and mediaId then stay null. The
            // signature is looked up by appId, so a config that only holds signatures for other
            // apps also yields null.
            if (activityConfig != null) {
                if (activityConfig.mSignatureInfo != null) {
                    signature = activityConfig.mSignatureInfo.get(appId);
                }
                channelId = activityConfig.mChannelId;
                mediaId = activityConfig.mMediaId;
            }
            Logger.d("ActivitySDKImpl openActivityListByType channelId=" + channelId + " mediaId=" + mediaId);
            // Clears any earlier abort before the request, so only an abort issued after this
            // point can stop the result from showing.
            mAbort = false;
            ActivityDataRequester.getInstance().requestActivityData(activity, url, appId, signature, buildActivityParamsWithTypes(appId, activity, activityTypes), true, false, channelId, mediaId, new ActivitySDK.OnActivityDataListener() {
                @Override
                public void onActivityData(boolean success, String data) {

                    Logger.d("ActivitySDKImpl getActivityList success=" + success + " data=" + data + ", mAbort = " + mAbort);
                    // The success flag is only logged. The data goes to dealActivityListData with
                    // no complete listener, so a web view opens from the URL alone and failures go
                    // to TakePicManager only.
                    dealActivityListData(activity, activityConfig, data);
                }
            });
        } catch (Exception e) {
            // Only exceptions thrown while building or sending the request land here; problems in
            // the reply itself are reported by dealActivityResult.
            TakePicManager.getInstance().notifyFail(activityConfig, -502, "exception.getMessage() = " + e.getMessage());
            Logger.e("ActivitySDKImpl getActivityListByType  e=" + e.getMessage());
        }
    }

    /**
     * 请求活动获取结果
     *
     * @param activityConfig 弹板配置
     * @param activity       Activity
     * @param activityTypes  活动类型
     */
    public void getActivityAwardsList(ActivityConfig activityConfig, final Activity activity, final List<Integer> activityTypes, final ActivitySDK.OnActivityAwardsListListener listener) {
        // Connectivity is checked first; an offline device gets -503 and no request is sent. This
        // method does not touch mAbort, because it returns data instead of opening a view.
        String url = DomainManager.getInstance().getActivityHost() + "/activity/mobile/getActivityListHavePrize";
        if (!CommonUtils.isNetworkAvailable(activity)) {
            if (listener != null) {
                listener.onFail(-503, "无网络链接.");
            }
            return;
        }
        try {
            final String appId = GlobalConfigManager.getInstance().getAppId();
            String signature = null;
            String channelId = null;
            String mediaId = null;
            if (activityConfig != null) {
                if (activityConfig.mSignatureInfo != null) {
                    signature = activityConfig.mSignatureInfo.get(appId);
                }
                channelId = activityConfig.mChannelId;
                mediaId = activityConfig.mMediaId;
            }
            Logger.d("ActivitySDKImpl getActivityAwardsList channelId=" + channelId + " mediaId=" + mediaId);
            ActivityDataRequester.getInstance().requestActivityData(activity, url, appId, signature, buildActivityParamsWithTypes(appId, activity, activityTypes), true, false, channelId, mediaId, new ActivitySDK.OnActivityDataListener() {
                @Override
                public void onActivityData(boolean success, String data) {
                    Logger.d("ActivitySDKImpl getActivityAwardsList success=" + success + " data=" + data);
                    // The raw reply text is passed to the listener unparsed. On failure the text
                    // is dropped, and a fixed -502 code with a network error message is reported.
                    if (success) {
                        if (listener != null) {
                            listener.onSuccess(data);
                        }
                    } else {
                        if (listener != null) {
                            listener.onFail(-502, "网络请求错误.");
                        }
                    }
                }
            });

        }catch (Exception e){
            Logger.e("ActivityPlatformManager getActivityAwardsList e =" + e.getMessage());
            if (listener != null) {
                listener.onFail(-502, "内部调用错误.");
            }
        }
    }



    /**
     * 请求活动列表 JSON列表
     *
     * @param activityConfig 弹板配置
     * @param activity       Activity
     * @param activityTypes  活动类型
     */
    public void getActivityListByType(ActivityConfig activityConfig, final Activity activity, final List<Integer> activityTypes, final ActivitySDK.OnActivityListByTypeListener listener) {
        // Same endpoint as openActivityListByType, but the JSON goes back to the listener instead
        // of being shown, and an offline device gets -503 before any request.
        String url = DomainManager.getInstance().getActivityHost() + "/activity/mobile/getActivityListByType";
        if (!CommonUtils.isNetworkAvailable(activity)) {
            if (listener != null) {
                listener.onFail(-503, "无网络链接.");
            }
            return;
        }
        try {
            final String appId = GlobalConfigManager.getInstance().getAppId();
            String signature = null;
            String channelId = null;
            String mediaId = null;
            if (activityConfig != null) {
                if (activityConfig.mSignatureInfo != null) {
                    signature = activityConfig.mSignatureInfo.get(appId);
                }
                channelId = activityConfig.mChannelId;
                mediaId = activityConfig.mMediaId;
            }
            Logger.d("ActivitySDKImpl getActivityListByType channelId=" + channelId + " mediaId=" + mediaId);
            ActivityDataRequester.getInstance().requestActivityData(activity, url, appId, signature, buildActivityParamsWithTypes(appId, activity, activityTypes), true, false, channelId, mediaId, new ActivitySDK.OnActivityDataListener() {
                @Override
                public void onActivityData(boolean success, String data) {
                    Logger.d("ActivitySDKImpl getActivityListByType success=" + success + " data=" + data);
                    // Success hands over the raw text; failure drops it and reports a fixed -502.
                    if (success) {
                        if (listener != null) {
                            listener.onSuccess(data);
                        }
                    } else {
                        if (listener != null) {
                            listener.onFail(-502, "网络请求错误.");
                        }
                    }
                }
            });
        }catch (Exception e){
            Logger.e("ActivityPlatformManager getActivityListByType e =" + e.getMessage());
            if (listener != null) {
                listener.onFail(-502, "内部调用错误.");
            }
        }

    }

    /**
     * 请求活动详情界面
     *
     * @param activityConfig 弹板配置
     * @param activity       Activity
     * @param activityTypes  活动类型
     * @param extendParams 额外传的参数
     */
    public void showActivityListByTypesAndExtend(ActivityConfig activityConfig, final Activity activity, final List<Integer> activityTypes,Map<String, String> extendParams) {
        try {
            // This endpoint receives the caller's extendParams on top of the built parameters, and
            // they replace built keys of the same name.
            String url = DomainManager.getInstance().getActivityHost() + "/activity/mobile/getActListByTypeAndScene";
            final String appId = GlobalConfigManager.getInstance().getAppId();
            String signature = null;
            String channelId = null;
            String mediaId = null;
            if (activityConfig != null) {
                if (activityConfig.mSignatureInfo != null) {
                    signature = activityConfig.mSignatureInfo.get(appId);
                }
                channelId = activityConfig.mChannelId;
                mediaId = activityConfig.mMediaId;
            }
            Logger.d("ActivitySDKImpl showActivityListByTypesAndExtend channelId=" + channelId + " mediaId=" + mediaId+ ", extendParams = " + extendParams);


            // Reset for the same reason as in openActivityListByType.
            mAbort = false;
            ActivityDataRequester.getInstance().requestActivityData(activity, url, appId, signature, buildActivityParamsWithExtend(appId, activity, activityTypes,extendParams), true, false, channelId, mediaId, new ActivitySDK.OnActivityDataListener() {
                @Override
                public void onActivityData(boolean success, String data) {
                    Logger.d("ActivitySDKImpl showActivityListByTypesAndExtend success=" + success + " data=" + data + ", mAbort = " + mAbort);
                    // No complete listener is passed, so after the reply arrives this path behaves
                    // like openActivityListByType.
                    dealActivityListData(activity, activityConfig, data);
                }
            });
        } catch (Exception e) {
            TakePicManager.getInstance().notifyFail(activityConfig, -502, "exception.getMessage() = " + e.getMessage());
            Logger.e("ActivitySDKImpl showActivityListByTypesAndExtend  e=" + e.getMessage());
        }
    }

    /**
     * 请求活动详情界面
     *
     * @param activityConfig 弹板配置
     * @param activity       Activity
     * @param activityTypes  活动类型
     * @param extendParams 额外传的参数
     */
    public void showActivityListByTypesExtendAndComplete(ActivityConfig activityConfig, final Activity activity, final List<Integer> activityTypes,Map<String, String> extendParams,final ActivitySDK.OnWebCompleteListener completeListener) {
        try {
            String url = DomainManager.getInstance().getActivityHost() + "/activity/mobile/getActListByTypeAndScene";
            final String appId = GlobalConfigManager.getInstance().getAppId();
            String signature = null;
            String channelId = null;
            String mediaId = null;
            if (activityConfig != null) {
                if (activityConfig.mSignatureInfo != null) {
                    signature = activityConfig.mSignatureInfo.get(appId);
                }
                channelId = activityConfig.mChannelId;
                mediaId = activityConfig.mMediaId;
            }
            Logger.d("ActivitySDKImpl showActivityListByTypesExtendAndComplete channelId=" + channelId + " mediaId=" + mediaId+ ", extendParams = " + extendParams);


            // Clears a stale abort so that only aborts issued during this request stop the
            // showing.
            mAbort = false;
            ActivityDataRequester.getInstance().requestActivityData(activity, url, appId, signature, buildActivityParamsWithExtend(appId, activity, activityTypes,extendParams), true, false, channelId, mediaId, new ActivitySDK.OnActivityDataListener() {
                @Override
                public void onActivityData(boolean success, String data) {
                    Logger.d("ActivitySDKImpl showActivityListByTypesExtendAndComplete success=" + success + " data=" + data + ", mAbort = " + mAbort);
                    // The complete listener travels with the reply. dealActivityResult either
                    // hands it to the web view config or calls it on failure or abort.
                    dealActivityListDataWithComplete(activity, activityConfig, data,completeListener);
                }
            });
        } catch (Exception e) {
            TakePicManager.getInstance().notifyFail(activityConfig, -502, "exception.getMessage() = " + e.getMessage());
            // The listener is also called when the request could not be sent. Every outcome of
            // this method thus reaches onComplete, either here or through dealActivityResult and
            // the web view config it builds.
            if(completeListener !=null){
                completeListener.onComplete();
            }
            Logger.e("ActivitySDKImpl showActivityListByTypesExtendAndComplete  e=" + e.getMessage());
        }
    }

    /**
     * 处理活动领取,通过活动 ID
     *
     * @param context    Context
     * @param activityId 活动奖励Id
     */
    public void receiveActivityAwardsWithId(ActivityConfig activityConfig, Context context, String activityId, final ActivitySDK.OnActivityDataListener listener) {
        // Sends a prize claim for one activity id, using the common parameters plus that id.
        String url = DomainManager.getInstance().getActivityHost() + "/activity/mobile/prize/send";
        try {
            final String appId = GlobalConfigManager.getInstance().getAppId();
            String signature = null;
            String channelId = null;
            String mediaId = null;
            if (activityConfig != null) {
                if (activityConfig.mSignatureInfo != null) {
                    signature = activityConfig.mSignatureInfo.get(appId);
                }
                channelId = activityConfig.mChannelId;
                mediaId = activityConfig.mMediaId;
            }
            Logger.d("ActivitySDKImpl receiveActivityAwardsWithId channelId=" + channelId + " mediaId=" + mediaId);

            // activityId goes in through extendParams, so it is added after the common keys and
            // replaces any built key of the same name.
            HashMap<String, String> extendMap = new HashMap<>();
            extendMap.put("activityId",activityId);

            // A null type list keeps activityType out of this request.
            HashMap<String, String> params = buildActivityParamsWithExtend(appId, context, null,extendMap);
            ActivityDataRequester.getInstance().requestActivityData(context, url, appId, signature, params, true, false, channelId, mediaId, new ActivitySDK.OnActivityDataListener() {
                @Override
                public void onActivityData(boolean success, String data) {
                    Logger.d("ActivitySDKImpl receiveActivityAwardsWithId success=" + success + " data=" + data);
                    // The success flag and raw text are forwarded unchanged. An exception sends
                    // false with an error message that includes the exception text.
                    if(listener !=null){
                        listener.onActivityData(success,data);
                    }
                }
            });
        } catch (Exception e) {
            Logger.e("ActivityPlatformManager receiveActivityAwardsWithId e =" + e.getMessage());
            if (listener != null) {
                listener.onActivityData(false, "内部调用错误. msg = " + e.getMessage());
            }
        }
    }

    /**
     * 请求活动列表
     *
     * @param activityConfig 弹板配置
     * @param context    Context
     * @param appId  appId
     */
    public void getActivityList(ActivityConfig activityConfig, Context context, String appId, final ActivitySDK.OnActivityListListener listener) {
        String url = DomainManager.getInstance().getActivityHost() + "/activity/mobile/getActivityList";
        try {
            // Unlike most methods here, appId comes from the caller rather than
            // GlobalConfigManager. It is used both for the signature lookup and in the parameters.
            String signature = null;
            String channelId = null;
            String mediaId = null;
            if (activityConfig != null) {
                if (activityConfig.mSignatureInfo != null) {
                    signature = activityConfig.mSignatureInfo.get(appId);
                }
                channelId = activityConfig.mChannelId;
                mediaId = activityConfig.mMediaId;
            }
            Logger.d("ActivitySDKImpl getActivityList channelId=" + channelId + " mediaId=" + mediaId);
            ActivityDataRequester.getInstance().requestActivityData(context, url, appId, signature, buildActivityParams(appId, context), true, false, channelId, mediaId, new ActivitySDK.OnActivityDataListener() {
                @Override
                public void onActivityData(boolean success, String data) {
                    Logger.d("ActivitySDKImpl getActivityList success=" + success + " data=" + data);
                    if(listener !=null){
                        listener.onActivityList(success, data);
                    }
                }
            });
        }catch (Exception e){
            // Exceptions are only logged; the listener receives no call on this path.
            Logger.e("ActivityPlatformManager getActivityList e =" + e.getMessage());
        }
    }

    /**
     * 请求活动列表详情
     *
     * @param activityConfig 弹板配置
     * @param context    Context
     * @param appId  appId
     * @param activityId  activityId
     */
    public void getActivityDetail(ActivityConfig activityConfig, Context context, String appId,String activityId, final ActivitySDK.OnActivityDetailListener listener) {
        String url = DomainManager.getInstance().getActivityHost() + "/activity/mobile/getActivityById";
        try {
            String signature = null;
            String channelId = null;
            String mediaId = null;
            if (activityConfig != null) {
                if (activityConfig.mSignatureInfo != null) {
                    signature = activityConfig.mSignatureInfo.get(appId);
                }
                channelId = activityConfig.mChannelId;
                mediaId = activityConfig.mMediaId;
            }
            Logger.d("ActivitySDKImpl getActivityDetail channelId=" + channelId + " mediaId=" + mediaId);

            // The common map never holds activityId, so the put below adds it alongside the common
            // keys.
            HashMap<String, String> params = buildActivityParams(appId, context);
            params.put("activityId", activityId);
            ActivityDataRequester.getInstance().requestActivityData(context, url, appId, signature, params, true, false, channelId, mediaId, new ActivitySDK.OnActivityDataListener() {
                @Override
                public void onActivityData(boolean success, String data) {
                    Logger.d("ActivitySDKImpl getActivityList success=" + success + " data=" + data);
                    if(listener !=null){
                        listener.onActivityDetail(success, data);
                    }
                }
            });
        }catch (Exception e){
            // As in getActivityList, the listener is not called when an exception is caught.
            Logger.e("ActivityPlatformManager getActivityDetail e =" + e.getMessage());
        }
    }

    /**
     * 请求活动数据
     *
     * @param activityConfig 弹板配置
     * @param context    Context
     * @param url  地址
     * @param appId  appId
     * @param params  params
     */
    public void getActivityData(ActivityConfig activityConfig, Context context,String url, String appId, HashMap<String, String> params,
                                boolean isUseCache,boolean useApp, final ActivitySDK.OnActivityDataListener listener) {
        // Passes the caller's url, params and both flags through unchanged, and hands the caller's
        // listener straight to the requester. No common parameters are added here, unlike
        // getActivityDataWithGameUserInfo.
        try {
            String signature = null;
            String channelId = null;
            String mediaId = null;
            if (activityConfig != null) {
                if (activityConfig.mSignatureInfo != null) {
                    signature = activityConfig.mSignatureInfo.get(appId);
                }
                channelId = activityConfig.mChannelId;
                mediaId = activityConfig.mMediaId;
            }
            Logger.d("ActivitySDKImpl getActivityData channelId=" + channelId + " mediaId=" + mediaId);
            ActivityDataRequester.getInstance().requestActivityData(context, url, appId, signature, params, isUseCache, useApp, channelId, mediaId,listener);
        }catch (Exception e){
            Logger.e("ActivitySDKImpl getActivityData e =" + e.getMessage());
            if (listener != null) {
                // An exception is reported as a failure with empty data rather than with a
                // message.
                listener.onActivityData(false, "");
            }
        }
    }


    /**
     * 请求活动领取状态
     *
     * @param activityConfig 弹板配置
     * @param context    Context
     * @param activityTypes 活动类型
     * @param listener 回调
     */
    public void getActivityAwardsStatusWithType(ActivityConfig activityConfig, Context context, List<String> activityTypes, final ActivitySDK.OnActivityDataListener listener) {
        String url = DomainManager.getInstance().getActivityHost() + "/activity/mobile/getActivityListPrizeStatus";
        try {
            final String appId = GlobalConfigManager.getInstance().getAppId();
            String signature = null;
            String channelId = null;
            String mediaId = null;
            if (activityConfig != null) {
                if (activityConfig.mSignatureInfo != null) {
                    signature = activityConfig.mSignatureInfo.get(appId);
                }
                channelId = activityConfig.mChannelId;
                mediaId = activityConfig.mMediaId;
            }
            Logger.d("ActivitySDKImpl getActivityAwardsStatusWithType channelId=" + channelId + " mediaId=" + mediaId);
            // The string types go through buildPrizeStatusParams and are merged as extendParams,
            // because the builder's type argument takes Integer. The activityType value ends up in
            // the same comma-joined form.
            ActivityDataRequester.getInstance().requestActivityData(context, url, appId, signature, buildActivityParamsWithExtend(appId, context, null,buildPrizeStatusParams(activityTypes)), true, false, channelId, mediaId, new ActivitySDK.OnActivityDataListener() {
                @Override
                public void onActivityData(boolean success, String data) {
                    Logger.d("ActivitySDKImpl getActivityListPrizeStatus success=" + success + " data=" + data);
                    if (listener != null) {
                        listener.onActivityData(success, data);
                    }
                }
            });
        }catch (Exception e){
            Logger.e("ActivityPlatformManager getActivityAwardsStatusWithType e =" + e.getMessage());
            if (listener != null) {
                listener.onActivityData(false, "内部调用错误. msg = " + e.getMessage());
            }
        }


    }

    /** 请求公告（板报）信息 如果serverId，平台类型，和配置都匹配上，就返回配置的内容*/
    public void getOutOfServiceAnnouncement(String serverId, final ActivitySDK.IOutOfServerTipsListener listener){
        Logger.d("getOutOfServiceAnnouncement serverId = " + serverId);
        // An empty or null serverId fails with -501 before any request is made.
        if(TextUtils.isEmpty(serverId)){
            if (listener != null) {
                listener.onFail(-501, "serverId is null.");
            }
            return;
        }
        try {
            String language = ActivitySDK.getInstance().configAPI().getLanguage();
            String languagePath = "";
            if (!TextUtils.isEmpty(language)) {
                languagePath = "/" + language;
            }
            // The address is built the same way as in cacheShowActivityByTypesAndExtend, but
            // points to the server board file.
            boolean isProd = GlobalConfigManager.getInstance().getAreaType() == 0;
            String url = isProd ? "https://event-material.example/activities/material/prod/" + GlobalConfigManager.getInstance().getAppId() + languagePath + "/serverBoardMaterialConfig.json" :
                    "https://sdk-material.example/activities/material/prod-abroad/" + GlobalConfigManager.getInstance().getAppId() +  languagePath + "/serverBoardMaterialConfig.json";

            // The file is fetched through a Retrofit call obtained from ApiServiceManager. enqueue
            // runs it asynchronously and later delivers either onResponse or onFailure.
            AudioRecognitionService audioRecognitionService = ApiServiceManager.getInstance().obtainService(AudioRecognitionService.class);
            audioRecognitionService.getMaterialConfig(url).enqueue(new Callback<ActivityMaterialConfigBean>() {
                @Override
                public void onResponse(Call<ActivityMaterialConfigBean> call, Response<ActivityMaterialConfigBean> response) {
                    Logger.d("getOutOfServiceAnnouncement response = " + response + ", thread = " + Thread.currentThread());
                    // Only an HTTP 200 with a parsed body is examined. Anything else, or an
                    // exception while scanning, falls to the -502 failure after this block.
                    if (response != null && response.code() == 200 && response.body() != null) {
                        try {
                            ActivityMaterialConfigBean bean = response.body();
                            if (bean != null) {
                                boolean isOutPut = false;
                                String serverBoardContent = "";
                                String errorContent = "";
                                int serverStatus = 0;
                                // Matching considers only details that have serverIds and an OS
                                // type, with boardType 3 and isProd 1. Both fields are comma-split
                                // lists, and each server id is tried against each OS type.
                                for (ActivityMaterialConfigBean.ActivityMaterialDetailBean detailBean: bean.getDetails()){
                                    if(detailBean !=null && detailBean.getServerIds()!=null && !TextUtils.isEmpty(detailBean.getOsType())){
                                        String[] arr = detailBean.getServerIds().split(",");
                                        if(detailBean.getBoardType()==3 && detailBean.getIsProd() ==1){
                                            for(String serverIdDetail: arr){
                                                Logger.d("getOutOfServiceAnnouncement serverIdItem = " + serverIdDetail);
                                                String[] osTypeArr = detailBean.getOsType().split(",");
                                                for(String osTypeDetail: osTypeArr){
                                                    Logger.d("getOutOfServiceAnnouncement osType = " + osTypeDetail);
                                                    // 命中指定服务器的配置时立即返回
                                                    if(TextUtils.equals(serverIdDetail,serverId) && TextUtils.equals(ConfigAPI.getInstance().getOSTypeNum(),osTypeDetail)){
                                                        // A missing board info on an exact match is reported
                                                        // as empty texts and status 0 rather than as a
                                                        // failure.
                                                        if(listener !=null){
                                                            if (detailBean.getServerBoardInfo() != null) {
                                                                listener.onSuccess(detailBean.getServerBoardInfo().getServerBoardContent(),
                                                                        detailBean.getServerBoardInfo().getErrorContent(),
                                                                        detailBean.getServerBoardInfo().getServerStatus());
                                                            } else {
                                                                listener.onSuccess("", "", 0);
                                                            }
                                                        }
                                                        return;
                                                    }
                                                    // serverId 为 "0" 的全服配置，未命中指定服务器时使用
                                                    if(TextUtils.equals("0",serverIdDetail) && TextUtils.equals(ConfigAPI.getInstance().getOSTypeNum(),osTypeDetail)){
                                                        // The fallback keeps scanning. Each later matching
                                                        // "0" entry overwrites these values, so the last one
                                                        // wins, while an exact server match anywhere later
                                                        // still returns first. With details ["0" for this
                                                        // OS, then "12" for this OS] and serverId "12", the
                                                        // second entry is returned.
                                                        if (detailBean.getServerBoardInfo() != null) {
                                                            serverBoardContent = detailBean.getServerBoardInfo().getServerBoardContent();
                                                            errorContent = detailBean.getServerBoardInfo().getErrorContent();
                                                            serverStatus = detailBean.getServerBoardInfo().getServerStatus();
                                                        }
                                                        isOutPut = true;
                                                    }
                                                }
                                            }

                                        }
                                    }
                                }
                                // Reached only when no exact match returned early. isOutPut is
                                // true if any "0" entry matched the OS, even one without board
                                // info, which then reports empty texts and status 0.
                                if(isOutPut){
                                    if(listener !=null){
                                        listener.onSuccess(serverBoardContent,errorContent,serverStatus);
                                    }
                                    return;
                                }
                            }
                        }catch (Exception e){
                            Logger.d("getOutOfServiceAnnouncement Exception = " + e.getMessage());
                        }
                    }

                    // Non-200 responses, null bodies, no match at all and exceptions during the
                    // scan all end here with -502.
                    if (listener != null) {
                        listener.onFail(-502, "response is wrong. response = " + response);
                    }
                }

                @Override
                public void onFailure(Call<ActivityMaterialConfigBean> call, Throwable throwable) {
                    Logger.d("getOutOfServiceAnnouncement throwable = " + throwable.getMessage());
                    if (listener != null) {
                        listener.onFail(-503, "url request onError throwable = " + throwable.getMessage());
                    }
                }
            });

        }catch (Exception e){
            Logger.e("ActivityPlatformManager getOutOfServiceAnnouncement e =" + e.getMessage());
            if (listener != null) {
                listener.onFail(-502, "inner exception. e = " + e.getMessage());
            }
        }
    }

    /**
     * 根据appId获取阻断内容
     * 目前只支持获取活动，类型为（8）的OS和是否上架
     * */
    public void getArticleMaterialActIdListWithAppId(String appId, List<String> activityTypeList, final ActivitySDK.OnGetArticleMaterialActIdListListener listener){
        Logger.d("getArticleMaterialActIdListWithAppId appId = " + appId + ", activityTypeList = " + activityTypeList);
        if(TextUtils.isEmpty(appId)){
            if (listener != null) {
                listener.onFail(-501, "appId is null.");
            }
            return;
        }
        // Only the type "8" is supported. The list is scanned for it, and a list without it, or a
        // null or empty list, leads to -501 without any request. A list such as ["3","8"] is
        // accepted.
        int activityType = -1;
        if (activityTypeList != null && activityTypeList.size() > 0) {
            for (String activityTypeStr : activityTypeList) {
                Logger.d("getArticleMaterialActIdListWithAppId activityType = " + activityTypeStr);
                if(TextUtils.equals("8",activityTypeStr)){
                    activityType = 8;
                    break;
                }
            }
        }
        try {

            if (activityType == 8) {
                String language = ActivitySDK.getInstance().configAPI().getLanguage();
                String languagePath = "";
                if (!TextUtils.isEmpty(language)) {
                    languagePath = "/" + language;
                }
                boolean isProd = GlobalConfigManager.getInstance().getAreaType() == 0;
                // This variant puts the appId argument into the address instead of the global
                // appId.
                String url = isProd ? "https://event-material.example/activities/material/prod/" + appId + languagePath + "/boardMaterialConfig.json" :
                        "https://sdk-material.example/activities/material/prod-abroad/" + appId + languagePath + "/boardMaterialConfig.json";

                AudioRecognitionService audioRecognitionService = ApiServiceManager.getInstance().obtainService(AudioRecognitionService.class);
                audioRecognitionService.getMaterialConfig(url).enqueue(new Callback<ActivityMaterialConfigBean>() {
                    @Override
                    public void onResponse(Call<ActivityMaterialConfigBean> call, Response<ActivityMaterialConfigBean> response) {
                        Logger.d("getArticleMaterialActIdListWithAppId response = " + response + ", thread = " + Thread.currentThread());
                        if (response != null && response.code() == 200 && response.body() != null) {
                            try {
                                ActivityMaterialConfigBean bean = response.body();
                                List<String> actIds = new ArrayList<>();
                                // Collects the actId of every production detail whose OS list
                                // contains the current OS type number; serverIds and boardType are
                                // not checked here. An OS type listed twice in one detail adds
                                // that actId twice.
                                for (ActivityMaterialConfigBean.ActivityMaterialDetailBean detailBean : bean.getDetails()) {
                                    if (!TextUtils.isEmpty(detailBean.getOsType())) {
                                        String[] osTypeArr = detailBean.getOsType().split(",");
                                        boolean isProd = detailBean.getIsProd() == 1;
                                        if (isProd) {
                                            for (String osTypeDetail : osTypeArr) {
                                                Logger.d("getArticleMaterialActIdListWithAppId osType = " + osTypeDetail);
                                                if (TextUtils.equals(ConfigAPI.getInstance().getOSTypeNum(), osTypeDetail)) {
                                                    actIds.add(detailBean.getActId());
                                                }
                                            }
                                        }
                                    }
                                }

                                // An empty list is still reported as success. -502 covers only bad
                                // responses and exceptions raised during the scan.
                                if (listener != null) {
                                    listener.onSuccess(actIds);
                                }
                                return;
                            } catch (Exception e) {
                                Logger.d("getArticleMaterialActIdListWithAppId Exception = " + e.getMessage());
                            }
                        }
                        if (listener != null) {
                            listener.onFail(-502, "response is wrong. response = " + response);
                        }
                    }

                    @Override
                    public void onFailure(Call<ActivityMaterialConfigBean> call, Throwable throwable) {
                        if (listener != null) {
                            // Transport errors report -503 with the throwable's message.
                            listener.onFail(-503, "url request onError throwable = " + throwable.getMessage());
                        }
                    }
                });

            } else {
                if (listener != null) {
                    listener.onFail(-501, "not support this activityTypeList. activityTypeList = " + activityTypeList);
                }
            }
        }catch (Exception e){
            Logger.e("ActivityPlatformManager getArticleMaterialActIdListWithAppId e =" + e.getMessage());
            if (listener != null) {
                listener.onFail(-502, "inner exception. e = " + e.getMessage());
            }
        }
    }

    /**
     * 获取阻断内容是否配置
     * 目前只支持获取活动，类型为（8）的配置
     * */
    public void  getActivityMaterialActIdExist(List<String> activityTypeList, final ActivitySDK.OnGetArticleMaterialStatusListListener listener){
        Logger.d("getActivityMaterialActIdExist  activityTypeList = " + activityTypeList);
        int activityType = -1;
        if (activityTypeList != null && activityTypeList.size() > 0) {
            for (String activityTypeStr : activityTypeList) {
                Logger.d("getActivityMaterialActIdExist activityType = " + activityTypeStr);
                if(TextUtils.equals("8",activityTypeStr)){
                    activityType = 8;
                    break;
                }
            }
        }
        try {

            // Same rule as above: only a list containing "8" sends a request.
            if (activityType == 8) {
                String language = ActivitySDK.getInstance().configAPI().getLanguage();
                String languagePath = "";
                if (!TextUtils.isEmpty(language)) {
                    languagePath = "/" + language;
                }
                boolean isProd = GlobalConfigManager.getInstance().getAreaType() == 0;
                String url = isProd ? "https://event-material.example/activities/material/prod/" + GlobalConfigManager.getInstance().getAppId() + languagePath + "/boardMaterialConfig.json" :
                        "https://sdk-material.example/activities/material/prod-abroad/" + GlobalConfigManager.getInstance().getAppId() + languagePath + "/boardMaterialConfig.json";

                AudioRecognitionService audioRecognitionService = ApiServiceManager.getInstance().obtainService(AudioRecognitionService.class);
                audioRecognitionService.getMaterialConfig(url).enqueue(new Callback<ActivityMaterialConfigBean>() {
                    @Override
                    public void onResponse(Call<ActivityMaterialConfigBean> call, Response<ActivityMaterialConfigBean> response) {
                        Logger.d("getArticleMaterialActIdListWithAppId response = " + response + ", thread = " + Thread.currentThread());
                        if (response != null && response.code() == 200 && response.body() != null) {
                            Logger.d("getActivityMaterialActIdExist");
                            try {
                                ActivityMaterialConfigBean bean = response.body();
                                // A body with no details, or with no qualifying detail, ends in
                                // onSuccess(false).
                                if(bean.getDetails() !=null && bean.getDetails().size()>0) {

                                    // actIds already listed in the global act id config are parsed
                                    // into a set and skipped below.
                                    HashSet<Integer> actIdSet = ExistingActIdHelper.parseActIds(GlobalConfigManager.getInstance().getActIdConfig());
                                    for (ActivityMaterialConfigBean.ActivityMaterialDetailBean detailBean : bean.getDetails()) {
                                        Logger.d("getActivityMaterialActIdExist detail = " + detailBean);
                                        // A detail counts only if it has an OS type, ignoreFlag is
                                        // not 1, isProd is 1, its actId is not in the set, and its
                                        // OS list contains the current OS type number. The first
                                        // such detail returns true.
                                        if (!TextUtils.isEmpty(detailBean.getOsType()) && detailBean.getIgnoreFlag() != 1) {
                                            String[] osTypeArr = detailBean.getOsType().split(",");
                                            boolean isProd = detailBean.getIsProd() == 1;
                                            if (isProd) {
                                                int configBeanActId;
                                                try {
                                                    // An actId that is not an integer stops the whole
                                                    // check with -502, even if a later detail would have
                                                    // matched.
                                                    configBeanActId = Integer.parseInt(detailBean.getActId());
                                                    Logger.d("getActivityMaterialActIdExist configBean actId = " + configBeanActId);
                                                }catch (Exception e){
                                                    if (listener != null) {
                                                        listener.onFail(-502, "wrong actId type.");
                                                    }
                                                    return;
                                                }
                                                // 跳过集合中已有的 actId
                                                if (!actIdSet.contains(configBeanActId) && osTypeArr.length >0) {
                                                    for (String osTypeDetail : osTypeArr) {
                                                        Logger.d("getActivityMaterialActIdExist osType = " + osTypeDetail);
                                                        if (TextUtils.equals(ConfigAPI.getInstance().getOSTypeNum(), osTypeDetail)) {
                                                            if (listener != null) {
                                                                listener.onSuccess(true);
                                                            }
                                                            return;
                                                        }
                                                    }
                                                }

                                            }
                                        }
                                    }
                                }

                                if (listener != null) {
                                    listener.onSuccess(false);
                                }
                                return;
                            } catch (Exception e) {
                                Logger.d("getActivityMaterialActIdExist Exception = " + e.getMessage());
                            }
                        }
                        if (listener != null) {
                            // Non-200 responses, null bodies and exceptions during the scan report
                            // -502.
                            listener.onFail(-502, "response is wrong. response = " + response);
                        }
                    }

                    @Override
                    public void onFailure(Call<ActivityMaterialConfigBean> call, Throwable throwable) {
                        if (listener != null) {
                            listener.onFail(-503, "url request onError throwable = " + throwable.getMessage());
                        }
                    }
                });

            } else {
                if (listener != null) {
                    listener.onFail(-501, "not support this activityTypeList. activityTypeList = " + activityTypeList);
                }
            }
        }catch (Exception e){
            Logger.e("ActivityPlatformManager getActivityMaterialActIdExist e =" + e.getMessage());
            if (listener != null) {
                listener.onFail(-502, "inner exception. e = " + e.getMessage());
            }
        }
    }

    /**
     * 请求活动数据，附带游戏用户信息
     *
     * @param activityConfig 弹板配置
     * @param context    Context
     * @param url  地址
     * @param appId  appId
     * @param params  params
     */
    public void getActivityDataWithGameUserInfo(ActivityConfig activityConfig, Context context, String url, String appId, HashMap<String, String> params,
                                boolean isUseCache, boolean useApp, final ActivitySDK.OnActivityDataListener listener) {
        try {
            String signature = null;
            String channelId = null;
            String mediaId = null;
            if (activityConfig != null) {
                if (activityConfig.mSignatureInfo != null) {
                    signature = activityConfig.mSignatureInfo.get(appId);
                }
                channelId = activityConfig.mChannelId;
                mediaId = activityConfig.mMediaId;
            }
            Logger.d("ActivitySDKImpl getActivityDataWithGameUserInfo channelId=" + channelId + " mediaId=" + mediaId);

            // The common parameters are copied into the caller's map after its own entries. Built
            // keys such as appId or uid therefore replace caller values of the same name, and the
            // caller's map object is changed. A null params map throws here and is reported as a
            // failure with empty data.
            params.putAll(buildActivityParams(appId, context));
            ActivityDataRequester.getInstance().requestActivityData(context, url, appId, signature, params, isUseCache, useApp, channelId, mediaId,listener);
        }catch (Exception e){
            Logger.e("ActivitySDKImpl getActivityDataWithGameUserInfo e =" + e.getMessage());
            if (listener != null) {
                listener.onActivityData(false, "");
            }
        }
    }
}
