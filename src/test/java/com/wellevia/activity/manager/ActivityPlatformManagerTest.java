/*
 * Robolectric tests for the activity platform manager against a mock web server provided by the
 * `ActivityTestSupport` rule. They check the form parameters and paths of each request, how list
 * responses become a web dialog URL, and which failure codes listeners receive. Among these are
 * -501 for rejected input, -502 for bad or empty data, -503 for no network and -508 for an aborted
 * show. Other tests cover the announcement and material config files and the offline-cached board
 * page. Several tests issue calls one after another and use `await` between them so that queued
 * responses and answers stay in order.
 */
package com.wellevia.activity.manager;

import static com.wellevia.activity.ActivityTestSupport.await;
import static com.wellevia.activity.ActivityTestSupport.awaitScreen;
import static com.wellevia.activity.ActivityTestSupport.form;
import static com.wellevia.activity.ActivityTestSupport.idle;
import static com.wellevia.activity.ActivityTestSupport.loadedUrl;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;

import com.wellevia.activity.ActivitySDK;
import com.wellevia.activity.ActivityTestSupport;
import com.wellevia.activity.web.ActivityWebDialog;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

@RunWith(RobolectricTestRunner.class)
public class ActivityPlatformManagerTest {

    @Rule
    public final ActivityTestSupport t = new ActivityTestSupport();
    private final ActivityPlatformManager manager = ActivityPlatformManager.getInstance();
    /**
     * Collects each listener answer in arrival order: the raw success data, or "fail:" plus the
     * code.
     */
    private final List<String> answers = new ArrayList<>();
    /**
     * Counts completion callbacks; the tests check it reaches exactly one per show.
     */
    private int completes;

    /**
     * Builds a list response; e.g. list("a", "b") gives
     * {"code":0,"result":[{"activityInfo":{"url":"a"}},{"activityInfo":{"url":"b"}}]}.
     */
    private static String list(String... urls) {
        StringBuilder json = new StringBuilder("{\"code\":0,\"result\":[");
        for (int i = 0; i < urls.length; i++) {
            // A comma goes before every entry except the first.
            json.append(i == 0 ? "" : ",").append("{\"activityInfo\":{\"url\":\"").append(urls[i]).append("\"}}");
        }
        return json.append("]}").toString();
    }

    private RecordedRequest request() throws InterruptedException {
        // Waits up to ten seconds and returns null if no request arrived.
        return t.server.takeRequest(10, TimeUnit.SECONDS);
    }

    @Test
    public void openActivityListPostsBuiltParamsAndShowsFirstUrlWithFaceUrls() throws Exception {
        t.server.enqueue(new MockResponse().setBody(list("https://a.example/p?x=1", "u2", "u3")));
        manager.openActivityListByType(t.config, t.activity, Arrays.asList(1, 3, 8));

        RecordedRequest request = request();
        assertEquals("/activity/mobile/getActivityListByType", request.getPath());
        Map<String, String> p = form(request);
        // signAppId is expected as appId and sdkId joined by '@', here 100 and 1.
        assertEquals("100@1", p.get("signAppId"));
        assertEquals("100", p.get("appId"));
        // The type list is sent comma-joined.
        assertEquals("1,3,8", p.get("activityType"));
        assertEquals("1", p.get("sdkId"));
        assertEquals("en", p.get("gameLanguage"));
        assertEquals("u1", p.get("uid"));
        assertEquals("s1", p.get("serverId"));
        assertEquals("r1", p.get("roleId"));
        assertEquals("t1", p.get("token"));
        assertEquals("{\"roleLevel\":\"10\"}", p.get("extendMap"));
        assertEquals("sig100", p.get("signature"));
        assertEquals("ch", p.get("channelId"));
        assertEquals("md", p.get("mediaId"));
        // The remaining URLs are joined as "u2,u3", with the comma encoded as %2C, and added with
        // '&' because the first URL already has a query.
        assertEquals("https://a.example/p?x=1&faceUrls=u2%2Cu3", loadedUrl(awaitScreen()));
    }

