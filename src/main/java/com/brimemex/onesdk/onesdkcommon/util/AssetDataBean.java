/*
 * Gson-mapped bean holding a single string that is read from or written to the JSON field
 * "APP_KEY".
 */
package com.brimemex.onesdk.onesdkcommon.util;

import com.google.gson.annotations.SerializedName;

public class AssetDataBean {
    @SerializedName("APP_KEY")
    private String APP_KEY;

    public String getAPP_KEY() {
        return APP_KEY;
    }

    public void setAPP_KEY(String APP_KEY) {
        this.APP_KEY = APP_KEY;
    }
}
