package com.wellevia.activity.manager;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.wellevia.activity.ActivitySDK;
import com.wellevia.activity.bean.open.ActivityWebViewConfig;
import com.wellevia.activity.utils.Logger;

import java.util.Map;
import java.util.TreeMap;

/**
 * 论坛: opens the forum page with its parameters in the activity web screen.
 */
public class ForumManager {

    private static class ForumHolder {
        private static final ForumManager INSTANCE = new ForumManager();
    }

    public static ForumManager getInstance() {
        return ForumHolder.INSTANCE;
    }

    /**
     * The forum parameters are appended to url as its query, in key order. With isPageOpen the
     * page opens in the web screen, with the bar when showTitle is set; the listener hears
     * (true, the forum URL), or (false, reason) when the url is empty or the page cannot open.
     * urlForumKey and channelId are already part of forumParams as ForumParamsBuilder made them
     * (oneAppId, deviceInfo); urlChannelKey and packUrl are not used.
     */
    public void openForum(Context context, String url, String urlForumKey, String urlChannelKey,
                          Map<String, String> forumParams, boolean showTitle, boolean isPageOpen,
                          String channelId, String packUrl, ActivitySDK.OnActivityDataListener listener) {
        if (TextUtils.isEmpty(url)) {
            Logger.e("ForumManager openForum url is empty.");
            if (listener != null) {
                listener.onActivityData(false, "url is empty.");
            }
            return;
        }
        Uri.Builder builder = Uri.parse(url).buildUpon();
        if (forumParams != null) {
            for (Map.Entry<String, String> entry : new TreeMap<>(forumParams).entrySet()) {
                builder.appendQueryParameter(entry.getKey(), entry.getValue());
            }
        }
        String forumUrl = builder.build().toString();
        Logger.d("ForumManager openForum url = " + forumUrl);
        if (isPageOpen) {
            if (!(context instanceof Activity)) {
                if (listener != null) {
                    listener.onActivityData(false, "context is not an Activity.");
                }
                return;
            }
            ActivitySDK.getInstance().showWebViewWithConfig((Activity) context,
                    new ActivityWebViewConfig.Builder().setUrl(forumUrl).setBarStyle(showTitle ? 1 : 0).build());
        }
        if (listener != null) {
            listener.onActivityData(true, forumUrl);
        }
    }
}
