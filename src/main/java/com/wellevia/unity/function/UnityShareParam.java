/*
 * Holds share parameters read from JSON. Each field has only a getter, so values come solely from
 * deserialization, and fields whose keys are absent stay null.
 */
package com.wellevia.unity.function;

import java.util.Map;

/**
 * What Unity's share JSON holds; Gson fills it by field name.
 */
public class UnityShareParam {
    private String title;
    private String content;
    private String webPageUrl;
    private String localImagePath;
    private String netImageUrl;
    /**
     * Both images arrive as Base64 text, not as decoded bytes.
     */
    private String base64ImageData;
    private String base64ThumbnailData;
    private String topicId;
    /**
     * Nested object that stays null when the JSON has no sinaSuperGroup key.
     */
    private SinaSuperGroup sinaSuperGroup;

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getWebPageUrl() {
        return webPageUrl;
    }

    public String getLocalImagePath() {
        return localImagePath;
    }

    public String getNetImageUrl() {
        return netImageUrl;
    }

    public String getBase64ImageData() {
        return base64ImageData;
    }

    public String getBase64ThumbnailData() {
        return base64ThumbnailData;
    }

    public String getTopicId() {
        return topicId;
    }

    public SinaSuperGroup getSinaSuperGroup() {
        return sinaSuperGroup;
    }

    /**
     * 新浪微博超话
     */
    public static class SinaSuperGroup {
        private String superGroup;
        private String section;
        /**
         * Free-form string pairs, which Gson builds from a JSON object.
         */
        private Map<String, String> extData;

        public String getSuperGroup() {
            return superGroup;
        }

        public String getSection() {
            return section;
        }

        public Map<String, String> getExtData() {
            return extData;
        }
    }
}
