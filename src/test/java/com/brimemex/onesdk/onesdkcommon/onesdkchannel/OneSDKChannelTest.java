/*
 * Exercises the vivo channel of OneSDK through OneSDKDevFacade: init, login, pay, role reports,
 * named functions, the back key and the activity lifecycle. Server calls go to a local
 * MockWebServer reached through the wdqy.server.base property. Request and response bodies are
 * AES-encrypted with the APP_KEY from the onesdk_asset_data.json asset, which answer and body
 * handle. The game's listener is a Recorder whose heard list collects each callback as text, and
 * VivoUnionSDK's static fields and lists show what the channel asked of it. setUp resets that
 * state, the facade's account and reports, and the application's kept missed orders before
 * launching MainActivity, because all of them outlive a test.
 */
package com.brimemex.onesdk.onesdkcommon.onesdkchannel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Looper;
import android.view.KeyEvent;

import com.brimemex.distribution.MainActivity;
import com.brimemex.onesdk.onesdkcommon.onesdkapplication.OneSDKApplication;
import com.brimemex.onesdk.onesdkcommon.util.AESCipher;
import com.brimemex.onesdk.onesdkcommon.util.AssetDataBean;
import com.brimemex.onesdk.onesdkcore.config.ConfigReader;
import com.brimemex.onesdk.onesdkcore.framework.OneSDKDevFacade;
import com.brimemex.onesdk.onesdkcore.locale.OneSDKLocalConfig;
import com.brimemex.onesdk.onesdkcore.net.DownloadParams;
import com.brimemex.onesdk.onesdkcore.openonesdk.IOneSDKListener;
import com.brimemex.onesdk.onesdkcore.openonesdk.OneSDKOrderParams;
import com.brimemex.onesdk.onesdkcore.openonesdk.OneSDKParam;
import com.brimemex.onesdk.onesdkcore.openonesdk.OneSDKUserInfo;
import com.google.gson.Gson;
import com.vivo.unionsdk.open.OrderResultInfo;
import com.vivo.unionsdk.open.VivoConstants;
import com.vivo.unionsdk.open.VivoPayInfo;
import com.vivo.unionsdk.open.VivoUnionSDK;

