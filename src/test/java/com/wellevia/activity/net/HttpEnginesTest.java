/*
 * Tests for two HTTP engines against a loopback mock server. The form engine answers on the
 * calling thread, so its results are checked right after `send`. The multipart engine answers on
 * the main looper, so `awaitAnswer` runs that looper until an answer arrives. The tests cover form
 * and query encoding, multipart bodies, headers, HTTP and URL failures, and image loading.
 */
package com.wellevia.activity.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.os.Looper;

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

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

@RunWith(RobolectricTestRunner.class)
public class HttpEnginesTest {
    private MockWebServer server;

    /**
     * Records the result, the error and the thread that delivered the success; the fields are
     * volatile because engines may write them from other threads.
     */
    static class Cb<T> implements ResultCallback<T> {
        volatile T result;
        volatile Exception error;
        volatile Thread thread;

        @Override
        public void onSuccess(T result) {
            this.result = result;
            thread = Thread.currentThread();
        }

        @Override
        public void onFailure(Exception e) {
            error = e;
        }
    }

    @Before
    public void setUp() throws IOException {
        server = new MockWebServer();
        server.start(InetAddress.getByName("127.0.0.1"), 0);
    }

    @After
    public void tearDown() throws IOException {
        server.shutdown();
    }

    @Test
    public void cosHttpEngineSendsAFormPostOnTheCallingThread() throws Exception {
        server.enqueue(new MockResponse().setBody("{\"code\":0}"));
        server.enqueue(new MockResponse().setBody("got"));
        server.enqueue(new MockResponse().setResponseCode(500));
        Cb<String> ok = new Cb<>();
        new CosHttpEngine(server.url("/k").toString(), CosHttpEngine.RequestMethod.POST).addParam("uuid", "a b&c").send(ok);
        // The result is already set when `send` returns, which shows the engine completes on the
        // calling thread.
        assertEquals("{\"code\":0}", ok.result);
        RecordedRequest request = server.takeRequest();
        assertEquals("application/x-www-form-urlencoded", request.getHeader("Content-Type"));
        // Form encoding turns the space into '+' and '&' into %26.
        assertEquals("uuid=a+b%26c", request.getBody().readUtf8());

        new CosHttpEngine(server.url("/g").toString(), CosHttpEngine.RequestMethod.GET).addParam("id", "7").send(ok);
        assertEquals("got", ok.result);
        // GET parameters go into the query string.
        assertEquals("GET /g?id=7 HTTP/1.1", server.takeRequest().getRequestLine());

        Cb<String> failed = new Cb<>();
        new CosHttpEngine(server.url("/k").toString(), CosHttpEngine.RequestMethod.POST).addParam("a", "1").send(failed);
        // An HTTP 500 reaches onFailure with no result.
        assertNull(failed.result);
        assertNotNull(failed.error);
    }

    @Test
    public void fairyHttpEngineSendsMultipartAndAnswersOnTheMainThread() throws Exception {
        server.enqueue(new MockResponse().setBody("done"));
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "f.bin");
        Files.write(file.toPath(), "PAYLOAD".getBytes());
        Cb<String> cb = new Cb<>();
        FairyHttpEngine engine = new FairyHttpEngine(server.url("/up").toString(), FairyHttpEngine.HttpMethod.POST);
        engine.addFormPart("type", "pic").addFile("file", file.getPath()).addParam("uid", "u1").send(cb);
        awaitAnswer(cb);
        assertEquals("done", cb.result);
        assertEquals(Looper.getMainLooper().getThread(), cb.thread);
        RecordedRequest request = server.takeRequest();
        assertTrue(request.getHeader("Content-Type").startsWith("multipart/form-data; boundary="));
        String body = request.getBody().readUtf8();
        assertTrue(body, body.contains("name=\"type\"\r\n\r\npic\r\n") && body.contains("name=\"file\"; filename=") && body.contains("PAYLOAD"));
        assertTrue(body, body.contains("name=\"uid\"\r\n\r\nu1\r\n"));
    }

    @Test
    public void fairyHttpEngineSendsGetParamsInTheQueryAndReportsAnUnopenedUrl() throws Exception {
        server.enqueue(new MockResponse().setBody("list"));
        Cb<String> cb = new Cb<>();
        new FairyHttpEngine(server.url("/list?page=1").toString(), FairyHttpEngine.HttpMethod.GET)
                .setHeader("X-Game", "g1").addParam("type", "a b").send(cb);
        awaitAnswer(cb);
        assertEquals("list", cb.result);
        RecordedRequest request = server.takeRequest();
        // Parameters are appended after the URL's own query with '&', and the space becomes '+'.
        assertEquals("GET /list?page=1&type=a+b HTTP/1.1", request.getRequestLine());
        assertEquals("g1", request.getHeader("X-Game"));

        Cb<String> bad = new Cb<>();
        // An unparsable URL is reported through the callback's error rather than thrown.
        new FairyHttpEngine("not a url", FairyHttpEngine.HttpMethod.POST).addHeader("X-Game", "g1").send(bad);
        awaitAnswer(bad);
        assertNotNull(bad.error);
    }

    private static void awaitAnswer(Cb<String> cb) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        // Loops until an answer arrives or ten seconds pass, running the main looper each time
        // because answers are posted there.
        while (cb.result == null && cb.error == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
    }

    @Test
    public void fairyHttpEngineLoadsImages() throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888);
        okio.Buffer png = new okio.Buffer();
        // A 2x2 bitmap compressed to PNG serves as the image body.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, png.outputStream());
        server.enqueue(new MockResponse().setBody(png));
        Cb<Bitmap> loaded = new Cb<>();
        FairyHttpEngine.loadImage(server.url("/a.png").toString(), loaded);
        long end = System.currentTimeMillis() + 10000;
        // This wait does not run the main looper, so it expects `loadImage` to deliver without it.
        while (loaded.result == null && System.currentTimeMillis() < end) {
            Thread.sleep(5);
        }
        assertNotNull(loaded.result);

        // With the server shut down the connection is refused.
        server.shutdown();
        Cb<Bitmap> refused = new Cb<>();
        FairyHttpEngine.downloadImage(server.url("/a.png").toString(), refused);
        // The error is checked right after the call, so `downloadImage` is expected to report the
        // failure before it returns.
        if (refused.error == null) {
            fail("no failure");
        }
    }
}
