package com.wellevia.activity.net;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Requests to the COS service, one at a time on one worker thread: each is a form POST through
 * CosHttpEngine. The service answers {"code", "message", "result"}; code 0 hands the result on as
 * a string (a json result as its text), else the message is the error. The callback is answered
 * on the worker, never on the main thread, and may block it: the next request waits.
 */
public class CosRequestQueue {

    public interface CosRequestCallback {

        void onSuccess(String result);

        void onError(Throwable error);
    }

    private final ExecutorService worker = Executors.newSingleThreadExecutor();

    private static class CosRequestQueueHolder {
        private static final CosRequestQueue INSTANCE = new CosRequestQueue();
    }

    public static CosRequestQueue getInstance() {
        return CosRequestQueueHolder.INSTANCE;
    }

    public void add(final String url, final Map<String, String> params, final CosRequestCallback callback) {
        worker.execute(new Runnable() {
            @Override
            public void run() {
                new CosHttpEngine(url, CosHttpEngine.RequestMethod.POST).addParams(params).send(new ResultCallback<String>() {
                    @Override
                    public void onSuccess(String body) {
                        String result;
                        try {
                            JsonObject answer = JsonParser.parseString(body).getAsJsonObject();
                            if (!answer.has("code") || answer.get("code").getAsInt() != 0) {
                                callback.onError(new IOException("COS service answered " + body));
                                return;
                            }
                            JsonElement element = answer.get("result");
                            result = element == null || element.isJsonNull() ? "" : element.isJsonPrimitive() ? element.getAsString() : element.toString();
                        } catch (RuntimeException e) {
                            callback.onError(e);
                            return;
                        }
                        callback.onSuccess(result);
                    }

                    @Override
                    public void onFailure(Exception e) {
                        callback.onError(e);
                    }
                });
            }
        });
    }
}
