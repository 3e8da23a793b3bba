/*
 * Adapts a OneSDKOrderParams to the BaseOrderParams shape. The constructor copies order number,
 * price, server ID, product ID, product name and extra game data once, and the init hooks return
 * those copies, so later changes to the source object are not seen. Role, product and account
 * details arrive afterwards through setters and are only emitted by initExtraParams as string map
 * entries.
 */
package com.brimemex.onesdk.onesdkcommon.onesdkparams;

import com.brimemex.onesdk.onesdkcore.openonesdk.OneSDKOrderParams;
import com.brimemex.onesdk.onesdkcore.param.BaseOrderParams;

import java.util.HashMap;

public class CommonOrderParams extends BaseOrderParams {
    private String mOrderNum;
    private int mPrice;
    private int mServerId;
    private String mProductId;
    private String mProductName;
    private String mExt;
    private String productDesc;
    private String productName;
    private String level;
    private String vip;
    private String balance;
    private String party;
    private String roleId;
    private String roleName;
    private String serverName;
    private String extInfo;
    private String extuid;

    /**
     * The source is read immediately, so a null onesdkOrderParams fails here with a
     * NullPointerException.
     */
    public CommonOrderParams(OneSDKOrderParams onesdkOrderParams){
        this.mOrderNum = onesdkOrderParams.getOrderNum();
        this.mPrice = onesdkOrderParams.getPrice();
        this.mServerId = onesdkOrderParams.getServerId();
        this.mProductId = onesdkOrderParams.getProductId();
        this.mProductName = onesdkOrderParams.getProductName();
        this.mExt = onesdkOrderParams.getExt();
    }

    @Override
    public String initOrderNum() {
        return mOrderNum;
    }

    @Override
    public int initPrice() {
        return mPrice;
    }

    @Override
    public int initServerId() {
        return mServerId;
    }

    @Override
    public String initProductId() {
        return mProductId;
    }

    @Override
    public String initProductName() {
        return mProductName;
    }

    @Override
    public String initExtraGame() {
        return mExt;
    }


    /**
     * Sets only the extra "productName" entry; initProductName still returns the name copied in
     * the constructor.
     */
    public void setProductName(String productName) {
        this.productName = productName;
    }

    public void setExtuid(String extuid) {
        this.extuid = extuid;
    }

    public void setProductDesc(String productDesc) {
        this.productDesc = productDesc;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public void setVip(String vip) {
        this.vip = vip;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }

    public void setParty(String party) {
        this.party = party;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public void setExtInfo(String extInfo) {
        this.extInfo = extInfo;
    }


    @Override
    protected HashMap<String, String> initExtraParams(HashMap<String, String> params) {
        params.put("productDesc", productDesc);
        params.put("productName", productName);
        params.put("level", level);
        params.put("vip", vip);
        params.put("balance", balance);
        params.put("party", party);
        params.put("roleId", roleId);
        params.put("roleName", roleName);
        params.put("serverName", serverName);
        params.put("extInfo", extInfo);
        params.put("extuid", extuid);

        return params;
    }
}
