/*
 * Exercises ActivitySDK through the ActivityTestSupport rule, which has already run init and the
 * config calls before each test. One test checks that init and ConfigAPI setters land in the
 * global, screen and domain managers. The others open a web screen, fire WebViewClient callbacks
 * by hand through Robolectric shadows, and check heard, the rule's results and jsActions, and the
 * dialog's window.
 */
package com.wellevia.activity;

import static com.wellevia.activity.ActivityTestSupport.awaitScreen;
import static com.wellevia.activity.ActivityTestSupport.idle;
import static com.wellevia.activity.ActivityTestSupport.loadedUrl;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.TextView;

import com.wellevia.activity.bean.open.ActivityWebViewConfig;
import com.wellevia.activity.bean.open.SocialForumShareImgInfo;
import com.wellevia.activity.helper.SessionState;
import com.wellevia.activity.helper.ShareCommunityHolder;
import com.wellevia.activity.manager.DomainManager;
import com.wellevia.activity.manager.GlobalConfigManager;
import com.wellevia.activity.manager.ScreenManager;
import com.wellevia.activity.open.sub.ConfigAPI;
import com.wellevia.activity.utils.HashUtils;
import com.wellevia.activity.web.ActivityWebDialog;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ActivitySDKTest {

    @Rule
    public final ActivityTestSupport t = new ActivityTestSupport();
    private final List<String> heard = new ArrayList<>();

    @Test
    public void initAndSettingsReachTheManagers() {
        assertTrue(ActivitySDK.getInstance().isInit());
        assertSame(t.config, ActivitySDK.getInstance().getActivityConfig());
        assertSame(t.activity.getApplicationContext(), GlobalConfigManager.getInstance().getContext());
        assertNotEquals(HashUtils.hash("-1"), SessionState.getStartTimeToken());
        assertTrue(ScreenManager.getInstance().getScreenWidth() > 0);

        ConfigAPI api = ActivitySDK.getInstance().configAPI();
        // With cloud OS type on, the reported OS type and its number switch to the cloud values;
        // the rule turns it off before each test.
        api.setCloudOSType(true);
        assertEquals("cloud_android", api.getOSType());
        assertEquals("11", api.getOSTypeNum());
        // The two-argument form changes app id and key only: server id 1 and platform id 2 from
        // the rule's five-argument call stay as they were.
        api.setActGlobalConfig("300", "key3");
        assertEquals("300", GlobalConfigManager.getInstance().getAppId());
        assertEquals(1, GlobalConfigManager.getInstance().getServerId());
        assertEquals(2, GlobalConfigManager.getInstance().getPlatformId());
        // The wos domain is stored as DomainManager's cos host.
        api.setWosDomain("https://wos.example");
        assertEquals("https://wos.example", DomainManager.getInstance().getCosHost());
    }

    @Test
    public void webScreenAppliesTheConfigAndCompletesOnce() throws Exception {
        // Size 300x200 at (10,20), background with alpha 0x80, touches outside allowed, bar style
        // 1, and a completion listener that appends to heard.
        ActivityWebViewConfig config = new ActivityWebViewConfig.Builder().setUrl("https://page.example/a")
                .setSize(300, 200).setPosition(10, 20).setBackgroundColorHex("#80112233").setCanTouchOutside(true)
                .setBarStyle(1).setWebCompleteListener(() -> heard.add("complete")).build();
        ActivitySDK.getInstance().showWebViewWithConfig(t.activity, config);
        ActivityWebDialog screen = awaitScreen();
        assertEquals("https://page.example/a", loadedUrl(screen));
        WindowManager.LayoutParams params = screen.getWindow().getAttributes();
        // The builder's size and position become the window's width, height, x and y unchanged.
        assertEquals(Arrays.asList(300, 200, 10, 20), Arrays.asList(params.width, params.height, params.x, params.y));
        // setCanTouchOutside(true) shows up as FLAG_NOT_TOUCH_MODAL, which lets touches outside
        // the dialog pass to windows behind it.
        assertTrue((params.flags & WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL) != 0);
        assertEquals(Color.parseColor("#80112233"), ((ColorDrawable) screen.getWindow().getDecorView().getBackground()).getColor());

        WebView webView = screen.getWebView();
        // Finishing the page load reports success to the take-pic listener and sends the page a JS
        // action with resultType 1.
        shadowOf(webView).getWebViewClient().onPageFinished(webView, "https://page.example/a");
        assertEquals(Arrays.asList("success"), t.results);
        assertTrue(t.jsActions.get(0).contains("\"resultType\":1"));

        // close hides the screen; heard is checked only after dismiss, and a single "complete"
        // entry shows the listener fired once.
        ActivitySDK.getInstance().close();
        idle();
        assertFalse(screen.isShowing());
        screen.dismiss();
        idle();
        assertEquals(Arrays.asList("complete"), heard);
    }

    @Test
    public void loadErrorShowsTheNetErrorViewAndFailsTheShareOnce() throws Exception {
        ActivitySDK.getInstance().openShareCommunityWithUrl(t.activity, "https://share.example/s", new SocialForumShareImgInfo(),
                (code, msg) -> heard.add("share:" + code));
        ActivityWebDialog screen = awaitScreen();
        WebView webView = screen.getWebView();
        // Two load errors and then a finished page: only the first error's code -2 reaches the
        // share callback and the take-pic listener, and the later finish adds no success.
        shadowOf(webView).getWebViewClient().onReceivedError(webView, -2, "host lookup", "https://share.example/s");
        shadowOf(webView).getWebViewClient().onReceivedError(webView, -6, "again", "https://share.example/s");
        shadowOf(webView).getWebViewClient().onPageFinished(webView, "https://share.example/s");
        assertEquals(Arrays.asList("share:-2"), heard);
        assertEquals(Arrays.asList("fail:-2"), t.results);
        // The failed share also clears the stored share image info.
        assertEquals(null, ShareCommunityHolder.getInstance().getShareImgInfo());

        // The error view is the second child of the WebView's parent; children 1 and 2 hold the
        // message and retry texts in the "en" language the rule sets, and clicking child 3 closes
        // the screen.
        ViewGroup errorView = (ViewGroup) ((ViewGroup) webView.getParent()).getChildAt(1);
        assertEquals(View.VISIBLE, errorView.getVisibility());
        assertEquals("Load failed, page exception", ((TextView) errorView.getChildAt(1)).getText().toString());
        assertEquals("Click retry", ((TextView) errorView.getChildAt(2)).getText().toString());
        errorView.getChildAt(3).performClick();
        idle();
        assertFalse(screen.isShowing());
    }
}
