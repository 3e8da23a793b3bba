// Stand-in for the OneSDK framework (outside code): the game's order, as the JSON that the game
// passes; a missing key reads as null (0 for numbers).
package com.brimemex.onesdk.onesdkcore.openonesdk;

import org.json.JSONException;
import org.json.JSONObject;

public class OneSDKOrderParams {
    private final JSONObject json;

    public OneSDKOrderParams(String json) throws JSONException {
        this.json = new JSONObject(json);
    }

    private String get(String key) {
        return json.has(key) ? json.optString(key) : null;
    }

    public String getOrderNum() { return get("orderNum"); }

    public int getPrice() { return json.optInt("price"); }

    public int getServerId() { return json.optInt("serverId"); }

    public String getProductId() { return get("productId"); }

    public String getProductName() { return get("productName"); }

    public String getProductDesc() { return get("productDesc"); }

    public String getLv() { return get("lv"); }

    public String getVip() { return get("vip"); }

    public String getBalance() { return get("balance"); }

    public String getPartyName() { return get("partyName"); }

    public String getRoleId() { return get("roleId"); }

    public String getRoleName() { return get("roleName"); }

    public String getServerName() { return get("serverName"); }

    public String getExt() { return get("ext"); }

    @Override
    public String toString() {
        return json.toString();
    }
}
