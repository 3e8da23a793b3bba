// Stand-in for the OneSDK framework (outside code): reads a channel's own init, login and pay
// parameters from the framework's config.
package com.brimemex.onesdk.onesdkcore.config;

import android.content.Context;

import com.brimemex.onesdk.onesdkcore.param.Param;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class ConfigReader {
    protected final Context mContext;

    public ConfigReader(Context context) {
        mContext = context;
    }

    public abstract HashMap<String, Param> readChannelInitParams(JSONObject jsonObject) throws JSONException;

    public abstract HashMap<String, Param> readChannelLoginParams(JSONObject jsonObject) throws JSONException;

    public abstract HashMap<String, Param> readChannelPayParams(JSONObject jsonObject) throws JSONException;
}
