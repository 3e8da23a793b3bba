/*
 * Sends fatigue events to DfgaPlatform. init configures the platform with the app and channel ids,
 * task id 12 and the version string. Each report method builds a string map and uploads it under
 * that same task id, with every numeric field sent as its decimal text. Events go out with
 * whatever context the caller passes, not one saved by init.
 */
package com.brimemex.fatigue.report;

import android.content.Context;

import com.brimemex.fatigue.util.Logger;
import com.wellevia.dfga.sdk.AccessType;
import com.wellevia.dfga.sdk.DfgaConfig;
import com.wellevia.dfga.sdk.DfgaPlatform;

import java.util.HashMap;
import java.util.Map;

public enum DfgaReporter {
    INSTANCE;

    private boolean initialized;

    /**
     * Passes the application context rather than the argument itself, so a null context throws at
     * getApplicationContext.
     */
    public void init(Context context, int appId, int channelId) {
        initialized = true;
        // 配置参数
        Logger.debug("FatiguePlatform", "Fatigue SDK version: " + "1.14.1");
        DfgaConfig.Builder builder = new DfgaConfig.Builder()
                .setTaskId(12)
                .setAppId(appId)
                .setChannelId(channelId)
                .setTaskVersion("1.14.1")
                .setAccessType(AccessType.MAIN_LAND);

        DfgaPlatform.getInstance().initAppInfo(context.getApplicationContext(), builder.build());
    }

    public void reportRoleLogin(Context context, String userId, int serverId, String roleId) {
        // Login and logout send the same three keys and differ only in event name; a null userId
        // or roleId goes into the map as a null value.
        Map<String, String> eventData = new HashMap<>(3);
        eventData.put("uid", userId);
        eventData.put("serverid", String.valueOf(serverId));
        eventData.put("roleid", roleId);
        DfgaPlatform.getInstance().uploadEvent(context, 12, "FatigueRoleLogin", eventData);
    }

    public void reportRoleLogout(Context context, String userId, int serverId, String roleId) {
        Map<String, String> eventData = new HashMap<>(3);
        eventData.put("uid", userId);
        eventData.put("serverid", String.valueOf(serverId));
        eventData.put("roleid", roleId);
        DfgaPlatform.getInstance().uploadEvent(context, 12, "FatigueRoleLogout", eventData);
    }

    /**
     * Carries the identity plus ban type, reason, real-user and account-type values; bannedReason
     * is passed as given, and the ints become decimal strings.
     */
    public void reportNotify(Context context, String userId, int serverId, String roleId, int bannedType, String bannedReason, int realUser, int accountType) {
        Map<String, String> eventData = new HashMap<>(7);
        eventData.put("uid", userId);
        eventData.put("serverid", String.valueOf(serverId));
        eventData.put("roleid", roleId);
        eventData.put("bannedType", String.valueOf(bannedType));
        eventData.put("bannedReason", bannedReason);
        eventData.put("realUser", String.valueOf(realUser));
        eventData.put("accountType", String.valueOf(accountType));
        DfgaPlatform.getInstance().uploadEvent(context, 12, "FatigueNotify", eventData);
    }

    /**
     * Start and stop share the event name FatigueTimer, are told apart by status 1 or 0, and each
     * carries the interval passed in.
     */
    public void reportTimerStart(Context context, String userId, int serverId, String roleId, int interval) {
        Map<String, String> eventData = new HashMap<>(5);
        eventData.put("uid", userId);
        eventData.put("serverid", String.valueOf(serverId));
        eventData.put("roleid", roleId);
        eventData.put("status", "1");
        eventData.put("interval", String.valueOf(interval));
        DfgaPlatform.getInstance().uploadEvent(context, 12, "FatigueTimer", eventData);
    }

    public void reportTimerStop(Context context, String userId, int serverId, String roleId, int interval) {
        Map<String, String> eventData = new HashMap<>(5);
        eventData.put("uid", userId);
        eventData.put("serverid", String.valueOf(serverId));
        eventData.put("roleid", roleId);
        eventData.put("status", "0");
        eventData.put("interval", String.valueOf(interval));
        DfgaPlatform.getInstance().uploadEvent(context, 12, "FatigueTimer", eventData);
    }

    /**
     * Unlike the other methods, serverId arrives here already as a string. httpCode and errorCode
     * go to uploadNetError as strings, along with the fixed tag volley and an empty string
     * argument.
     */
    public void reportNetError(Context context, String userId, String serverId, String roleId, int httpCode, int errorCode, String url, String errorMessage) {
        Map<String, String> customData = new HashMap<>(5);
        customData.put("uid", userId);
        customData.put("serverid", serverId);
        customData.put("roleid", roleId);
        DfgaPlatform.getInstance().uploadNetError(context, 12, url, String.valueOf(httpCode), String.valueOf(errorCode), "volley", "", customData);

        // url and error are put into the same map only after uploadNetError has been called, so
        // the FatigueNetworkError event is sent with five keys.
        customData.put("url", url);
        customData.put("error", errorMessage);
        DfgaPlatform.getInstance().uploadEvent(context, 12, "FatigueNetworkError", customData);
    }
}
