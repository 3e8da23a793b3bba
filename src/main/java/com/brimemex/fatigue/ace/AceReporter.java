/*
 * report sends the given map as the form body of one POST to the ACE report path, queued on the
 * fatigue SDK's shared Volley queue. The reply and any error are only logged; nothing goes back to
 * the caller.
 */
package com.brimemex.fatigue.ace;

import android.content.Context;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.brimemex.fatigue.common.AppContextSetup;
import com.brimemex.fatigue.common.ServerConfig;
import com.brimemex.fatigue.util.Logger;

import java.util.Map;

/**
 * Enum singleton. Posts an ACE detection result, as form fields, to the fatigue server.
 */
public enum AceReporter {
    INSTANCE;

    private static final String PATH = "/fatigue/ace/report";

    public void report(Context context, final Map<String, String> params) {
        // A null context is logged and dropped before anything is queued.
        if (context == null) {
            Logger.error("FatiguePlatform", "AceReporter report context null!");
            return;
        }
        // Must run before getRequestQueue(), which holds no queue until a first setup call.
        AppContextSetup.setup(context);
        StringRequest request = new StringRequest(Request.Method.POST, ServerConfig.getUrl(PATH), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Logger.debug("FatiguePlatform", "AceReporter report response: " + response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Logger.error("FatiguePlatform", "AceReporter report error: " + error);
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                return params;
            }
        };
        // Each result is sent; none is answered from Volley's cache or merged with another.
        request.setShouldCache(false);
        // Adding returns at once; Volley sends the request on its own threads and delivers the
        // listeners on the main thread.
        AppContextSetup.getRequestQueue().add(request);
    }
}
