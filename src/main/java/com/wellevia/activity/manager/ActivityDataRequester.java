package com.wellevia.activity.manager;

import android.content.Context;
import android.text.TextUtils;

import com.wellevia.activity.ActivitySDK;
import com.wellevia.activity.net.FairyHttpEngine;
import com.wellevia.activity.net.ResultCallback;
import com.wellevia.activity.utils.ChannelUtil;
import com.wellevia.activity.utils.Logger;

import java.net.URL;
import java.util.HashMap;

/**
 * 活动服务器请求: a form POST of the parameters with the signature, channel and media ids. The
 * listener hears (true, body) or (false, reason) on the main thread.
 */
public class ActivityDataRequester {

    private ActivityDataRequester() {
    }

    private static class InstanceHolder {
        private static final ActivityDataRequester INSTANCE = new ActivityDataRequester();
    }

    public static ActivityDataRequester getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * isUseCache and useApp are accepted as the callers pass them; every request goes to the
     * server. Empty channel and media ids fall back to ChannelUtil's.
     */
    public void requestActivityData(Context context, String url, String appId, String signature,
                                    HashMap<String, String> params, boolean isUseCache, boolean useApp,
                                    String channelId, String mediaId, final ActivitySDK.OnActivityDataListener listener) {
        try {
            new URL(url);
        } catch (Exception e) {
            Logger.e("ActivityDataRequester bad url = " + url);
            if (listener != null) {
                listener.onActivityData(false, "bad url: " + url);
            }
            return;
        }
        FairyHttpEngine engine = new FairyHttpEngine(url, FairyHttpEngine.HttpMethod.POST);
        if (params != null) {
            engine.addParams(params);
        }
        if (!TextUtils.isEmpty(signature)) {
            engine.addParam("signature", signature);
        }
        engine.addParam("channelId", TextUtils.isEmpty(channelId) ? ChannelUtil.getChannelId() : channelId);
        engine.addParam("mediaId", TextUtils.isEmpty(mediaId) ? ChannelUtil.getMediaId() : mediaId);
        Logger.d("ActivityDataRequester appId = " + appId + " url = " + url);
        engine.send(new ResultCallback<String>() {
            @Override
            public void onSuccess(String result) {
                if (listener != null) {
                    listener.onActivityData(true, result);
                }
            }

            @Override
            public void onFailure(Exception e) {
                if (listener != null) {
                    listener.onActivityData(false, String.valueOf(e.getMessage()));
                }
            }
        });
    }
}
