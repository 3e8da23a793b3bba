package com.wellevia.activity.utils;

/**
 * 解析工具.
 */
public class ParseUtils {

    /**
     * Parses a duration in milliseconds as MediaMetadataRetriever gives it. Null or a value that
     * is not a whole number gives 0.
     */
    public static int parseDuration(String duration) {
        if (duration == null) {
            return 0;
        }
        try {
            return Integer.parseInt(duration.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
