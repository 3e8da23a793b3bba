/*
 * Shared helpers for the crash SDK tests. init resets CrashCore's static state and starts it
 * against a MockWebServer, and finish restores the default handler and stops the server. The other
 * helpers build switch replies, resolve handler directories, and read and write files. Tests call
 * server.start before init, enqueue the switch reply when they want init's request answered, and
 * call finish from teardown. await polls a condition for about fifteen seconds before it fails.
 */
package com.brimemex.android.library.crashsdk;

import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.brimemex.android.library.crashsdk.javacrash.JavaCrashHandler;
import com.brimemex.android.library.crashsdk.net.NetCoreAPI;
import com.brimemex.android.library.crashsdk.open.UserStrategy;
import com.brimemex.android.library.crashsdk.sys.CrashCore;
import com.brimemex.android.library.crashsdk.sys.ProxyHandlerFactory;
import com.brimemex.android.library.crashsdk.utils.ExtraFileStates;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

/**
 * Starts the crash SDK as the game does, once per test: CrashCore.init runs once per process, so its
 * flag is cleared first. The switch request then waits on the server until the test answers it.
 */
public final class CrashTestSupport {

    /**
     * Captured once when the class loads, before any test installs a handler, so every reset
     * returns to the same handler.
     */
    private static final Thread.UncaughtExceptionHandler ORIGINAL_HANDLER = Thread.getDefaultUncaughtExceptionHandler();

    private CrashTestSupport() {
    }

    public static void init(MockWebServer server) throws Exception {
        // The private static flag is cleared by reflection so that the init call below runs again
        // in this process.
        Field initialized = CrashCore.class.getDeclaredField("initialized");
        initialized.setAccessible(true);
        initialized.set(null, false);
        Thread.setDefaultUncaughtExceptionHandler(ORIGINAL_HANDLER);
        // Clears the extra-file path, the state (code 0) and the extra info left over from an
        // earlier test.
        CrashCore.INSTANCE.extraFilePath = null;
        CrashCore.INSTANCE.extraFileState = ExtraFileStates.fromCode(0);
        CrashCore.INSTANCE.reportExtraInfo(null);
        Application app = RuntimeEnvironment.getApplication();
        // The last component, arm64, reappears in NativeCrashHandlerTest's expected library
        // mapping "arm64/libgame.so".
        app.getApplicationInfo().nativeLibraryDir = "/data/app/wdqy/lib/arm64";
        // Points the SDK at the local server; its switch request then waits there until the test
        // enqueues a reply.
        CrashCore.INSTANCE.init(app, new NetCoreAPI.Net("http://127.0.0.1:" + server.getPort()), new UserStrategy());
        // The crash root keeps files of earlier tests: AbstractCrashHandler fixes its path once.
        deleteTree(new File(crashPath(JavaCrashHandler.class)).getParentFile());
    }

    public static void finish(MockWebServer server) throws Exception {
        Thread.setDefaultUncaughtExceptionHandler(ORIGINAL_HANDLER);
        server.shutdown();
    }

    public static MockResponse switches(int msw) {
        // Example: switches(2) gives {"code":0,"data":{"status":true,"msw":2}}, the reply shape
        // CrashCoreTest needs before monitoring turns on.
        return new MockResponse().setBody("{\"code\":0,\"data\":{\"status\":true,\"msw\":" + msw + "}}");
    }

    public static String crashPath(Class<?> handlerClass) {
        // Builds a fresh handler only to read its directory.
        return new ProxyHandlerFactory().createHandler(handlerClass).getCrashPath();
    }

    public static File write(File file, String text) throws Exception {
        // Creates missing parent directories and overwrites any existing file.
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
        return file;
    }

    public static String read(File file) throws Exception {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }

    /** The "crash" part of the environment file written beside a crash file. */
    public static JSONObject crashEnvironment(String crashPath, String baseName) throws Exception {
        // Example: crashPath "/x/java" with baseName "100" reads /x/java/environment/100.env and
        // returns its "crash" object.
        return new JSONObject(read(new File(crashPath, "environment/" + baseName + ".env"))).getJSONObject("crash");
    }

    public static void await(BooleanSupplier condition) throws Exception {
        // Checks up to 150 times at 100 ms intervals, about 15 s in total; the final assert fails
        // the test if the condition is still false.
        for (int i = 0; i < 150 && !condition.getAsBoolean(); i++) {
            Thread.sleep(100);
        }
        assertTrue(condition.getAsBoolean());
    }

    /**
     * Depth first, because a non-empty directory cannot be deleted; a failed delete is ignored.
     */
    private static void deleteTree(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteTree(child);
            }
        }
        file.delete();
    }
}
