/*
 * Tests the COS upload and download paths of ActivitySDK.cosAPI against one MockWebServer that
 * plays both the SDK's server and the storage bucket. A Dispatcher records every request and
 * answers by path: upload-URL requests get the path rules built in setUp, key requests the
 * adjustable key and status, report posts a plain success, PUTs a small JSON body, and any other
 * request the IMAGE bytes. Rec captures callback results; await pumps the main looper until a Rec
 * is done, and request finds the first recorded call matching a method and path prefix.
 */
package com.wellevia.activity.cos;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.wellevia.activity.ActivitySDK;
import com.wellevia.activity.bean.open.CosDownloadBean;
import com.wellevia.activity.bean.open.CosUploadBean;
import com.wellevia.activity.cos.callback.ICosDownloadCallback;
import com.wellevia.activity.cos.callback.ICosUploadProgressCallback;
import com.wellevia.activity.cos.callback.ICosUploadProgressParamCallback;
import com.wellevia.activity.manager.DomainManager;
import com.wellevia.activity.models.GameUserInfoHolder;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

@RunWith(RobolectricTestRunner.class)
public class CosTransferManagerTest {
    /**
     * Body of every request no other branch matches, so any download yields these six bytes.
     */
    private static final byte[] IMAGE = {7, 1, 2, 3, 4, 5};

    /**
     * The dispatcher adds from MockWebServer's threads while the test thread reads, hence a
     * copy-on-write list.
     */
    private final List<RecordedRequest> requests = new CopyOnWriteArrayList<>();
    private MockWebServer server;
    private Context context;
    /**
     * Filled in setUp after the server starts, because each rule embeds the server's /bucket URL.
     */
    private String rules;
    /**
     * Key and status returned by the download-key endpoint; tests change them before a call so the
     * next key request sees the new values.
     */
    private String key = "img/a.png";
    private int keyStatus = 200;

    static class Rec implements ICosUploadProgressCallback, ICosUploadProgressParamCallback, ICosDownloadCallback {
        /**
         * volatile so writes made on a callback thread are seen by the thread polling done in
         * await.
         */
        volatile boolean done;
        volatile String uuid;
        volatile String url;
        volatile String json;
        volatile byte[] data;
        volatile int code;
        volatile long progress;
        volatile Thread thread;

        public void onSuccess(String uuid, String url) {
            // An upload without JSON is recorded like the three-argument form with json null.
            onSuccess(uuid, url, (String) null);
        }

        public void onSuccess(String uuid, String url, String json) {
            this.uuid = uuid;
            this.url = url;
            this.json = json;
            done = true;
        }

        /**
         * Download success keeps the bytes and the delivering thread, then stores key as uuid and
         * filePath as url through the String overload; the cast picks that overload instead of
         * this one.
         */
        public void onSuccess(String key, String filePath, byte[] data) {
            this.data = data;
            thread = Thread.currentThread();
            onSuccess(key, filePath, (String) null);
        }

        public void onFail(String uuid, int code, String msg) {
            this.uuid = uuid;
            this.code = code;
            done = true;
        }

        /**
         * Keeps only the latest completed count, so after an upload it holds the final byte total.
         */
        public void onProgress(long complete, long target) {
            progress = complete;
        }
    }

