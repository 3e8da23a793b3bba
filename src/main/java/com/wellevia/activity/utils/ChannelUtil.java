package com.wellevia.activity.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.wellevia.activity.manager.GlobalConfigManager;

/**
 * The app's channel and media ids, from its manifest meta-data CHANNEL_ID and MEDIA_ID; "" when
 * they are not given.
 */
public class ChannelUtil {

    public static String getChannelId() {
        return getMetaData("CHANNEL_ID");
    }

    public static String getMediaId() {
        return getMetaData("MEDIA_ID");
    }

    private static String getMetaData(String key) {
        Context context = GlobalConfigManager.getInstance().getContext();
        if (context == null) {
            return "";
        }
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            Object value = metaData == null ? null : metaData.get(key);
            return value == null ? "" : String.valueOf(value);
        } catch (Exception e) {
            Logger.e("ChannelUtil getMetaData e = " + e.getMessage());
            return "";
        }
    }
}
