package com.wellevia.component.gcode;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.wellevia.component.gcode.callback.OnRedeemListener;
import com.wellevia.component.gcode.callback.OnRolesListener;
import com.wellevia.component.gcode.model.RoleBean;

import java.io.IOException;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Stand-in for the redeem-code component (outside code). It POSTs the values it is given, with
 * the app id, the caller's data sign and an MD5 sign over the sorted values and the app key, as a
 * form to the URL it is given, and maps the JSON reply {"code": 0, "msg": "...", "data": [roles]};
 * code 0 is success. The system property wdqy.server.base, when set, replaces the URL's scheme,
 * host and port. Listeners hear the answer on the main thread.
 */
public class GCodeManager {

    private static final String SERVER_BASE_PROPERTY = "wdqy.server.base";

    private final OkHttpClient client = new OkHttpClient();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private static class Reply {
        int code = -1;
        String msg;
        List<RoleBean> data;
    }

    private interface ReplyListener {
        void onReply(int code, String msg, List<RoleBean> roles);
    }

    private GCodeManager() {
    }

    private static class Holder {
        private static final GCodeManager INSTANCE = new GCodeManager();
    }

    public static GCodeManager getInstance() {
        return Holder.INSTANCE;
    }

    public void redeemCodeVerifyWithRoleId(Context context, String url, String appId, String appKey,
                                           String dataSign, Map<String, String> values,
                                           final OnRedeemListener listener) {
        post(url, appId, appKey, dataSign, values, new ReplyListener() {
            @Override
            public void onReply(int code, String msg, List<RoleBean> roles) {
                if (code == 0) {
                    listener.onSuccess();
                } else {
                    listener.onFail(code, msg);
                }
            }
        });
    }

    public void getRolesWithServerId(Context context, String url, String appId, String appKey,
                                     String dataSign, Map<String, String> values,
                                     final OnRolesListener listener) {
        post(url, appId, appKey, dataSign, values, new ReplyListener() {
            @Override
            public void onReply(int code, String msg, List<RoleBean> roles) {
                if (code == 0) {
                    listener.onSuccess(roles);
                } else {
                    listener.onFail(code, msg);
                }
            }
        });
    }

    private void post(String url, String appId, String appKey, String dataSign, Map<String, String> values,
                      final ReplyListener listener) {
        TreeMap<String, String> params = new TreeMap<>();
        for (Map.Entry<String, String> entry : values.entrySet()) {
            if (entry.getValue() != null) {
                params.put(entry.getKey(), entry.getValue());
            }
        }
        params.put("appId", appId);
        StringBuilder signSource = new StringBuilder();
        FormBody.Builder form = new FormBody.Builder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            signSource.append(entry.getKey()).append('=').append(entry.getValue()).append('&');
            form.add(entry.getKey(), entry.getValue());
        }
        signSource.append(appKey);
        if (dataSign != null) {
            form.add("dataSign", dataSign);
        }
        form.add("sign", md5(signSource.toString()));

        Request request = new Request.Builder().url(rewrite(url)).post(form.build()).build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                answer(listener, -1, e.getMessage(), null);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String body = response.body().string();
                if (!response.isSuccessful()) {
                    answer(listener, response.code(), response.message(), null);
                    return;
                }
                try {
                    Reply reply = new Gson().fromJson(body, Reply.class);
                    answer(listener, reply.code, reply.msg, reply.data);
                } catch (RuntimeException e) {
                    answer(listener, -1, "bad reply: " + body, null);
                }
            }
        });
    }

    private void answer(final ReplyListener listener, final int code, final String msg, final List<RoleBean> roles) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onReply(code, msg, roles);
            }
        });
    }

    private static String rewrite(String url) {
        String base = System.getProperty(SERVER_BASE_PROPERTY);
        if (base == null || base.isEmpty()) {
            return url;
        }
        HttpUrl target = HttpUrl.get(base);
        return HttpUrl.get(url).newBuilder().scheme(target.scheme()).host(target.host()).port(target.port())
                .build().toString();
    }

    private static String md5(String source) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(source.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
