/*
 * Supplies a persistent device identifier. getDeviceUUID looks first in private SharedPreferences,
 * then in a file on shared external storage, and only then generates a random id, which it writes
 * to the file and commits to preferences. getDfgaUdid prefers a caller-given ad id, then a second
 * id, then that UUID. getOldDeviceUUID returns a value stored under an older preference key if
 * there is one, and otherwise the current UUID.
 */
package com.brimemex.onesdk.onesdkcommon.onesdkchannel;

import android.Manifest;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.util.UUID;

public final class DeviceUtilsCompat {

    private static final String CORE_DEVICE = "CORE_DEVICE";// sp 名称
    private static final String CORE_DEVICE_UUID = "CORE_DEVICE_UUID";
    private static final String CORE_DEVICE_UUID_NEW = "CORE_DEVICE_UUID_NEW";

    /**
     * Resolved against the root of shared external storage, not an app-specific directory, so the
     * file sits outside the app's private data.
     */
    private static final String CORE_DEVICE_DIR = "SDK/.DEVICE";
    private static final String CORE_DEVICE_FILE = ".device";

    private static String getDeviceUUID(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(CORE_DEVICE, Context.MODE_PRIVATE);
        // Once the preference is set it wins over the file. The file is consulted only while the
        // preference is missing.
        String deviceUUID = preferences.getString(CORE_DEVICE_UUID_NEW, null);
        //deviceUUID为空时，先从文件读取，仍为空则生成一个新的设备 uuid
        if (deviceUUID == null) {
            deviceUUID = readDeviceId(context);
            if (deviceUUID == null) {
                // A 36-character random UUID with its four hyphens removed leaves 32 hex digits.
                deviceUUID = UUID.randomUUID().toString().replace("-", "");
                // If getDeviceFile returns null, saveDeviceId does nothing, and the id then lives
                // only in preferences.
                saveDeviceId(context, deviceUUID);
            }
            // commit() writes synchronously on the calling thread, so the id is stored before this
            // method returns.
            preferences.edit().putString(CORE_DEVICE_UUID_NEW, deviceUUID).commit();
        }
        return deviceUUID;
    }

    private static String getDfgaUdid(Context context, String adId, String appsFlyerId) {
        String deviceUDID = adId;
        // TextUtils.isEmpty treats null and "" alike, so an empty ad id falls through to the next
        // source.
        if (TextUtils.isEmpty(deviceUDID)) {
            deviceUDID = appsFlyerId;
        }
        if (TextUtils.isEmpty(deviceUDID)) {
            deviceUDID = getDeviceUUID(context);
        }
        return deviceUDID;
    }

    /**
     * Passes nulls for both ids, so the result is always getDeviceUUID's value.
     */
    static String getDfgaUdid(Context context) {
        return getDfgaUdid(context, null, null);
    }

    /**
     * 此方法仅为兼容老项目使用，新项目不建议使用
     */
    @Deprecated
    public static String getOldDeviceUUID(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(CORE_DEVICE, Context.MODE_PRIVATE);
        String oldDeviceUUID = preferences.getString(CORE_DEVICE_UUID, null);
        // Called even when an old value exists, so the new id is still created and stored on first
        // use.
        String newDeviceUUID = getDeviceUUID(context);
        if (oldDeviceUUID == null){
            oldDeviceUUID = newDeviceUUID;
        }
        return oldDeviceUUID;
    }


    /**
     * 读取设备 deviceId
     */
    private static String readDeviceId(Context context) {
        // Returns the file's text exactly as stored, with no trimming. An empty file, a missing
        // file or a read error all give null, and the caller then generates a new id.
        String resultDeviceId = null;
        File deviceFile = getDeviceFile(context);
        if (deviceFile != null) {
            if (deviceFile.length() == 0) {
                return null;
            }
            BufferedReader bufferedReader = null;
            try {
                bufferedReader = new BufferedReader(new InputStreamReader(new FileInputStream(deviceFile), "UTF-8"));
                StringBuilder sb = new StringBuilder();
                int ch = -1;
                // Reads one char at a time until read returns -1 at end of file.
                while ((ch = bufferedReader.read()) > -1) {
                    sb.append((char) ch);
                }
                resultDeviceId = sb.toString();
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (bufferedReader != null) {
                    try {
                        bufferedReader.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return resultDeviceId;
    }

    /**
     * 保存设备的 deviceId
     */
    private static void saveDeviceId(Context context, String deviceId) {
        File file = getDeviceFile(context);
        if (file != null) {
            OutputStreamWriter outputStreamWriter = null;
            try {
                // Opening without append truncates any existing file, so the id replaces earlier
                // content.
                FileOutputStream fileOutput = new FileOutputStream(file);
                outputStreamWriter = new OutputStreamWriter(fileOutput, "UTF-8");
                outputStreamWriter.write(deviceId);
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (outputStreamWriter != null) {
                    try {
                        // Closing the writer flushes its buffered chars to the file. Without the
                        // close, the id might never be written.
                        outputStreamWriter.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    private static File getDeviceFile(Context context) {
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            // On API 22 and below the runtime check is skipped by short-circuit, which also avoids
            // calling checkSelfPermission where it does not exist. On newer versions, without the
            // permission, the method falls through to return null.
            if (Build.VERSION.SDK_INT <= 22
                    || context.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                File deviceDir = new File(Environment.getExternalStorageDirectory(), CORE_DEVICE_DIR);
                if (!deviceDir.exists()) {
                    deviceDir.mkdirs();
                }
                return new File(deviceDir, CORE_DEVICE_FILE);
            }
        }
        return null;
    }

}
