/*
 * Robolectric tests for the CosManager singleton's uploads, downloads, file info and config calls,
 * run against a loopback MockWebServer. The dispatcher answers 404 for paths starting with
 * /missing, an empty body for PUT, and "data" for everything else. Uploads therefore succeed and
 * every download yields those four bytes. Cb records each outcome in volatile fields, and await
 * polls them while idling the main looper for up to 15 s.
 */
package com.wellevia.cos.api;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.wellevia.cos.api.request.DownloadRequestParam;
import com.wellevia.cos.api.request.EncodeResult;
import com.wellevia.cos.api.request.UploadRequestParam;
import com.wellevia.cos.api.result.UploadResult;
import com.wellevia.cos.api.result.UploadVideoResult;
import com.wellevia.cos.config.AppConfig;
import com.wellevia.cos.config.CosConfig;
import com.wellevia.cos.config.DefaultCosConfig;
import com.wellevia.cos.core.CosConfigHolder;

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

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

@RunWith(RobolectricTestRunner.class)
public class CosManagerTest {
    private final CosManager cos = CosManager.getInstance();
    private MockWebServer server;
    private Context context;

    /**
     * Fields are volatile because answers may come from another thread while the test thread
     * polls. done is written last, so once await sees it the result or code is visible too.
     */
    static class Cb<T> extends CosTaskCallBack<T> {
        volatile boolean done;
        volatile int code;
        volatile T result;

        @Override
        public void onSuccess(T result) {
            this.result = result;
            done = true;
        }

        @Override
        public void onFail(int code, String msg) {
            this.code = code;
            done = true;
        }
    }

