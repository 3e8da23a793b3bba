/*
 * Wraps each test in the SDK's full setup and teardown. before starts a loopback MockWebServer,
 * fills the ActivityConfig, reinitialises ActivitySDK and points its OS type, app config, activity
 * domain, language and game user at the test. after closes the SDK, drains the main looper and
 * stops the server. The take-pic listener and the JS action listener collect into results and
 * jsActions for assertions, and static helpers drive the main looper, wait for the web dialog,
 * read its loaded URL and parse url-encoded form bodies.
 */
package com.wellevia.activity;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;

import com.wellevia.activity.helper.TakePicManager;
import com.wellevia.activity.models.GameUserInfoHolder;
import com.wellevia.activity.web.ActivityWebDialog;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * Test rule: sets the SDK up as the game does, against a MockWebServer on 127.0.0.1 that stands
 * for the activity server and (through wdqy.server.base) the material host.
 */
public class ActivityTestSupport extends ExternalResource {

    public final MockWebServer server = new MockWebServer();
    public final ActivityConfig config = new ActivityConfig();
    /**
     * Built when the rule object is constructed, before before() runs, so init receives a live
     * activity.
     */
    public final Activity activity = Robolectric.setupActivity(Activity.class);
    /**
     * What the take-pic listener heard: "success" or "fail:code".
     */
    public final List<String> results = new ArrayList<>();
    /**
     * Each JS action string the SDK hands to the config's listener, in order.
     */
    public final List<String> jsActions = new ArrayList<>();

    @Override
    protected void before() throws IOException {
        server.start(InetAddress.getByName("127.0.0.1"), 0);
        System.setProperty("wdqy.server.base", "http://127.0.0.1:" + server.getPort());
        config.mSignatureInfo = Collections.singletonMap("100", "sig100");
        config.mChannelId = "ch";
        config.mMediaId = "md";
        config.mOnJsActionListener = (action, callBack) -> jsActions.add(action);
        // Closing first means init starts from a closed SDK even if an earlier test left it open.
        ActivitySDK.getInstance().close();
        ActivitySDK.getInstance().init(activity, config);
        ActivitySDK.getInstance().configAPI().setCloudOSType(false);
        // App id "100" matches the single signature entry above; server id 1 and platform id 2 are
        // the values ActivitySDKTest expects to remain.
        ActivitySDK.getInstance().configAPI().setActGlobalConfig(activity, "100", "key", 1, 2);
        ActivitySDK.getInstance().configAPI().setActivityDomain("http://127.0.0.1:" + server.getPort());
        ActivitySDK.getInstance().configAPI().setLanguage("en");
        GameUserInfoHolder.getInstance().setGameUserInfo(activity, "{\"uid\":\"u1\",\"serviceId\":\"s1\",\"roleId\":\"r1\","
                + "\"token\":\"t1\",\"roleLevel\":\"9\",\"extendMap\":{\"roleLevel\":\"10\"}}");
        listen();
    }

    /**
     * Public so a test can register the listener again.
     */
    public void listen() {
        TakePicManager.getInstance().setListener(new ActivitySDK.OnShowActivityListByTypeListener() {
            @Override
            public void onSuccess() {
                results.add("success");
            }

            @Override
            public void onFail(int code, String msg) {
                results.add("fail:" + code);
            }
        });
    }

    @Override
    protected void after() {
        ActivitySDK.getInstance().close();
        // Idle so main-looper work queued by close runs while the server is still up.
        idle();
        System.clearProperty("wdqy.server.base");
        try {
            server.shutdown();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Runs the main looper until done holds, for at most ten seconds.
     */
    public static void await(BooleanSupplier done) throws InterruptedException {
        // At most 1000 rounds of idling with 10 ms sleeps; the final idle and assert turn a
        // timeout into a test failure rather than a silent return.
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            idle();
            Thread.sleep(10);
        }
        idle();
        assertTrue(done.getAsBoolean());
    }

    public static ActivityWebDialog awaitScreen() throws InterruptedException {
        // Waits until the most recent dialog is a showing ActivityWebDialog, then returns it.
        await(() -> ShadowDialog.getLatestDialog() instanceof ActivityWebDialog && ShadowDialog.getLatestDialog().isShowing());
        return (ActivityWebDialog) ShadowDialog.getLatestDialog();
    }

    public static String loadedUrl(Dialog dialog) {
        return shadowOf(((ActivityWebDialog) dialog).getWebView()).getLastLoadedUrl();
    }

    public static Map<String, String> form(RecordedRequest request) throws Exception {
        Map<String, String> params = new HashMap<>();
        // Splits on & and then on the first =, so a value may itself contain =; a pair without =
        // throws because kv[1] is missing. For "a=1&b=x%20y" the map is {a=1, b=x y}.
        for (String pair : request.getBody().readUtf8().split("&")) {
            String[] kv = pair.split("=", 2);
            params.put(URLDecoder.decode(kv[0], "UTF-8"), URLDecoder.decode(kv[1], "UTF-8"));
        }
        return params;
    }
}
