/*
 * Reports whether the app holds WRITE_EXTERNAL_STORAGE, as the string "1" or "0".
 */
package com.wellevia.dfga.sdk.utils;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;

public class PermissionUtils {

    /**
     * 外部存储写权限: "1" 已授予, "0" 未授予, 无 context 时为 "NULL"
     */
    public static String getWriteEvent(Context context) {
        if (context == null) {
            return "NULL";
        }
        // checkCallingOrSelfPermission checks the IPC caller if there is one, and otherwise this
        // app.
        return context.checkCallingOrSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED ? "1" : "0";
    }
}