import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.time.Duration;
import java.util.Collections;
import java.util.function.BooleanSupplier;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class OneSDKChannelTest {
    /**
     * The facade is a shared singleton, so each test relies on setUp resetting its account,
     * uploaded user info and role reports.
     */
    private static final OneSDKDevFacade FRONT = OneSDKDevFacade.INSTANCE;
    private final Recorder game = new Recorder();
    private MockWebServer server;
    private ActivityController<MainActivity> controller;
    private MainActivity activity;
    /**
     * Key for AESCipher, read from the packaged asset so the test encrypts and decrypts with the
     * same key as the channel's exchange.
     */
    private String appKey;

    @Before
    public void setUp() throws Exception {
        // Puts VivoUnionSDK back into its reset state before the activity's start-up code runs
        // against it.
        VivoUnionSDK.reset();
        OneSDKDevFacade.INSTANCE.roleReports.clear();
        server = new MockWebServer();
        server.start(InetAddress.getByName("127.0.0.1"), 0);
        System.setProperty("wdqy.server.base", "http://127.0.0.1:" + server.getPort());
        // setup runs create, start and resume, so the channel has seen the activity start before
        // any test step.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        // Logging out with a throwaway Recorder drops any account from an earlier test without
        // adding a logout entry to game.heard.
        FRONT.logout(new Recorder());
        FRONT.uploadedUserInfo = null;
        // The application keeps delivered missed orders in a static; these tests expect none.
        Field cached = OneSDKApplication.class.getDeclaredField("mOrderResultInfoList");
        cached.setAccessible(true);
        cached.set(null, null);
        appKey = new Gson().fromJson(new InputStreamReader(activity.getAssets().open("onesdk_asset_data.json")),
                AssetDataBean.class).getAPP_KEY();
    }

    @After
    public void tearDown() throws Exception {
        System.clearProperty("wdqy.server.base");
        server.shutdown();
    }

    /**
     * Bounded wait: up to 1000 rounds of running main-looper tasks with 10 ms sleeps, about 10
     * seconds, then one more idle. It never asserts, so callers must check the outcome themselves.
     */
    private void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Encrypts the JSON with APP_KEY and queues it as the next server response.
     */
    private void answer(String json) {
        server.enqueue(new MockResponse().setBody(AESCipher.encrypt(appKey, json)));
    }

    /**
     * Decrypts a recorded request body so tests can search its JSON. readUtf8 consumes the body
     * buffer, so call this at most once per request.
     */
    private String body(RecordedRequest request) {
        return AESCipher.decrypt(appKey, request.getBody().readUtf8());
    }

    /**
     * Runs init, sets the account VivoUnionSDK will hand back, starts login and waits until the
     * channel reports a login result to VivoUnionSDK. An empty token leads to the 1001 failure
     * seen in loginRefusedOrCancelled.
     */
    private void signIn(String openId, String token) throws InterruptedException {
        FRONT.init(game);
        VivoUnionSDK.setAccount("player", openId, token);
        FRONT.login(game);
        await(() -> !VivoUnionSDK.loginResults.isEmpty());
    }

    @Test
    public void initRegistersVivoAndMakesGoodMissedOrders() throws Exception {
        FRONT.init(game);
        // init answers the game at once, and VivoUnionSDK must have been told the privacy terms
        // were agreed.
        assertEquals("[init]", game.heard.toString());
        assertTrue(VivoUnionSDK.privacyAgreed);

        answer("{\"retcode\":0}");
        // A missed order delivered after init is posted to /order/supplement; the retcode 0 answer
        // queued just before it leads to completing order t1 with true.
        VivoUnionSDK.deliverMissOrders(Collections.singletonList(new OrderResultInfo("t1", "cp1")));
        await(() -> !VivoUnionSDK.completedOrders.isEmpty());
        assertEquals("[t1 true]", VivoUnionSDK.completedOrders.toString());
        RecordedRequest request = server.takeRequest();
        assertEquals("/order/supplement", request.getPath());
        String body = body(request);
        // The body carries channel id 38 and the manifest app id alongside the order's transNo and
        // a device id.
        assertTrue(body, body.contains("\"transNo\":\"t1\"") && body.contains("\"channelId\":38")
                && body.contains("\"appId\":\"100000001\"") && body.contains("deviceId"));
    }

    @Test
    public void loginSignsInOnOneSDKAndUploadsRealName() throws Exception {
        // Real-name info read after login, verified and aged 20, later shows up as auth 1, age 20
        // and adult.
        VivoUnionSDK.setRealNameInfo(true, 20);
        signIn("open1", "token1");
        assertEquals("[init, channelLogin, oneSDKLogin]", game.heard.toString());
        // OneSDK user ids join the channel id and the open id with an underscore: 38 and open1
        // give 38_open1.
        assertEquals("38_open1", FRONT.getAccount().getUserId());
        // A successful login queries missed orders by open id and reports code 0 with an empty
        // message.
        assertEquals("[open1]", VivoUnionSDK.missOrderQueries.toString());
        assertEquals("[0 ]", VivoUnionSDK.loginResults.toString());
        // The user-info upload completes after login, so the test waits for it to carry the new
        // channel uid.
        await(() -> FRONT.uploadedUserInfo != null && "open1".equals(FRONT.uploadedUserInfo.getChannelUid()));
        assertEquals("38_open1", FRONT.uploadedUserInfo.getOneUid());
        assertEquals(1, FRONT.uploadedUserInfo.getRealNameAuth());
        assertEquals(20, FRONT.uploadedUserInfo.getAge());
        assertTrue(FRONT.uploadedUserInfo.getAdult());

        // A logout reported by VivoUnionSDK must clear the facade's account.
        VivoUnionSDK.logoutAccount(0);
        await(() -> FRONT.getAccount() == null);
        assertNull(FRONT.getAccount());
    }

    @Test
    public void loginRefusedOrCancelled() throws Exception {
        signIn("open2", "");
        // An empty token fails at the OneSDK step with 1001, and the same code goes back to
        // VivoUnionSDK with the channel-verification message.
        assertEquals("[init, channelLogin, oneSDKLoginFail 1001]", game.heard.toString());
        assertEquals("[1001 渠道验证失败]", VivoUnionSDK.loginResults.toString());

        game.heard.clear();
        // After reset no account is set, so login ends as a cancellation and only two callbacks
        // are heard.
        VivoUnionSDK.reset();
        FRONT.init(game);
        FRONT.login(game);
        await(() -> game.heard.size() > 1);
        assertEquals("[init, loginCancelled]", game.heard.toString());
    }

    /**
     * Order JSON with price 600 and role r1 at level 10; the assertions below check how pay maps
     * these fields into VivoPayInfo.
     */
    private static final String ORDER = "{\"orderNum\":\"o1\",\"price\":600,\"productName\":\"gems\","
            + "\"roleId\":\"r1\",\"lv\":\"10\"}";

    /**
     * Sets how VivoUnionSDK will finish the payment, pays the fixed ORDER and returns the last
     * callback heard. After signIn, game.heard already holds three entries, so the first call
     * waits for a fourth.
     */
    private String pay(int resultCode) throws Exception {
        VivoUnionSDK.setPayResult(resultCode);
        FRONT.pay(new OneSDKOrderParams(ORDER), game);
        await(() -> game.heard.size() > 3);
        return game.heard.get(game.heard.size() - 1);
    }

    @Test
    public void identityAndConfig() throws Exception {
        OneSDKChannel channel = (OneSDKChannel) FRONT.getChannel();
        assertEquals(DownloadParams.NetMode.MAINLAND_ONLINE, FRONT.getDevConfig().getNetMode());
        assertEquals(OneSDKLocalConfig.LocaleMode.MAINLAND, FRONT.getDevConfig().getLocaleMode());
        // Channel id and main channel id are both 38, matching the prefix of OneSDK user ids.
        assertEquals("38 38 vivo 4.7.1 3 3", channel.getChannelId() + " " + channel.getMainChannelId() + " "
                + channel.getChannelName() + " " + channel.getChannelVersion() + " "
                + channel.getPaySchemeVersion() + " " + channel.getLoginSchemeVersion());
        ConfigReader reader = channel.getConfigReader();
        // Each config reader returns an empty result for an empty JSON object.
        assertTrue(reader.readChannelInitParams(new JSONObject()).isEmpty());
        assertTrue(reader.readChannelLoginParams(new JSONObject()).isEmpty());
        assertTrue(reader.readChannelPayParams(new JSONObject()).isEmpty());
    }

    @Test
    public void payThenQueryOrderReportsCompletion() throws Exception {
        signIn("open1", "token1");
        answer("{\"retcode\":0}");
        // Result 0 completes the payment; the retcode 0 answer queued above serves the order query
        // that follows.
        assertEquals("paid", pay(0));
        VivoPayInfo info = VivoUnionSDK.payInfo;
        // Order number, amount, name and role come from ORDER, extUid is the open id, and appId is
        // the manifest value.
        assertEquals("o1 600 gems open1 r1 10 100000001", info.get("cpOrderNo") + " " + info.get("orderAmount") + " "
                + info.get("productName") + " " + info.get("extUid") + " " + info.get("roleId") + " "
                + info.get("roleLevel") + " " + info.get("appId"));
        assertEquals("", info.get("productDesc"));
        assertEquals(32, info.get("vivoSignature").length());

        // Advancing the main-looper clock by five seconds runs work scheduled that far ahead,
        // including the order query. That query must then complete the order with false.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        await(() -> !VivoUnionSDK.completedOrders.isEmpty());
        assertEquals("[trans-o1 false]", VivoUnionSDK.completedOrders.toString());
        RecordedRequest request = server.takeRequest();
        assertEquals("/order/query", request.getPath());
        assertTrue(body(request).contains("\"cpOrderNumber\":\"o1\""));
    }

    @Test
    public void payResultCodes() throws Exception {
        signIn("open1", "token1");
        // Cleared so the next assertion shows that an unknown pay result triggers a fresh
        // missed-order query.
        VivoUnionSDK.missOrderQueries.clear();
        // Result mapping: -100 gives payUnknown, -1 gives payCancelled, and another code, here 7,
        // gives a generic payFail -1.
        assertEquals("payUnknown", pay(-100));
        assertEquals("[open1]", VivoUnionSDK.missOrderQueries.toString());
        assertEquals("payCancelled", pay(-1));
        assertEquals("payFail -1 支付失败", pay(7));

        VivoUnionSDK.payInfo = null;
        // Pay parameters that are not JSON fail before VivoUnionSDK is called, so payInfo stays
        // null.
        FRONT.getChannel().onPayImpl(new OneSDKOrderParams(ORDER), "not json", game);
        assertTrue(game.heard.get(game.heard.size() - 1).startsWith("payFail -1 "));
        assertNull(VivoUnionSDK.payInfo);
    }

    @Test
    public void logoutSucceedsAtOnce() {
        // logout does not wait on VivoUnionSDK; the game hears logout at once.
        FRONT.logout(game);
        assertEquals("[logout]", game.heard.toString());
    }

    @Test
    public void roleReportsGoToVivoThenTheFramework() throws Exception {
        OneSDKUserInfo role = new OneSDKUserInfo(
                "{\"roleId\":\"r1\",\"lv\":\"10\",\"roleName\":\"hero\",\"zoneId\":7,\"zoneName\":\"east\"}");
        // Only three of the four reports reach VivoUnionSDK as role info, each as id, level, name,
        // zone id and zone name joined by bars. All four reach the framework and each completes.
        FRONT.submitCreateRole(role, game);
        FRONT.submitEnterServer(role, game);
        FRONT.submitLevelUp(role, game);
        FRONT.submitExitServer(role, game);
        assertEquals(Collections.nCopies(3, "r1|10|hero|7|east"), VivoUnionSDK.roleInfos);
        assertEquals("[createRole r1, enterServer r1, levelUp r1, exitServer r1]", FRONT.roleReports.toString());
        assertEquals(Collections.nCopies(4, "complete"), game.heard);
    }

    @Test
    public void backKeyShowsVivoExitDialog() throws Exception {
        // Keys other than back are not consumed.
        assertFalse(activity.onKeyDown(KeyEvent.KEYCODE_A, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A)));
        // When the exit dialog is declined, the back key is still consumed but the activity keeps
        // running; once the exit is confirmed, the activity finishes.
        VivoUnionSDK.setExitConfirm(false);
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(activity.isFinishing());
        VivoUnionSDK.setExitConfirm(true);
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        await(activity::isFinishing);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void lifecycleReachesTheChannel() {
        VGBClient client = VGBClient.getInstance();
        // New intents, configuration changes and permission results are recorded in order
        // alongside the regular lifecycle steps, and destroy ends with onRelease.
        controller.newIntent(new Intent("again"));
        controller.configurationChange(new Configuration(activity.getResources().getConfiguration()));
        activity.onRequestPermissionsResult(1, new String[0], new int[0]);
        controller.pause().stop().saveInstanceState(new Bundle()).restart().resume().pause().stop().destroy();
        assertEquals("[onCreate, onStart, onResume, onNewIntent, onConfigurationChanged, onRequestPermissionsResult, "
                + "onPause, onStop, onSaveInstanceState, onRestart, onStart, onResume, onPause, onStop, onDestroy, "
                + "onRelease]", activity.completedCalls.toString());
        // After destroy, VGBClient.getInstance must return a different object than before.
        assertNotSame(client, VGBClient.getInstance());
    }

    /**
     * Clears heard, runs a named function with an empty OneSDKParam, runs posted main-looper work
     * and returns only this call's callbacks.
     */
    private String call(String function, IOneSDKListener... listeners) {
        game.heard.clear();
        FRONT.callFunction(function, new OneSDKParam(), listeners);
        shadowOf(Looper.getMainLooper()).idle();
        return game.heard.toString();
    }

    /**
     * Builds the expected callback text: the code, then JSON with status code and message,
     * real-name status, adult flag, age and citizen type 1.
     */
    private static String certification(int code, String msg, int status, boolean adult, int age) {
        return "[" + code + " {\"statusCode\":" + code + ",\"statusMsg\":\"" + msg + "\",\"realNameStatus\":" + status
                + ",\"isAdult\":" + adult + ",\"age\":" + age + ",\"citizenType\":1}]";
    }

    @Test
    public void namedFunctionsAreSupportedByName() {
        for (String function : new String[] {OneSDKChannel.FUN_GET_REAL_NAME_AUTH_STATUS,
                OneSDKChannel.FUN_GET_CERTIFICATION_INTENT, OneSDKChannel.FUN_REGISTER_SECRETARY_HANDLER,
                OneSDKChannel.FUN_SHOW_SECRETARY, OneSDKChannel.FUN_JUDGE_GAME_STORE, OneSDKChannel.FUN_LAUNCH_GAME_STORE}) {
            assertTrue(function, FRONT.isSupportFunction(function));
        }
        assertFalse(FRONT.isSupportFunction("funOther"));
        assertFalse(FRONT.isSupportFunction(null));
        // Without a listener nothing is heard and no jump is requested from VivoUnionSDK.
        assertEquals("[]", call(OneSDKChannel.FUN_SHOW_SECRETARY));
        assertNull(VivoUnionSDK.jumpType);
        assertEquals("[0 Success]", call(OneSDKChannel.FUN_SHOW_SECRETARY, game));
        assertEquals(VivoConstants.JumpType.SECRETARY, VivoUnionSDK.jumpType);
        // Unknown names fail with -1 and put the function name in the message.
        assertEquals("[-1 unsupported function: funOther]", call("funOther", game));
    }

    @Test
    public void certificationInfoAndStatuses() throws Exception {
        // Certification status 0 and 1 both succeed but with different messages and adult data.
        // Statuses 2 to 6 each fail with code 1 and the message at index status minus 2, so status
        // 4 picks the third message.
        VivoUnionSDK.setRealNameStatus(1);
        assertEquals(certification(0, "实名制成功", 1, true, 19), call(OneSDKChannel.FUN_GET_CERTIFICATION_INTENT, game));
        assertEquals(1, FRONT.uploadedUserInfo.getRealNameAuth());
        VivoUnionSDK.setRealNameStatus(0);
        assertEquals(certification(0, "用户已实名制", 1, false, 0), call(OneSDKChannel.FUN_GET_CERTIFICATION_INTENT, game));
        String[] failures = {"实名制失败", "实名状态未知", "apk版本不支持，请去应用商店更新vivo服务安全插件", "非vivo手机不支持", "未知异常"};
        for (int status = 2; status <= 6; status++) {
            VivoUnionSDK.setRealNameStatus(status);
            assertEquals(certification(1, failures[status - 2], 0, false, 0),
                    call(OneSDKChannel.FUN_GET_CERTIFICATION_INTENT, game));
        }

        // After login the answers use the real-name info from VivoUnionSDK. Verified at 16 is not
        // adult. Unverified reports status 0 even when certification returns 1. No info at all
        // fails with code 1.
        VivoUnionSDK.setRealNameInfo(true, 16);
        signIn("open1", "token1");
        assertEquals(certification(0, "", 1, false, 16), call(OneSDKChannel.FUN_GET_REAL_NAME_AUTH_STATUS, game));
        VivoUnionSDK.setRealNameStatus(1);
        VivoUnionSDK.setRealNameInfo(false, 30);
        assertEquals(certification(0, "", 0, true, 30), call(OneSDKChannel.FUN_GET_CERTIFICATION_INTENT, game));
        VivoUnionSDK.setRealNameInfo(null, 0);
        assertEquals(certification(1, "查询失败", 0, false, 0), call(OneSDKChannel.FUN_GET_REAL_NAME_AUTH_STATUS, game));
    }

    @Test
    public void secretaryHandlerNeedsTwoListeners() {
        // The handler needs a second listener for message counts; with one listener the call
        // fails.
        assertEquals("[1 Fail: FUN_REGISTER_SECRETARY_HANDLER need 2 listeners]",
                call(OneSDKChannel.FUN_REGISTER_SECRETARY_HANDLER, game));
        Recorder counts = new Recorder();
        VivoUnionSDK.setSecretaryEnabled(true);
        assertEquals("[0 Success]", call(OneSDKChannel.FUN_REGISTER_SECRETARY_HANDLER, game, counts));
        // A count change from VivoUnionSDK reaches the second listener only after the main looper
        // runs.
        VivoUnionSDK.changeMessageCount(3);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[3 Success]", counts.heard.toString());
    }

    @Test
    public void gameStoreJudgedFromLaunchIntentAndLaunched() {
        // A launch without a fromPackage extra, or from another package, is not from the game
        // store; only com.vivo.game counts.
        assertEquals("[1 false]", call(OneSDKChannel.FUN_JUDGE_GAME_STORE, game));
        controller.newIntent(new Intent().putExtra("fromPackage", "com.vivo.other"));
        assertEquals("[1 false]", call(OneSDKChannel.FUN_JUDGE_GAME_STORE, game));
        controller.newIntent(new Intent().putExtra("fromPackage", "com.vivo.game"));
        assertEquals("[0 true]", call(OneSDKChannel.FUN_JUDGE_GAME_STORE, game));

        // Launching the store starts a VIEW intent whose deep link names this app's package as
        // both target and source, with a privilege_start_uri extra.
        assertEquals("[0 success]", call(OneSDKChannel.FUN_LAUNCH_GAME_STORE, game));
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("vivogame://game.vivo.com/openjump?j_type=1&pkgName=com.brimemex.wdqy.vivo"
                + "&t_from=Privilege_com.brimemex.wdqy.vivo", store.getDataString());
        assertEquals("game://com.brimemex.wdqy.vivo", store.getStringExtra("privilege_start_uri"));
    }

    @Test
    public void loginFailureRetcodeIsReportedToVivo() throws Exception {
        // reportLoginFailResult is private, so it is invoked by reflection. A numeric or text
        // retcode is passed through with the channel-verification message, while a missing retcode
        // or non-JSON text becomes -1 with the server-login message.
        Method report = OneSDKChannel.class.getDeclaredMethod("reportLoginFailResult", String.class);
        report.setAccessible(true);
        for (String msg : new String[] {"{\"retcode\":12}", "{\"retcode\":\"abc\"}", "{}", "oops"}) {
            report.invoke(FRONT.getChannel(), msg);
        }
        assertEquals("[12 渠道验证失败, abc 渠道验证失败, -1 服务器登录失败, -1 服务器登录失败]",
                VivoUnionSDK.loginResults.toString());
    }
}
