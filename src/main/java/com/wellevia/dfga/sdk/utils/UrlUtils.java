/*
 * Extracts the host and path from URL strings, returning the marker "NULL" for empty input or a
 * missing part.
 */
package com.wellevia.dfga.sdk.utils;

import android.net.Uri;
import android.text.TextUtils;

public class UrlUtils {

    /**
     * 地址的主机名; 不带协议的地址取第一个 "/" 之前的部分
     */
    public static String getHost(String url) {
        if (TextUtils.isEmpty(url)) {
            return "NULL";
        }
        // Uri finds no host in a string without a scheme, such as "host/a/b".
        String host = Uri.parse(url).getHost();
        if (!TextUtils.isEmpty(host)) {
            return host;
        }
        int slash = url.indexOf('/');
        // Fallback for such strings: "host/a/b" yields "host", and a string without '/' is
        // returned whole.
        return slash < 0 ? url : url.substring(0, slash);
    }

    public static String getUrlPath(String url) {
        if (TextUtils.isEmpty(url)) {
            return "NULL";
        }
        String path = Uri.parse(url).getPath();
        // An empty path, as for a bare host with a scheme, becomes "NULL".
        return TextUtils.isEmpty(path) ? "NULL" : path;
    }
}