    @Test
    public void extendParamsOverrideAndCompleteFiresOnceOnClose() throws Exception {
        t.server.enqueue(new MockResponse().setBody(list("https://a.example/one")));
        Map<String, String> extend = new HashMap<>();
        extend.put("appId", "200");
        extend.put("scene", "login");
        manager.showActivityListByTypesExtendAndComplete(t.config, t.activity, null, extend, () -> completes++);

        RecordedRequest request = request();
        assertEquals("/activity/mobile/getActListByTypeAndScene", request.getPath());
        Map<String, String> p = form(request);
        assertEquals("200", p.get("appId"));
        assertEquals("100@1", p.get("signAppId"));
        assertEquals("login", p.get("scene"));
        // Null types leave activityType out of the form entirely.
        assertFalse(p.containsKey("activityType"));
        ActivityWebDialog screen = awaitScreen();
        assertEquals("https://a.example/one", loadedUrl(screen));
        // Showing the dialog does not count as completion.
        assertEquals(0, completes);
        ActivitySDK.getInstance().close();
        idle();
        screen.dismiss();
        idle();
        // After both the SDK close and the dialog dismissal, completion has run exactly once.
        assertEquals(1, completes);
    }

    @Test
    public void failuresReachTakePicAndCompleteOnce() throws Exception {
        // Four failing bodies: a nonzero server code, an empty result, unparsable text, and a URL
        // whose actIds parameter is empty.
        String[] bodies = {"{\"code\":7,\"message\":\"closed\",\"result\":[]}", "{\"code\":0,\"result\":[]}", "not json",
                list("https://a.example/p?actIds=")};
        for (String body : bodies) {
            t.listen();
            t.server.enqueue(new MockResponse().setBody(body));
            manager.showActivityListByTypesExtendAndComplete(t.config, t.activity, null, null, () -> completes++);
            request();
            // Waiting until completions, requests and results all match proves that each round
            // produced one result and one completion.
            await(() -> completes == t.server.getRequestCount() && t.results.size() == completes);
        }
        // The server's own code 7 is passed through; the other three cases all map to -502.
        assertEquals(Arrays.asList("fail:7", "fail:-502", "fail:-502", "fail:-502"), t.results);
        assertEquals(4, completes);
        // No dialog was shown for any failure.
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void abortCancelsThePendingShow() throws Exception {
        t.server.enqueue(new MockResponse().setBody(list("https://a.example/one")));
        manager.showActivityListByTypesExtendAndComplete(t.config, t.activity, null, null, () -> completes++);
        request();
        // Aborting after the request was received but before a dialog appears answers -508 and
        // still completes once.
        manager.abortShowingActivityList();
        await(() -> completes == 1);
        assertEquals(Collections.singletonList("fail:-508"), t.results);
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void awardsListAnswersRawJsonOrFailureCodes() throws Exception {
        t.server.enqueue(new MockResponse().setBody("{\"code\":0,\"result\":[1]}"));
        t.server.enqueue(new MockResponse().setResponseCode(500));
        for (int i = 1; i <= 2; i++) {
            final int answered = i;
            manager.getActivityAwardsList(t.config, t.activity, Arrays.asList(2), awardsListener());
            // Each answer is awaited before the next call, so the two queued responses pair with
            // the calls in order.
            await(() -> answers.size() == answered);
        }
        assertEquals("/activity/mobile/getActivityListHavePrize", request().getPath());
        ConnectivityManager cm = (ConnectivityManager) t.activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        manager.getActivityListByType(t.config, t.activity, null, new ActivitySDK.OnActivityListByTypeListener() {
            @Override
            public void onSuccess(String data) {
                answers.add(data);
            }

            @Override
            public void onFail(int code, String msg) {
                answers.add("fail:" + code);
            }
        });
        assertEquals(Arrays.asList("{\"code\":0,\"result\":[1]}", "fail:-502", "fail:-503"), answers);
        assertEquals(2, t.server.getRequestCount());
    }

    private ActivitySDK.OnActivityAwardsListListener awardsListener() {
        return new ActivitySDK.OnActivityAwardsListListener() {
            @Override
            public void onSuccess(String data) {
                answers.add(data);
            }

            @Override
            public void onFail(int code, String msg) {
                answers.add("fail:" + code);
            }
        };
    }

    @Test
    public void queriesSendTheirOwnParams() throws Exception {
        // Three canned bodies, served in order to the three queries below.
        for (int i = 0; i < 3; i++) {
            t.server.enqueue(new MockResponse().setBody("ok" + i));
        }
        // The callback gets the success flag and the raw body, so the first answer reads
        // "trueok0".
        manager.receiveActivityAwardsWithId(t.config, t.activity, "a9", (success, data) -> answers.add(success + data));
        Map<String, String> p = form(request());
        assertEquals("a9", p.get("activityId"));
        await(() -> answers.size() == 1);
        manager.getActivityAwardsStatusWithType(t.config, t.activity, Arrays.asList("1", "8"), (success, data) -> answers.add(success + data));
        RecordedRequest request = request();
        assertEquals("/activity/mobile/getActivityListPrizeStatus", request.getPath());
        assertEquals("1,8", form(request).get("activityType"));
        await(() -> answers.size() == 2);
        HashMap<String, String> own = new HashMap<>();
        own.put("uid", "mine");
        own.put("k", "v");
        manager.getActivityDataWithGameUserInfo(t.config, t.activity, t.server.url("/custom").toString(), "100", own, true, false,
                (success, data) -> answers.add(success + data));
        p = form(request());
        assertEquals("u1", p.get("uid"));
        assertEquals("v", p.get("k"));
        await(() -> answers.size() == 3);
        assertEquals(Arrays.asList("trueok0", "trueok1", "trueok2"), answers);
    }

    private static String material(String... details) {
        // Wraps detail objects as {"details":[...]}, the shape of the material config files.
        return "{\"details\":[" + String.join(",", details) + "]}";
    }

    private final ActivitySDK.IOutOfServerTipsListener tips = new ActivitySDK.IOutOfServerTipsListener() {
        @Override
        public void onSuccess(String serverBoardContent, String errorContent, int serverStatus) {
            answers.add(serverBoardContent + "/" + errorContent + "/" + serverStatus);
        }

        @Override
        public void onFail(int code, String msg) {
            answers.add("fail:" + code);
        }
    };

    @Test
    public void announcementPrefersTheServersEntryOverTheZeroEntry() throws Exception {
        // The "all" entry covers serverIds "0"; the "seven" entry lists servers 5 and 7.
        String all = "{\"serverIds\":\"0\",\"osType\":\"2\",\"boardType\":3,\"isProd\":1,"
                + "\"serverBoardInfo\":{\"serverBoardContent\":\"all\",\"errorContent\":\"e0\",\"serverStatus\":1}}";
        String seven = "{\"serverIds\":\"5,7\",\"osType\":\"1,2\",\"boardType\":3,\"isProd\":1,"
                + "\"serverBoardInfo\":{\"serverBoardContent\":\"seven\",\"errorContent\":\"e7\",\"serverStatus\":2}}";
        t.server.enqueue(new MockResponse().setBody(material(all, seven)));
        t.server.enqueue(new MockResponse().setBody(material(all, seven)));
        t.server.enqueue(new MockResponse().setBody(material(seven)));
        // An empty serverId answers -501. The three queued responses serve the three later calls,
        // so this call takes none of them.
        manager.getOutOfServiceAnnouncement("", tips);
        // "7" picks its own entry although "all" is also listed, and "9" falls back to the "0"
        // entry. With only "seven" left in the third file, "9" matches nothing and answers -502.
        for (String serverId : new String[]{"7", "9", "9"}) {
            final int answered = answers.size() + 1;
            manager.getOutOfServiceAnnouncement(serverId, tips);
            await(() -> answers.size() == answered);
        }
        assertEquals(Arrays.asList("fail:-501", "seven/e7/2", "all/e0/1", "fail:-502"), answers);
        // The file path is built from environment, appId 100 and language en.
        assertEquals("/activities/material/prod/100/en/serverBoardMaterialConfig.json", request().getPath());
    }

    @Test
    public void articleActIdsAreReadForTypeEightOnly() throws Exception {
        t.server.enqueue(new MockResponse().setBody(material("{\"actId\":\"11\",\"osType\":\"2\",\"isProd\":1}",
                "{\"actId\":\"12\",\"osType\":\"1\",\"isProd\":1}", "{\"actId\":\"13\",\"osType\":\"2\",\"isProd\":0}")));
        ActivitySDK.OnGetArticleMaterialActIdListListener listener = new ActivitySDK.OnGetArticleMaterialActIdListListener() {
            @Override
            public void onSuccess(List<String> actIds) {
                answers.add(actIds.toString());
            }

            @Override
            public void onFail(int code, String msg) {
                answers.add("fail:" + code);
            }
        };
        manager.getArticleMaterialActIdListWithAppId("300", Arrays.asList("1", "3"), listener);
        manager.getArticleMaterialActIdListWithAppId("300", Arrays.asList("1", "8"), listener);
        await(() -> answers.size() == 2);
        assertEquals(Arrays.asList("fail:-501", "[11]"), answers);
        assertEquals("/activities/material/prod/300/en/boardMaterialConfig.json", request().getPath());
        assertEquals(1, t.server.getRequestCount());
    }

    @Test
    public void configuredActIdsDoNotCountAsExisting() throws Exception {
        // Act IDs listed here, with a space after the comma, are excluded from the existence
        // check.
        t.config.mActIdConfig = "11, 14";
        String excluded = "{\"actId\":\"11\",\"osType\":\"2\",\"isProd\":1}";
        // An entry with ignoreFlag 1 does not count as existing either.
        String ignored = "{\"actId\":\"15\",\"osType\":\"2\",\"isProd\":1,\"ignoreFlag\":1}";
        t.server.enqueue(new MockResponse().setBody(material(excluded, ignored)));
        t.server.enqueue(new MockResponse().setBody(material(excluded, "{\"actId\":\"16\",\"osType\":\"2\",\"isProd\":1}")));
        for (int i = 1; i <= 2; i++) {
            final int answered = i;
            manager.getActivityMaterialActIdExist(Collections.singletonList("8"), new ActivitySDK.OnGetArticleMaterialStatusListListener() {
                @Override
                public void onSuccess(boolean exist) {
                    answers.add(String.valueOf(exist));
                }

                @Override
                public void onFail(int code, String msg) {
                    answers.add("fail:" + code);
                }
            });
            await(() -> answers.size() == answered);
        }
        // The first file holds only the excluded and the ignored entries, so it answers false; the
        // second adds 16, so it answers true.
        assertEquals(Arrays.asList("false", "true"), answers);
    }

    @Test
    public void cachedBoardPageShowsFirstElseTheLoadedOne() throws Exception {
        t.server.enqueue(new MockResponse().setBody(material("{\"actId\":\"1\",\"osType\":\"2\",\"isProd\":1,\"url\":\"https://board.example/b\"}")));
        t.server.enqueue(new MockResponse().setBody(material("{\"actId\":\"1\",\"osType\":\"2\",\"isProd\":1,\"url\":\"https://board.example/c?v=2\"}")));
        manager.cacheShowActivityByTypesAndExtend(t.activity);
        // With nothing cached, the first call shows the loaded board URL with offlinecache=3
        // appended.
        assertEquals("https://board.example/b?offlinecache=3", loadedUrl(awaitScreen()));
        assertEquals("/activities/material/prod/100/en/boardMaterialConfig.json", request().getPath());

        manager.cacheShowActivityByTypesAndExtend(t.activity);
        ActivityWebDialog cached = awaitScreen();
        request();
        // The second call shows the already cached page first and only then records the newly
        // loaded URL as the cache URL.
        await(() -> "https://board.example/c?v=2".equals(com.wellevia.activity.offline.OfflineCacheManager.getInstance().getCacheUrl()));
        assertEquals(cached, ShadowDialog.getLatestDialog());
        // The open dialog is neither replaced nor reloaded with the new URL.
        assertEquals("https://board.example/b?offlinecache=3", loadedUrl(cached));
    }
}
