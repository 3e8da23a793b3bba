/*
 * Tests FunctionAgent's InitSDK and SwitchDebugMode, reading the public static fields of
 * OneShareAPI and PushAgent to see their effects. setUp builds MainActivity and clears the share
 * app id and PushAgent's appId and receive listener, because these statics survive between tests.
 * InitSDK starts the share SDK first and the push SDK only after share succeeds, and reports
 * exactly one outcome to the callback.
 */
package com.wellevia.unity.function;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import com.brimemex.distribution.MainActivity;
import com.brimemex.oneshare.open.OneShareAPI;
import com.wellevia.push.PushAgent;
import com.wellevia.push.message.WPMessage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FunctionAgentTest {
    /**
     * The callback records every success or "code:msg" failure in order, so a one-entry list
     * proves there was a single outcome.
     */
    private final List<String> outcomes = new ArrayList<>();
    private final List<String> messages = new ArrayList<>();
    private final FunctionCallback.InitCallback callback = new FunctionCallback.InitCallback() {
        @Override
        public void onSuccess() {
            outcomes.add("success");
        }

        @Override
        public void onFail(int code, String msg) {
            outcomes.add(code + ":" + msg);
        }
    };
    /**
     * Records each delivered message as id|title|content|ext.
     */
    private final FunctionCallback.OnReceiveMsgListener listener = (id, title, content, ext) -> {
        messages.add(id + "|" + title + "|" + content + "|" + ext);
        return true;
    };

    @Before
    public void setUp() {
        Robolectric.buildActivity(MainActivity.class).setup();
        OneShareAPI.INSTANCE.appId = null;
        PushAgent.appId = null;
        PushAgent.receiveMsgListener = null;
    }

    @Test
    public void initSdkStartsShareThenPushWithOneSuccess() {
        FunctionAgent.getInstance().InitSDK("app1", "key1", callback, listener);
        assertEquals(List.of("success"), outcomes);
        assertEquals("app1", OneShareAPI.INSTANCE.appId);
        assertEquals("app1", PushAgent.appId);
        assertEquals("key1", PushAgent.appKey);
    }

    @Test
    public void shareFailureKeepsPushOffAndPushFailureIsTheOnlyOutcome() {
        // An empty app id fails in the share step with -1, and push never starts, so PushAgent's
        // appId and listener stay null.
        FunctionAgent.getInstance().InitSDK("", "key1", callback, listener);
        assertEquals(List.of("-1:empty app id"), outcomes);
        assertNull(PushAgent.appId);
        assertNull(PushAgent.receiveMsgListener);

        outcomes.clear();
        // Share succeeds and sets its app id, but push fails on the empty key with 1002. Only that
        // failure reaches the callback, with no separate success for share.
        FunctionAgent.getInstance().InitSDK("app1", "", callback, listener);
        assertEquals(List.of("1002:empty app id or app key"), outcomes);
        assertEquals("app1", OneShareAPI.INSTANCE.appId);
        // registered when push init started, although it failed
        PushAgent.deliverMessage(new WPMessage("m1", "t", "c", "e"));
        assertEquals(List.of("m1|t|c|e"), messages);
    }

    @Test
    public void switchDebugModeRereadsTheMarkerFileAndSetsPushLogging() throws Exception {
        // The shadow storage is marked as mounted, so the marker file can be created in the
        // external storage directory.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File marker = new File(Environment.getExternalStorageDirectory(), "onesdk_develop.properties");
        assertTrue(marker.createNewFile());
        // With the marker file present, SwitchDebugMode(true) turns push logging on and writes
        // logs under FunctionAgent.TAG.
        FunctionAgent.getInstance().SwitchDebugMode(true);
        assertTrue(PushAgent.logEnable);
        assertFalse(ShadowLog.getLogsForTag(FunctionAgent.TAG).isEmpty());

        assertTrue(marker.delete());
        FunctionAgent.getInstance().SwitchDebugMode(false);
        ShadowLog.clear();
        // Logs are cleared between the two false calls, so only this second call is checked to
        // turn push logging off and log nothing under TAG.
        FunctionAgent.getInstance().SwitchDebugMode(false);
        assertFalse(PushAgent.logEnable);
        assertTrue(ShadowLog.getLogsForTag(FunctionAgent.TAG).isEmpty());
    }
}
