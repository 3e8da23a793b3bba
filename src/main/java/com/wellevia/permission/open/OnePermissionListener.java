/*
 * Callback that reports, for one named permission, whether it ended up granted.
 */
package com.wellevia.permission.open;

/**
 * 单个权限的申请结果
 */
public interface OnePermissionListener {
    void onPermissionResult(String permission, boolean granted);
}
