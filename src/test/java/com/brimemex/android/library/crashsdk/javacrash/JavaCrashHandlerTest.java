/*
 * Checks the Java crash path end to end. An uncaught exception on a worker thread must produce a
 * numerically named .crash file and an environment file carrying the latest extra info. The extra
 * file must be copied, and the exception must still reach the handler that was in place before
 * monitoring began.
 */
package com.brimemex.android.library.crashsdk.javacrash;

import static com.brimemex.android.library.crashsdk.CrashTestSupport.await;
import static com.brimemex.android.library.crashsdk.CrashTestSupport.crashEnvironment;
import static com.brimemex.android.library.crashsdk.CrashTestSupport.crashPath;
import static com.brimemex.android.library.crashsdk.CrashTestSupport.read;
import static com.brimemex.android.library.crashsdk.CrashTestSupport.switches;
import static com.brimemex.android.library.crashsdk.CrashTestSupport.write;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.brimemex.android.library.crashsdk.CrashTestSupport;
import com.brimemex.android.library.crashsdk.sigquit.SigQuitCrashHandler;
import com.brimemex.android.library.crashsdk.sys.CrashCore;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import okhttp3.mockwebserver.MockWebServer;

@RunWith(RobolectricTestRunner.class)
public class JavaCrashHandlerTest {

    private final MockWebServer server = new MockWebServer();

    @After
    public void tearDown() throws Exception {
        CrashTestSupport.finish(server);
    }

    @Test
    public void uncaughtExceptionIsRecordedWithEnvironmentAndExtraFileThenChained() throws Exception {
        List<Throwable> chained = new ArrayList<>();
        server.start();
        CrashTestSupport.init(server);
        // This handler is installed after init but before the switch reply, so it is the one the
        // crash is passed on to, and chained records it.
        Thread.setDefaultUncaughtExceptionHandler((thread, throwable) -> chained.add(throwable));
        server.enqueue(switches(2));
        // The SIGQUIT handler is inited last: the stored crashes have been scanned by then.
        await(() -> new File(crashPath(SigQuitCrashHandler.class), "environment").isDirectory());
        // The extra file and info are set only after the handlers are ready, so the crash below
        // picks up both.
        CrashCore.INSTANCE.extraFilePath = write(new File(CrashCore.sContext.getCacheDir(), "player.log"), "last scene: arena").getPath();
        CrashCore.INSTANCE.reportExtraInfo("guild war");

        // Throwing on its own thread sends the exception to the default handler without ending the
        // test thread; join waits until handling has finished.
        Thread game = new Thread(() -> {
            throw new IllegalStateException("boom");
        }, "GameLogic");
        game.start();
        game.join();

        assertEquals("boom", chained.get(0).getMessage());
        String javaPath = crashPath(JavaCrashHandler.class);
        File[] crashes = new File(javaPath).listFiles((dir, name) -> name.endsWith(".crash"));
        assertEquals(1, crashes.length);
        String crash = read(crashes[0]);
        assertTrue(crash.contains("Thread: GameLogic") && crash.contains("IllegalStateException: boom"));
        String baseName = crashes[0].getName().replace(".crash", "");
        // Throws if the base name is not a number, which fails the test.
        Long.parseLong(baseName);
        JSONObject environment = crashEnvironment(javaPath, baseName);
        assertEquals("guild war", environment.getString("extraInfo"));
        // The extra file below is copied, yet the state string is "-1".
        assertEquals("-1", environment.getString("extraFileState"));
        assertEquals("last scene: arena", read(new File(javaPath, "extraFile/" + baseName + ".ext")));
    }
}
