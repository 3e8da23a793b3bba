package com.brimemex.onesdk.onesdkcommon.onesdkchannel;

import android.content.Context;

import com.brimemex.onesdk.onesdkcore.config.ConfigReader;
import com.brimemex.onesdk.onesdkcore.param.Param;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reports no channel-specific parameters. Each of the three read methods ignores the JSON it is
 * given and returns a new, empty, mutable HashMap, so callers always get a non-null map with no
 * entries.
 */
public class OneSDKChannelConfigReader extends ConfigReader {
    public OneSDKChannelConfigReader(Context context) {
        super(context);
    }

    @Override
    public HashMap<String, Param> readChannelInitParams(JSONObject jsonObject) throws JSONException {
        return new HashMap<>();
    }

    @Override
    public HashMap<String, Param> readChannelLoginParams(JSONObject jsonObject) throws JSONException {
        return new HashMap<>();
    }

    @Override
    public HashMap<String, Param> readChannelPayParams(JSONObject jsonObject) throws JSONException {
        return new HashMap<>();
    }
}
