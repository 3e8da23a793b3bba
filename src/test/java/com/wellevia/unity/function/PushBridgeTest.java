/*
 * Tests PushBridge, a singleton that forwards calls to PushAgent, whose public static fields act
 * as the observable state. setUp builds MainActivity and resets appId, the listener, appOpen (to
 * true) and the push type list, since these statics survive between tests. heard collects every
 * callback as text in call order, with no looper idling. Each comparison of the whole list
 * therefore checks that the callbacks ran synchronously and in order.
 */
package com.wellevia.unity.function;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.brimemex.distribution.MainActivity;
import com.wellevia.push.PushAgent;
import com.wellevia.push.bean.WMPushTypeInfo;
import com.wellevia.push.message.WPMessage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PushBridgeTest {
    private final List<String> heard = new ArrayList<>();
    /**
     * The same instance serves every test; what it changes lives in the PushAgent statics that
     * setUp resets.
     */
    private final PushBridge bridge = PushBridge.getInstance();
    private final FunctionCallback.OnPushCallBack pushCallBack = new FunctionCallback.OnPushCallBack() {
        @Override
        public void onSuccess() {
            heard.add("success");
        }

        @Override
        public void onFail(int code, String msg) {
            heard.add(code + ":" + msg);
        }
    };
    /**
     * Writes each item as pushType/open/name and then the list size, so an empty list adds only
     * "size 0".
     */
    private final FunctionCallback.OnPushTypeListCallBack typeListCallBack = new FunctionCallback.OnPushTypeListCallBack() {
        @Override
        public void onSuccess(List<WMPushTypeInfo> list) {
            for (WMPushTypeInfo info : list) {
                heard.add(info.getPushType() + "/" + info.isOpen() + "/" + info.getName());
            }
            heard.add("size " + list.size());
        }

        @Override
        public void onFail(int code, String msg) {
            heard.add(code + ":" + msg);
        }
    };

    @Before
    public void setUp() {
        Robolectric.buildActivity(MainActivity.class).setup();
        PushAgent.appId = null;
        PushAgent.receiveMsgListener = null;
        PushAgent.appOpen = true;
        PushAgent.pushTypeList.clear();
    }

    private void init() {
        // Initialises the bridge, recording "init" on success or "init" plus the code on failure.
        // Received messages are recorded as [id|title|content|ext].
        bridge.init("app1", "key1", new FunctionCallback.InitCallback() {
            @Override
            public void onSuccess() {
                heard.add("init");
            }

            @Override
            public void onFail(int code, String msg) {
                heard.add("init " + code);
            }
        }, (id, title, content, ext) -> heard.add("[" + id + "|" + title + "|" + content + "|" + ext + "]"));
    }

    @Test
    public void initDirectlyAndReceivedMessagesGetFourNonNullStrings() {
        init();
        assertEquals("app1", PushAgent.appId);
        // Both deliveries return false. The message with a null id and ext still reaches the
        // listener, with each null replaced by an empty string, giving "[|title||]". A null
        // message adds nothing.
        assertFalse(PushAgent.deliverMessage(new WPMessage(null, "title", "", null)));
        assertFalse(PushAgent.deliverMessage(null));
        assertEquals(List.of("init", "[|title||]"), heard);
    }

    @Test
    public void userInfoAndProviderStateNeedInitAndStatusIsSynchronous() {
        // Before init, SetUserInfo fails with code 1001, and GetPushStatus adds nothing to heard.
        bridge.SetUserInfo("u1", "s1", "r1", pushCallBack);
        bridge.GetPushStatus((sys, app) -> heard.add("status"));
        assertEquals(List.of("1001:push SDK not initialised"), heard);

        init();
        heard.clear();
        // After init, the three user values are copied to PushAgent's static fields.
        bridge.SetUserInfo("u1", "s1", "r1", pushCallBack);
        assertEquals("u1/s1/r1", PushAgent.userId + "/" + PushAgent.serverId + "/" + PushAgent.roleId);
        // Turning the provider state off makes GetPushStatus answer sys true and app false,
        // reported before the assert runs.
        bridge.SetProviderPushState(false, new FunctionCallback.OnPushStatusChangedCallBack() {
            @Override
            public void onSuccess() {
                heard.add("state");
            }

            @Override
            public void onFail(int code, String msg) {
                heard.add(code + ":" + msg);
            }
        });
        bridge.GetPushStatus((sys, app) -> heard.add("sys " + sys + ", app " + app));
        assertEquals(List.of("success", "state", "sys true, app false"), heard);
    }

    @Test
    public void startUpdatePushDataHandsOnTheDeviceIdAndToken() {
        init();
        bridge.StartUpdatePushData(new FunctionCallback.OnStartCallBack() {
            @Override
            public void onSuccess(String deviceId, String deviceToken) {
                heard.add(deviceId + "/" + deviceToken);
            }

            @Override
            public void onFail(int code, String msg) {
                heard.add(code + ":" + msg);
            }
        });
        // heard holds "init" followed by deviceId/deviceToken, each made only of word characters.
        assertEquals(2, heard.size());
        assertTrue(heard.get(1), heard.get(1).matches("\\w+/\\w+"));
    }

    @Test
    public void pushTypeListRoundTripAndBadJsonSendsAnEmptyList() {
        init();
        heard.clear();
        // The second item has no "open" key and is read back as false.
        bridge.UpdatePushTypeList("[{\"pushType\":3,\"open\":true,\"name\":\"daily\"},{\"pushType\":4,\"name\":\"event\"}]", pushCallBack);
        bridge.GetPushTypeInfoList(typeListCallBack);
        // Text that is not a JSON list still reports success, but it leaves an empty type list, as
        // the final "size 0" shows.
        bridge.UpdatePushTypeList("{not a list", pushCallBack);
        bridge.GetPushTypeInfoList(typeListCallBack);
        assertEquals(List.of("success", "3/true/daily", "4/false/event", "size 2", "success", "size 0"), heard);
    }
}
