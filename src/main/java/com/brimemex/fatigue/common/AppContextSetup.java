package com.brimemex.fatigue.common;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/**
 * Keeps the application context and the request queue of the fatigue SDK built on it.
 */
public class AppContextSetup {
    private static Context appContext;
    private static RequestQueue requestQueue;

    public static synchronized void setup(Context context) {
        Context app = context.getApplicationContext();
        if (app != appContext) {
            if (requestQueue != null) {
                requestQueue.stop();
            }
            appContext = app;
            requestQueue = Volley.newRequestQueue(app);
        }
    }

    public static synchronized RequestQueue getRequestQueue() {
        return requestQueue;
    }
}
