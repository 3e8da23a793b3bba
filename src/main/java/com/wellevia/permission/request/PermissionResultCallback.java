/*
 * Adapts the multi-permission callback to a single-permission listener by reading the listener and
 * permission fields directly from the task.
 */
package com.wellevia.permission.request;

import com.wellevia.permission.newapi.PermissionUtil;

import java.util.List;

/**
 * Hands PermissionUtil's outcome for the task's permission on to its listener.
 */
final class PermissionResultCallback implements PermissionUtil.PermissionCallback {
    private final PermissionRequestTask task;

    PermissionResultCallback(PermissionRequestTask task) {
        this.task = task;
    }

    @Override
    public void onResult(boolean allGranted, List<String> denied) {
        // Only allGranted is forwarded and the denied list is ignored; a null listener drops the
        // result.
        if (task.listener != null) {
            task.listener.onPermissionResult(task.permission, allGranted);
        }
    }
}
