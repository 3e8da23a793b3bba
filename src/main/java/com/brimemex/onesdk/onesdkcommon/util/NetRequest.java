/*
 * Volley request built through its Builder. getBody serializes the request object to JSON and,
 * when encryption is on, AES-encrypts it with the app key. parseNetworkResponse decodes the reply
 * by the response charset, decrypts it the same way and maps it with Gson onto the typeToken
 * class. A successful parse reaches the success listener through deliverResponse. Parse failures
 * and network errors go to the error listener that was passed to Volley. The app key is read from
 * an asset file and cached statically for all requests.
 */
package com.brimemex.onesdk.onesdkcommon.util;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.brimemex.onesdk.onesdkcore.openonesdk.SDKMultidexApplication;
import com.brimemex.onesdk.onesdkcore.util.LogUtil;
import com.google.gson.Gson;

import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;

/**
 * OneSDK 服务器请求：请求体为 JSON（可选 AES 加密），响应解密后用 Gson 解析，失败时回调 ParseError。
 * 密钥为 assets 中 onesdk_asset_data.json 的 APP_KEY。
 */
public class NetRequest<T> extends Request<T> {
    private static final String TAG = "Request";
    private static final String ASSET_DATA = "onesdk_asset_data.json";
    /**
     * Shared by all requests; it stays null until a read succeeds.
     */
    private static String sAppKey;

    private final boolean mEncrypt;
    private final Object mRequestBody;
    private final Class<?> mRequestBodyType;
    private final Class<T> mTypeToken;
    private final Response.Listener<T> mSuccessListener;

    private NetRequest(Builder<T> builder) {
        super(builder.method, builder.url, builder.errorListener);
        mEncrypt = builder.encrypt;
        mRequestBody = builder.requestBody;
        mRequestBodyType = builder.requestBodyType;
        mTypeToken = builder.typeToken;
        mSuccessListener = builder.successListener;
        // Responses are never cached, so each request goes to the network.
        setShouldCache(false);
    }

    /**
     * Synchronized so concurrent requests do not read the asset at the same time; if the asset
     * cannot be opened or parsed, the error is logged and nothing is cached, so the next call
     * reads again.
     */
    static synchronized String getAppKey() {
        if (sAppKey == null) {
            try (Reader reader = new InputStreamReader(
                    SDKMultidexApplication.application.getAssets().open(ASSET_DATA), StandardCharsets.UTF_8)) {
                sAppKey = new Gson().fromJson(reader, AssetDataBean.class).getAPP_KEY();
            } catch (Exception e) {
                LogUtil.e(TAG, "getAppKey: " + e);
                return "";
            }
        }
        return sAppKey;
    }

    @Override
    public String getBodyContentType() {
        // The content type follows the encrypt flag: encrypted bodies are sent as text/plain and
        // plain bodies as application/json.
        return (mEncrypt ? "text/plain" : "application/json") + "; charset=utf-8";
    }

    @Override
    public byte[] getBody() {
        // Serialized anew on each call, with requestBodyType giving the JSON shape; the logged
        // body is the plaintext from before encryption.
        String body = JsonHelper.toJson(mRequestBody, mRequestBodyType);
        LogUtil.d(TAG, "body: " + body);
        if (mEncrypt) {
            body = AESCipher.encrypt(getAppKey(), body);
        }
        return body.getBytes(StandardCharsets.UTF_8);
    }

    @Override
    protected Response<T> parseNetworkResponse(NetworkResponse response) {
        try {
            // Uses the charset from the Content-Type header, falling back to UTF-8 when there is
            // none.
            String data = new String(response.data, HttpHeaderParser.parseCharset(response.headers, "UTF-8"));
            if (mEncrypt) {
                data = AESCipher.decrypt(getAppKey(), data);
            }
            LogUtil.d(TAG, "response: " + data);
            // Gson yields null for an empty body, which becomes a ParseError below instead of
            // being delivered.
            T result = new Gson().fromJson(data, mTypeToken);
            if (result == null) {
                return Response.error(new ParseError(response));
            }
            // Cache headers are still parsed, but setShouldCache(false) keeps Volley from storing
            // the entry.
            return Response.success(result, HttpHeaderParser.parseCacheHeaders(response));
        } catch (Exception e) {
            // Any exception from decryption or JSON parsing ends as a ParseError on the error
            // listener.
            return Response.error(new ParseError(e));
        }
    }

    @Override
    protected void deliverResponse(T response) {
        // The success listener is optional; without one, a parsed result is dropped.
        if (mSuccessListener != null) {
            mSuccessListener.onResponse(response);
        }
    }

    public static class Builder<T> {
        /**
         * POST unless setMethod overrides it; encrypt defaults to false, so bodies go out as plain
         * JSON.
         */
        private int method = Method.POST;
        private String url;
        private boolean encrypt;
        private Object requestBody;
        private Class<?> requestBodyType;
        private Class<T> typeToken;
        private Response.Listener<T> successListener;
        private Response.ErrorListener errorListener;

        public Builder<T> setMethod(int method) {
            this.method = method;
            return this;
        }

        public Builder<T> setUrl(String url) {
            this.url = url;
            return this;
        }

        public Builder<T> setEncrypt(boolean encrypt) {
            this.encrypt = encrypt;
            return this;
        }

        public Builder<T> setRequestBody(Object requestBody) {
            this.requestBody = requestBody;
            return this;
        }

        public Builder<T> setRequestBodyType(Class<?> requestBodyType) {
            this.requestBodyType = requestBodyType;
            return this;
        }

        public Builder<T> setSuccessListener(Response.Listener<T> successListener) {
            this.successListener = successListener;
            return this;
        }

        public Builder<T> setErrorListener(Response.ErrorListener errorListener) {
            this.errorListener = errorListener;
            return this;
        }

        public Builder<T> setTypeToken(Class<T> typeToken) {
            this.typeToken = typeToken;
            return this;
        }

        /**
         * Nothing is validated here; set url and typeToken first, since the response is parsed
         * into the typeToken class.
         */
        public NetRequest<T> create() {
            return new NetRequest<>(this);
        }
    }
}
