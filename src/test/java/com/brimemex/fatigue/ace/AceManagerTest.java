/*
 * Drives AceManager against a local MockWebServer, reached through the wdqy.server.base system
 * property, and reads the outcome from TP2Sdk's static fields. init posts a signed form to
 * /fatigue/ace/param. Only an answer with code 0, enabled true and an aceAppKey encrypted under
 * the last 16 characters of the game app key should hand TP2Sdk the decrypted key. The other tests
 * check three things: disabled, error, malformed and HTTP 500 answers, a missing network, or calls
 * before init leave TP2Sdk untouched; game info and pause/resume pass through; and only detection
 * results are reported, while every result is written to a log file.
 */
package com.brimemex.fatigue.ace;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.util.Log;

import com.tencent.tersafe2.TP2Sdk;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Base64;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

@RunWith(RobolectricTestRunner.class)
public class AceManagerTest {
    /**
     * The last 16 characters of this key become the AES key in encryptedAceKey, so it must stay at
     * least 16 characters long or substring throws.
     */
    private static final String GAME_APP_KEY = "game-app-key-0123456789abcdef";
    /**
     * Plain value that TP2Sdk.appKey must hold once AceManager has decrypted the server's answer.
     */
    private static final String ACE_KEY = "ace-key-for-tp2";

    private final MockWebServer server = new MockWebServer();
    private Application app;

    @Before
    public void setUp() throws Exception {
        // Port 0 on loopback lets the system pick a free port, and the property set next sends
        // AceManager's requests to it.
        server.start(java.net.InetAddress.getByName("127.0.0.1"), 0);
        System.setProperty("wdqy.server.base", "http://127.0.0.1:" + server.getPort());
        app = RuntimeEnvironment.getApplication();
        AceManager manager = AceManager.getInstance();
        // AceManager is a singleton whose state survives between tests, so these private fields
        // are reset by reflection: booleans to false, ints to 0, everything else to null. If a
        // field is renamed, getDeclaredField throws and every test fails in setup.
        for (String name : new String[]{"initialized", "tssReceiver", "userId", "roleId", "sessionId", "serverId"}) {
            Field field = AceManager.class.getDeclaredField(name);
            field.setAccessible(true);
            field.set(manager, field.getType() == boolean.class ? (Object) false : field.getType() == int.class ? (Object) 0 : null);
        }
        // TP2Sdk keeps what AceManager passed to it in static fields, and those fields are what
        // the assertions read, so they are cleared too.
        TP2Sdk.receiver = null;
        TP2Sdk.appKey = TP2Sdk.openId = TP2Sdk.roleId = TP2Sdk.appState = null;
        TP2Sdk.gameId = TP2Sdk.worldId = 0;
    }

    @After
    public void tearDown() throws Exception {
        System.clearProperty("wdqy.server.base");
        server.shutdown();
    }

    /**
     * Builds the aceAppKey a server would send. ACE_KEY is encrypted with AES/ECB/PKCS5 under the
     * UTF-8 bytes of the app key's last 16 characters, then Base64-encoded. For the 29-character
     * GAME_APP_KEY, substring(13) gives the 16-byte key 0123456789abcdef.
     */
    private static String encryptedAceKey() throws Exception {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        String key = GAME_APP_KEY.substring(GAME_APP_KEY.length() - 16);
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"));
        return Base64.getEncoder().encodeToString(cipher.doFinal(ACE_KEY.getBytes(StandardCharsets.UTF_8)));
    }

    /**
     * Polls up to 500 times, running pending main-looper tasks and sleeping 20 ms between checks.
     * Results posted back asynchronously therefore get about 10 seconds before the final assertion
     * fails.
     */
    private static void idleUntil(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(done.getAsBoolean());
    }

    /**
     * Queues exactly one response, then calls init. takeRequest returns null if nothing arrives
     * within 10 seconds, which assertNotNull turns into a failure.
     */
    private RecordedRequest initAnswered(String body) throws Exception {
        server.enqueue(new MockResponse().setBody(body));
        AceManager.getInstance().init(app, 1001, GAME_APP_KEY, 7);
        RecordedRequest request = server.takeRequest(10, TimeUnit.SECONDS);
        assertNotNull(request);
        return request;
    }

    /**
     * Completes an init whose answer enables ACE and waits until TP2Sdk holds a key; tests of the
     * later calls need this as their starting point.
     */
    private void initEnabled() throws Exception {
        initAnswered("{\"code\":0,\"msg\":\"ok\",\"data\":{\"enabled\":true,\"gameId\":42,\"aceAppKey\":\"" + encryptedAceKey() + "\"}}");
        idleUntil(() -> TP2Sdk.appKey != null);
    }

