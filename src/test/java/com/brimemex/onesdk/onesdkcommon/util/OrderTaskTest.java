/*
 * Drives the order-query and supplementary tasks against a MockWebServer on the loopback address
 * and checks what their QuestCallback reports. Each query test funnels one response through query,
 * which enqueues it, runs a fresh QueryOrderTask for order o1 and pumps the main looper until the
 * callback appends to heard. Results are compared as the list's string form, so success reads
 * "[success]" and a failure "[code msg]".
 */
package com.brimemex.onesdk.onesdkcommon.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.brimemex.distribution.MainActivity;
import com.brimemex.onesdk.analytics.InnerAnalyticsAPI;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class OrderTaskTest {
    private final List<String> heard = new ArrayList<>();
    private final QuestCallback callback = new QuestCallback() {
        @Override
        public void onQuestSuccess() {
            heard.add("success");
        }

        @Override
        public void onQuestFailed(int code, String msg) {
            heard.add(code + " " + msg);
        }
    };
    private MockWebServer server;
    private MainActivity activity;

    @Before
    public void setUp() throws Exception {
        server = new MockWebServer();
        // Port 0 lets the system pick a free port.
        server.start(InetAddress.getByName("127.0.0.1"), 0);
        // Points wdqy.server.base at that port; tearDown clears it so it does not carry into later
        // tests.
        System.setProperty("wdqy.server.base", "http://127.0.0.1:" + server.getPort());
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @After
    public void tearDown() throws Exception {
        System.clearProperty("wdqy.server.base");
        server.shutdown();
    }

    /**
     * Clears heard before the task starts, then runs at most 1000 rounds of looper idling and 10
     * ms sleeps, about ten seconds, stopping as soon as the callback has added an entry.
     */
    private String query(MockResponse response) throws InterruptedException {
        server.enqueue(response);
        heard.clear();
        new QueryOrderTask(activity, "o1", callback).execute();
        for (int i = 0; i < 1000 && heard.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        return heard.toString();
    }

    @Test
    public void onlyAConfirmedOrderSucceeds() throws Exception {
        String key = NetRequest.getAppKey();
        // An encrypted body with retcode 3 fails with the server's own code and message, giving
        // "[3 not paid]".
        assertEquals("[3 not paid]", query(new MockResponse().setBody(
                AESCipher.encrypt(key, "{\"retcode\":3,\"msg\":\"not paid\"}"))));
        // A plain, unencrypted body fails with -7 even though its retcode is 0.
        assertTrue(query(new MockResponse().setBody("{\"retcode\":0}")).startsWith("[-7 "));
    }

    @Test
    public void serverAndNetworkErrorsFail() throws Exception {
        // Cleared first so the size check below counts only this request's error.
        InnerAnalyticsAPI.getInstance().netErrors.clear();
        // HTTP 500 fails with -4 and logs exactly one network error.
        String answer = query(new MockResponse().setResponseCode(500).setBody("down"));
        assertTrue(answer, answer.startsWith("[-4 "));
        assertEquals(1, InnerAnalyticsAPI.getInstance().netErrors.size());

        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the task calls back before execute returns, so heard is checked
        // without pumping the looper.
        shadowOf(cm).setActiveNetworkInfo(null);
        heard.clear();
        new SupplementaryTask(activity, null, callback).execute();
        assertEquals("[-1000 网络连接不可用]", heard.toString());
    }
}
