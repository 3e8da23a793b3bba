/*
 * Static session helpers: reports the screen orientation as "0" or "1", and gives a hashed token
 * of the first recorded start time.
 */
package com.wellevia.activity.helper;

import android.content.res.Configuration;

import com.wellevia.activity.manager.GlobalConfigManager;
import com.wellevia.activity.utils.HashUtils;

public class SessionState {

    /**
     * -1 means no start time has been recorded yet. A token taken before recordStartTime is the
     * hash of "-1".
     */
    private static long startTimeMillis = -1;

    public static final String SESSION_KEY = "session";
    public static final String PORTRAIT_KEY = "portrait";
    public static final String GAME_LANGUAGE_KEY = "gameLanguage";
    public static final String BLUETOOTH_NAME_KEY = "bluetoothName";

    /**
     * Returns "0" for landscape and also when there is no context. Any other orientation,
     * including portrait, gives "1".
     */
    public static String getOrientation() {
        String orientation = "0";
        if (GlobalConfigManager.getInstance().getContext() != null) {
            Configuration configuration =
                    GlobalConfigManager.getInstance().getContext().getResources().getConfiguration();
            if (configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                orientation = "0";
            } else {
                orientation = "1";
            }
        }

        return orientation;
    }

    public static String getStartTimeToken() {
        return HashUtils.hash(String.valueOf(startTimeMillis));
    }

    /**
     * Only the first call sets the time; later calls keep the original value.
     */
    public static void recordStartTime() {
        if (startTimeMillis < 0) {
            startTimeMillis = System.currentTimeMillis();
        }
    }
}
