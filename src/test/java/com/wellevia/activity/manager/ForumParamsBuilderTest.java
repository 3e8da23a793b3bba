/*
 * A Robolectric test for opening the forum page: it checks that the loaded URL carries the game
 * and user parameters, a JSON deviceInfo query value and the caller's extra keys. It also checks
 * that the callback receives true and that same URL.
 */
package com.wellevia.activity.manager;

import static com.wellevia.activity.ActivityTestSupport.awaitScreen;
import static com.wellevia.activity.ActivityTestSupport.loadedUrl;
import static org.junit.Assert.assertEquals;

import android.net.Uri;

import com.wellevia.activity.ActivityTestSupport;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ForumParamsBuilderTest {

    @Rule
    public final ActivityTestSupport t = new ActivityTestSupport();

    @Test
    public void openForumShowsTheForumPageWithItsParams() throws Exception {
        List<String> heard = new ArrayList<>();
        HashMap<String, String> own = new HashMap<>();
        own.put("token", "caller");
        own.put("tab", "news");
        ForumParamsBuilder.getInstance().openForum(t.activity, "https://forum.example/home", "g1", "", own, true, true,
                "ch9", "", (success, data) -> heard.add(success + " " + data));
        Uri uri = Uri.parse(loadedUrl(awaitScreen()));
        assertEquals("/home", uri.getPath());
        assertEquals(Arrays.asList("g1", "t1", "u1", "r1", "9", "s1", "news"), Arrays.asList(uri.getQueryParameter("oneAppId"),
                uri.getQueryParameter("token"), uri.getQueryParameter("userId"), uri.getQueryParameter("roleId"),
                uri.getQueryParameter("roleLevel"), uri.getQueryParameter("serverId"), uri.getQueryParameter("tab")));
        // deviceInfo is a JSON string in the query that holds the appId, the channelId and the
        // app's package name.
        JSONObject deviceInfo = new JSONObject(uri.getQueryParameter("deviceInfo"));
        assertEquals("g1", deviceInfo.getString("appId"));
        assertEquals("ch9", deviceInfo.getString("channelId"));
        assertEquals(t.activity.getPackageName(), deviceInfo.getString("packageName"));
        // The callback is answered once, with true and the full loaded URL.
        assertEquals(Arrays.asList("true " + uri), heard);
    }
}
