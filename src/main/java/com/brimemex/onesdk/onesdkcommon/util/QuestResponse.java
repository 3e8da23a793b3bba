package com.brimemex.onesdk.onesdkcommon.util;

import com.google.gson.annotations.SerializedName;

/**
 * The OneSDK server's answer to an order request; retcode 0 confirms the order.
 */
public class QuestResponse {
    @SerializedName("retcode")
    private int retcode = -1;
    @SerializedName("msg")
    private String msg;

    public int getRetcode() {
        return retcode;
    }

    public String getMsg() {
        return msg;
    }
}
