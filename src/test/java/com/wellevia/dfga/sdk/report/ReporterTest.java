/*
 * Robolectric tests that drive the singleton Reporter against ReportServer and check each uploaded
 * form. They cover which fields each report method fills, the priority given to error code 2004, a
 * ban sent by the server that pauses uploads and polling, dropping of invalid events, and the
 * device sample sent by polling. Every test first initialises DfgaPlatform with
 * ReportServer.config, so appId 1001 and taskId 12 appear in the forms. restartPolling resets the
 * private scheduler field through reflection before calling startPolling again.
 */
package com.wellevia.dfga.sdk.report;

import static com.wellevia.dfga.sdk.ReportServer.field;
import static com.wellevia.dfga.sdk.ReportServer.json;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.wellevia.dfga.sdk.DfgaPlatform;
import com.wellevia.dfga.sdk.ReportServer;
import com.wellevia.dfga.sdk.support.BanController;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.Collections;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class ReporterTest {

    @Rule
    public final ReportServer server = new ReportServer();
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The same Reporter instance serves every test, so polling state left by one test can reach
     * the next; restartPolling handles this where it matters.
     */
    private final Reporter reporter = Reporter.getInstance();

    @Before
    public void setUp() {
        DfgaPlatform.getInstance().initAppInfo(app, ReportServer.config());
    }

    @Test
    public void eachReportIsUploadedWithItsBodyAndExtras() throws Exception {
        // Sent as NetCorrect with type 2 and the given priority 3. The body holds the code under
        // rcd, the 35 under ndl and the URL's host under ipl, and the extras map arrives as a JSON
        // object.
        reporter.reportEvent(app, 1001, "http://127.0.0.1/a", "200", 35, Collections.singletonMap("k", "v"), 3);
        String form = server.next("NetCorrect");
        assertEquals("2", field(form, "type"));
        assertEquals("1001", field(form, "appId"));
        assertEquals("12", field(form, "taskId"));
        assertEquals("3", field(form, "priority"));
        assertEquals("200", json(form, "body", "rcd"));
        assertEquals("35", json(form, "body", "ndl"));
        assertEquals("127.0.0.1", json(form, "body", "ipl"));
        assertEquals("v", json(form, "extras", "k"));

        // Sent as NetError. The body holds the code under rcd, "-2" under nec, the library name
        // under nlb and the URL's host under hoa.
        reporter.reportDetailed(app, 1001, "http://127.0.0.1/b", "500", "-2", "volley", "1.0", null, 2);
        form = server.next("NetError");
        assertEquals("500", json(form, "body", "rcd"));
        assertEquals("-2", json(form, "body", "nec"));
        assertEquals("volley", json(form, "body", "nlb"));
        assertEquals("127.0.0.1", json(form, "body", "hoa"));

        reporter.reportNetwork(app, "p/q", 1001, "http://127.0.0.1/x,http://other/y", "E1", "timeout", 3);
        form = server.next("NetError");
        assertEquals("127.0.0.1/3/p/q", json(form, "body", "url"));
        assertEquals("timeout", json(form, "body", "nem"));
        assertEquals("/x", field(form, "extras"));

        // reportWithCount passes its count 5 through unchanged, while reportCode sends count 0.
        reporter.reportWithCount(app, 1001, "custom", null, 2, 5);
        assertEquals("5", field(server.next("custom"), "count"));
        reporter.reportCode(app, 1001, "code", null, 2);
        assertEquals("0", field(server.next("code"), "count"));
    }

    @Test
    public void errorCode2004HasPriorityOne() throws Exception {
        // Code 2004 is uploaded with priority 1; the next report shows that another code, 2003,
        // gets priority 2.
        reporter.reportError(app, 1001, "2004", "boom", null);
        String form = server.next("AppError");
        assertEquals("1", field(form, "priority"));
        assertEquals("2004", json(form, "body", "aec"));
        assertEquals("boom", json(form, "body", "aem"));
        reporter.reportError(app, 1001, "2003", "other", null);
        assertEquals("2", field(server.next("AppError"), "priority"));
    }

    @Test
    public void banAnsweredByServerStopsUploadsAndPolling() throws Exception {
        // The reply to BanMe carries {"ban":60}. Both whileBanned and the restarted polling come
        // after it.
        reporter.reportCode(app, 1001, "BanMe", null, 2);
        server.next("BanMe");
        reporter.reportCode(app, 1001, "whileBanned", null, 2);
        restartPolling();
        // One quiet second shows that neither whileBanned nor a polling sample reached the server
        // during the ban.
        assertNull(server.server.takeRequest(1, TimeUnit.SECONDS));
        // The ban lands once the worker has read the answer: lift it only after that.
        for (int i = 0; i < 100 && !BanController.getInstance().isBanned(); i++) {
            Thread.sleep(100);
        }
        assertTrue(BanController.getInstance().isBanned());
        // Lifts the 60 s ban. Because next fails on any non-polling upload other than afterBan,
        // this also checks that whileBanned is not sent later.
        BanController.getInstance().ban(0);
        reporter.reportCode(app, 1001, "afterBan", null, 2);
        server.next("afterBan");
    }

    @Test
    public void invalidEventsAreDropped() throws Exception {
        // An empty event key and an appId of 0 are both dropped. If either had been uploaded,
        // next("valid") would have failed on it first.
        reporter.reportCode(app, 1001, "", null, 2);
        reporter.reportCode(app, 0, "noApp", null, 2);
        reporter.reportCode(app, 1001, "valid", null, 2);
        server.next("valid");
    }

    @Test
    public void pollingSamplesDeviceData() throws Exception {
        // Polling runs on its own here; next asks for deviceBaseData, so any ordinary upload is
        // skipped.
        restartPolling();
        String form = server.next("deviceBaseData");
        // A polling sample has count 1, priority 2, and extras holding each of the nine keys
        // listed below.
        assertEquals("1", field(form, "count"));
        assertEquals("2", field(form, "priority"));
        for (String key : new String[]{"ummr", "fmmr", "rtbatt", "chg", "temp", "udisk", "ssc", "xposed", "wca"}) {
            assertNotNull(key, json(form, "extras", key));
        }
    }

    private void restartPolling() throws Exception {
        // The private scheduler field is set to null before startPolling, so polling is set up
        // again on the shared singleton.
        Field scheduler = Reporter.class.getDeclaredField("scheduler");
        scheduler.setAccessible(true);
        scheduler.set(reporter, null);
        reporter.startPolling(app);
    }
}
