package com.wellevia.activity.utils;

import android.net.Uri;

import java.net.URLDecoder;
import java.util.Locale;

public class UrlUtils {

    /**
     * The same page gives the same key: the URL is decoded, its query and fragment are dropped,
     * scheme and host are lower-cased and a trailing "/" is cut.
     */
    public static String normalizeUrl(String url) {
        if (url == null) {
            return "";
        }
        try {
            Uri uri = Uri.parse(URLDecoder.decode(url.trim(), "UTF-8"));
            String scheme = uri.getScheme() == null ? "" : uri.getScheme().toLowerCase(Locale.ROOT) + "://";
            String host = uri.getEncodedAuthority() == null ? "" : uri.getEncodedAuthority().toLowerCase(Locale.ROOT);
            String path = uri.getPath() == null ? "" : uri.getPath();
            String normalized = scheme + host + path;
            return normalized.endsWith("/") ? normalized.substring(0, normalized.length() - 1) : normalized;
        } catch (Exception e) {
            Logger.e("UrlUtils normalizeUrl e = " + e.getMessage());
            return url;
        }
    }
}
