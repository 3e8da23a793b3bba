/*
 * Robolectric tests that send GCodeRequests' redeem and role-query calls to a loopback
 * MockWebServer, then check the listener's outcome, the request path and the form body. setUp puts
 * the server's base URL in the wdqy.server.base system property and tearDown clears it. Responses
 * are queued with enqueue and used in order, and sent requests are read back in order with
 * takeRequest. Listeners write to heard, and ActivityTestSupport.await blocks until something has
 * arrived.
 */
package com.wellevia.activity.redeem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.google.gson.Gson;
import com.wellevia.activity.ActivitySDK;
import com.wellevia.activity.ActivityTestSupport;
import com.wellevia.activity.models.GameUserInfoHolder;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

@RunWith(RobolectricTestRunner.class)
public class GCodeRequestsTest {

    private final MockWebServer server = new MockWebServer();
    /**
     * Outcomes are stored as "success" or "<code> <msg>".
     */
    private final List<String> heard = new ArrayList<>();
    private Context context;

    @Before
    public void setUp() throws Exception {
        server.start(java.net.InetAddress.getByName("127.0.0.1"), 0);
        // The requests take their base from this property, which is how they reach the mock
        // server; it must be set before any call.
        System.setProperty("wdqy.server.base", "http://127.0.0.1:" + server.getPort());
        context = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() throws Exception {
        // Cleared so that later tests do not inherit a base URL pointing at a server that has been
        // shut down.
        System.clearProperty("wdqy.server.base");
        server.shutdown();
    }

    private final ActivitySDK.OnRedeemListener redeemListener = new ActivitySDK.OnRedeemListener() {
        @Override
        public void onSuccess() {
            heard.add("success");
        }

        @Override
        public void onFail(int code, String msg) {
            heard.add(code + " " + msg);
        }
    };

    @Test
    public void redeemPostsCodeWithRoleAndHearsSuccessOrServerFailure() throws Exception {
        // serviceId and roleVip in the user info are sent as serverId and roleVipLevel, alongside
        // the roleId and roleLevel.
        GameUserInfoHolder.getInstance().setGameUserInfo(context,
                "{\"uid\":\"u1\",\"token\":\"t1\",\"roleId\":\"r1\",\"serviceId\":\"s1\",\"roleLevel\":\"30\",\"roleVip\":\"2\"}");
        // The two queued answers serve the two redeem calls in turn. Code 0 goes to onSuccess, and
        // any other code goes to onFail with the server's code and msg.
        server.enqueue(new MockResponse().setBody("{\"code\":0,\"msg\":\"ok\"}"));
        server.enqueue(new MockResponse().setBody("{\"code\":1003,\"msg\":\"code used\"}"));

        // With true, the call posts to /c/api/redeemCode/verify and adds userType=oneSdk and
        // channelId.
        GCodeRequests.redeemCode(context, true, "app1", "key1", "ch1", "sig1", "GIFT", "x", redeemListener);
        ActivityTestSupport.await(() -> !heard.isEmpty());
        assertEquals(Collections.singletonList("success"), heard);
        RecordedRequest request = server.takeRequest();
        assertEquals("POST", request.getMethod());
        assertEquals("/c/api/redeemCode/verify", request.getPath());
        String body = request.getBody().readUtf8();
        for (String field : new String[]{"redeemCode=GIFT", "userId=u1", "token=t1", "roleId=r1", "serverId=s1",
                "roleLevel=30", "roleVipLevel=2", "channelId=ch1", "userType=oneSdk", "appId=app1", "dataSign=sig1"}) {
            assertTrue(body, body.contains(field));
        }

        // Cleared so that the next await waits for the second answer rather than returning on the
        // first.
        heard.clear();
        // With false and a null channel, the path switches to /gc2/api/… and both userType and
        // channelId are left out of the body.
        GCodeRequests.redeemCode(context, false, "app1", "key1", null, "sig1", "GIFT", "x", redeemListener);
        ActivityTestSupport.await(() -> !heard.isEmpty());
        assertEquals(Collections.singletonList("1003 code used"), heard);
        request = server.takeRequest();
        assertEquals("/gc2/api/redeemCode/verify", request.getPath());
        body = request.getBody().readUtf8();
        assertTrue(body, !body.contains("userType") && !body.contains("channelId"));
    }

    @Test
    public void queryRolesConvertsTheServerRoles() throws Exception {
        // Every server role field is a string, including lev and lastLogin.
        server.enqueue(new MockResponse().setBody("{\"code\":0,\"data\":[{\"userId\":\"u1\",\"roleId\":\"r1\","
                + "\"roleName\":\"Hero\",\"serverId\":\"s1\",\"serverName\":\"One\",\"lev\":\"30\","
                + "\"lastLogin\":\"1700000000\",\"gender\":\"1\",\"occupation\":\"mage\"}]}"));
        final List<List<RoleBean>> roles = new ArrayList<>();
        GCodeRequests.queryRoles(context, false, "app1", "key1", "sig1", "u1", "t1", "s1",
                new ActivitySDK.OnRolesListener() {
                    @Override
                    public void onSuccess(List<RoleBean> list) {
                        roles.add(list);
                        heard.add("success");
                    }

                    @Override
                    public void onFail(int code, String msg) {
                        heard.add(code + " " + msg);
                    }
                });
        ActivityTestSupport.await(() -> !heard.isEmpty());
        assertEquals(Collections.singletonList("success"), heard);
        // Serialising the converted list back to JSON must give the server's keys and values
        // unchanged, so convertRoles copies each field as-is.
        assertEquals("[{\"userId\":\"u1\",\"roleId\":\"r1\",\"roleName\":\"Hero\",\"serverId\":\"s1\","
                + "\"serverName\":\"One\",\"lev\":\"30\",\"lastLogin\":\"1700000000\",\"gender\":\"1\","
                + "\"occupation\":\"mage\"}]", new Gson().toJson(roles.get(0)));
        RecordedRequest request = server.takeRequest();
        // With false, the role query posts to the /gc2 path and sends the user id, token and
        // server id as form fields.
        assertEquals("/gc2/api/get/roles", request.getPath());
        String body = request.getBody().readUtf8();
        assertTrue(body, body.contains("userId=u1") && body.contains("token=t1") && body.contains("serverId=s1"));
        // A null input gives an empty list, not null.
        assertTrue(GCodeRequests.convertRoles(null).isEmpty());
    }
}
