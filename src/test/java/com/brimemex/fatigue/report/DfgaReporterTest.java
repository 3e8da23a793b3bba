/*
 * Checks what DfgaReporter uploads to the ReportServer rule after init with app id 2002 and
 * channel 9. It covers top-level form fields and values nested in the form's JSON under extras or
 * body. A timer start becomes one FatigueTimer upload. A single reportNetError call produces two
 * uploads: NetError, with the HTTP and network codes, then FatigueNetworkError, with the error
 * text and URL.
 */
package com.brimemex.fatigue.report;

import static com.wellevia.dfga.sdk.ReportServer.field;
import static com.wellevia.dfga.sdk.ReportServer.json;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;

import com.wellevia.dfga.sdk.ReportServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DfgaReporterTest {

    @Rule
    public final ReportServer server = new ReportServer();

    @Test
    public void fatigueEventsAreUploadedUnderTask12() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // init supplies the app id and channel that the FatigueTimer form below carries as appId
        // and channel.
        DfgaReporter.INSTANCE.init(app, 2002, 9);
        DfgaReporter.INSTANCE.reportTimerStart(app, "u1", 5, "r1", 30);
        String form = server.next("FatigueTimer");
        assertEquals("2002", field(form, "appId"));
        assertEquals("12", field(form, "taskId"));
        assertEquals("9", field(form, "channel"));
        assertEquals("1.14.1", field(form, "taskVersion"));
        assertEquals("MAIN_LAND", field(form, "accessType"));
        assertEquals("u1", json(form, "extras", "uid"));
        assertEquals("5", json(form, "extras", "serverid"));
        assertEquals("1", json(form, "extras", "status"));
        // interval echoes the 30 passed to reportTimerStart, while status is 1 for this call; both
        // are compared as text.
        assertEquals("30", json(form, "extras", "interval"));

        DfgaReporter.INSTANCE.reportNetError(app, "u1", "5", "r1", 404, -3, "http://127.0.0.1/p", "lost");
        form = server.next("NetError");
        assertEquals("404", json(form, "body", "rcd"));
        assertEquals("-3", json(form, "body", "nec"));
        assertEquals("volley", json(form, "body", "nlb"));
        assertEquals("r1", json(form, "extras", "roleid"));
        // The error text is kept out of NetError and appears only in the FatigueNetworkError
        // upload that follows it.
        assertNull(json(form, "extras", "error"));
        form = server.next("FatigueNetworkError");
        assertEquals("lost", json(form, "extras", "error"));
        assertEquals("http://127.0.0.1/p", json(form, "extras", "url"));
    }
}
