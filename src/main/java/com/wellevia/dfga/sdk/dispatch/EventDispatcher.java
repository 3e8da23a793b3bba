/*
 * Sends one LogEvent to the report service as a synchronous form POST on the calling thread.
 * dispatch merges the current DfgaConfig fields, the event's own fields and the write-permission
 * flag from WriteEventStore into one parameter map. It encodes that map with NetUtils and posts it
 * to SdkConfig.getReportUrl. A 200 answer is parsed as JSON, and a positive "ban" value is passed
 * to BanController in seconds. Other status codes and any exception are only logged, so the caller
 * never sees a failure.
 */
package com.wellevia.dfga.sdk.dispatch;

import android.content.Context;

import com.wellevia.dfga.sdk.DfgaConfig;
import com.wellevia.dfga.sdk.event.LogEvent;
import com.wellevia.dfga.sdk.net.NetUtils;
import com.wellevia.dfga.sdk.support.BanController;
import com.wellevia.dfga.sdk.support.SdkConfig;
import com.wellevia.dfga.sdk.support.WriteEventStore;
import com.wellevia.dfga.sdk.utils.Logger;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * 把事件以表单 POST 到上报服务; 应答 {"ban": 秒} 大于 0 时封禁上报
 */
public class EventDispatcher {

    /**
     * Holder idiom: one instance, created on the first getInstance call.
     */
    private static class SingletonHolder {
        private static final EventDispatcher INSTANCE = new EventDispatcher();
    }

    public static EventDispatcher getInstance() {
        return SingletonHolder.INSTANCE;
    }

    public void dispatch(Context context, LogEvent event) {
        Map<String, String> params = new HashMap<>();
        DfgaConfig config = SdkConfig.getConfig();
        // Before init these four fields are left out entirely rather than sent as 0.
        if (config != null) {
            params.put("taskId", String.valueOf(config.getTaskId()));
            params.put("channel", String.valueOf(config.getChannelId()));
            params.put("taskVersion", config.getTaskVersion());
            params.put("accessType", String.valueOf(config.getAccessType()));
        }
        // Null values, such as the url of a key-based report, are dropped by encodeParams, so the
        // server does not receive those keys.
        params.put("appId", String.valueOf(event.getAppId()));
        params.put("type", event.getReportType());
        params.put("eventKey", event.getEventName());
        params.put("body", event.getBody());
        params.put("extras", event.getExtras());
        params.put("url", event.getUrl());
        params.put("priority", String.valueOf(event.getPriority()));
        params.put("count", String.valueOf(event.getCount()));
        params.put("ts", String.valueOf(event.getTimestamp()));
        params.put("wevt", WriteEventStore.getInstance().getWriteEvent(context));

        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(SdkConfig.getReportUrl()).openConnection();
            connection.setRequestMethod("POST");
            // Connecting and each read may block this thread for up to 10 seconds apiece before an
            // exception ends the dispatch.
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            // The body stream is closed before getResponseCode, which sends the request and waits
            // for the answer.
            try (OutputStream out = connection.getOutputStream()) {
                out.write(NetUtils.encodeParams(params).getBytes(StandardCharsets.UTF_8));
            }
            int code = connection.getResponseCode();
            // A non-200 answer returns before its body is read, so it never changes the ban state.
            if (code != HttpURLConnection.HTTP_OK) {
                Logger.e("dispatch " + event.getEventName() + " failed, http " + code);
                return;
            }
            ByteArrayOutputStream answer = new ByteArrayOutputStream();
            try (InputStream in = connection.getInputStream()) {
                byte[] buffer = new byte[1024];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    answer.write(buffer, 0, read);
                }
            }
            // optLong yields 0 when "ban" is missing, so an answer of {} changes nothing, while a
            // body that is not JSON throws and ends in the catch below. For example, {"ban":600}
            // stops uploads for ten minutes.
            long ban = new JSONObject(answer.toString("UTF-8")).optLong("ban");
            if (ban > 0) {
                Logger.e("log upload banned for " + ban + "s");
                BanController.getInstance().ban(ban);
            }
        } catch (Exception e) {
            Logger.e("dispatch " + event.getEventName() + " failed: " + e);
        } finally {
            if (connection != null) {
                // Runs on every path, including the early return for a non-200 code.
                connection.disconnect();
            }
        }
    }
}
