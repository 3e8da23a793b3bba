/*
 * Read-only holder of the game user's account and role data. No constructor or setter assigns the
 * fields, so they are filled only by the JSON mapping, such as JsonUtils.fromJson in
 * GameUserInfoHolder, and a key missing from the JSON leaves its field null.
 */
package com.wellevia.activity.models;

import java.util.Map;

/**
 * 游戏用户信息, as the game hands it in (JSON with these field names).
 */
public class GameUserInfo {

    /**
     * Every value, numeric ones such as the level or the VIP rank included, is kept as the string
     * it arrived as.
     */
    private String uid;
    private String token;
    private String roleId;
    private String roleName;
    private String roleLevel;
    private String roleVip;
    private String serviceId;
    private String gender;
    private String occupation;
    private String userCharge;
    private String offlineDuration;
    private String sect;
    /**
     * Pairs beyond the fixed fields; null when the JSON has no such object.
     */
    private Map<String, String> extendMap;

    public String getUid() {
        return uid;
    }

    public String getToken() {
        return token;
    }

    public String getRoleId() {
        return roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public String getRoleLevel() {
        return roleLevel;
    }

    public String getRoleVip() {
        return roleVip;
    }

    public String getServiceId() {
        return serviceId;
    }

    public String getGender() {
        return gender;
    }

    public String getOccupation() {
        return occupation;
    }

    public String getUserCharge() {
        return userCharge;
    }

    public String getOfflineDuration() {
        return offlineDuration;
    }

    public String getSect() {
        return sect;
    }

    public Map<String, String> getExtendMap() {
        return extendMap;
    }

    /**
     * Meant for logs: uid, the role fields, serviceId and extendMap appear, while token, gender,
     * occupation, userCharge, offlineDuration and sect are left out, so the token is never
     * printed.
     */
    @Override
    public String toString() {
        return "GameUserInfo{uid=" + uid + ", roleId=" + roleId + ", roleName=" + roleName + ", roleLevel=" + roleLevel
                + ", roleVip=" + roleVip + ", serviceId=" + serviceId + ", extendMap=" + extendMap + "}";
    }
}
