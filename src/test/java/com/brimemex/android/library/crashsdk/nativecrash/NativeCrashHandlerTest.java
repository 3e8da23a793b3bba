/*
 * Covers two native paths. Stored minidumps and SIGQUIT traces that have environment files are
 * uploaded after the switch reply and then deleted. Live callbacks for a new dump or trace write
 * their own environment files.
 */
package com.brimemex.android.library.crashsdk.nativecrash;

import static com.brimemex.android.library.crashsdk.CrashTestSupport.await;
import static com.brimemex.android.library.crashsdk.CrashTestSupport.crashEnvironment;
import static com.brimemex.android.library.crashsdk.CrashTestSupport.crashPath;
import static com.brimemex.android.library.crashsdk.CrashTestSupport.switches;
import static com.brimemex.android.library.crashsdk.CrashTestSupport.write;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.brimemex.android.library.crashsdk.CrashTestSupport;
import com.brimemex.android.library.crashsdk.sigquit.SigQuitCrashHandler;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

@RunWith(RobolectricTestRunner.class)
public class NativeCrashHandlerTest {

    private final MockWebServer server = new MockWebServer();

    @After
    public void tearDown() throws Exception {
        CrashTestSupport.finish(server);
    }

    @Test
    public void storedDumpsAreUploadedAndNativeEntriesWriteTheirEnvironment() throws Exception {
        server.start();
        CrashTestSupport.init(server);
        String nativePath = crashPath(NativeCrashHandler.class);
        String sigQuitPath = crashPath(SigQuitCrashHandler.class);
        // Base name 500 gets a dump, an environment file and a guid under the sibling guid
        // directory; base name 600 gets a trace with its environment file.
        File dump = write(new File(nativePath, "500.dmp"), "minidump");
        write(new File(nativePath, "environment/500.env"), "{}");
        // The guid line holds a build id and a library name; the upload turns it into a JSON map
        // prefixed with the native library directory's last part from init.
        write(new File(new File(nativePath).getParent(), "guid/500.guid"), "\n0123456789abcdef0123456789abcdef libgame.so\n");
        File trace = write(new File(sigQuitPath, "600.anr"), "\"main\" tid=1 Blocked");
        write(new File(sigQuitPath, "environment/600.env"), "{}");
        // Replies are served in request order: the switches first, then one success for each
        // upload.
        server.enqueue(switches(2));
        server.enqueue(new MockResponse().setBody("{\"code\":0}"));
        server.enqueue(new MockResponse().setBody("{\"code\":0}"));

        // The first request is the switch request; its body is not checked.
        server.takeRequest(15, TimeUnit.SECONDS);
        String dumpUpload = server.takeRequest(15, TimeUnit.SECONDS).getBody().readUtf8();
        assertTrue(dumpUpload.contains("minidump"));
        // The multipart type field is 2 for the dump and 4 for the trace below.
        assertTrue(dumpUpload.contains("name=\"type\"\r\n\r\n2\r\n"));
        assertTrue(dumpUpload.contains("{\"0123456789abcdef0123456789abcdef\":\"arm64\\/libgame.so\"}"));
        String traceUpload = server.takeRequest(15, TimeUnit.SECONDS).getBody().readUtf8();
        assertTrue(traceUpload.contains("tid=1 Blocked") && traceUpload.contains("name=\"type\"\r\n\r\n4\r\n"));
        // Stored files are removed only after their upload succeeds, so the test waits for that.
        await(() -> !dump.exists() && !trace.exists());

        NativeCrashHandler.onNativeCrash(write(new File(nativePath, "700.dmp"), "minidump").getPath());
        SigQuitCrashHandler.onSigQuit(write(new File(sigQuitPath, "800.anr"), "trace").getPath());
        // init reported null extra info, so the key is absent.
        assertFalse(crashEnvironment(nativePath, "700").has("extraInfo"));
        assertTrue(crashEnvironment(sigQuitPath, "800").has("crashTime"));
    }
}
