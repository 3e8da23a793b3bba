/*
 * Robolectric tests for a permission manager that shows a tip dialog listing the needed
 * permissions, launches the system request and retries after a denial. It reports granted, denied
 * and permanently denied lists, or an all-granted flag. `answerSystem` plays the system side: it
 * checks which names were asked for, grants some and denies the rest. The manager is a shared
 * instance, so `setUp` turns the Android 13 name flag off and clears its cached tip before each
 * test.
 */
package com.wellevia.activity.manager;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;

import com.wellevia.activity.ActivitySDK;
import com.wellevia.activity.permission.PermissionFragment;
import com.wellevia.activity.utils.ResourceUtil;
import com.wellevia.permission.newapi.PermissionUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PermissionManagerTest {

    private static final String CAMERA = Manifest.permission.CAMERA;
    private static final String IMAGES = Manifest.permission.READ_MEDIA_IMAGES;
    private static final String VIDEO = Manifest.permission.READ_MEDIA_VIDEO;

    private Activity activity;
    private final List<String> heard = new ArrayList<>();
    /**
     * Records the three lists from each answer; the tests expect exactly one answer per request.
     */
    private final PermissionFragment.PermissionResultListener listener = new PermissionFragment.PermissionResultListener() {
        @Override
        public void onPermissionResult(List<String> granted, List<String> denied, List<String> permanentlyDenied) {
            heard.add(granted + " " + denied + " " + permanentlyDenied);
        }
    };
    private final PermissionUtil.PermissionCallback callback = new PermissionUtil.PermissionCallback() {
        @Override
        public void onResult(boolean allGranted, List<String> denied) {
            heard.add(allGranted + " " + denied);
        }
    };

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        ActivitySDK.getInstance().configAPI().openAndroid13PermissionName(false);
        // Clears the private cached tip field so that a tip loaded in an earlier test cannot
        // change this test's dialog text.
        ReflectionHelpers.setField(PermissionManager.getInstance(), "cameraStorageTip", null);
    }

    private String tip(String key) {
        return ActivityTips.getText(activity, key);
    }

    /** The tip dialog's text: the tip, then each non-empty permission label on its own line. */
    private static String message(String tip, String... labels) {
        // A null tip counts as empty text.
        StringBuilder message = new StringBuilder(tip == null ? "" : tip);
        for (String label : labels) {
            if (label != null && !label.isEmpty()) {
                message.append('\n').append(label);
            }
        }
        return message.toString();
    }

    private AlertDialog dialog() {
        // Dialogs are posted to the main looper, so it is run before the latest dialog is read.
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private void confirm(AlertDialog dialog, String expectedMessage) {
        assertEquals(expectedMessage, shadowOf(dialog).getMessage().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Checks the system request's names and answers it: the first `grant` of them granted, the rest denied. */
    private void answerSystem(int grant, boolean askAgain, String... expected) {
        ShadowActivity shadow = shadowOf(activity);
        Intent request = shadow.getNextStartedActivityForResult().intent;
        // These extras are the platform's request-permissions intent keys for the names and their
        // results.
        String[] names = request.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES");
        assertArrayEquals(expected, names);
        int[] results = new int[names.length];
        for (int i = 0; i < names.length; i++) {
            if (i < grant) {
                shadowOf(activity.getApplication()).grantPermissions(names[i]);
            } else {
                results[i] = PackageManager.PERMISSION_DENIED;
                shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(names[i], askAgain);
            }
        }
        shadow.receiveResult(request, Activity.RESULT_OK, new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", names)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", results));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void cameraAndStorageSkipsGrantedRetriesDenialAndAnswersOnce() {
        shadowOf(activity.getApplication()).grantPermissions(VIDEO);
        PermissionManager.getInstance().loadTips(activity);
        PermissionManager.getInstance().requestCameraAndStoragePermission(activity, listener);

        confirm(dialog(), message(tip(ActivityTips.KEY_OPEN_CAMERA_AND_STORAGE_PERMISSION),
                tip(ActivityTips.KEY_OPEN_CAMERA), tip(ActivityTips.KEY_READ_EXTERNAL_STORAGE)));
        // Granting camera and denying images with a rationale leads to a retry dialog.
        answerSystem(1, true, CAMERA, IMAGES);
        AlertDialog retry = dialog();
        assertEquals(ResourceUtil.getString(activity, "wellevia_permission_perm_retry"),
                retry.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        confirm(retry, message(tip(ActivityTips.KEY_RETRY_PERMISSION)));
        // Images are denied again without a rationale, so they end up permanently denied.
        answerSystem(0, false, IMAGES);

        assertEquals(List.of("[" + VIDEO + ", " + CAMERA + "] [] [" + IMAGES + "]"), heard);
        // The helper fragment is gone once the answer is given.
        assertNull(activity.getFragmentManager().findFragmentByTag("PermissionFragment"));
    }

    @Test
    public void cancelledTipDeniesAndGrantedPermissionAsksNothing() {
        PermissionManager.getInstance().loadTips(activity);
        PermissionManager.getInstance().requestCameraPermission(activity, listener);
        // Cancelling the tip starts no system request and answers camera as denied.
        dialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(activity).getNextStartedActivityForResult());

        shadowOf(activity.getApplication()).grantPermissions(CAMERA);
        ShadowAlertDialog.reset();
        PermissionManager.getInstance().requestCameraPermission(activity, listener);
        // An already granted permission shows no dialog and is answered at once as granted.
        assertNull(dialog());
        assertEquals(List.of("[] [" + CAMERA + "] []", "[" + CAMERA + "] [] []"), heard);
    }

    @Test
    public void microphoneGoesThroughPermissionUtil() {
        PermissionManager.getInstance().requestMicrophonePermission(activity, callback);
        confirm(dialog(), message(tip(ActivityTips.KEY_MIC_PERMISSION), tip(ActivityTips.KEY_MICROPHONE)));
        answerSystem(0, true, Manifest.permission.RECORD_AUDIO);
        // After the denial a further dialog appears; cancelling it ends with false and the denied
        // name.
        dialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("false [" + Manifest.permission.RECORD_AUDIO + "]"), heard);
    }

    @Test
    public void android13NamesFollowFlagAndSdkLevel() {
        ActivitySDK.getInstance().configAPI().openAndroid13PermissionName(true);
        String storage = ResourceUtil.getString(activity, ActivityTips.KEY_READ_WRITE_STORAGE);
        PermissionManager.getInstance().requestStorageAndMediaPermission(activity, callback);
        confirm(dialog(), message(storage, ResourceUtil.getString(activity, ActivityTips.KEY_ANDROID_13_PHOTOS),
                ResourceUtil.getString(activity, ActivityTips.KEY_ANDROID_13_VIDEOS)));
        answerSystem(2, true, IMAGES, VIDEO);

        PermissionManager.getInstance().loadTips(activity);
        // With targetSdkVersion 32 the legacy read and write names are requested even though the
        // flag stays on.
        activity.getApplicationInfo().targetSdkVersion = 32;
        PermissionManager.getInstance().requestStoragePermission(activity, listener);
        confirm(dialog(), message(tip(ActivityTips.KEY_READ_WRITE_STORAGE), tip(ActivityTips.KEY_ANDROID_13_PHOTOS),
                tip(ActivityTips.KEY_ANDROID_13_VIDEOS)));
        answerSystem(2, true, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Only the callback's answer from the first request is checked.
        assertEquals("true []", heard.get(0));
    }
}
