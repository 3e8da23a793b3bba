/*
 * Collects a fixed set of device facts once and keeps them in a map that every later call returns
 * as is. The facts are disk space, sensor and hardware flags, a combined root check and three
 * app-install flags. Reporter's polling task copies this map into each device report.
 */
package com.wellevia.dfga.sdk.support;

import android.content.Context;

import com.wellevia.dfga.sdk.utils.AppUtils;
import com.wellevia.dfga.sdk.utils.DeviceStateUtils;
import com.wellevia.dfga.sdk.utils.DiskUtils;
import com.wellevia.dfga.sdk.utils.RootUtils;

import java.util.HashMap;
import java.util.Map;

public class DeviceInfoProvider {

    /**
     * Filled on the first call and never cleared here, so disk figures and flags reflect that
     * first collection for the life of the process.
     */
    private Map<String, String> infoCache = new HashMap<>();

    private static class SingletonHolder {
        private static final DeviceInfoProvider INSTANCE = new DeviceInfoProvider();
    }

    public static DeviceInfoProvider getInstance() {
        return SingletonHolder.INSTANCE;
    }

    public Map<String, String> collectDeviceInfo(Context context) {
        // Emptiness marks "not yet collected". The returned map is the cache itself, so a caller
        // that edits it changes later results.
        if (infoCache.isEmpty()) {
            infoCache.put("udisk", String.valueOf(DiskUtils.getUsedDiskSpace()));
            infoCache.put("fdisk", String.valueOf(DiskUtils.getFreeDiskSpace()));
            infoCache.put("bth", DeviceStateUtils.hasBluetooth(context) ? "1" : "0");
            infoCache.put("ssc", String.valueOf(DeviceStateUtils.getSensorCount(context)));
            infoCache.put("prox", DeviceStateUtils.hasProximitySensor(context) ? "1" : "0");
            infoCache.put("step", DeviceStateUtils.hasStepCounter(context) ? "1" : "0");
            infoCache.put("acclrm", DeviceStateUtils.hasAccelerometer(context) ? "1" : "0");
            infoCache.put("gyro", DeviceStateUtils.hasGyroscope(context) ? "1" : "0");
            infoCache.put("mag", DeviceStateUtils.hasMagnetometer(context) ? "1" : "0");
            infoCache.put("facid", DeviceStateUtils.hasFaceUnlock(context) ? "1" : "0");
            infoCache.put("tchid", DeviceStateUtils.hasTouchId(context) ? "1" : "0");
            infoCache.put("torch", DeviceStateUtils.hasTorch(context) ? "1" : "0");
            // A single flag that is "1" when any of the four RootUtils checks succeeds.
            infoCache.put("xposed", RootUtils.hasSuBinary() || RootUtils.hasRootApp()
                    || RootUtils.hasXposedModule() || RootUtils.hasXposedFiles() ? "1" : "0");
            infoCache.put("wba", AppUtils.isAppInstalled(context, "com.sina.weibo") ? "1" : "0");
            infoCache.put("qqa", AppUtils.isAppInstalled(context, "com.tencent.mobileqq") ? "1" : "0");
            infoCache.put("wca", AppUtils.isAppInstalled(context, "com.tencent.mm") ? "1" : "0");
        }
        return infoCache;
    }
}
