/*
 * Enum singleton that posts to the crash server set through initNet, synchronously on the caller's
 * thread. initApp and reportCrash each start from a new map of package name, SDK version and
 * platform, add their own fields and hand it to post. post writes every entry as a multipart part,
 * requires HTTP 200 and parses the reply with Gson into ResponseJSON. It reports the outcome to
 * the NetCallback before returning. The thread may block up to TIMEOUT for connecting and again
 * for reading.
 */
package com.brimemex.android.library.crashsdk.net;

import android.content.Context;

import com.brimemex.android.library.crashsdk.log.Logger;
import com.brimemex.android.library.crashsdk.net.json.ResponseJSON;
import com.brimemex.android.library.crashsdk.sys.CrashConstants;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import okio.BufferedSink;
import okio.BufferedSource;
import okio.Okio;
import okio.Source;

/**
 * 与崩溃服务器的通信：取远程开关，上报崩溃文件。请求在调用线程上同步执行（初始化流程的后台线程）。
 */
public enum NetCoreAPI {

    INSTANCE;

    private static final Logger LOG = Logger.create("CrashSDK.NetCoreAPI");
    private static final String INIT_PATH = "/crash/init";
    private static final String REPORT_PATH = "/crash/report";
    private static final int TIMEOUT = 15000;

    /**
     * Volatile so that a host set by initNet on one thread is seen by post on another; post reads
     * it without a null check, so initNet must come first.
     */
    private volatile Net net;

    /**
     * 崩溃服务器的位置，由接入方在 CrashCore.init 时给出，例如 https://crash.example.com
     */
    public static class Net {

        private final String host;

        public Net(String host) {
            this.host = host;
        }

        public String getHost() {
            return host;
        }
    }

    public void initNet(Net net) {
        this.net = net;
    }

    /**
     * 向崩溃服务器请求本应用的监控开关
     */
    public void initApp(Context context, NetCallback callback) {
        post(INIT_PATH, appParams(context), callback);
    }

    /**
     * 上报一条崩溃：崩溃文件、额外文件（存在时）以及 parameterMap 中的 guid 与 env 文件
     */
    public void reportCrash(Context context, int crashType, File crashFile, File extraFile,
                            Map<String, Object> parameterMap, NetCallback callback) {
        Map<String, Object> params = appParams(context);
        params.put("type", crashType);
        params.put("crashFile", crashFile);
        // extraFile must not be null; a missing file is simply left out of the form.
        if (extraFile.exists()) {
            params.put("extraFile", extraFile);
        }
        // Added last, so a key in parameterMap replaces a same-named field set above, such as type
        // or packageName.
        params.putAll(parameterMap);
        post(REPORT_PATH, params, callback);
    }

    private Map<String, Object> appParams(Context context) {
        Map<String, Object> params = new HashMap<>();
        params.put("packageName", context.getPackageName());
        params.put("sdkVersion", CrashConstants.SDK_VERSION);
        params.put("platform", CrashConstants.PLATFORM);
        return params;
    }

    // multipart/form-data：File 值作为文件，其余作为文本字段
    private void post(String path, Map<String, Object> params, NetCallback callback) {
        String boundary = "CrashSDK" + System.currentTimeMillis();
        ResponseJSON responseJSON;
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(net.getHost() + path).openConnection();
            connection.setConnectTimeout(TIMEOUT);
            connection.setReadTimeout(TIMEOUT);
            connection.setDoOutput(true);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
            // Each entry becomes one part, in HashMap order. A text part is the value's string
            // form, so a null value is sent as the text null. Closing the sink here completes the
            // body before the response code is read.
            try (BufferedSink sink = Okio.buffer(Okio.sink(connection.getOutputStream()))) {
                for (Map.Entry<String, Object> entry : params.entrySet()) {
                    sink.writeUtf8("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + entry.getKey() + "\"");
                    // A File under key crashFile named 1234.crash is sent with
                    // filename="1234.crash" and its raw bytes streamed from disk.
                    if (entry.getValue() instanceof File) {
                        File file = (File) entry.getValue();
                        sink.writeUtf8("; filename=\"" + file.getName() + "\"\r\nContent-Type: application/octet-stream\r\n\r\n");
                        try (Source source = Okio.source(file)) {
                            sink.writeAll(source);
                        }
                    } else {
                        sink.writeUtf8("\r\n\r\n" + entry.getValue());
                    }
                    sink.writeUtf8("\r\n");
                }
                sink.writeUtf8("--" + boundary + "--\r\n");
            }
            int code = connection.getResponseCode();
            // Any status but 200, including other 2xx codes, is a failure; the finally block still
            // disconnects.
            if (code != HttpURLConnection.HTTP_OK) {
                callback.onFailure(path + " http " + code);
                return;
            }
            try (BufferedSource source = Okio.buffer(Okio.source(connection.getInputStream()))) {
                responseJSON = new Gson().fromJson(source.readUtf8(), ResponseJSON.class);
            }
        } catch (IOException | JsonParseException e) {
            LOG.error(path + " failed", e);
            callback.onFailure(path + " " + e);
            return;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
        // Gson returns null for an empty body, which is reported as a failure instead of passing
        // null to onSuccess.
        if (responseJSON == null) {
            callback.onFailure(path + " empty response");
            return;
        }
        callback.onSuccess(responseJSON);
    }
}
