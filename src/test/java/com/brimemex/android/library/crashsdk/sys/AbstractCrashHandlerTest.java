/*
 * Tests the shared handler base: the upload order and deletion rules for stored crashes, pruning
 * by file count, and the extraFileState messages. Each test starts from a fresh init against its
 * own server. Tests that need monitoring enqueue the switch reply themselves. The pruning test
 * calls the private static ensureFileDirSpace by reflection and sends no reply.
 */
package com.brimemex.android.library.crashsdk.sys;

import static com.brimemex.android.library.crashsdk.CrashTestSupport.await;
import static com.brimemex.android.library.crashsdk.CrashTestSupport.crashEnvironment;
import static com.brimemex.android.library.crashsdk.CrashTestSupport.crashPath;
import static com.brimemex.android.library.crashsdk.CrashTestSupport.read;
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
import java.lang.reflect.Method;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

@RunWith(RobolectricTestRunner.class)
public class AbstractCrashHandlerTest {

    private final MockWebServer server = new MockWebServer();

    @Before
    public void setUp() throws Exception {
        server.start();
        CrashTestSupport.init(server);
    }

    @After
    public void tearDown() throws Exception {
        CrashTestSupport.finish(server);
    }

    @Test
    public void reportUploadsNewestFirstDropsCrashesWithoutEnvAndDeletesOnlyOnSuccess() throws Exception {
        String javaPath = crashPath(JavaCrashHandler.class);
        // Crash 300 has no environment file, so it is deleted together with its guid and extra
        // file and never uploaded.
        File orphan = write(new File(javaPath, "300.crash"), "no env");
        File orphanGuid = write(new File(new File(javaPath).getParent(), "guid/300.guid"), "0123456789abcdef0123456789abcdef a.so");
        File orphanExtra = write(new File(javaPath, "extraFile/300.ext"), "log");
        // Base names order the crashes: 200 is uploaded before 100, newest first.
        File failed = write(new File(javaPath, "200.crash"), "crash 200");
        File failedEnv = write(new File(javaPath, "environment/200.env"), "{}");
        File[] sent = {write(new File(javaPath, "100.crash"), "crash 100"),
                write(new File(javaPath, "environment/100.env"), "{\"crash\":{}}"),
                write(new File(new File(javaPath).getParent(), "guid/100.guid"), "0123456789abcdef0123456789abcdef b.so"),
                write(new File(javaPath, "extraFile/100.ext"), "player log")};
        server.enqueue(switches(2));
        // Replies match requests in order: the switch reply, a 503 for crash 200's upload, then
        // success for crash 100.
        server.enqueue(new MockResponse().setResponseCode(503));
        server.enqueue(new MockResponse().setBody("{\"code\":0}"));

        server.takeRequest(15, TimeUnit.SECONDS);
        assertTrue(server.takeRequest(15, TimeUnit.SECONDS).getBody().readUtf8().contains("crash 200"));
        String upload = server.takeRequest(15, TimeUnit.SECONDS).getBody().readUtf8();
        assertTrue(upload.contains("crash 100") && upload.contains("{\"crash\":{}}") && upload.contains("player log"));
        // A successful upload deletes the crash together with its environment, guid and extra
        // file.
        await(() -> !sent[0].exists() && !sent[1].exists() && !sent[2].exists() && !sent[3].exists());
        // A failed upload deletes nothing.
        assertTrue(failed.exists() && failedEnv.exists());
        assertFalse(orphan.exists() || orphanGuid.exists() || orphanExtra.exists());
        // Exactly three requests: none for 300 and no second attempt for 200.
        assertEquals(3, server.getRequestCount());
    }

    @Test
    public void cleanupDeletesOldestCrashesWithDumpMetaAndGuidUntilWithinFileCount() throws Exception {
        String javaPath = crashPath(JavaCrashHandler.class);
        String nativePath = crashPath(NativeCrashHandler.class);
        // The native dump with its meta and guid files, base name 9, is the oldest entry of all.
        File oldestDump = write(new File(nativePath, "9.dmp"), "dump");
        File oldestMeta = write(new File(nativePath, "9.meta"), "meta");
        File oldestGuid = write(new File(new File(javaPath).getParent(), "guid/9.guid"), "guid");
        // Writes 31 Java crashes, 10 through 40, which with the dump makes 32 crash entries.
        for (int i = 10; i < 41; i++) {
            write(new File(javaPath, i + ".crash"), "crash");
        }

        Method cleanup = AbstractCrashHandler.class.getDeclaredMethod("ensureFileDirSpace");
        cleanup.setAccessible(true);
        // Pruning starts from the lowest base names across both directories. It removes 9's dump,
        // meta and guid, then 10.crash, which leaves 30 .crash files.
        assertTrue((Boolean) cleanup.invoke(null));

        assertFalse(oldestDump.exists() || oldestMeta.exists() || oldestGuid.exists());
        assertFalse(new File(javaPath, "10.crash").exists());
        assertTrue(new File(javaPath, "11.crash").exists() && new File(javaPath, "40.crash").exists());
        assertEquals(30, new File(javaPath).list((dir, name) -> name.endsWith(".crash")).length);
    }

    @Test
    public void extraFileStateTellsWhyTheExtraFileWasNotCopied() throws Exception {
        server.enqueue(switches(2));
        String nativePath = crashPath(NativeCrashHandler.class);
        // The SIGQUIT handler is inited last: the stored crashes have been scanned by then.
        await(() -> new File(crashPath(SigQuitCrashHandler.class), "environment").isDirectory());
        File log = write(new File(CrashCore.sContext.getCacheDir(), "player.log"), "12345");

        // Right after init, with no path ever set, the state reads "is null".
        assertEquals("extraFilePath is null", stateAfterCrash(nativePath, "1"));
        CrashCore.INSTANCE.extraFilePath = log.getPath() + ".missing";
        assertEquals("extraFilePath does not exist", stateAfterCrash(nativePath, "2"));
        CrashCore.INSTANCE.extraFilePath = null;
        assertEquals("extraFilePath does not exist", stateAfterCrash(nativePath, "3"));
        // A directory exists but is not a file.
        CrashCore.INSTANCE.extraFilePath = log.getParent();
        assertEquals("extraFilePath is not a file", stateAfterCrash(nativePath, "4"));
        CrashCore.INSTANCE.extraFilePath = log.getPath();
        // The 5-byte log exceeds the 4-byte limit.
        CrashCore.INSTANCE.extraFileMaxSize = 4;
        assertEquals("extraFilePath is longer than 2M", stateAfterCrash(nativePath, "5"));
        // 2097152 = 2 × 1024 × 1024, which restores the 2M limit.
        CrashCore.INSTANCE.extraFileMaxSize = 2097152L;
        // No 6.dmp is written first, so the dump file is absent, yet the environment file is still
        // written.
        NativeCrashHandler.onNativeCrash(nativePath + "/6.dmp");
        assertEquals("dumpFilePath is no-existent", crashEnvironment(nativePath, "6").getString("extraFileState"));
        assertEquals("dumpFilePath is no-existent", stateAfterCrash(nativePath, "7"));
        // A readable log under the limit is copied as 7.ext.
        assertEquals("12345", read(new File(nativePath, "extraFile/7.ext")));
    }

    /**
     * Writes the dump before the callback so the handler finds an existing file, then returns the
     * crash part's extraFileState.
     */
    private static String stateAfterCrash(String nativePath, String baseName) throws Exception {
        NativeCrashHandler.onNativeCrash(write(new File(nativePath, baseName + ".dmp"), "dump").getPath());
        return crashEnvironment(nativePath, baseName).getString("extraFileState");
    }
}
