// Stand-in for the push SDK (outside code, not rebuilt): plain and offline. It keeps what it is
// given and answers from it; a test hands it an arriving message with deliverMessage.
package com.wellevia.push;

import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.wellevia.push.bean.WMPushTypeInfo;
import com.wellevia.push.bean.WPPushStatus;
import com.wellevia.push.message.WPMessage;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class PushAgent {
    private static final int NOT_INIT = 1001;
    private static final String NOT_INIT_MSG = "push SDK not initialised";

    public static boolean logEnable;
    public static Context context;
    public static String appId;
    public static String appKey;
    public static IPushCallBack.OnReceiveMsgListener receiveMsgListener;
    public static String userId;
    public static String serverId;
    public static String roleId;
    public static boolean appOpen = true;
    public static final List<WMPushTypeInfo> pushTypeList = new ArrayList<>();

    public static void setLogEnable(boolean enable) {
        logEnable = enable;
    }

    public static void initPushSDK(Context ctx, String id, String key, IPushCallBack.OnPushCallBack callBack) {
        if (TextUtils.isEmpty(id) || TextUtils.isEmpty(key)) {
            callBack.onFail(1002, "empty app id or app key");
            return;
        }
        context = ctx.getApplicationContext();
        appId = id;
        appKey = key;
        callBack.onSuccess();
    }

    public static void registerReceiverMsgListener(IPushCallBack.OnReceiveMsgListener listener) {
        receiveMsgListener = listener;
    }

    public static void setUserId(String user, String server, String role, IPushCallBack.OnPushCallBack callBack) {
        if (appId == null) {
            callBack.onFail(NOT_INIT, NOT_INIT_MSG);
            return;
        }
        userId = user;
        serverId = server;
        roleId = role;
        callBack.onSuccess();
    }

    public static void setProviderPushState(boolean open, IPushCallBack.OnPushStatusChangedCallBack callBack) {
        if (appId == null) {
            callBack.onFail(NOT_INIT, NOT_INIT_MSG);
            return;
        }
        appOpen = open;
        callBack.onSuccess();
    }

    /** The device id and token are made once per install and kept. */
    public static void startUpdatePushData(IPushCallBack.OnStartCallBack callBack) {
        if (appId == null) {
            callBack.onFail(NOT_INIT, NOT_INIT_MSG);
            return;
        }
        SharedPreferences preferences = context.getSharedPreferences("wellevia_push", Context.MODE_PRIVATE);
        for (String name : new String[]{"device_id", "device_token"}) {
            if (!preferences.contains(name)) {
                preferences.edit().putString(name, UUID.randomUUID().toString().replace("-", "")).apply();
            }
        }
        callBack.onSuccess(preferences.getString("device_id", ""), preferences.getString("device_token", ""));
    }

    /** Null before init. */
    public static WPPushStatus getPushStatus() {
        if (appId == null) {
            return null;
        }
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        return new WPPushStatus(manager != null && manager.areNotificationsEnabled(), appOpen);
    }

    public static void getPushTypeInfoList(IPushCallBack.OnPushValueCallBack<List<WMPushTypeInfo>> callBack) {
        if (appId == null) {
            callBack.onFail(NOT_INIT, NOT_INIT_MSG);
            return;
        }
        callBack.onSuccess(new ArrayList<>(pushTypeList));
    }

    public static void updatePushTypeList(List<WMPushTypeInfo> list, IPushCallBack.OnPushCallBack callBack) {
        if (appId == null) {
            callBack.onFail(NOT_INIT, NOT_INIT_MSG);
            return;
        }
        pushTypeList.clear();
        pushTypeList.addAll(list);
        callBack.onSuccess();
    }

    /** What the SDK does when a message arrives: the registered listener gets it. */
    public static boolean deliverMessage(WPMessage message) {
        return receiveMsgListener != null && receiveMsgListener.onReceiveMsg(message);
    }
}
