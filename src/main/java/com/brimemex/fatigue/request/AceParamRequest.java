/*
 * Builds a signed form of appId, channelId and sign once, in the private constructor reached
 * through create; execute then posts it on the shared Volley queue. The reply is parsed with Gson
 * and sorted into the three RequestCallback outcomes: onSuccess for code 0, onFail for any other
 * server code, and onError for a network failure or for a body that is unparseable or empty.
 */
package com.brimemex.fatigue.request;

import android.content.Context;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.brimemex.fatigue.ace.bean.AceParamResponse;
import com.brimemex.fatigue.callback.RequestCallback;
import com.brimemex.fatigue.common.AppContextSetup;
import com.brimemex.fatigue.common.ServerConfig;
import com.brimemex.fatigue.util.Logger;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;

/**
 * Asks the fatigue server for the ACE parameters of the game. The form is signed with the game
 * app key: sign = md5(appId + channelId + gameAppKey). The callback runs on the main thread.
 */
public class AceParamRequest {
    private static final String PATH = "/fatigue/ace/param";

    private final Context context;
    private final Map<String, String> params = new HashMap<>();
    private final RequestCallback<AceParamResponse> callback;

    private AceParamRequest(Context context, int appId, int channelId, String gameAppKey, RequestCallback<AceParamResponse> callback) {
        this.context = context;
        this.callback = callback;
        params.put("appId", String.valueOf(appId));
        params.put("channelId", String.valueOf(channelId));
        // The empty string forces text joining: appId 1001, channelId 7 and key k sign
        // md5("10017k"), where plain addition would have summed the two ints to 1008.
        params.put("sign", md5(appId + "" + channelId + gameAppKey));
    }

    public static AceParamRequest create(Context context, int appId, int channelId, String gameAppKey, RequestCallback<AceParamResponse> callback) {
        return new AceParamRequest(context, appId, channelId, gameAppKey, callback);
    }

    /**
     * Each call queues a new request carrying the same params, so calling it twice sends twice.
     */
    public void execute() {
        // Must precede getRequestQueue(), which has no queue until setup has run.
        AppContextSetup.setup(context);
        final String url = ServerConfig.getUrl(PATH);
        Logger.debug("FatiguePlatform", "AceParamRequest url: " + url);
        StringRequest request = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                AceParamResponse result;
                try {
                    result = new Gson().fromJson(response, AceParamResponse.class);
                } catch (JsonParseException e) {
                    callback.onError(-1, "bad answer: " + e.getMessage());
                    return;
                }
                // Gson returns null for an empty body.
                if (result == null) {
                    callback.onError(-1, "empty answer");
                } else if (result.getCode() == 0) {
                    callback.onSuccess(result, result.getMsg());
                } else {
                    callback.onFail(result.getCode(), result.getMsg());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A timeout or a lost connection has no HTTP response, so its code is -1, the same
                // as a parse failure.
                int code = error.networkResponse != null ? error.networkResponse.statusCode : -1;
                callback.onError(code, error.toString());
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                return params;
            }
        };
        request.setShouldCache(false);
        AppContextSetup.getRequestQueue().add(request);
    }

    private static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            // BigInteger drops leading zero bytes; %032x pads back to 32 hex digits, so a digest
            // whose first byte is 0x0a still yields a string that starts with 0a.
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            // Unchecked, so callers of md5 need no catch.
            throw new IllegalStateException(e);
        }
    }
}
