/*
 * Holds the application context in a lazily created singleton.
 */
package com.wellevia.cos.core;

import android.content.Context;

/**
 * Keeps the application context that initAppConfig was given.
 */
public class SdkInitializer {
    private Context context;

    private static class SdkInitializerHolder {
        private static final SdkInitializer INSTANCE = new SdkInitializer();
    }

    public static SdkInitializer getInstance() {
        return SdkInitializerHolder.INSTANCE;
    }

    public void init(Context context) {
        // Keeping the application context instead of the given one avoids holding an Activity
        // alive. A null context throws here.
        this.context = context.getApplicationContext();
    }
}
