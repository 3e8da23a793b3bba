package com.wellevia.activity.utils;

/**
 * 解析工具.
 */
public class ParseUtils {

    /**
     * Parses a duration in milliseconds as MediaMetadataRetriever gives it. Null (no duration in
     * the metadata) or a value that is not a whole number throws NumberFormatException, never a
     * NullPointerException, so that the caller reports the duration as unreadable.
     */
    public static int parseDuration(String duration) {
        return Integer.parseInt(duration == null ? null : duration.trim());
    }
}
