/*
 * Sends activation-code redemption and role-lookup requests through GCodeManager and relays the
 * results to ActivitySDK listeners. Each request builds a string map of signed parameters and adds
 * a timestamp in seconds. It then picks the global or oneSdk endpoint from the oneSdkUser flag and
 * passes on the application context, app credentials and caller-supplied signature. Redemption
 * reads user, role and server from GameUserInfoHolder, whereas role lookup takes user ID, token
 * and server from its arguments. convertRoles copies role results into this package's RoleBean
 * before they reach the caller.
 */
package com.wellevia.activity.redeem;

import android.content.Context;
import android.text.TextUtils;

import com.wellevia.activity.ActivitySDK;
import com.wellevia.activity.models.GameUserInfo;
import com.wellevia.activity.models.GameUserInfoHolder;
import com.wellevia.component.gcode.GCodeManager;
import com.wellevia.component.gcode.callback.OnRedeemListener;
import com.wellevia.component.gcode.callback.OnRolesListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 激活码, Gcode
 * Activation code
 */
public class GCodeRequests {

    /**
     * The endpoints come in pairs: role query and code verification for global users, and the same
     * two for oneSdk users.
     */
    private static final String rolesUrlGlobal = "https://api.global-games.example/gc2/api/get/roles";

    private static final String redeemUrlGlobal = "https://api.global-games.example/gc2/api/redeemCode/verify";

    private static final String rolesUrlOneSdk = "https://api.onesdk-games.example/c/api/get/roles";

    private static final String redeemUrlOneSdk = "https://api.onesdk-games.example/c/api/redeemCode/verify";

    /**
     * Copies each component RoleBean field by field into this package's RoleBean, keeping the
     * order; null or empty input gives an empty list, never null.
     */
    public static List<RoleBean> convertRoles(List<com.wellevia.component.gcode.model.RoleBean> source) {
        List<RoleBean> roleBeans = new ArrayList<>();

        if (source != null && source.size() > 0) {
            for (com.wellevia.component.gcode.model.RoleBean syncRole : source) {
                roleBeans.add(new RoleBean(
                        syncRole.getUserId(),
                        syncRole.getRoleId(),
                        syncRole.getRoleName(),
                        syncRole.getServerId(),
                        syncRole.getServerName(),
                        syncRole.getLev(),
                        syncRole.getLastLogin(),
                        syncRole.getGender(),
                        syncRole.getOccupation()
                ));
            }
        }

        return roleBeans;
    }

    /**
     * 兑换激活码
     *
     * @param dataSign  数字签名
     * @param channelId 渠道号  可选
     * @param oneSdkUser true时为oneSdk用户
     */
    public static void redeemCode(Context context,
                                  boolean oneSdkUser,
                                  String appId,
                                  String appKey,
                                  String channelId,
                                  String dataSign,
                                  String code,
                                  String extra,
                                  final ActivitySDK.OnRedeemListener callback) {
        // User, token, role, server, level and VIP level all come from the cached game user info,
        // so redemption sends whatever that holder currently returns for this context.
        GameUserInfo userInfo = GameUserInfoHolder.getInstance().getGameUserInfoBean(context);

        // 签名参数
        HashMap<String, String> values = new HashMap<>();
        values.put("redeemCode", code);
        values.put("extra", extra);
        values.put("userId", userInfo.getUid());
        values.put("token", userInfo.getToken());
        values.put("roleId", userInfo.getRoleId());
        values.put("serverId", userInfo.getServiceId());
        values.put("roleLevel", userInfo.getRoleLevel());
        values.put("roleVipLevel", userInfo.getRoleVip());

        // 渠道号可选
        if (!TextUtils.isEmpty(channelId)) {
            values.put("channelId", channelId);
        }

        // oneSdk用户加参数
        if (oneSdkUser) {
            values.put("userType", "oneSdk");
        }

        // Seconds since the epoch: integer division drops the milliseconds, so 1234567 ms becomes
        // "1234".
        values.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000L));

        // The endpoint follows oneSdkUser, which also added userType above, so the flag changes
        // both the URL and the signed parameters.
        GCodeManager.getInstance().redeemCodeVerifyWithRoleId(context.getApplicationContext(),
                oneSdkUser ? redeemUrlOneSdk : redeemUrlGlobal,  // url
                appId,
                appKey,
                dataSign,  // 数字签名
                values, new OnRedeemListener() {
                    // Both listener methods forward the result unchanged and tolerate a null
                    // callback, in which case the outcome is dropped.
                    @Override
                    public void onFail(int errCode, String errorMsg) {
                        if (callback != null) {
                            callback.onFail(errCode, errorMsg);
                        }
                    }

                    @Override
                    public void onSuccess() {
                        if (callback != null) {
                            callback.onSuccess();
                        }
                    }
                });
    }

    /**
     * 查询角色
     *
     * @param oneSdkUser true时为oneSdk用户
     */
    public static void queryRoles(Context context,
                                  boolean oneSdkUser,
                                  String appId,
                                  String appKey,
                                  String dataSign,
                                  final String userId,
                                  final String token,
                                  final String serverId,
                                  final ActivitySDK.OnRolesListener callback) {
        // 签名参数
        HashMap<String, String> values = new HashMap<>();
        values.put("userId", userId);
        values.put("token", token);
        // A null or empty serverId is left out of the map instead of being sent blank.
        if (!TextUtils.isEmpty(serverId)) {
            values.put("serverId", serverId); // 区服号
        }
        // Timestamp in seconds, computed the same way as in redeemCode.
        values.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000L));

        GCodeManager.getInstance().getRolesWithServerId(context.getApplicationContext(),
                oneSdkUser ? rolesUrlOneSdk : rolesUrlGlobal, // url
                appId,
                appKey,
                dataSign,
                values, new OnRolesListener() {
                    @Override
                    public void onFail(int errCode, String errorMsg) {
                        if (callback != null) {
                            callback.onFail(errCode, errorMsg);
                        }
                    }

                    @Override
                    public void onSuccess(List<com.wellevia.component.gcode.model.RoleBean> roles) {
                        // The component's role list is converted before delivery, so callers get
                        // this package's RoleBean, and an empty list when the server returns none
                        // or null.
                        if (callback != null) {
                            callback.onSuccess(convertRoles(roles));
                        }
                    }
                });
    }
}