    @Test
    public void initWithEnabledAnswerStartsAceWithDecryptedKey() throws Exception {
        RecordedRequest request = initAnswered("{\"code\":0,\"msg\":\"ok\",\"data\":{\"enabled\":true,\"gameId\":42,\"aceAppKey\":\"" + encryptedAceKey() + "\"}}");
        idleUntil(() -> TP2Sdk.appKey != null);

        assertEquals("POST", request.getMethod());
        assertEquals("/fatigue/ace/param", request.getPath());
        String form = request.getBody().readUtf8();
        // The form must carry the app id and channel passed to init plus a sign field; the whole
        // form is the assertion message, so a failure shows it.
        assertTrue(form, form.contains("appId=1001") && form.contains("channelId=7") && form.contains("sign="));
        assertEquals(42, TP2Sdk.gameId);
        // Equality with the plain ACE_KEY shows the answer's key was decrypted with the same key
        // rule encryptedAceKey used.
        assertEquals(ACE_KEY, TP2Sdk.appKey);
        assertNotNull(TP2Sdk.receiver);
    }

    @Test
    public void disabledFailedAndErrorAnswersLeaveAceOff() throws Exception {
        // Marks the tag loggable at debug level, which the count of its log lines below relies on.
        ShadowLog.setLoggable("FatiguePlatform", Log.DEBUG);
        // Three answers that must not enable ACE: enabled false with a valid key, a non-zero code,
        // and a body that is not JSON.
        String[] answers = {
                "{\"code\":0,\"data\":{\"enabled\":false,\"gameId\":42,\"aceAppKey\":\"" + encryptedAceKey() + "\"}}",
                "{\"code\":1003,\"msg\":\"no such app\"}",
                "not json"};
        for (String answer : answers) {
            initAnswered(answer);
        }
        // The fourth request fails at the HTTP level. Since no request is awaited here, completion
        // is detected by counting the four "doAceParamRequest on" lines, one per finished request.
        server.enqueue(new MockResponse().setResponseCode(500));
        AceManager.getInstance().init(app, 1001, GAME_APP_KEY, 7);
        idleUntil(() -> ShadowLog.getLogsForTag("FatiguePlatform").stream()
                .filter(item -> item.msg.startsWith("doAceParamRequest on")).count() == 4);

        // After only failed inits, onAppResume must not reach TP2Sdk, so appState stays null along
        // with the key and the receiver.
        AceManager.getInstance().onAppResume();
        assertNull(TP2Sdk.appKey);
        assertNull(TP2Sdk.receiver);
        assertNull(TP2Sdk.appState);
    }

    @Test
    public void nothingReachesAceWithoutNetworkOrBeforeInit() {
        ConnectivityManager manager = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, init must send no request at all.
        shadowOf(manager).setActiveNetworkInfo(null);
        AceManager.getInstance().init(app, 1001, GAME_APP_KEY, 7);
        assertEquals(0, server.getRequestCount());

        // Without a completed init, setGameInfo and the lifecycle calls must be dropped before
        // they reach TP2Sdk.
        AceManager.getInstance().setGameInfo("u1", 3, "r1", "s1");
        AceManager.getInstance().onAppResume();
        AceManager.getInstance().onAppPause();
        assertNull(TP2Sdk.openId);
        assertNull(TP2Sdk.appState);
    }

    @Test
    public void setGameInfoLogsInAndLifecyclePassesThrough() throws Exception {
        initEnabled();
        // setGameInfo maps the user id to openId, the int server id to worldId and the role id to
        // roleId; the session id only shows up later, in the report form.
        AceManager.getInstance().setGameInfo("u1", 3, "r1", "s1");
        assertEquals("u1", TP2Sdk.openId);
        assertEquals(3, TP2Sdk.worldId);
        assertEquals("r1", TP2Sdk.roleId);

        AceManager.getInstance().onAppPause();
        assertEquals("pause", TP2Sdk.appState);
        AceManager.getInstance().onAppResume();
        assertEquals("resume", TP2Sdk.appState);
    }

    @Test
    public void onlyDetectionResultsAreReportedAndDebugWritesTheLogFile() throws Exception {
        ShadowLog.setLoggable("FatiguePlatform", Log.DEBUG);
        initEnabled();
        AceManager.getInstance().setGameInfo("u1", 3, "r1", "s1");

        // The anti-cheat SDK's own thread hands its results to the registered receiver.
        TP2Sdk.receiver.onReceive(2, "heartbeat");
        // Type 2 is logged but not reported; type 1 is the only result expected to produce a
        // request.
        TP2Sdk.receiver.onReceive(1, "cheat-found");
        RecordedRequest report = server.takeRequest(10, TimeUnit.SECONDS);
        assertEquals("/fatigue/ace/report", report.getPath());
        String form = report.getBody().readUtf8();
        // Report fields use lower-case names, and serverid carries the int passed to setGameInfo.
        for (String field : new String[]{"userid=u1", "roleid=r1", "serverid=3", "ace=cheat-found", "sessionid=s1"}) {
            assertTrue(form, form.contains(field));
        }
        // This short wait must time out, which proves the heartbeat produced no second request.
        assertNull(server.takeRequest(300, TimeUnit.MILLISECONDS));

        // Both results are appended in arrival order, one line each: a type name, the numeric type
        // and the text joined by a bar.
        File log = new File(app.getExternalFilesDir("log"), "function_ace_log.txt");
        assertEquals("TSS_INFO_TYPE_HEARTBEAT 2|heartbeat\nTSS_INFO_TYPE_DETECT_RESULT 1|cheat-found\n",
                new String(Files.readAllBytes(log.toPath()), StandardCharsets.UTF_8));
    }
}
