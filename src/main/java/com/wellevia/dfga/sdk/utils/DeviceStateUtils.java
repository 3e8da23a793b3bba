/*
 * Reads battery state and hardware capabilities for device reports. Battery values come from the
 * sticky ACTION_BATTERY_CHANGED broadcast, fetched fresh on each call. Features come from
 * PackageManager.hasSystemFeature and sensors from SensorManager. The battery and sensor methods
 * fall back to -1, 0 or false when their source is missing.
 */
package com.wellevia.dfga.sdk.utils;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.BatteryManager;

/**
 * 电池状态与传感器、硬件特性
 */
public class DeviceStateUtils {

    private static Intent getBatteryStatus(Context context) {
        // A null receiver registers nothing and just returns the last sticky battery intent, or
        // null if there is none.
        return context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
    }

    /**
     * 电量百分比(0-100), 取不到时为 -1
     */
    public static int getBatteryLevel(Context context) {
        Intent status = getBatteryStatus(context);
        if (status == null) {
            return -1;
        }
        int level = status.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
        int scale = status.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
        // Scaled to percent, so level 150 of scale 200 gives 75; a missing level or a non-positive
        // scale yields -1.
        return level < 0 || scale <= 0 ? -1 : level * 100 / scale;
    }

    public static boolean isCharging(Context context) {
        Intent status = getBatteryStatus(context);
        int state = status == null ? -1 : status.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
        // A full battery also counts as charging, and with no intent the state is -1, so the
        // result is false.
        return state == BatteryManager.BATTERY_STATUS_CHARGING || state == BatteryManager.BATTERY_STATUS_FULL;
    }

    /**
     * 电池温度(摄氏度)
     */
    public static float getTemperature(Context context) {
        Intent status = getBatteryStatus(context);
        // The extra is in tenths of a degree, so 315 becomes 31.5; with no intent the result is 0.
        return status == null ? 0 : status.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0) / 10f;
    }

    private static boolean hasFeature(Context context, String feature) {
        return context.getPackageManager().hasSystemFeature(feature);
    }

    private static boolean hasSensor(Context context, int type) {
        SensorManager manager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        // A null manager and a missing default sensor of the type both count as absent.
        return manager != null && manager.getDefaultSensor(type) != null;
    }

    public static boolean hasBluetooth(Context context) {
        return hasFeature(context, PackageManager.FEATURE_BLUETOOTH);
    }

    public static int getSensorCount(Context context) {
        SensorManager manager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        // Counts every sensor of every type, including several of the same kind.
        return manager == null ? 0 : manager.getSensorList(Sensor.TYPE_ALL).size();
    }

    public static boolean hasProximitySensor(Context context) {
        return hasSensor(context, Sensor.TYPE_PROXIMITY);
    }

    public static boolean hasStepCounter(Context context) {
        return hasSensor(context, Sensor.TYPE_STEP_COUNTER);
    }

    public static boolean hasAccelerometer(Context context) {
        return hasSensor(context, Sensor.TYPE_ACCELEROMETER);
    }

    public static boolean hasGyroscope(Context context) {
        return hasSensor(context, Sensor.TYPE_GYROSCOPE);
    }

    public static boolean hasMagnetometer(Context context) {
        return hasSensor(context, Sensor.TYPE_MAGNETIC_FIELD);
    }

    public static boolean hasFaceUnlock(Context context) {
        return hasFeature(context, PackageManager.FEATURE_FACE);
    }

    public static boolean hasTouchId(Context context) {
        return hasFeature(context, PackageManager.FEATURE_FINGERPRINT);
    }

    public static boolean hasTorch(Context context) {
        return hasFeature(context, PackageManager.FEATURE_CAMERA_FLASH);
    }
}
