/*
 * Tests ShareAgent, which turns a JSON share request and a platform number into a share SDK
 * builder. ShareData parses the JSON, picks a builder class from the platform and the keys
 * present, and hands it to OneShareAPI; the test reads that builder back from
 * OneShareAPI.INSTANCE.lastAction. SDK callbacks are forwarded to FunctionCallback and recorded in
 * heard in order. ready sets both the share keys and the InitBiliSDK keys before any share.
 */
package com.wellevia.unity.function;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.util.Base64;

import com.brimemex.distribution.MainActivity;
import com.brimemex.oneshare.open.IOneShareCallback;
import com.brimemex.oneshare.open.OneShareAPI;
import com.brimemex.oneshare.open.builder.AbstractOneShareBuilder;
import com.brimemex.oneshare.open.builder.ImageBiliTopicBuilder;
import com.brimemex.oneshare.open.builder.ImageBuilder;
import com.brimemex.oneshare.open.builder.ImageSuperGroupBuilder;
import com.brimemex.oneshare.open.builder.TextBuilder;
import com.brimemex.oneshare.open.builder.TextSuperGroupBuilder;
import com.brimemex.oneshare.open.builder.WebPageBuilder;
import com.brimemex.oneshare.open.builder.WebSuperGroupBuilder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ShareAgentTest {
    /**
     * A local image path plus a topicId, which leads to ImageBiliTopicBuilder on platform 5.
     */
    private static final String BILI_TOPIC = "{\"localImagePath\":\"/sdcard/a.png\",\"topicId\":\"77\"}";
    /**
     * The fixed message ShareData reports for JSON it cannot use.
     */
    private static final String ERROR = "调用参数有误，分享失败！";

    private final List<String> heard = new ArrayList<>();
    private final FunctionCallback.InitCallback initCallback = new FunctionCallback.InitCallback() {
        @Override
        public void onSuccess() {
            heard.add("init ok");
        }

        @Override
        public void onFail(int code, String msg) {
            heard.add("init " + code + " " + msg);
        }
    };
    private final FunctionCallback.IOneShareCallback shareCallback = new FunctionCallback.IOneShareCallback() {
        @Override
        public void onShareFailedWithCode(int platform, int errorCode, String msg) {
            heard.add("code " + platform + " " + errorCode + " " + msg);
        }

        @Override
        public void handleShareException(String message) {
            heard.add("exception " + message);
        }

        @Override
        public void onShareCancelled(int platform) {
            heard.add("cancelled " + platform);
        }

        @Override
        public void onShareSucceed(int platform) {
            heard.add("succeed " + platform);
        }

        @Override
        public void onShareFailed(int platform, String msg) {
            heard.add("failed " + platform + " " + msg);
        }
    };

    @Before
    public void setUp() {
        Robolectric.buildActivity(MainActivity.class).setup();
    }

    private void ready() {
        // A null callback here means ready adds nothing to heard.
        ShareAgent.getInstance().init("share1", "secret1", null);
        ShareAgent.getInstance().InitBiliSDK("bili1", "biliSecret1");
    }

    @SuppressWarnings("unchecked")
    private <T extends AbstractOneShareBuilder> T share(int platform, String json) {
        // lastAction is cleared first, so a null result means this call handed nothing to the SDK
        // and not that an earlier action was left over.
        OneShareAPI.INSTANCE.lastAction = null;
        ShareAgent.getInstance().ShareData(platform, json, shareCallback);
        return OneShareAPI.INSTANCE.lastAction == null ? null : (T) OneShareAPI.INSTANCE.lastAction.getBuilder();
    }

    @Test
    public void initAndBiliInitReachTheShareSdk() {
        // The empty id fails with -1 and "empty app id", and the second call succeeds. The final
        // assert also shows that InitBiliSDK adds no entry.
        ShareAgent.getInstance().init("", "secret1", initCallback);
        ShareAgent.getInstance().init("share1", "secret1", initCallback);
        assertEquals("share1/secret1", OneShareAPI.INSTANCE.appId + "/" + OneShareAPI.INSTANCE.appKey);
        ShareAgent.getInstance().InitBiliSDK("bili1", "biliSecret1");
        assertEquals("bili1/biliSecret1", OneShareAPI.INSTANCE.biliAppKey + "/" + OneShareAPI.INSTANCE.biliAppSecret);
        assertEquals(List.of("init -1 empty app id", "init ok"), heard);
    }

    @Test
    public void shareDataPicksTheBuilderOfEachKind() {
        ready();
        TextBuilder text = share(1, "{\"title\":\"T\",\"content\":\"C\"}");
        assertEquals(TextBuilder.class, text.getClass());
        // With only title and content, the title is used as both text and title, and the content
        // becomes the description: "T|T|C".
        assertEquals("T|T|C", text.text + "|" + text.title + "|" + text.description);

        // A webPageUrl without any image key gives a WebPageBuilder that carries the URL.
        WebPageBuilder web = share(1, "{\"title\":\"T\",\"webPageUrl\":\"https://w.example/p\"}");
        assertEquals(WebPageBuilder.class, web.getClass());
        assertEquals("https://w.example/p", web.url);

        // localImagePath is used over netImageUrl and the webPageUrl is kept as the url; here
        // onlyShareImage is true.
        ImageBuilder byPath = share(1, "{\"localImagePath\":\"/sdcard/a.png\",\"netImageUrl\":\"https://i.example/b.png\",\"webPageUrl\":\"https://w.example/p\"}");
        assertEquals(ImageBuilder.class, byPath.getClass());
        assertEquals("/sdcard/a.png|https://w.example/p|true", byPath.imagePath + "|" + byPath.url + "|" + byPath.onlyShareImage);

        // With no local path, netImageUrl becomes imagePath; alongside content, onlyShareImage is
        // false.
        ImageBuilder byUrl = share(1, "{\"netImageUrl\":\"https://i.example/b.png\",\"content\":\"C\"}");
        assertEquals("https://i.example/b.png|false", byUrl.imagePath + "|" + byUrl.onlyShareImage);

        // A real 2x2 PNG is Base64-encoded so that decoding it succeeds; imagePath then holds a
        // Bitmap, not a path.
        Bitmap bitmap = Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        ImageBuilder byBase64 = share(1, "{\"base64ImageData\":\"" + Base64.encodeToString(png.toByteArray(), Base64.NO_WRAP) + "\"}");
        assertEquals(ImageBuilder.class, byBase64.getClass());
        assertTrue(byBase64.imagePath instanceof Bitmap);

        ImageBiliTopicBuilder bili = share(5, BILI_TOPIC);
        assertEquals("77|/sdcard/a.png", bili.topicId + "|" + bili.imagePath);
        // On platform 5, JSON without a topicId falls back to a plain ImageBuilder.
        assertEquals(ImageBuilder.class, share(5, "{\"localImagePath\":\"/sdcard/a.png\"}").getClass());

        // The sinaSuperGroup object supplies superGroup, section and extData. On platform 2 these
        // are mapped to sgName, secName and sgExtParam, with extData printed as "{k=v}".
        String group = "\"sinaSuperGroup\":{\"superGroup\":\"sg\",\"section\":\"sec\",\"extData\":{\"k\":\"v\"}}";
        ImageSuperGroupBuilder groupImage = share(2, "{\"localImagePath\":\"/sdcard/a.png\"," + group + "}");
        assertEquals("sg|sec|{k=v}|/sdcard/a.png", groupImage.sgName + "|" + groupImage.secName + "|" + groupImage.sgExtParam + "|" + groupImage.imagePath);
        // With only superGroup given, sgExtParam prints as empty text.
        WebSuperGroupBuilder groupWeb = share(2, "{\"webPageUrl\":\"https://w.example/p\",\"sinaSuperGroup\":{\"superGroup\":\"sg\"}}");
        assertEquals("sg||https://w.example/p", groupWeb.sgName + "|" + groupWeb.sgExtParam + "|" + groupWeb.url);
        assertEquals(TextSuperGroupBuilder.class, share(2, "{\"title\":\"T\"," + group + "}").getClass());
        // On platform 3 the group object is ignored and a plain ImageBuilder is chosen.
        assertEquals(ImageBuilder.class, share(3, "{\"localImagePath\":\"/sdcard/a.png\"," + group + "}").getClass());

        // One "succeed" per share, in order, with the platform passed to ShareData: five for 1,
        // two for 5, three for 2 and one for 3, eleven shares in all.
        assertEquals(List.of("succeed 1", "succeed 1", "succeed 1", "succeed 1", "succeed 1", "succeed 5", "succeed 5",
                "succeed 2", "succeed 2", "succeed 2", "succeed 3"), heard);
    }

    @Test
    public void badInputFailsAndSdkCallbacksReachUnityWithNonNullMessages() {
        ready();
        // malformed Base64 gives no bytes, not null, since ShareAgent reads their length
        assertEquals(ImageBuilder.class, share(1, "{\"base64ImageData\":\"!!\"}").getClass());
        // Drops the outcome of the Base64 share above, so only the cases below are compared.
        heard.clear();
        // Empty text, JSON null and a JSON array are not handed to the SDK, and each reports
        // "failed 1" with ERROR.
        assertNull(share(1, ""));
        assertNull(share(1, "null"));
        assertNull(share(1, "[1,2]"));
        // "{}" still builds a TextBuilder, but it fails with "no text".
        assertEquals(TextBuilder.class, share(1, "{}").getClass());

        // Calls the SDK callback held by the last builder directly. Each event is forwarded with
        // platform 4, null messages arrive as empty text, and an exception with no message gives
        // "exception " with nothing after it.
        IOneShareCallback sdk = OneShareAPI.INSTANCE.lastAction.getBuilder().getCallback();
        sdk.onShareSucceed(4);
        sdk.onShareCancelled(4);
        sdk.onShareFailed(4, null);
        sdk.onShareFailedWithCode(4, 9, null);
        sdk.handleShareException(new RuntimeException());
        assertEquals(List.of("failed 1 " + ERROR, "failed 1 " + ERROR, "failed 1 " + ERROR, "failed 1 no text", "succeed 4", "cancelled 4", "failed 4 ", "code 4 9 ", "exception "), heard);
    }
}
