/*
 * Filters LogEvents before they are sent; a rejected event is logged by its name and dropped.
 */
package com.wellevia.dfga.sdk.support.validate;

import android.text.TextUtils;

import com.wellevia.dfga.sdk.event.LogEvent;
import com.wellevia.dfga.sdk.utils.Logger;

public class EventValidator {

    /**
     * 有效事件: 有事件名、有上报类型, 且属于一个应用(appId > 0, 即 SDK 已初始化)
     */
    public static boolean isValid(LogEvent event) {
        // The null check comes first, so the getters never run on null; an appId of 0 is what
        // SdkConfig.getAppId yields before init.
        if (event == null || TextUtils.isEmpty(event.getEventName())
                || TextUtils.isEmpty(event.getReportType()) || event.getAppId() <= 0) {
            Logger.e("invalid event dropped: " + (event == null ? null : event.getEventName()));
            return false;
        }
        return true;
    }
}
