// Stand-in for the share SDK (outside code, not rebuilt): plain and offline. Init answers from
// its input; a share answers from the action it is given, as if the platform's app had shared it.
package com.brimemex.oneshare.open;

import android.app.Activity;
import android.text.TextUtils;

import com.brimemex.oneshare.open.builder.AbstractOneShareBuilder;

public enum OneShareAPI {
    INSTANCE;

    /** Platform id of Bilibili, which needs initBiliShare first. */
    private static final int PLATFORM_BILI = 5;

    public String appId;
    public String appKey;
    public String biliAppKey;
    public String biliAppSecret;
    /** The last action handed to share. */
    public ShareAction lastAction;

    public void init(Activity activity, String id, String key, IShareInitCallback callback) {
        if (activity == null || TextUtils.isEmpty(id)) {
            callback.onInitFailed(activity == null ? "no activity" : "empty app id");
            return;
        }
        appId = id;
        appKey = key;
        callback.onInitSucceed();
    }

    public void initBiliShare(String key, String secret) {
        biliAppKey = key;
        biliAppSecret = secret;
    }

    public void share(ShareAction action, Activity activity) {
        lastAction = action;
        AbstractOneShareBuilder builder = action.getBuilder();
        IOneShareCallback callback = builder.getCallback();
        int platform = builder.getPlatform();
        try {
            String missing = activity == null ? "no activity"
                    : appId == null ? "share SDK not initialised"
                    : platform == PLATFORM_BILI && biliAppKey == null ? "Bilibili share not initialised"
                    : builder.missing();
            if (missing == null) {
                callback.onShareSucceed(platform);
            } else {
                callback.onShareFailed(platform, missing);
            }
        } catch (RuntimeException e) {
            callback.handleShareException(e);
        }
    }
}
