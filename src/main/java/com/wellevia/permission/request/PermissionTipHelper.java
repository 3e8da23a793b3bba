package com.wellevia.permission.request;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Locale;

/**
 * Default tips of one permission as JSON: request_tip1 explains the request, request_tip2 leads to
 * the settings page after a permanent denial, request_tip3 asks to retry.
 */
final class PermissionTipHelper {

    private PermissionTipHelper() {
    }

    static String getTipJson(Context context, String permission) {
        String name = permission.substring(permission.lastIndexOf('.') + 1).replace('_', ' ').toLowerCase(Locale.ROOT);
        JSONObject json = new JSONObject();
        try {
            json.put("request_tip1", "The operation requires the " + name + " permission");
            json.put("request_tip2", "Please allow the " + name + " permission in settings");
            json.put("request_tip3", "Do you want to apply for this permission again");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }
}
