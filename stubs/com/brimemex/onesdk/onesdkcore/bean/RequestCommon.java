// Stand-in for the OneSDK framework (outside code): the common fields of a request to its server.
package com.brimemex.onesdk.onesdkcore.bean;

import com.google.gson.annotations.Expose;

import java.util.HashMap;

public class RequestCommon {
    @Expose
    private String appId;
    @Expose
    private int channelId;
    @Expose
    private int platformId;
    @Expose
    private HashMap<String, String> device;

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setChannelId(int channelId) {
        this.channelId = channelId;
    }

    public void setPlatformId(int platformId) {
        this.platformId = platformId;
    }

    public void setDevice(HashMap<String, String> device) {
        this.device = device;
    }
}
