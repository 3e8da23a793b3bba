/*
 * Checks that ExceptionReporter sends SDK failures as AppError uploads through ReportServer.
 * reportException puts the code into aec and the exception's toString into aem. Its extras hold
 * the method name, the caller's map and a stack trace. reportMethodError sends code 2005 with the
 * method name as aem.
 */
package com.wellevia.dfga.sdk.support;

import static com.wellevia.dfga.sdk.ReportServer.field;
import static com.wellevia.dfga.sdk.ReportServer.json;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.wellevia.dfga.sdk.DfgaPlatform;
import com.wellevia.dfga.sdk.ReportServer;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class ExceptionReporterTest {

    @Rule
    public final ReportServer server = new ReportServer();
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        DfgaPlatform.getInstance().initAppInfo(app, ReportServer.config());
    }

    @Test
    public void sdkErrorsAreReportedAsAppErrors() throws Exception {
        Map<String, String> extra = new HashMap<>();
        extra.put("k", "v");
        // The exception is created in this test method, so its stack trace holds a frame of
        // ExceptionReporterTest, which is checked below.
        ExceptionReporter.reportException(app, "upload", "", 2004, new IllegalStateException("boom"), extra);
        String form = server.next("AppError");
        assertEquals("1001", field(form, "appId"));
        assertEquals("2004", json(form, "body", "aec"));
        assertEquals("java.lang.IllegalStateException: boom", json(form, "body", "aem"));
        assertEquals("upload", json(form, "extras", "method"));
        assertEquals("v", json(form, "extras", "k"));
        assertTrue(json(form, "extras", "stackTrace").contains("ExceptionReporterTest"));

        // The second upload is read with its own next, since forms are taken in the order they
        // arrive.
        ExceptionReporter.reportMethodError(app, "init");
        form = server.next("AppError");
        assertEquals("2005", json(form, "body", "aec"));
        assertEquals("init", json(form, "body", "aem"));
    }
}
