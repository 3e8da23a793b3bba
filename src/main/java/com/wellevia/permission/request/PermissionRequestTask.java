/*
 * Runs a request for one permission on an activity, and reports denial straight to the listener if
 * the activity is null or finishing. It builds a three-slot tip array from the caller's tips,
 * using default tips read as JSON for any slot the caller leaves missing or empty. The clipboard
 * permission goes to ClipboardPermissionHelper, and any other permission goes to PermissionUtil
 * with a PermissionResultCallback wrapping this task.
 */
package com.wellevia.permission.request;

import android.app.Activity;
import android.text.TextUtils;

import com.wellevia.permission.newapi.PermissionUtil;
import com.wellevia.permission.open.OnePermissionListener;

import java.util.LinkedHashMap;

import org.json.JSONObject;

/**
 * Runnable that holds one request's inputs until run is called.
 */
final class PermissionRequestTask implements Runnable {
    final Activity activity;
    final OnePermissionListener listener;
    final String permission;
    final String[] tips;

    PermissionRequestTask(Activity activity, OnePermissionListener listener, String permission, String[] tips) {
        this.activity = activity;
        this.listener = listener;
        this.permission = permission;
        this.tips = tips;
    }

    @Override
    public void run() {
        // A finishing activity cannot show a request, so the listener gets false at once.
        if (this.activity == null || this.activity.isFinishing()) {
            if (this.listener != null) {
                this.listener.onPermissionResult(this.permission, false);
            }
            return;
        }
        String[] tip = new String[]{"", "", ""};
        String json = PermissionTipHelper.getTipJson(this.activity, this.permission);
        String retryTip = "";
        String settingsTip = "";
        String requestTip = "";
        // If parsing fails or a key is absent, tips read before the failure keep their values and
        // the rest stay empty strings.
        try {
            JSONObject jsonObject = new JSONObject(json);
            requestTip = jsonObject.getString("request_tip1");
            settingsTip = jsonObject.getString("request_tip2");
            retryTip = jsonObject.getString("request_tip3");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Caller-supplied tips take precedence over the defaults read from the JSON
        if (this.tips == null || this.tips.length <= 0 || TextUtils.isEmpty(this.tips[0])) {
            tip[0] = requestTip;
        } else {
            tip[0] = this.tips[0];
        }
        // Each slot is decided on its own: tips of {"", "x"} give slot 0 the JSON request tip,
        // slot 1 "x", and slot 2 the JSON retry tip.
        if (this.tips == null || this.tips.length <= 1 || TextUtils.isEmpty(this.tips[1])) {
            tip[1] = settingsTip;
        } else {
            tip[1] = this.tips[1];
        }
        if (this.tips == null || this.tips.length <= 2 || TextUtils.isEmpty(this.tips[2])) {
            tip[2] = retryTip;
        } else {
            tip[2] = this.tips[2];
        }
        if (ClipboardPermissionHelper.PERMISSION_CLIPBOARD.equals(this.permission)) {
            ClipboardPermissionHelper.requestClipboardPermission(this.activity, tip, this.listener);
            return;
        }
        // A one-entry map keyed by the permission with a null value is the form
        // PermissionUtil.requestPermission takes here.
        LinkedHashMap<String, String> requestMap = new LinkedHashMap<>();
        requestMap.put(this.permission, null);
        PermissionUtil.requestPermission(this.activity, true, tip, requestMap, new PermissionResultCallback(this));
    }
}
