/*
 * Checks that DfgaManager reports reach the DFGA platform, using a ReportServer rule whose next
 * method returns the form posted for a given event name. The platform gets the server's config
 * before each test. The manager is then initialised and given app info and a version, and each
 * report is read back field by field.
 */
package com.wellevia.activity.dfga;

import static com.wellevia.dfga.sdk.ReportServer.field;
import static com.wellevia.dfga.sdk.ReportServer.json;
import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.wellevia.dfga.sdk.DfgaPlatform;
import com.wellevia.dfga.sdk.ReportServer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DfgaManagerTest {

    @Rule
    public final ReportServer server = new ReportServer();
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        DfgaPlatform.getInstance().initAppInfo(app, ReportServer.config());
    }

    @Test
    public void eventsReachThePlatformFoundByName() throws Exception {
        DfgaManager manager = DfgaManager.getInstance();
        manager.init(null);
        manager.initAppInfo(app, "1.32.0");
        manager.reportEnterVoiceRoom("room", 1, 0, 7, "2.9");
        String form = server.next("EnterVoiceRoom");
        // EnterVoiceRoom goes out with task id 12, and the call's arguments and the version passed
        // to initAppInfo sit under extras.
        assertEquals("12", field(form, "taskId"));
        assertEquals("room", json(form, "extras", "roomId"));
        assertEquals("7", json(form, "extras", "errorCode"));
        assertEquals("1.32.0", json(form, "extras", "sdkVersion"));

        // Without initAppInfo the delegate has no context: the platform's own one is used.
        manager.init(null);
        // A nested JSON object stays an object inside extras.
        manager.reportCustom("custom", new JSONObject().put("inner", new JSONObject().put("a", 1)));
        assertEquals("{\"a\":1}", json(server.next("custom"), "extras", "inner"));
    }
}
