/*
 * Checks the app's start-up chain under Robolectric. The application created from the manifest
 * must store itself in SDKMultidexApplication, give VivoUnionSDK the app id from manifest
 * meta-data, and install a missed-order handler. Launching MainActivity must then publish the
 * activity to its own static and to Unity. Further tests cover the empty app id when meta-data is
 * absent, the debug line written by StatisticDotTools.AddDot, and how missed orders reach an
 * OrderResultCallback: null or empty deliveries are not relayed, and a real list is passed on as
 * the same object and kept for a callback registered later.
 */
package com.brimemex.distribution;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.brimemex.onesdk.onesdkcommon.onesdkapplication.OneSDKApplication;
import com.brimemex.onesdk.onesdkcommon.util.OrderResultCallback;
import com.brimemex.onesdk.onesdkcore.openonesdk.SDKMultidexApplication;
import com.unity3d.player.UnityPlayer;
import com.vivo.unionsdk.open.OrderResultInfo;
import com.vivo.unionsdk.open.VivoUnionSDK;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void launchInitsVivoWithManifestAppIdAndStartsUnity() {
        OneSDKApplication app = (OneSDKApplication) RuntimeEnvironment.getApplication();
        // The application Robolectric built from the manifest must be the very instance held in
        // SDKMultidexApplication's static field.
        assertSame(app, SDKMultidexApplication.application);
        // The app id is read from manifest meta-data, and the missed-order handler must already be
        // installed before any activity exists.
        assertEquals("100000001", VivoUnionSDK.appId);
        assertTrue(VivoUnionSDK.missOrderEventHandler != null);

        // setup drives create, start and resume, after which the activity must be published to
        // both statics and its intent must carry the unity command-line extra.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertSame(activity, MainActivity.context);
        assertSame(activity, UnityPlayer.currentActivity);
        assertEquals("-systemallocator", activity.getIntent().getStringExtra("unity"));
    }

    @Test
    public void appIdIsEmptyWhenMetaDataCannotBeRead() {
        OneSDKApplication app = (OneSDKApplication) RuntimeEnvironment.getApplication();
        // Clearing the package's meta-data bundle makes the lookup find nothing; getAppId must
        // then return an empty string instead of throwing.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData = null;
        assertEquals("", app.getAppId());
    }

    @Test
    public void addDotWritesItsDebugLine() {
        StatisticDotTools.AddDot("d1", "opened");
        // Only the first line logged under the DistributionDebug tag is checked; it joins the two
        // arguments with a dash.
        assertEquals("StatisticDotTools AddDot : d1 - opened", ShadowLog.getLogsForTag("DistributionDebug").get(0).msg);
    }

    @Test
    public void missedOrdersAreKeptAndRelayed() {
        List<List<OrderResultInfo>> heard = new ArrayList<>();
        OrderResultCallback callback = new OrderResultCallback() {
            @Override
            public void onOrderResultQuestSuccess(List<OrderResultInfo> list) {
                heard.add(list);
            }

            @Override
            public void onOrderResultQuestFailed(int code, String msg) {
            }
        };
        OneSDKApplication.setOrderResultCallback(callback);
        heard.clear(); // a list kept by an earlier test
        // Neither a null nor an empty list counts as missed orders, so nothing may be relayed.
        VivoUnionSDK.deliverMissOrders(null);
        VivoUnionSDK.deliverMissOrders(Collections.emptyList());
        assertTrue(heard.isEmpty());

        List<OrderResultInfo> orders = Collections.singletonList(new OrderResultInfo("t1", "cp1"));
        VivoUnionSDK.deliverMissOrders(orders);
        assertEquals(1, heard.size());
        assertSame(orders, heard.get(0));

        // An empty delivery after a real one must not replace the kept list. Registering the
        // callback again replays the earlier list, so a second entry appears and it is the same
        // object.
        VivoUnionSDK.deliverMissOrders(Collections.emptyList());
        OneSDKApplication.setOrderResultCallback(callback);
        assertEquals(2, heard.size());
        assertSame(orders, heard.get(1));
    }
}
