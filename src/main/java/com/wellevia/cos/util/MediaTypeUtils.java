/*
 * Maps file extensions to media types with a fixed table filled once when the class loads and only
 * read afterwards. getMimeType falls back to application/octet-stream for any unknown extension,
 * and isSupportedVideo accepts exactly the table's video/ entries.
 */
package com.wellevia.cos.util;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Media types by file extension, for the upload's Content-Type and the video check.
 */
public class MediaTypeUtils {
    private static final Map<String, String> TYPES = new HashMap<>();

    static {
        TYPES.put("jpg", "image/jpeg");
        TYPES.put("jpeg", "image/jpeg");
        TYPES.put("png", "image/png");
        TYPES.put("gif", "image/gif");
        TYPES.put("webp", "image/webp");
        TYPES.put("mp3", "audio/mpeg");
        TYPES.put("aac", "audio/aac");
        TYPES.put("amr", "audio/amr");
        TYPES.put("m4a", "audio/mp4");
        TYPES.put("mp4", "video/mp4");
        TYPES.put("3gp", "video/3gpp");
        TYPES.put("mov", "video/quicktime");
        TYPES.put("mkv", "video/x-matroska");
        TYPES.put("webm", "video/webm");
    }

    public static String getMimeType(String path) {
        // Takes the text after the last dot and lower-cases it with Locale.ROOT, so a.JPG gives
        // image/jpeg under any locale. A name without a dot is looked up whole, so mp4 alone gives
        // video/mp4.
        String type = TYPES.get(path.substring(path.lastIndexOf('.') + 1).toLowerCase(Locale.ROOT));
        return type != null ? type : "application/octet-stream";
    }

    public static boolean isSupportedVideo(String path) {
        return getMimeType(path).startsWith("video/");
    }
}
