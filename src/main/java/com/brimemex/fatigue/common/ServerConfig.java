package com.brimemex.fatigue.common;

import android.text.TextUtils;

/**
 * The fatigue server. The system property wdqy.server.base (e.g. http://127.0.0.1:8080) replaces
 * its scheme, host and port.
 */
public class ServerConfig {
    private static final String DEFAULT_HOST = "https://fatigue.example";

    public static String getUrl(String path) {
        String base = System.getProperty("wdqy.server.base");
        return (TextUtils.isEmpty(base) ? DEFAULT_HOST : base) + path;
    }
}
