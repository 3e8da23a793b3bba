/*
 * Tests how CrashCore.init acts on the switch reply. A positive reply installs JavaCrashHandler,
 * prepares the native environment directory and uploads stored crashes. Any other reply leaves the
 * default handler and stored files alone. The last extra info reported before a crash is the one
 * recorded. setUp only starts the server, because one test runs init several times.
 */
package com.brimemex.android.library.crashsdk.sys;

import static com.brimemex.android.library.crashsdk.CrashTestSupport.await;
import static com.brimemex.android.library.crashsdk.CrashTestSupport.crashEnvironment;
import static com.brimemex.android.library.crashsdk.CrashTestSupport.crashPath;
import static com.brimemex.android.library.crashsdk.CrashTestSupport.switches;
import static com.brimemex.android.library.crashsdk.CrashTestSupport.write;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.brimemex.android.library.crashsdk.CrashTestSupport;
import com.brimemex.android.library.crashsdk.sigquit.SigQuitCrashHandler;
import com.brimemex.android.library.crashsdk.javacrash.JavaCrashHandler;
import com.brimemex.android.library.crashsdk.nativecrash.NativeCrashHandler;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

@RunWith(RobolectricTestRunner.class)
public class CrashCoreTest {

    private final MockWebServer server = new MockWebServer();

    @Before
    public void setUp() throws Exception {
        server.start();
    }

    @After
    public void tearDown() throws Exception {
        CrashTestSupport.finish(server);
    }

    @Test
    public void initAsksForSwitchesThenMonitorsAndUploadsStoredCrashes() throws Exception {
        CrashTestSupport.init(server);
        String javaPath = crashPath(JavaCrashHandler.class);
        // The crash is stored before the reply, so the startup scan finds it.
        File crash = write(new File(javaPath, "100.crash"), "java.lang.IllegalStateException: stored");
        write(new File(javaPath, "environment/100.env"), "{}");
        // Switch value 3, then a success reply for the single report.
        server.enqueue(switches(3));
        server.enqueue(new MockResponse().setBody("{\"code\":0}"));

        RecordedRequest init = server.takeRequest(15, TimeUnit.SECONDS);
        assertEquals("/crash/init", init.getPath());
        // The init request body must contain this identifier.
        assertTrue(init.getBody().readUtf8().contains("com.brimemex.wdqy.vivo"));
        RecordedRequest report = server.takeRequest(15, TimeUnit.SECONDS);
        assertEquals("/crash/report", report.getPath());
        assertTrue(report.getBody().readUtf8().contains("IllegalStateException: stored"));
        await(() -> !crash.exists());
        // Monitoring is on, so the SDK's handler is now the default.
        assertTrue(Thread.getDefaultUncaughtExceptionHandler() instanceof JavaCrashHandler);
        assertTrue(new File(crashPath(NativeCrashHandler.class), "environment").isDirectory());
    }

    @Test
    public void monitoringStaysOffUnlessServerSaysCodeZeroStatusTrueAndCrashBit() throws Exception {
        // Each answer fails one condition: code 1, status false, msw 1 without the crash bit, or
        // an HTTP 500.
        MockResponse[] answers = {
                new MockResponse().setBody("{\"code\":1,\"data\":{\"status\":true,\"msw\":3}}"),
                new MockResponse().setBody("{\"code\":0,\"data\":{\"status\":false,\"msw\":3}}"),
                switches(1),
                new MockResponse().setResponseCode(500),
        };
        for (MockResponse answer : answers) {
            // Each round re-inits, which restores the original handler and deletes the crash root,
            // so the crash file is written afterwards.
            CrashTestSupport.init(server);
            File crash = write(new File(crashPath(JavaCrashHandler.class), "100.crash"), "stored");
            server.enqueue(answer);
            assertEquals("/crash/init", server.takeRequest(15, TimeUnit.SECONDS).getPath());
            // The answer is handled on the init thread: wait until it has ended.
            for (Thread thread : Thread.getAllStackTraces().keySet()) {
                if (thread.getName().equals("CrashSDK-init")) {
                    // The join is bounded, so a stuck init thread fails the asserts instead of
                    // hanging the test.
                    thread.join(15000);
                }
            }
            assertFalse(Thread.getDefaultUncaughtExceptionHandler() instanceof JavaCrashHandler);
            assertTrue(crash.exists());
        }
        // One switch request per round, four in all, and no report.
        assertEquals(4, server.getRequestCount());
    }

    @Test
    public void latestExtraInfoLandsInNextCrashEnvironment() throws Exception {
        CrashTestSupport.init(server);
        server.enqueue(switches(2));
        String nativePath = crashPath(NativeCrashHandler.class);
        // The SIGQUIT handler is inited last: the stored crashes have been scanned by then.
        await(() -> new File(crashPath(SigQuitCrashHandler.class), "environment").isDirectory());
        CrashCore.INSTANCE.reportExtraInfo("lobby");
        // Each call replaces the previous value, so only "battle 3" remains.
        CrashCore.INSTANCE.reportExtraInfo("battle 3");

        // The dump exists before the callback, and its environment file records the current extra
        // info.
        NativeCrashHandler.onNativeCrash(write(new File(nativePath, "700.dmp"), "dump").getPath());
        assertEquals("battle 3", crashEnvironment(nativePath, "700").getString("extraInfo"));
    }
}
