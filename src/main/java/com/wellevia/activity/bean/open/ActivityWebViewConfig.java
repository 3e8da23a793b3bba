/*
 * Settings for showing one activity page, filled through the Builder. The Builder writes straight
 * into one private instance and build() hands that same instance back, so the config holds
 * whatever the setters last wrote. Anything not set keeps its default: 0 for size, position and
 * barStyle, false for the flags, null for url, background color and listener.
 */
package com.wellevia.activity.bean.open;

import com.wellevia.activity.ActivitySDK;

/**
 * 活动页面配置: the URL and how the web screen shows it, made with the Builder.
 */
public class ActivityWebViewConfig {

    private String url;
    private boolean serviceEnable;
    private int width;
    private int height;
    private int x;
    private int y;
    private String backgroundColorHex;
    private boolean canTouchOutside;
    private int barStyle;
    private ActivitySDK.OnWebCompleteListener webCompleteListener;

    /**
     * Private, so instances come only from the Builder.
     */
    private ActivityWebViewConfig() {
    }

    public String getUrl() {
        return url;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    public String getBackgroundColorHex() {
        return backgroundColorHex;
    }

    public boolean isCanTouchOutside() {
        return canTouchOutside;
    }

    public int getBarStyle() {
        return barStyle;
    }

    public ActivitySDK.OnWebCompleteListener getWebCompleteListener() {
        return webCompleteListener;
    }

    public static class Builder {

        /**
         * The single instance every setter writes to and build() returns; calling build() twice
         * yields the same object, and a setter called after build() changes that built config.
         */
        private final ActivityWebViewConfig config = new ActivityWebViewConfig();

        /**
         * Each setter returns the builder for chaining; setting a value twice keeps the last one.
         */
        public Builder setUrl(String url) {
            config.url = url;
            return this;
        }

        public Builder setServiceEnable(boolean serviceEnable) {
            config.serviceEnable = serviceEnable;
            return this;
        }

        public Builder setSize(int width, int height) {
            config.width = width;
            config.height = height;
            return this;
        }

        public Builder setPosition(int x, int y) {
            config.x = x;
            config.y = y;
            return this;
        }

        public Builder setBackgroundColorHex(String backgroundColorHex) {
            config.backgroundColorHex = backgroundColorHex;
            return this;
        }

        public Builder setCanTouchOutside(boolean canTouchOutside) {
            config.canTouchOutside = canTouchOutside;
            return this;
        }

        public Builder setBarStyle(int barStyle) {
            config.barStyle = barStyle;
            return this;
        }

        public Builder setWebCompleteListener(ActivitySDK.OnWebCompleteListener webCompleteListener) {
            config.webCompleteListener = webCompleteListener;
            return this;
        }

        /**
         * Performs no checks, so a config built without setUrl has a null url.
         */
        public ActivityWebViewConfig build() {
            return config;
        }
    }
}
