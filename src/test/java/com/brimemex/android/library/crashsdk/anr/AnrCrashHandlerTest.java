/*
 * Checks that a blocked main looper makes the ANR watchdog write one .anr file holding every
 * thread's stack, beginning with the main thread. It also checks for an environment file with the
 * same base name, and that the only request sent is the switch request.
 */
package com.brimemex.android.library.crashsdk.anr;

import static com.brimemex.android.library.crashsdk.CrashTestSupport.await;
import static com.brimemex.android.library.crashsdk.CrashTestSupport.crashPath;
import static com.brimemex.android.library.crashsdk.CrashTestSupport.read;
import static com.brimemex.android.library.crashsdk.CrashTestSupport.switches;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import com.brimemex.android.library.crashsdk.CrashTestSupport;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import okhttp3.mockwebserver.MockWebServer;

@RunWith(RobolectricTestRunner.class)
public class AnrCrashHandlerTest {

    private final MockWebServer server = new MockWebServer();

    @After
    public void tearDown() throws Exception {
        CrashTestSupport.finish(server);
    }

    @Test
    public void blockedMainLooperIsRecordedWithAllThreadStacks() throws Exception {
        server.start();
        CrashTestSupport.init(server);
        String anrPath = crashPath(AnrCrashHandler.class);
        // Switch value 4 is enqueued after init; until then the SDK's init request waits on the
        // server.
        server.enqueue(switches(4));

        // This test runs on the main thread and never lets its looper run the watchdog's message.
        File environment = new File(anrPath, "environment");
        // The wait ends once the environment directory holds exactly one entry, meaning one ANR
        // was recorded.
        await(() -> environment.isDirectory() && environment.list().length == 1);

        File anr = new File(anrPath).listFiles((dir, name) -> name.endsWith(".anr"))[0];
        String stacks = read(anr);
        assertTrue(stacks.startsWith("\"" + Looper.getMainLooper().getThread().getName() + "\""));
        // The test's own method name in the file shows that the blocked main thread's stack was
        // captured.
        assertTrue(stacks.contains("blockedMainLooperIsRecordedWithAllThreadStacks"));
        assertTrue(stacks.contains("\"CrashSDK-AnrWatchdog\""));
        assertTrue(new File(anrPath, "environment/" + anr.getName().replace(".anr", ".env")).exists());
        // Only the switch request reached the server; the ANR was not uploaded during the test.
        assertEquals(1, server.getRequestCount());
    }
}
