/*
 * Requests a set of runtime permissions through a PermissionFragment and folds its three result
 * lists into one callback. requestPermission creates the fragment with a fixed request code,
 * attaches a listener and then shows the fragment. When a result arrives, the listener may first
 * open a dialog that leads to the app's system settings page. It then reports denied and
 * permanently denied permissions together as one list.
 */
package com.wellevia.permission.newapi;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import com.wellevia.activity.permission.PermissionFragment;
import com.wellevia.activity.utils.ResourceUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 权限申请入口：tips 为 {申请说明, 去设置说明, 重试说明}，permissions 为 权限 -> 说明
 */
public class PermissionUtil {

    /**
     * Every request uses this same code, which the fragment receives when it is created.
     */
    private static final int REQUEST_CODE = 1;

    /**
     * allGranted 为 true 时 denied 为空；denied 含被永久拒绝的权限
     */
    public interface PermissionCallback {
        void onResult(boolean allGranted, List<String> denied);
    }

    /**
     * @param offerSettings 有权限被永久拒绝时，是否弹框引导去系统设置页开启
     */
    public static void requestPermission(final Activity activity, final boolean offerSettings, final String[] tips,
                                         Map<String, String> permissions, final PermissionCallback callback) {
        PermissionFragment fragment = PermissionFragment.newInstance(REQUEST_CODE, tips, permissions);
        // The listener is attached before show, so the fragment already holds it when it is
        // displayed.
        fragment.setPermissionResultListener(new PermissionFragment.PermissionResultListener() {
            @Override
            public void onPermissionResult(List<String> granted, List<String> denied, List<String> permanentlyDenied) {
                if (offerSettings && !permanentlyDenied.isEmpty()) {
                    // tips[1] is the text that leads to settings; with fewer than two tips the
                    // dialog has a null message. show returns at once, so the callback below runs
                    // without waiting for the player to choose.
                    showSettingsDialog(activity, tips != null && tips.length > 1 ? tips[1] : null);
                }
                // Copying denied leaves the fragment's own list untouched when permanent denials
                // are added. Example: denied [CAMERA] and permanentlyDenied [RECORD_AUDIO] give
                // refused [CAMERA, RECORD_AUDIO], so allGranted is false.
                List<String> refused = new ArrayList<>(denied);
                refused.addAll(permanentlyDenied);
                if (callback != null) {
                    // allGranted comes only from refused being empty; the granted list is never
                    // read.
                    callback.onResult(refused.isEmpty(), refused);
                }
            }
        });
        // Uses the platform android.app fragment manager of the activity.
        fragment.show(activity.getFragmentManager());
    }

    /**
     * The positive button opens this app's details page in system settings through a package: URI.
     * The negative button has a null listener, so it only dismisses the dialog.
     */
    private static void showSettingsDialog(final Activity activity, String message) {
        new AlertDialog.Builder(activity)
                .setMessage(message)
                .setPositiveButton(ResourceUtil.getString(activity, "wellevia_permission_perm_setting"),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                activity.startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                        Uri.fromParts("package", activity.getPackageName(), null)));
                            }
                        })
                .setNegativeButton(ResourceUtil.getString(activity, "wellevia_permission_perm_cancel"), null)
                .show();
    }
}
