/*
 * Public entry for a single permission request. It wraps the work in a PermissionRequestTask and
 * posts it to the main looper, so the request always starts on the main thread after this call has
 * returned.
 */
package com.wellevia.permission.request;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.wellevia.permission.open.OnePermissionListener;

/**
 * 权限 SDK 的单个权限申请入口：在主线程申请，tips 为空的项用默认提示
 */
public final class OnePermission {

    private OnePermission() {
    }

    public static void requestPermission(Activity activity, String permission, String[] tips,
                                         OnePermissionListener listener) {
        // A new Handler is made on each call; posting defers the task even when the caller is
        // already on the main thread.
        new Handler(Looper.getMainLooper()).post(new PermissionRequestTask(activity, listener, permission, tips));
    }
}
