package com.wellevia.activity.models;

import android.content.Context;
import android.text.TextUtils;

import com.wellevia.activity.utils.CacheHelper;
import com.wellevia.activity.utils.JsonUtils;
import com.wellevia.activity.utils.Logger;

import org.json.JSONObject;

/**
 * Keeps the game user info that the game hands in (a JSON object) in the local cache, so it
 * outlives the process; the getters read it back.
 */
public class GameUserInfoHolder {

    private static final String GAME_USER_INFO_KEY = "game_user_info";

    private GameUserInfoHolder() {
    }

    private static class InstanceHolder {
        private static final GameUserInfoHolder INSTANCE = new GameUserInfoHolder();
    }

    public static GameUserInfoHolder getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public void setGameUserInfo(Context context, String gameUserInfoJson) {
        CacheHelper.getInstance(context).putString(GAME_USER_INFO_KEY, gameUserInfoJson == null ? "" : gameUserInfoJson);
    }

    /**
     * null when nothing was handed in or it is not a JSON object.
     */
    public JSONObject getGameUserInfo(Context context) {
        String json = CacheHelper.getInstance(context).getString(GAME_USER_INFO_KEY);
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            return new JSONObject(json);
        } catch (Exception e) {
            Logger.e("GameUserInfoHolder getGameUserInfo e = " + e.getMessage());
            return null;
        }
    }

    public GameUserInfo getGameUserInfoBean(Context context) {
        JSONObject json = getGameUserInfo(context);
        return json == null ? null : JsonUtils.fromJson(json.toString(), GameUserInfo.class);
    }
}
