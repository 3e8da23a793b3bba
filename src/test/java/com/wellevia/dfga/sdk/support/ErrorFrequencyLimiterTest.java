/*
 * Tests ErrorFrequencyLimiter, which counts upload parameter maps grouped by method and reports
 * only the groups that pass a limit. Twenty-six uploadEvent calls, alternating event keys a and b,
 * pass the limit, while 25 uploadNetError calls do not. So after flushCounts exactly one AppError
 * with code 2005 arrives, followed by the marker upload.
 */
package com.wellevia.dfga.sdk.support;

import static com.wellevia.dfga.sdk.ReportServer.json;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.wellevia.dfga.sdk.DfgaPlatform;
import com.wellevia.dfga.sdk.ReportServer;
import com.wellevia.dfga.sdk.net.NetUtils;
import com.wellevia.dfga.sdk.report.Reporter;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class ErrorFrequencyLimiterTest {

    @Rule
    public final ReportServer server = new ReportServer();
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        DfgaPlatform.getInstance().initAppInfo(app, ReportServer.config());
    }

    @Test
    public void onlyGroupsOverTheLimitAreReported() throws Exception {
        ErrorFrequencyLimiter limiter = new ErrorFrequencyLimiter(app);
        for (int i = 0; i < 26; i++) {
            // Even i gives "a" and odd i gives "b", so the 26 calls split into 13 for each key.
            limiter.count(app, params("uploadEvent", i % 2 == 0 ? "a" : "b"));
        }
        for (int i = 0; i < 25; i++) {
            limiter.count(app, params("uploadNetError", "c"));
        }
        limiter.flushCounts();
        // The marker is reported after the flush. Because next fails on an unexpected key,
        // reaching "marker" right after one AppError shows that no second report was sent for
        // uploadNetError.
        Reporter.getInstance().reportCode(app, 1001, "marker", null, 2);

        String form = server.next("AppError");
        assertEquals("2005", json(form, "body", "aec"));
        // The message joins the method name and the taskId 12 from the params with a hyphen. The
        // extras count of 26 is the group's total.
        assertEquals("uploadEvent-12", json(form, "body", "aem"));
        assertEquals("26", json(form, "extras", "count"));
        // Each p-N entry is a form string for one eventKey, with 13 counts each. The order of a
        // and b is not fixed, so the check that follows accepts either "ab" or "ba".
        String first = json(form, "extras", "p-1");
        String second = json(form, "extras", "p-2");
        assertEquals("13", NetUtils.getParam(first, "count"));
        assertEquals("13", NetUtils.getParam(second, "count"));
        assertTrue((NetUtils.getParam(first, "eventKey") + NetUtils.getParam(second, "eventKey")).matches("ab|ba"));
        assertEquals("1001", NetUtils.getParam(first, "appId"));
        server.next("marker");
    }

    /**
     * Builds the parameter map the limiter counts; its "method" value decides the group.
     */
    private static Map<String, String> params(String method, String eventKey) {
        Map<String, String> params = new HashMap<>();
        params.put("method", method);
        params.put("taskId", "12");
        params.put("appId", "1001");
        params.put("eventKey", eventKey);
        return params;
    }
}
