package com.brimemex.onesdk.onesdkcommon.onesdkchannel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.brimemex.distribution.MainActivity;
import com.brimemex.onesdk.onesdkcommon.onesdkapplication.OneSDKApplication;
import com.brimemex.onesdk.onesdkcommon.util.AESCipher;
import com.brimemex.onesdk.onesdkcommon.util.AssetDataBean;
import com.brimemex.onesdk.onesdkcore.framework.OneSDKDevFacade;
import com.google.gson.Gson;
import com.vivo.unionsdk.open.OrderResultInfo;
import com.vivo.unionsdk.open.VivoUnionSDK;

import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.util.Collections;
import java.util.function.BooleanSupplier;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class OneSDKChannelTest {
    private static final OneSDKDevFacade FRONT = OneSDKDevFacade.INSTANCE;
    private final Recorder game = new Recorder();
    private MockWebServer server;
    private ActivityController<MainActivity> controller;
    private MainActivity activity;
    private String appKey;

    @Before
    public void setUp() throws Exception {
        VivoUnionSDK.reset();
        server = new MockWebServer();
        server.start(InetAddress.getByName("127.0.0.1"), 0);
        System.setProperty("wdqy.server.base", "http://127.0.0.1:" + server.getPort());
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        appKey = new Gson().fromJson(new InputStreamReader(activity.getAssets().open("onesdk_asset_data.json")),
                AssetDataBean.class).getAPP_KEY();
    }

    @After
    public void tearDown() throws Exception {
        System.clearProperty("wdqy.server.base");
        server.shutdown();
        // The application keeps delivered missed orders in a static; other tests expect none.
        Field cached = OneSDKApplication.class.getDeclaredField("mOrderResultInfoList");
        cached.setAccessible(true);
        cached.set(null, null);
    }

    private void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void answer(String json) {
        server.enqueue(new MockResponse().setBody(AESCipher.encrypt(appKey, json)));
    }

    private String body(RecordedRequest request) {
        return AESCipher.decrypt(appKey, request.getBody().readUtf8());
    }

    private void signIn(String openId, String token) throws InterruptedException {
        FRONT.init(game);
        VivoUnionSDK.setAccount("player", openId, token);
        FRONT.login(game);
        await(() -> !VivoUnionSDK.loginResults.isEmpty());
    }

    @Test
    public void initRegistersVivoAndMakesGoodMissedOrders() throws Exception {
        FRONT.init(game);
        assertEquals("[init]", game.heard.toString());
        assertTrue(VivoUnionSDK.privacyAgreed);

        answer("{\"retcode\":0}");
        VivoUnionSDK.deliverMissOrders(Collections.singletonList(new OrderResultInfo("t1", "cp1")));
        await(() -> !VivoUnionSDK.completedOrders.isEmpty());
        assertEquals("[t1 true]", VivoUnionSDK.completedOrders.toString());
        RecordedRequest request = server.takeRequest();
        assertEquals("/order/supplement", request.getPath());
        String body = body(request);
        assertTrue(body, body.contains("\"transNo\":\"t1\"") && body.contains("\"channelId\":38")
                && body.contains("\"appId\":\"100000001\"") && body.contains("deviceId"));
    }

    @Test
    public void loginSignsInOnOneSDKAndUploadsRealName() throws Exception {
        VivoUnionSDK.setRealNameInfo(true, 20);
        signIn("open1", "token1");
        assertEquals("[init, channelLogin, oneSDKLogin]", game.heard.toString());
        assertEquals("38_open1", FRONT.getAccount().getUserId());
        assertEquals("[open1]", VivoUnionSDK.missOrderQueries.toString());
        assertEquals("[0 ]", VivoUnionSDK.loginResults.toString());
        await(() -> FRONT.uploadedUserInfo != null && "open1".equals(FRONT.uploadedUserInfo.getChannelUid()));
        assertEquals("38_open1", FRONT.uploadedUserInfo.getOneUid());
        assertEquals(1, FRONT.uploadedUserInfo.getRealNameAuth());
        assertEquals(20, FRONT.uploadedUserInfo.getAge());
        assertTrue(FRONT.uploadedUserInfo.getAdult());

        VivoUnionSDK.logoutAccount(0);
        await(() -> FRONT.getAccount() == null);
        assertNull(FRONT.getAccount());
    }

    @Test
    public void loginRefusedOrCancelled() throws Exception {
        signIn("open2", "");
        assertEquals("[init, channelLogin, oneSDKLoginFail 1001]", game.heard.toString());
        assertEquals("[1001 渠道验证失败]", VivoUnionSDK.loginResults.toString());

        game.heard.clear();
        VivoUnionSDK.reset();
        FRONT.init(game);
        FRONT.login(game);
        await(() -> game.heard.size() > 1);
        assertEquals("[init, loginCancelled]", game.heard.toString());
    }
}
