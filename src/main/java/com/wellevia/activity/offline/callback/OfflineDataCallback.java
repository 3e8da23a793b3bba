package com.wellevia.activity.offline.callback;

/**
 * Hears the board page URL that the material config gave ("" when it gave none).
 */
public interface OfflineDataCallback {
    void onComplete(String url);
}