    @Before
    public void setUp() throws IOException {
        context = RuntimeEnvironment.getApplication();
        // Restores the default config before each test, because tests replace the holder's config
        // with small limits.
        CosConfigHolder.getInstance().setCosConfig(new DefaultCosConfig());
        server = new MockWebServer();
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                if (request.getPath().startsWith("/missing")) {
                    return new MockResponse().setResponseCode(404);
                }
                // PUT gets an empty body so uploads succeed; all other requests get the four bytes
                // "data".
                return new MockResponse().setBody("PUT".equals(request.getMethod()) ? "" : "data");
            }
        });
        server.start(InetAddress.getByName("127.0.0.1"), 0);
    }

    @After
    public void tearDown() throws IOException {
        server.shutdown();
    }

    /**
     * Returns only the result; after a failure, callers read cb.code themselves.
     */
    private static <T> T await(Cb<T> cb) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (!cb.done) {
            shadowOf(Looper.getMainLooper()).idle();
            if (System.currentTimeMillis() > end) {
                fail("no answer");
            }
            Thread.sleep(5);
        }
        return cb.result;
    }

    private File file(String name, int size) throws IOException {
        File file = new File(context.getFilesDir(), name);
        // The file is filled with size zero bytes.
        Files.write(file.toPath(), new byte[size]);
        return file;
    }

    private UploadRequestParam param(String uid) {
        return new UploadRequestParam.Builder(uid, server.url("/b").toString()).build();
    }

    /**
     * Asserts that the callback has already fired when the call returns, so bad arguments must be
     * rejected inside the call itself rather than on a later task.
     */
    private int failCode(java.util.function.Consumer<Cb<Object>> call) {
        Cb<Object> cb = new Cb<>();
        call.accept(cb);
        assertTrue(cb.done);
        return cb.code;
    }

    @Test
    @SuppressWarnings({"unchecked", "rawtypes"})
    public void badArgumentsAnswer7003AtOnceAndStartNoTask() throws Exception {
        String text = file("a.txt", 3).getPath();
        // A config with small limits, under which a four-byte array is refused with 7003.
        CosConfigHolder.getInstance().setCosConfig(new CosConfig("", 3, 2, 3));
        // The cases are: empty uid, null params, empty bytes, a missing file, four bytes, a .txt
        // sent as image and as video, an empty download URL, and download params with empty
        // fields.
        assertEquals(7003, failCode(cb -> cos.uploadFile(context, param(""), new byte[1], (Cb) cb)));
        assertEquals(7003, failCode(cb -> cos.uploadFile(context, null, text, (Cb) cb)));
        assertEquals(7003, failCode(cb -> cos.uploadFile(context, param("u"), new byte[0], (Cb) cb)));
        assertEquals(7003, failCode(cb -> cos.uploadFile(context, param("u"), text + ".gone", (Cb) cb)));
        assertEquals(7003, failCode(cb -> cos.uploadFile(context, param("u"), new byte[4], (Cb) cb)));
        assertEquals(7003, failCode(cb -> cos.uploadImage(context, param("u"), text, (Cb) cb)));
        assertEquals(7003, failCode(cb -> cos.uploadVideo(context, param("u"), text, (Cb) cb)));
        assertEquals(7003, failCode(cb -> cos.downloadFile(context, null, "", text, (Cb) cb)));
        assertEquals(7003, failCode(cb -> cos.downloadBytes(context, new DownloadRequestParam("", ""), (Cb) cb)));
        assertEquals(7003, failCode(cb -> cos.downloadPrivateAndSignBytes(context, new DownloadRequestParam("x", ""), "http://x", (Cb) cb)));
        cos.uploadFile(context, param("u"), text, null);
        // A null callback is also passed without error. Zero requests show that none of the calls
        // above reached the server.
        assertEquals(0, server.getRequestCount());
    }

    @Test
    public void uploadsAndDownloadsReachTheStorageHost() throws Exception {
        Cb<UploadVideoResult> video = new Cb<>();
        cos.uploadVideo(context, param("u"), file("c.mp4", 5).getPath(), video);
        assertTrue(await(video).accessUrl.endsWith(".mp4"));
        RecordedRequest put = server.takeRequest();
        // The video upload is a PUT with Content-Type video/mp4 and the file's five bytes, and the
        // access URL keeps the .mp4 extension.
        assertEquals("video/mp4", put.getHeader("Content-Type"));
        assertEquals(5, put.getBodySize());

        Cb<UploadResult> outer = new Cb<>();
        UploadRequestParam config = new UploadRequestParam.Builder("u", "cfg").setUniFileName("c.json").build();
        // The outer CosConfig supplies its own base, server/outer/. With path "cfg" and file name
        // "c.json", the access URL is server/outer/cfg/c.json.
        cos.uploadOuterConfigFile(context, config, new byte[2], new CosConfig(server.url("/outer/").toString(), 9, 9, 9), outer);
        assertEquals(server.url("/outer/cfg/c.json").toString(), await(outer).accessUrl);

        Cb<String> saved = new Cb<>();
        // The test never creates the d directory, so the download must create the parent directory
        // before writing.
        String path = new File(context.getFilesDir(), "d/x.bin").getPath();
        cos.downloadFile(context, null, server.url("/x.bin").toString(), path, saved);
        assertEquals(path, await(saved));
        assertArrayEquals("data".getBytes(), Files.readAllBytes(new File(path).toPath()));

        Cb<byte[]> signed = new Cb<>();
        cos.downloadPrivateAndSignBytes(context, new DownloadRequestParam("", "sign=abc"), server.url("/p.png").toString(), signed);
        assertArrayEquals("data".getBytes(), await(signed));
        // These two calls skip the outer-config PUT and the x.bin GET; the third request is the
        // signed download, with the sign added as a query string.
        server.takeRequest();
        server.takeRequest();
        assertEquals("/p.png?sign=abc", server.takeRequest().getPath());

        Cb<byte[]> missing = new Cb<>();
        cos.downloadBytes(context, null, server.url("/missing").toString(), "", missing);
        await(missing);
        // A 404 ends in onFail with code 7001.
        assertEquals(7001, missing.code);

        Cb<byte[]> byCosPath = new Cb<>();
        // When the first DownloadRequestParam field holds a full URL, the download goes straight
        // to it.
        cos.downloadBytes(context, new DownloadRequestParam(server.url("/old.png").toString(), ""), byCosPath);
        assertArrayEquals("data".getBytes(), await(byCosPath));
    }

    @Test
    public void fileInfoAndAppConfig() throws Exception {
        Cb<EncodeResult> info = new Cb<>();
        // Adapts the encode callback onto a Cb so the same await can be used.
        CosEncodeCallBack<EncodeResult> encode = new CosEncodeCallBack<EncodeResult>() {
            @Override
            public void onSuccess(EncodeResult result) {
                info.onSuccess(result);
            }

            @Override
            public void onFail(int code, String msg) {
                info.onFail(code, msg);
            }
        };
        cos.getFileInfo(context, param("u"), "abc".getBytes(), encode, true);
        // The MD5 of "abc" and its size of 3 come back in the common file info.
        assertEquals("900150983cd24fb0d6963f7d28e17f72", await(info).getFileCommonInfo().md5);
        assertEquals(3, info.result.getFileCommonInfo().fileSize);

        CosConfigHolder.getInstance().setCosConfig(new CosConfig("", 1, 1, 1));
        // An empty key makes initAppConfig return false and leaves the config alone, so the max
        // size stays 1.
        assertFalse(cos.initAppConfig(context, new AppConfig("app", "")));
        assertEquals(1, CosConfigHolder.getInstance().getConfig().getMaxFileSize());
        // A non-empty key returns true and replaces the config, so the max size is again
        // DefaultCosConfig's.
        assertTrue(cos.initAppConfig(context, new AppConfig("app", "key")));
        assertEquals(new DefaultCosConfig().getMaxFileSize(), CosConfigHolder.getInstance().getConfig().getMaxFileSize());
        // Only called; no result is checked.
        cos.setTimeOffset(5000L);
    }
}
