/*
 * Robolectric tests of OnePermission.requestPermission on a live Activity. In the main flow a tip
 * dialog appears first, and confirming it starts the system permission request. answerSystem plays
 * the permission controller's reply, and the listener hears one "permission=granted" entry. Other
 * tests cover tip texts supplied by the caller, the settings dialog after a denial with no
 * rationale, a finishing activity, and a clipboard name that only asks for consent. Helpers idle
 * the main looper after each step, since dialogs and results are posted to it.
 */
package com.wellevia.permission.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.provider.Settings;

import com.wellevia.permission.open.OnePermissionListener;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class OnePermissionTest {

    private static final String CAMERA = Manifest.permission.CAMERA;

    private Activity activity;
    /**
     * Each listener call is stored as "permission=granted". Tests compare the whole list, so a
     * missing or repeated callback fails.
     */
    private final List<String> heard = new ArrayList<>();
    private final OnePermissionListener listener = new OnePermissionListener() {
        @Override
        public void onPermissionResult(String permission, boolean granted) {
            heard.add(permission + "=" + granted);
        }
    };

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private AlertDialog dialog() {
        // Idling first runs the posted work that shows the dialog; getLatestAlertDialog then
        // returns the most recently shown one.
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private String message(AlertDialog dialog) {
        return shadowOf(dialog).getMessage().toString();
    }

    private void click(AlertDialog dialog, int which) {
        dialog.getButton(which).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Answers the system's permission request as the permission controller would. */
    private void answerSystem(int result) {
        ShadowActivity shadow = shadowOf(activity);
        Intent request = shadow.getNextStartedActivityForResult().intent;
        // Activity.requestPermissions starts an intent that carries the names under this extra.
        // The reply must return names and results under the matching keys for the activity to
        // deliver the result.
        String[] names = request.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES");
        assertEquals(CAMERA, names[0]);
        if (result == PackageManager.PERMISSION_GRANTED) {
            // On a grant, the permission is granted in the shadow application first, so later
            // permission checks agree with the reply.
            shadowOf(activity.getApplication()).grantPermissions(names);
        }
        Intent answer = new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", names)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", new int[]{result});
        shadow.receiveResult(request, Activity.RESULT_OK, answer);
        // The result is delivered by posted work, so the looper is idled before the test reads
        // heard.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void grantedAfterDefaultTipAndSystemRequest() {
        OnePermission.requestPermission(activity, CAMERA, null, listener);
        AlertDialog tip = dialog();
        // With null tips, the default message and a "Confirm" positive button are used.
        assertEquals("The operation requires the camera permission", message(tip));
        assertEquals("Confirm", tip.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        click(tip, AlertDialog.BUTTON_POSITIVE);
        answerSystem(PackageManager.PERMISSION_GRANTED);

        assertEquals(List.of(CAMERA + "=true"), heard);
        // Once the result is heard, no fragment with the tag "PermissionFragment" remains on the
        // activity.
        assertNull(activity.getFragmentManager().findFragmentByTag("PermissionFragment"));
    }

    @Test
    public void callerTipsWinAndPermanentDenialOffersSettings() {
        // With no rationale to show, a denial counts as permanent and leads to the settings
        // dialog.
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(CAMERA, false);
        // The first tip, "Mine", replaces the default message. The empty and null entries leave
        // the default settings text, shown later, unchanged.
        OnePermission.requestPermission(activity, CAMERA, new String[]{"Mine", "", null}, listener);
        AlertDialog tip = dialog();
        assertEquals("Mine", message(tip));
        click(tip, AlertDialog.BUTTON_POSITIVE);
        answerSystem(PackageManager.PERMISSION_DENIED);

        assertEquals(List.of(CAMERA + "=false"), heard);
        AlertDialog settings = dialog();
        assertEquals("Please allow the camera permission in settings", message(settings));
        click(settings, AlertDialog.BUTTON_POSITIVE);
        // The settings dialog's positive button opens this app's details screen in the system
        // settings.
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
    }

    @Test
    public void finishingActivityAnswersFalse() {
        // The activity is finished before the request, so the listener hears false and no dialog
        // is expected.
        activity.finish();
        OnePermission.requestPermission(activity, CAMERA, null, listener);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of(CAMERA + "=false"), heard);
    }

    @Test
    public void clipboardAsksConsentWithoutSystemRequest() {
        // This name is not a platform permission. It only gets a consent dialog: the negative
        // button answers false, no system request starts, and no fragment is left.
        OnePermission.requestPermission(activity, "android.permission.CLIPBOARD", new String[]{"Paste?"}, listener);
        AlertDialog tip = dialog();
        assertEquals("Paste?", message(tip));
        click(tip, AlertDialog.BUTTON_NEGATIVE);
        assertEquals(List.of("android.permission.CLIPBOARD=false"), heard);
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
        assertTrue(activity.getFragmentManager().getFragments().isEmpty());
    }
}
