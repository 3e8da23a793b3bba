/*
 * Asks for clipboard consent with a two-button dialog that cannot be dismissed without an answer.
 * Each button calls answer, which reports true or false under the fixed PERMISSION_CLIPBOARD name
 * to an OnePermissionListener.
 */
package com.wellevia.permission.request;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.wellevia.activity.utils.ResourceUtil;
import com.wellevia.permission.open.OnePermissionListener;

/**
 * The clipboard is no system permission: the player's consent is asked with the tip dialog
 * (tip[0]) and reported as the result.
 */
final class ClipboardPermissionHelper {

    /**
     * Name under which the clipboard answer reaches listeners; nothing here checks it against the
     * system.
     */
    static final String PERMISSION_CLIPBOARD = "android.permission.CLIPBOARD";

    private ClipboardPermissionHelper() {
    }

    /**
     * tip must hold at least one element, because tip[0] is read at once; a null or empty array
     * throws before any dialog appears.
     */
    static void requestClipboardPermission(Activity activity, String[] tip, final OnePermissionListener listener) {
        // With setCancelable(false), back presses and outside taps cannot close the dialog, so the
        // listener hears back only through one of the two buttons.
        new AlertDialog.Builder(activity)
                .setMessage(tip[0])
                .setCancelable(false)
                .setPositiveButton(ResourceUtil.getString(activity, "wellevia_permission_perm_confirm"),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                answer(listener, true);
                            }
                        })
                .setNegativeButton(ResourceUtil.getString(activity, "wellevia_permission_perm_cancel"),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                answer(listener, false);
                            }
                        })
                .show();
    }

    /**
     * A null listener means the answer is dropped without error.
     */
    private static void answer(OnePermissionListener listener, boolean granted) {
        if (listener != null) {
            listener.onPermissionResult(PERMISSION_CLIPBOARD, granted);
        }
    }
}