    @Before
    public void setUp() throws IOException {
        context = RuntimeEnvironment.getApplication();
        server = new MockWebServer();
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                requests.add(request);
                String path = request.getPath();
                // Upload-URL request: object prefix "up/" plus the rule list, which puts uploads
                // under the rule host's /up/ path.
                if (path.startsWith(CosTransferManager.UPLOAD_URL_PATH)) {
                    return new MockResponse().setBody("{\"code\":0,\"result\":{\"uploadUrl\":\"up/\",\"pathRules\":" + rules + "}}");
                }
                if (path.startsWith(CosTransferManager.DOWNLOAD_KEY_PATH)) {
                    // keyStatus and key are read on each request, so changes between calls take
                    // effect.
                    return new MockResponse().setResponseCode(keyStatus).setBody("{\"code\":0,\"result\":\"" + key + "\"}");
                }
                if (path.startsWith("/cos/upload/report")) {
                    return new MockResponse().setBody("{\"code\":0}");
                }
                // Storage PUT answers with a JSON body that uploadImage passes back as json.
                if ("PUT".equals(request.getMethod())) {
                    return new MockResponse().setBody("{\"w\":1}");
                }
                return new MockResponse().setBody(new Buffer().write(IMAGE));
            }
        });
        server.start(InetAddress.getByName("127.0.0.1"), 0);
        // Cos host is the server root, so the upload-URL, key and report endpoints are reached on
        // this server.
        DomainManager.getInstance().setCosHost(server.url("/").toString());
        GameUserInfoHolder.getInstance().setGameUserInfo(context, "{\"uid\":\"u1\",\"token\":\"t1\"}");
        // isUploadUrl is 1 for voice and pic and 0 for noreport and badmark; pic carries gravity,
        // offsets, dissolve and logo for a watermark, badmark only gravity.
        rules = "[" + rule("voice", 1, "") + "," + rule("noreport", 0, "") + ","
                + rule("pic", 1, ",\"gravity\":\"se\",\"dx\":\"1\",\"dy\":\"2\",\"dissolve\":\"50\",\"blogo\":\"bG9nbw\"") + ","
                + rule("badmark", 0, ",\"gravity\":\"se\"") + "]";
    }

    @After
    public void tearDown() throws IOException {
        server.shutdown();
    }

    /**
     * Every rule's host is the server's /bucket path, which is why PUTs and downloads appear under
     * /bucket.
     */
    private String rule(String type, int report, String extra) {
        return "{\"businessType\":\"" + type + "\",\"host\":\"" + server.url("/bucket") + "\",\"isUploadUrl\":" + report + extra + "}";
    }

    /**
     * Up to 15 seconds of looper idling with 5 ms sleeps; fails with "no answer" instead of
     * hanging.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (!done.getAsBoolean()) {
            shadowOf(Looper.getMainLooper()).idle();
            if (System.currentTimeMillis() > end) {
                fail("no answer");
            }
            Thread.sleep(5);
        }
    }

    /**
     * Waits for a recorded request with this method and path prefix and returns the first one;
     * later matches are ignored.
     */
    private RecordedRequest request(String method, String pathPrefix) throws InterruptedException {
        await(() -> requests.stream().anyMatch(r -> r.getMethod().equals(method) && r.getPath().startsWith(pathPrefix)));
        return requests.stream().filter(r -> r.getMethod().equals(method) && r.getPath().startsWith(pathPrefix)).findFirst().get();
    }

    private CosUploadBean bean(String type, String filePath) {
        CosUploadBean bean = new CosUploadBean();
        bean.uuid = "id1";
        bean.appId = "app";
        bean.businessType = type;
        bean.filePath = filePath;
        return bean;
    }

    private File file(String name, byte[] data) throws IOException {
        File file = new File(context.getFilesDir(), name);
        Files.write(file.toPath(), data);
        return file;
    }

    @Test
    public void uploadFilePutsTheFileThenReportsItsUrl() throws Exception {
        File voice = file("v.amr", new byte[]{9, 8, 7});
        Rec rec = new Rec();
        ActivitySDK.getInstance().cosAPI().uploadFile(context, bean("voice", voice.getPath()), rec);
        await(() -> rec.done);
        assertEquals("id1", rec.uuid);
        // The returned URL is bucket plus up/ plus a generated name that keeps the file's .amr
        // extension.
        assertTrue(rec.url, rec.url.startsWith(server.url("/bucket/up/").toString()) && rec.url.endsWith(".amr"));
        // Progress ends at 3, the file's length in bytes.
        assertEquals(3, rec.progress);
        RecordedRequest put = request("PUT", "/bucket/up/");
        assertArrayEquals(new byte[]{9, 8, 7}, put.getBody().readByteArray());
        // The PUT carries the file bytes unchanged and a public-read ACL header.
        assertEquals("public-read", put.getHeader("x-cos-acl"));
        String report = request("POST", "/cos/upload/report").getBody().readUtf8();
        // The report is a form post naming the upload's uuid, business type and the user's uid.
        assertTrue(report, report.contains("uuid=id1") && report.contains("businessType=voice") && report.contains("uid=u1"));
    }

    @Test
    public void uploadBytesPutsTheBytesThenReportsTheirUrl() throws Exception {
        Rec rec = new Rec();
        // Bytes overload: filePath is null and the given bytes are uploaded instead.
        ActivitySDK.getInstance().cosAPI().uploadFile(context, bean("voice", null), new byte[]{5, 5}, rec);
        await(() -> rec.done);
        assertTrue(rec.url, rec.url.startsWith(server.url("/bucket/up/").toString()));
        assertArrayEquals(new byte[]{5, 5}, request("PUT", "/bucket/up/").getBody().readByteArray());
        assertTrue(request("POST", "/cos/upload/report").getBody().readUtf8().contains("uuid=id1"));
    }

    @Test
    public void uploadImageCarriesTheWatermarkAndAnswersAfterTheReport() throws Exception {
        CosUploadBean bean = bean("pic", file("p.png", IMAGE).getPath());
        bean.waterMark = "1";
        Rec rec = new Rec();
        ActivitySDK.getInstance().cosAPI().uploadImage(context, bean, rec);
        await(() -> rec.done);
        // json is the PUT response body from the dispatcher.
        assertEquals("{\"w\":1}", rec.json);
        assertTrue(rec.url.endsWith(".png"));
        String operations = request("PUT", "/bucket/up/").getHeader("Pic-Operations");
        // With waterMark "1", the Pic-Operations header combines the rule's logo, gravity, dx, dy
        // and dissolve values.
        assertTrue(operations, operations.contains("watermark/1/image/bG9nbw/gravity/se/dx/1/dy/2/dissolve/50"));
        assertTrue(request("POST", "/cos/upload/report").getBody().readUtf8().contains("uuid=id1"));

        Rec plain = new Rec();
        // A rule with isUploadUrl 0 still returns the PUT response body.
        ActivitySDK.getInstance().cosAPI().uploadImage(context, bean("noreport", bean.filePath), plain);
        await(() -> plain.done);
        assertEquals("{\"w\":1}", plain.json);
    }

    @Test
    public void uploadsWithoutRuleOrCompleteWatermarkOrUidFailBeforeStorage() throws Exception {
        String path = file("p.png", IMAGE).getPath();
        Rec noRule = new Rec();
        ActivitySDK.getInstance().cosAPI().uploadFile(context, bean("unknown", path), noRule);
        await(() -> noRule.done);
        // No rule for the business type fails with -503.
        assertEquals(-503, noRule.code);

        CosUploadBean marked = bean("badmark", path);
        marked.waterMark = "1";
        Rec badMark = new Rec();
        ActivitySDK.getInstance().cosAPI().uploadImage(context, marked, badMark);
        await(() -> badMark.done);
        // A watermark requested under a rule with only gravity fails with -502.
        assertEquals(-502, badMark.code);

        // Empty user info leaves no uid, which fails with 7003.
        GameUserInfoHolder.getInstance().setGameUserInfo(context, "");
        Rec noUid = new Rec();
        ActivitySDK.getInstance().cosAPI().uploadFile(context, bean("voice", path), noUid);
        await(() -> noUid.done);
        assertEquals(7003, noUid.code);
        // None of the three failures reached storage.
        assertTrue(requests.stream().noneMatch(r -> r.getMethod().equals("PUT")));
    }

    private CosDownloadBean download() {
        CosDownloadBean bean = new CosDownloadBean();
        bean.uuid = "d1";
        bean.host = server.url("/bucket").toString();
        return bean;
    }

    @Test
    public void downloadImageFetchesTheKeyFromStorageAndSavesWhereAsked() throws Exception {
        CosDownloadBean bean = download();
        // bucketAcl 1 with needFilePath saves the bytes under filePath relative to the app's files
        // directory.
        bean.bucketAcl = 1;
        bean.needFilePath = true;
        bean.filePath = "pics/a.png";
        Rec rec = new Rec();
        ActivitySDK.getInstance().cosAPI().downloadImage(context, bean, rec);
        await(() -> rec.done);
        // On download success uuid holds the key from the server and url the local path.
        assertEquals("img/a.png", rec.uuid);
        assertArrayEquals(IMAGE, rec.data);
        assertEquals(new File(context.getFilesDir(), "pics/a.png").getAbsolutePath(), rec.url);
        assertArrayEquals(IMAGE, Files.readAllBytes(new File(rec.url).toPath()));
        // The key lookup posts the bean's uuid, and the file is then fetched at the host plus "/"
        // plus the key.
        assertTrue(request("POST", CosTransferManager.DOWNLOAD_KEY_PATH).getBody().readUtf8().contains("uuid=d1"));
        request("GET", "/bucket/img/a.png");
    }

    @Test
    public void publicImagesComeFromTheCacheTheSecondTime() throws Exception {
        Rec first = new Rec();
        ActivitySDK.getInstance().cosAPI().downloadImage(context, download(), first);
        await(() -> first.done);
        Rec second = new Rec();
        ActivitySDK.getInstance().cosAPI().downloadImage(context, download(), second);
        await(() -> second.done);
        assertArrayEquals(IMAGE, second.data);
        assertEquals(first.url, second.url);
        // Only the first download reached storage; the second returned the same path and bytes
        // without a GET.
        assertEquals(1, requests.stream().filter(r -> r.getMethod().equals("GET")).count());
    }

    @Test
    public void signatureImageIsSavedUnderTheTemporaryNameOrCopiedFromTheCache() throws Exception {
        // With an empty key the bean's url is fetched instead, with cutRule as its query string,
        // and the file is named sig.png in the cache directory.
        key = "";
        CosDownloadBean bean = download();
        bean.url = server.url("/bucket/s.png").toString();
        bean.needCut = true;
        bean.cutRule = "imageMogr2/thumbnail/10x";
        bean.bucketAcl = 1;
        Rec rec = new Rec();
        ActivitySDK.getInstance().cosAPI().downloadSignatureImage(context, bean, "sig", ".png", rec);
        await(() -> rec.done);
        assertEquals(new File(context.getCacheDir(), "sig.png").getAbsolutePath(), rec.url);
        assertArrayEquals(IMAGE, rec.data);
        assertEquals("/bucket/s.png?imageMogr2/thumbnail/10x", request("GET", "/bucket/s.png").getPath());

        key = "img/b.png";
        // Fetches img/b.png under the temporary name without waiting for its result; the next call
        // for the same key is copied from that cached file to saved/b.png, so storage sees one
        // request for img/b.png.
        ActivitySDK.getInstance().cosAPI().downloadSignatureImage(context, download(), "t", ".png", new Rec());
        CosDownloadBean copy = download();
        copy.needFilePath = true;
        copy.filePath = "saved/b.png";
        Rec copied = new Rec();
        ActivitySDK.getInstance().cosAPI().downloadSignatureImage(context, copy, "t", ".png", copied);
        await(() -> copied.done);
        assertEquals(new File(context.getFilesDir(), "saved/b.png").getAbsolutePath(), copied.url);
        assertArrayEquals(IMAGE, copied.data);
        assertEquals(1, requests.stream().filter(r -> r.getPath().startsWith("/bucket/img/b.png")).count());
    }

    @Test
    public void networkAndWriteErrorsAreReported() throws Exception {
        // A 500 from the key endpoint fails the download with -503.
        keyStatus = 500;
        Rec network = new Rec();
        ActivitySDK.getInstance().cosAPI().downloadImage(context, download(), network);
        await(() -> network.done);
        assertEquals(-503, network.code);

        keyStatus = 200;
        // A plain file named blocker means blocker/a.png cannot be created, so the save fails with
        // -502.
        file("blocker", IMAGE);
        CosDownloadBean bean = download();
        bean.bucketAcl = 1;
        bean.needFilePath = true;
        bean.filePath = "blocker/a.png";
        Rec write = new Rec();
        ActivitySDK.getInstance().cosAPI().downloadImage(context, bean, write);
        await(() -> write.done);
        assertEquals(-502, write.code);
    }

    @Test
    public void downloadsRunOneAtATimeWithoutBlockingTheMainThread() throws Exception {
        Rec first = new Rec();
        Rec second = new Rec();
        long start = System.currentTimeMillis();
        ActivitySDK.getInstance().cosAPI().downloadImage(context, download(), first);
        ActivitySDK.getInstance().cosAPI().downloadImage(context, download(), second);
        // Queuing two downloads returns within five seconds, so the calls do not wait on the
        // network.
        assertTrue(System.currentTimeMillis() - start < 5000);
        await(() -> first.done && second.done);
        // Success is delivered on the main looper's thread.
        assertEquals(Looper.getMainLooper().getThread(), first.thread);
        // Request order key, GET, key: the second download begins its key lookup only after the
        // first one's file fetch.
        assertEquals(CosTransferManager.DOWNLOAD_KEY_PATH, requests.get(0).getPath());
        assertEquals("GET", requests.get(1).getMethod());
        assertEquals(CosTransferManager.DOWNLOAD_KEY_PATH, requests.get(2).getPath());
    }
}
