package com.wellevia.activity.net;

import java.util.HashMap;
import java.util.Map;

/**
 * Builds the voice recognition request's url and form.
 */
public class UrlParamUtils {

    /**
     * 语音识别接口的路径, on the COS (WOS) host.
     */
    private static final String RECOGNIZE_PATH = "/voice/recognize";

    /**
     * The recognition url on the given host. A trailing "/" of the host is dropped; a null host
     * gives the path alone, which resolves against the service's base url.
     */
    public static String buildUrl(String host) {
        if (host == null) {
            return RECOGNIZE_PATH;
        }
        if (host.endsWith("/")) {
            host = host.substring(0, host.length() - 1);
        }
        return host + RECOGNIZE_PATH;
    }

    /**
     * A copy of the params without the entries whose value is null, which a form can't carry.
     */
    public static Map<String, String> buildParams(Map<String, String> params) {
        Map<String, String> result = new HashMap<>();
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                if (entry.getValue() != null) {
                    result.put(entry.getKey(), entry.getValue());
                }
            }
        }
        return result;
    }
}
