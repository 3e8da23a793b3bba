/*
 * Robolectric tests for a manager that caches picture-taking results per role and page URL and
 * reports failures to a JS action listener and a result listener. The first test caches results
 * under role 42 and then asks `isTakePicBlocked` about differently written URLs, a `kgDisable`
 * flag and a role switch. The second test checks the order of the JS action and the listener call
 * on failure, and that only the first report is passed on.
 */
package com.wellevia.activity.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.wellevia.activity.ActivityConfig;
import com.wellevia.activity.ActivitySDK;
import com.wellevia.activity.models.GameUserInfoHolder;
import com.wellevia.activity.models.TakePicMsg;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class TakePicManagerTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final TakePicManager manager = TakePicManager.getInstance();
    private final Map<String, String> kgDisable = Collections.singletonMap("kgDisable", "1");

    @Test
    public void cachedResultBlocksPerRoleAndNormalisedUrl() {
        GameUserInfoHolder.getInstance().setGameUserInfo(app, "{\"roleId\":\"42\"}");
        long future = System.currentTimeMillis() + 60_000;
        manager.cacheResult(app, new TakePicMsg("https://Page.example/act/?x=1", 1, future));
        manager.cacheResult(app, new TakePicMsg("https://page.example/old", 1, System.currentTimeMillis() - 1));

        assertFalse(manager.isTakePicBlocked(app, "https://page.example/act?x=2#top", kgDisable));
        assertTrue(manager.isTakePicBlocked(app, "https://page.example/act", Collections.singletonMap("kgDisable", "0")));
        assertTrue(manager.isTakePicBlocked(app, "https://page.example/old", kgDisable));
        // A URL with no cached entry stays blocked.
        assertTrue(manager.isTakePicBlocked(app, "https://page.example/other", kgDisable));
        GameUserInfoHolder.getInstance().setGameUserInfo(app, "{\"roleId\":\"43\"}");
        // The live entry for `act` belongs to role 42, so under role 43 the same URL is blocked
        // again.
        assertTrue(manager.isTakePicBlocked(app, "https://page.example/act", kgDisable));
    }

    @Test
    public void failSendsTheJsActionThenTheListenerOnce() {
        List<String> heard = new ArrayList<>();
        ActivityConfig config = new ActivityConfig();
        config.mOnJsActionListener = (action, callBack) -> heard.add(action);
        manager.setListener(new ActivitySDK.OnShowActivityListByTypeListener() {
            @Override
            public void onSuccess() {
                heard.add("success");
            }

            @Override
            public void onFail(int code, String msg) {
                heard.add("fail:" + code);
            }
        });
        manager.notifyFail(config, -502, "bad");
        manager.notifyFail(config, -508, "again");
        manager.notifySuccess(config);
        assertEquals(Arrays.asList("{\"type\":\"openPaiLianTu\",\"data\":{\"resultType\":0},\"funcname\":\"custom\"}", "fail:-502"), heard);
    }
}
