// Stand-in for the OneSDK framework (outside code): the game's role, as the JSON that the game
// passes; a missing key reads as null (0 for the zone id).
package com.brimemex.onesdk.onesdkcore.openonesdk;

import org.json.JSONException;
import org.json.JSONObject;

public class OneSDKUserInfo {
    private final JSONObject json;

    public OneSDKUserInfo(String json) throws JSONException {
        this.json = new JSONObject(json);
    }

    private String get(String key) {
        return json.has(key) ? json.optString(key) : null;
    }

    public String getRoleId() { return get("roleId"); }

    public String getRoleName() { return get("roleName"); }

    public String getLv() { return get("lv"); }

    public String getVip() { return get("vip"); }

    public int getZoneId() { return json.optInt("zoneId"); }

    public String getZoneName() { return get("zoneName"); }

    @Override
    public String toString() {
        return json.toString();
    }
}
