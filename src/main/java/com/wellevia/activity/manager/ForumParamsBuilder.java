/*
 * Assembles the query parameters for opening the forum page and hands them to ForumManager.
 * openForum calls generateForumParams, which starts from the caller's custom map and adds the game
 * id plus a JSON device description built by generateDeviceInfo. It then adds whichever non-empty
 * user and role fields GameUserInfoHolder holds for the context. The builder keeps no state of its
 * own, and its shared instance comes from a lazily loaded holder class.
 */
package com.wellevia.activity.manager;

import android.content.Context;
import android.text.TextUtils;

import com.wellevia.activity.ActivitySDK;
import com.wellevia.activity.models.GameUserInfo;
import com.wellevia.activity.models.GameUserInfoHolder;
import com.wellevia.activity.open.sub.ConfigAPI;
import com.wellevia.activity.utils.ChannelUtil;
import com.wellevia.activity.utils.DeviceInfoUtil;
import com.wellevia.activity.utils.DeviceUtil;
import com.wellevia.activity.utils.Logger;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 论坛参数配置器：负责核心参数与自定义参数的拼装
 */
public class ForumParamsBuilder {
    /**
     * The nested holder class is loaded only on the first getInstance call, and JVM class
     * initialisation creates the instance once, even across threads.
     */
    private static class ForumHolder {
        private static final ForumParamsBuilder INSTANCE = new ForumParamsBuilder();
    }
    public static ForumParamsBuilder getInstance() {
        return ForumHolder.INSTANCE;
    }
    /**
     * 生成设备信息JSON字符串
     */
    private static String generateDeviceInfo(Context context, String oneAppId, String channelId) {
        // Fields are added one at a time. If a put or a util call throws, the exception is logged
        // and the JSON keeps only the fields added before the failure, so the result is never null
        // but may be partial.
        JSONObject deviceInfoJson = new JSONObject();
        try {
            deviceInfoJson.put("version", DeviceInfoUtil.getVersionName(context));
            deviceInfoJson.put("buildVersion", String.valueOf(DeviceInfoUtil.getVersionCode(context)));
            deviceInfoJson.put("osType", ConfigAPI.getInstance().getOSTypeNum());
            deviceInfoJson.put("deviceId", DeviceUtil.getDeviceId(context));
            deviceInfoJson.put("appId", oneAppId);
            deviceInfoJson.put("packageName", context.getPackageName());
            deviceInfoJson.put("phoneSystemVersion", DeviceInfoUtil.getSystemVersion());
            // A null or empty channelId falls back to ChannelUtil's channel id.
            deviceInfoJson.put("channelId", TextUtils.isEmpty(channelId) ? ChannelUtil.getChannelId() : channelId);
            // adm carries the same device id value as deviceId.
            deviceInfoJson.put("adm", DeviceUtil.getDeviceId(context));
            deviceInfoJson.put("device_type", DeviceInfoUtil.getDeviceType());
            deviceInfoJson.put("device_model", DeviceInfoUtil.getDeviceModel());
        } catch (Exception e) {
            Logger.e("generateDeviceInfo Exception e =" + e.getMessage());
        }
        return deviceInfoJson.toString();
    }
    /**
     * 生成论坛参数Map
     */
    private static HashMap<String, String> generateForumParams(Context context, String gameId, String channelId,
                                                        HashMap<String, String> customParams) {
        String deviceInfo = generateDeviceInfo(context, gameId, channelId);
        Logger.d("generateForumParams deviceInfo=" + deviceInfo);

        // The caller's map is reused, not copied, so the entries written below stay visible to the
        // caller afterward. A caller key named oneAppId or deviceInfo is always overwritten, and a
        // user key such as token or roleId is overwritten only when that field is non-empty.
        HashMap<String, String> params = customParams != null ? customParams : new HashMap<>();
        params.put("oneAppId", gameId);
        params.put("deviceInfo", deviceInfo);

        // 获取用户信息
        GameUserInfo gameUserInfo = GameUserInfoHolder.getInstance().getGameUserInfoBean(context);
        // With no stored user info, only oneAppId, deviceInfo and the custom entries are sent.
        // Each user field below is added only when non-empty, so an empty field leaves any custom
        // value of that name in place.
        if (gameUserInfo != null) {
            Logger.d("generateForumParams gameUserInfo=" + gameUserInfo.toString());
            try {
                if (!TextUtils.isEmpty(gameUserInfo.getToken())) {
                    params.put("token", gameUserInfo.getToken());
                }
                if (!TextUtils.isEmpty(gameUserInfo.getUid())) {
                    params.put("userId", gameUserInfo.getUid());
                }
                if (!TextUtils.isEmpty(gameUserInfo.getRoleId())) {
                    params.put("roleId", gameUserInfo.getRoleId());
                }
                if (!TextUtils.isEmpty(gameUserInfo.getRoleLevel())) {
                    params.put("roleLevel", gameUserInfo.getRoleLevel());
                }
                if (!TextUtils.isEmpty(gameUserInfo.getRoleName())) {
                    params.put("roleName", gameUserInfo.getRoleName());
                }
                if (!TextUtils.isEmpty(gameUserInfo.getServiceId())) {
                    params.put("serverId", gameUserInfo.getServiceId());
                }
                if (!TextUtils.isEmpty(gameUserInfo.getServiceId())) {
                    params.put("serverName", gameUserInfo.getServiceId());
                }
            } catch (Exception e) {
                Logger.e("generateForumParams Exception e =" + e.getMessage());
            }
        }
        return params;
    }

    public void openForum(Context context,String url,String urlForumKey, String urlChannelKey, HashMap<String, String> params, boolean showTitle
            , boolean isPageOpen, String channelId, String packUrl, final ActivitySDK.OnActivityDataListener onActivityDataListener) {
        // urlForumKey is passed as the game id, so it becomes both the oneAppId parameter and the
        // appId inside deviceInfo.
        HashMap<String, String> forumParams = ForumParamsBuilder.generateForumParams(context, urlForumKey,
                channelId, params);
        ForumManager.getInstance().openForum(context,url, urlForumKey, urlChannelKey,
                forumParams, showTitle, isPageOpen, channelId, packUrl, onActivityDataListener);
    }

}
