/*
 * A JUnit rule that, for each test, runs a MockWebServer on the loopback address and points the
 * SDK at it through the "wdqy.server.base" system property. Before the test it also clears any ban
 * held in BanController. Its dispatcher replies {"ban":60} to any request whose form body contains
 * eventKey=BanMe, and {} to every other request. Tests call next to take upload forms in arrival
 * order, then read them with the static helpers field and json. After the test, the rule clears
 * the property and shuts the server down.
 */
package com.wellevia.dfga.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.wellevia.dfga.sdk.net.NetUtils;
import com.wellevia.dfga.sdk.support.BanController;

import org.json.JSONObject;
import org.junit.rules.ExternalResource;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * Test rule: the report server on 127.0.0.1; it answers a ban of 60 s to the event "BanMe".
 */
public class ReportServer extends ExternalResource {

    public final MockWebServer server = new MockWebServer();

    @Override
    protected void before() throws IOException {
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                // The body buffer is cloned before reading, so the copy kept on the
                // RecordedRequest stays unread; next reads that copy again later.
                boolean ban = request.getBody().clone().readUtf8().contains("eventKey=BanMe");
                return new MockResponse().setBody(ban ? "{\"ban\":60}" : "{}");
            }
        });
        // Port 0 lets the operating system choose a free port, so tests running at the same time
        // do not clash.
        server.start(InetAddress.getByName("127.0.0.1"), 0);
        String url = server.url("/").toString();
        System.setProperty("wdqy.server.base", url.substring(0, url.length() - 1));
        // BanController is a shared singleton, so a ban left by an earlier test is lifted here
        // before this test uploads anything.
        BanController.getInstance().ban(0);
    }

    /**
     * The next upload's form; polling samples are skipped unless one is asked for.
     */
    public String next(String eventKey) throws InterruptedException {
        // Requests are taken in order until one passes the filter below; the first upload that
        // passes is the one returned.
        while (true) {
            // Each wait lasts up to 10 s, and a null result fails the test with the expected key
            // in the message.
            RecordedRequest request = server.takeRequest(10, TimeUnit.SECONDS);
            assertNotNull("no upload of " + eventKey, request);
            assertEquals("/v1/log/report", request.getPath());
            String form = request.getBody().clone().readUtf8();
            String key = field(form, "eventKey");
            // True when both keys are deviceBaseData or neither is. Asking for "NetError" skips
            // polling samples, and asking for "deviceBaseData" skips ordinary uploads.
            if ("deviceBaseData".equals(key) == "deviceBaseData".equals(eventKey)) {
                // Any non-skipped upload with a different key fails here, so callers must ask for
                // uploads in the exact order they are sent.
                assertEquals(eventKey, key);
                return form;
            }
        }
    }

    @Override
    protected void after() {
        System.clearProperty("wdqy.server.base");
        try {
            server.shutdown();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public static String field(String form, String name) {
        return NetUtils.getParam(form, name);
    }

    public static String json(String form, String name, String key) throws Exception {
        // Parses the named form field as a JSON object and returns the value under key, or null
        // when the key is absent.
        return new JSONObject(field(form, name)).optString(key, null);
    }

    /**
     * Tests assert the taskId 12 and appId 1001 set here as "12" and "1001" in the uploaded forms.
     */
    public static DfgaConfig config() {
        return new DfgaConfig.Builder().setTaskId(12).setAppId(1001).setChannelId(7)
                .setTaskVersion("1.14.1").setAccessType(AccessType.MAIN_LAND).build();
    }
}
