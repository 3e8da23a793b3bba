// Stand-in for the vivo store SDK (outside code, sign-in and billing; not rebuilt): it keeps what
// it is given and answers each callback on the main looper. What only a real vivo account or
// purchase would give is plain until a test's own call sets it: no account (a login is
// cancelled), pay unpaid (cancelled), real-name query failing, real-name dialog status unknown,
// exit dialog cancelled, secretary disabled.
package com.vivo.unionsdk.open;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class VivoUnionSDK {
    public static String appId;
    public static MissOrderEventHandler missOrderEventHandler;
    public static final List<String> missOrderQueries = new ArrayList<>();
    public static final List<String> completedOrders = new ArrayList<>();

    public static VivoAccountCallback accountCallback;
    public static boolean privacyAgreed;
    public static final List<String> loginResults = new ArrayList<>();
    public static final List<String> roleInfos = new ArrayList<>();
    public static VivoPayInfo payInfo;
    public static VivoConstants.JumpType jumpType;

    private static String[] account;
    private static int payResult;
    private static Boolean realName;
    private static int realNameAge;
    private static int realNameStatus;
    private static boolean exitConfirm;
    private static boolean secretaryEnabled;
    private static SecretaryHandler secretaryHandler;

    static {
        reset();
    }

    /** Back to the plain state: no account, nothing paid, nothing reported. */
    public static void reset() {
        missOrderQueries.clear();
        completedOrders.clear();
        loginResults.clear();
        roleInfos.clear();
        accountCallback = null;
        privacyAgreed = false;
        payInfo = null;
        jumpType = null;
        account = null;
        payResult = -1;
        realName = null;
        realNameStatus = 3;
        exitConfirm = false;
        secretaryEnabled = false;
        secretaryHandler = null;
    }

    public static void setAccount(String userName, String openid, String authtoken) {
        account = new String[] {userName, openid, authtoken};
    }

    public static void setPayResult(int resultCode) {
        payResult = resultCode;
    }

    /** isRealName null: the query fails. */
    public static void setRealNameInfo(Boolean isRealName, int age) {
        realName = isRealName;
        realNameAge = age;
    }

    public static void setRealNameStatus(int status) {
        realNameStatus = status;
    }

    public static void setExitConfirm(boolean confirm) {
        exitConfirm = confirm;
    }

    public static void setSecretaryEnabled(boolean enabled) {
        secretaryEnabled = enabled;
    }

    /** The player logs out inside the vivo SDK. */
    public static void logoutAccount(final int code) {
        account = null;
        post(() -> accountCallback.onVivoAccountLogout(code));
    }

    /** The secretary's unread messages change. */
    public static void changeMessageCount(final int count) {
        post(() -> secretaryHandler.onMessageCountChanged(count));
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    public static void initSdk(Context context, String id, VivoConfigInfo info) {
        appId = id;
    }

    public static void registerMissOrderEventHandler(Context context, MissOrderEventHandler handler) {
        missOrderEventHandler = handler;
    }

    public static void queryMissOrderResult(String openId) {
        missOrderQueries.add(openId);
    }

    public static void reportOrderComplete(List<String> transNos, boolean isMissOrder) {
        for (String transNo : transNos) {
            completedOrders.add(transNo + " " + isMissOrder);
        }
    }

    /** What the store would push after a restart: orders paid but not yet delivered. */
    public static void deliverMissOrders(List<OrderResultInfo> orders) {
        if (missOrderEventHandler != null) {
            missOrderEventHandler.process(orders);
        }
    }

    public static void registerAccountCallback(Activity activity, VivoAccountCallback callback) {
        accountCallback = callback;
    }

    public static void onPrivacyAgreed(Context context) {
        privacyAgreed = true;
    }

    public static void login(Activity activity) {
        // The account and the callback are read when login is called, so a setAccount made after
        // this call does not change this answer. No vivo login page opens here, unlike the vivo
        // SDK.
        final String[] signedIn = account;
        final VivoAccountCallback callback = accountCallback;
        post(() -> {
            if (signedIn == null) {
                callback.onVivoAccountLoginCancel();
            } else {
                callback.onVivoAccountLogin(signedIn[0], signedIn[1], signedIn[2]);
            }
        });
    }

    public static void reportLoginResult(Activity activity, String code, String msg) {
        loginResults.add(code + " " + msg);
    }

    public static void payV2(Activity activity, VivoPayInfo info, final VivoPayCallback callback) {
        payInfo = info;
        // The result code and order number are read when payV2 is called, so a later setPayResult
        // leaves this payment as it was. No vivo payment page opens. The transaction number is
        // made up here, unlike the vivo SDK: for cpOrderNo "A1" with result 0 it is "trans-A1",
        // and for any other result it is empty.
        final int resultCode = payResult;
        final String cpOrderNo = info.get("cpOrderNo");
        post(() -> callback.onVivoPayResult(resultCode,
                new OrderResultInfo(resultCode == 0 ? "trans-" + cpOrderNo : "", cpOrderNo)));
    }

    public static void reportRoleInfo(VivoRoleInfo roleInfo) {
        roleInfos.add(roleInfo.toString());
    }

    public static void getRealNameInfo(Activity activity, final VivoRealNameInfoCallback callback) {
        final Boolean isRealName = realName;
        final int age = realNameAge;
        post(() -> {
            if (isRealName == null) {
                callback.onGetRealNameInfoFailed();
            } else {
                callback.onGetRealNameInfoSucc(isRealName, age);
            }
        });
    }

    public static void fillRealNameInfo(Activity activity, final FillRealNameCallback callback) {
        final int status = realNameStatus;
        post(() -> callback.onRealNameStatus(status));
    }

    public static void exit(Activity activity, final VivoExitCallback callback) {
        // The choice is read when exit is called, and no exit dialog is shown, unlike the vivo
        // SDK.
        final boolean confirm = exitConfirm;
        post(() -> {
            if (confirm) {
                callback.onExitConfirm();
            } else {
                callback.onExitCancel();
            }
        });
    }

    public static void jumpTo(VivoConstants.JumpType type) {
        jumpType = type;
    }

    public static void registerSecretaryHandler(Activity activity, SecretaryHandler handler) {
        secretaryHandler = handler;
        final boolean enabled = secretaryEnabled;
        post(() -> handler.onSecretaryEnable(enabled, 0));
    }
}
