/*
 * Holds a channel user ID, channel token and ad-info string set by the caller and hands them to
 * BaseLoginParams: the ID and token through the init hooks, and the ad info as an entry in the
 * extra parameter map.
 */
package com.brimemex.onesdk.onesdkcommon.onesdkparams;

import com.brimemex.onesdk.onesdkcore.param.BaseLoginParams;

import java.util.HashMap;

public final class CommonLoginParams extends BaseLoginParams {
    private String mChannelUid;
    private String mChannelToken;
    private String adInfoMap;

    public void setAdInfoMap(String adInfoMap) {
        this.adInfoMap = adInfoMap;
    }

    @Override
    public String initChannelUid() {
        return mChannelUid;
    }

    /**
     * 设置渠道用户ID
     *
     * @param channelUid
     */
    public void setChannelUid(String channelUid) {
        this.mChannelUid = channelUid;
    }

    @Override
    public String initChannelToken() {
        return mChannelToken;
    }

    /**
     * 设置渠道用户信息
     *
     * @param channelToken
     */
    public void setChannelToken(String channelToken) {
        this.mChannelToken = channelToken;
    }

    @Override
    protected HashMap<String, String> initExtraParams(HashMap<String, String> params) {
        // The "channelAdInfo" key is written even when setAdInfoMap was not called, so it is then
        // present with a null value.
        params.put("channelAdInfo", adInfoMap);
        return params;
    }
}
