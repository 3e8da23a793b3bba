/*
 * Starts the TP2Sdk library from parameters the server supplies, then forwards its detection
 * results for reporting. init checks that the library class is present and requests the parameters
 * over the network. On a successful, enabled reply, the callback decrypts the key, registers one
 * TssReceiver, calls TP2Sdk.initEx and sets the initialized flag. setGameInfo, onAppResume and
 * onAppPause do nothing until that flag is set. The user, server, role and session values stored
 * by setGameInfo are what TssReceiver reads when it builds each report.
 */
package com.brimemex.fatigue.ace;

import android.content.Context;
import android.text.TextUtils;

import com.brimemex.fatigue.ace.bean.AceParamResponse;
import com.brimemex.fatigue.callback.RequestCallback;
import com.brimemex.fatigue.common.AppContextSetup;
import com.brimemex.fatigue.request.AceParamRequest;
import com.brimemex.fatigue.util.CryptoUtil;
import com.brimemex.fatigue.util.FileLogger;
import com.brimemex.fatigue.util.JsonUtil;
import com.brimemex.fatigue.util.Logger;
import com.brimemex.fatigue.util.NetworkUtil;
import com.tencent.tersafe2.TP2Sdk;
import com.tencent.tp.TssInfoPublisher;

import java.io.File;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class AceManager {
    /**
     * setGameInfo compares these last values to detect changes, and TssReceiver reads them to fill
     * report parameters.
     */
    private String sessionId;
    private String userId;
    private int serverId;
    private String roleId;
    /**
     * Created and registered at most once, so a repeated successful parameter reply does not
     * register a second receiver.
     */
    private TssReceiver tssReceiver;
    /**
     * Set true only after TP2Sdk.initEx is called; nothing in this class sets it back to false.
     */
    private boolean initialized = false;

    /**
     * Kept for the reporter and the debug log path; stays null if init never got a context.
     */
    private Context appContext;

    private AceManager() {

    }

    /**
     * Holder idiom: the instance is created when getInstance first touches this class, and class
     * initialization guarantees a single shared instance.
     */
    private static class InstanceHolder {
        public static final AceManager instance = new AceManager();
    }

    public static AceManager getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * Returns without effect when the TP2Sdk class cannot be loaded or context is null; the actual
     * TP2Sdk start happens inside the request callback, not in this method.
     */
    public void init(Context context, int appId, String gameAppKey, int channelId) {
        Logger.debug("FatiguePlatform", "AceManager init ace sdk");

        if (isAceExcluded()) {
            Logger.debug("FatiguePlatform", "AceManager initSdk AceManager not found return");
            return;
        }

        if (context != null) {
            appContext = context.getApplicationContext();
            AppContextSetup.setup(context);
            requestAceParams(context, appId, gameAppKey, channelId);
        } else {
            Logger.debug("FatiguePlatform", "AceManager initSdk context null!");
        }
    }

    private void requestAceParams(Context context, int appId, final String gameAppKey, int channelId) {
        // -1: no network available
        if (NetworkUtil.getInstance(context).getNetworkType() == -1) {
            Logger.debug("FatiguePlatform", "doRedeemVerify Network error");
            return;
        }

        // The callback acts only on a non-null reply whose data is enabled; onFail and onError
        // just log, which leaves the manager uninitialized.
        AceParamRequest.create(context, appId, channelId, gameAppKey, new RequestCallback<AceParamResponse>() {
            @Override
            public void onSuccess(AceParamResponse result, String message) {
                Logger.debug("FatiguePlatform", "doAceParamRequest onSuccess result: " + JsonUtil.toJson(result) + ", message: " + message);
                if (result != null && result.getData() != null) {
                    AceParamResponse.AceParam aceParam = result.getData();
                    if (aceParam.isEnabled()) {
                        int gameId = aceParam.getGameId();
                        Logger.debug("FatiguePlatform", "doAceParamRequest onSuccess getAceAppKey: " + aceParam.getAceAppKey());
                        if (!TextUtils.isEmpty(gameAppKey)) {
                            // If gameAppKey is shorter than 16 characters, substring throws and
                            // the catch below prints the trace, so initialization is skipped;
                            // decryption failures take the same path.
                            try {
                                // the ACE key is decrypted with the last 16 characters of the game app key
                                String gameKey = CryptoUtil.decrypt(CryptoUtil.decode(aceParam.getAceAppKey()), gameAppKey.substring(gameAppKey.length() - 16));
                                Logger.debug("FatiguePlatform", "doAceParamRequest onSuccess gameId: " + gameId);
                                if (!TextUtils.isEmpty(gameKey)) {
                                    if (tssReceiver == null) {
                                        tssReceiver = new TssReceiver();
                                        TP2Sdk.registTssInfoReceiver(tssReceiver);
                                    }

                                    TP2Sdk.initEx(gameId, gameKey);
                                    initialized = true; // 这个暂时没有其他地方置反
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            Logger.error("FatiguePlatform", "doAceParamRequest onSuccess appKey null!");
                        }
                    }
                }
            }

            @Override
            public void onFail(int code, String message) {
                Logger.debug("FatiguePlatform", "doAceParamRequest onFail code: " + code + ", message: " + message);
            }

            @Override
            public void onError(int code, String message) {
                Logger.debug("FatiguePlatform", "doAceParamRequest onError code: " + code + ", message: " + message);
            }
        }).execute();
    }

    /**
     * Stores the player identity and calls TP2Sdk.onUserLogin only when user, server or role
     * changed; a new sessionId alone is saved but triggers no login call. Example: two calls with
     * userId u1, serverId 5 and roleId r1 log in once, while a null userId or roleId counts as
     * changed on every call.
     */
    public void setGameInfo(String userId, int serverId, String roleId, String sessionId) {
        Logger.debug("FatiguePlatform", "AceManager setGameInfo userId=" + userId
                + ", serverId=" + serverId
                + ", roleId=" + roleId);

        if (!initialized) {
            Logger.debug("FatiguePlatform", "AceManager setGameInfo not init");
            return;
        }

        boolean needUpdate = false;
        if (sessionId == null || !sessionId.equals(this.sessionId)) {
            this.sessionId = sessionId;
        }

        if (userId == null || !userId.equals(this.userId)) {
            this.userId = userId;
            needUpdate = true;
        }

        if (this.serverId != serverId) {
            this.serverId = serverId;
            needUpdate = true;
        }

        if (roleId == null || !roleId.equals(this.roleId)) {
            this.roleId = roleId;
            needUpdate = true;
        }

        if (needUpdate) {
            Logger.debug("FatiguePlatform", "AceManager onUserLogin");
            // The field already holds the null; only the value sent to onUserLogin becomes the
            // text null.
            if (userId == null) {
                Logger.error("FatiguePlatform", "Error AceManager onUserLogin userId=" + userId);
                userId = "null";
            }
            TP2Sdk.onUserLogin(99, serverId, userId, roleId);
        }
    }

    /**
     * Like onAppPause below, this is a no-op until the parameter request has initialized TP2Sdk,
     * and calls made before that are not replayed.
     */
    public void onAppResume() {
        Logger.debug("FatiguePlatform", "AceManager onAppResume");
        if (!initialized) {
            Logger.debug("FatiguePlatform", "AceManager onAppResume not init");
            return;
        }
        TP2Sdk.onAppResume();
    }

    public void onAppPause() {
        Logger.debug("FatiguePlatform", "AceManager onAppPause");
        if (!initialized) {
            Logger.debug("FatiguePlatform", "AceManager onAppPause not init");
            return;
        }
        TP2Sdk.onAppPause();
    }

    /**
     * Once initialized, the class probe is skipped. ClassNotFoundException lands in the Exception
     * branch and linkage or initializer Errors in the second branch, so both make init return
     * early instead of crashing.
     */
    private boolean isAceExcluded() {
        if (initialized) {
            return false;
        }

        try {
            Class.forName("com.tencent.tersafe2.TP2Sdk");
            return false;
        } catch (Exception e) {
            Logger.debug("FatiguePlatform", "AceManager isAceExclude exception return");
            return true;
        } catch (Error error) {
            Logger.debug("FatiguePlatform", "AceManager isAceExclude error return");
            error.printStackTrace();
            return true;
        }
    }

    /**
     * As an inner class, it reads the manager's current identity fields at each callback. Type 1
     * results are decrypted and sent through AceReporter; type 2 heartbeats are only logged. A
     * decrypted value of -1 drops the callback, and other types are ignored.
     */
    private class TssReceiver implements TssInfoPublisher.TssInfoReceiver {
        public void onReceive(int type, String tssInfo) {
            try {
                /*
                 *可以针对不同的type种类，做相应的处理,
                 *判断结果: type == 1
                 *心跳包: type == 2
                 */
                if (type == 1) {
                    String data = TP2Sdk.decTssInfo(tssInfo);
                    if (data.equals("-1")) {
                        return;
                    }

                    // Keys are added only for non-empty values, and serverid only when it is not
                    // 0, so the reporter gets just the known fields plus ace.
                    Map<String, String> params = new HashMap<>();
                    if (!TextUtils.isEmpty(userId)) {
                        params.put("userid", userId);
                    }
                    if (!TextUtils.isEmpty(roleId)) {
                        params.put("roleid", roleId);
                    }
                    if (serverId != 0) {
                        params.put("serverid", String.valueOf(serverId));
                    }
                    params.put("ace", data);
                    if (!TextUtils.isEmpty(sessionId)) {
                        params.put("sessionid", sessionId);
                    }

                    AceReporter.INSTANCE.report(appContext, params);
                    Logger.debug("FatiguePlatform", String.format(Locale.getDefault(), "AceManager [TSS_INFO_TYPE_DETECT_RESULT TSS INFO]:%d|%s", type, data));

                    // The file copy is written only in debug mode and needs appContext to find the
                    // external files directory.
                    if (Logger.isDebug() && appContext != null) {
                        FileLogger.write(new File(appContext.getExternalFilesDir("log"), "function_ace_log.txt").getAbsolutePath(),
                                String.format(Locale.getDefault(), "TSS_INFO_TYPE_DETECT_RESULT %d|%s", type, data));
                    }
                } else if (type == 2) {
                    String text = TP2Sdk.decTssInfo(tssInfo);
                    if (text.equals("-1")) {
                        return;
                    }
                    Logger.debug("FatiguePlatform", String.format(Locale.getDefault(), "AceManager [TSS_INFO_TYPE_HEARTBEAT TSS INFO]:%d|%s", type, text));

                    if (Logger.isDebug() && appContext != null) {
                        FileLogger.write(new File(appContext.getExternalFilesDir("log"), "function_ace_log.txt").getAbsolutePath(),
                                String.format(Locale.getDefault(), "TSS_INFO_TYPE_HEARTBEAT %d|%s", type, text));
                    }
                }
            } catch (Exception e) {
                // Exceptions here, such as a null decTssInfo result reaching equals, are printed
                // and swallowed rather than thrown back into TP2Sdk.
                e.printStackTrace();
            }
        }
    }
}
