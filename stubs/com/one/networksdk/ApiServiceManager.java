package com.one.networksdk;

import com.one.networksdk.utils.Logger;

import java.io.IOException;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Stand-in for the network SDK's ApiServiceManager (com.one.networksdk, outside code): it hands
 * the services on to real Retrofit + OkHttp with a Gson converter. When the system property
 * wdqy.server.base (e.g. http://127.0.0.1:54321) is set, each request's scheme, host and port are
 * replaced by it, keeping path and query.
 */
public class ApiServiceManager {

    public static final String SERVER_BASE_PROPERTY = "wdqy.server.base";

    private final Retrofit retrofit;

    private ApiServiceManager() {
        OkHttpClient client = new OkHttpClient.Builder().addInterceptor(new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                Request request = chain.request();
                HttpUrl base = HttpUrl.parse(System.getProperty(SERVER_BASE_PROPERTY, ""));
                if (base != null) {
                    HttpUrl url = request.url().newBuilder().scheme(base.scheme()).host(base.host()).port(base.port()).build();
                    request = request.newBuilder().url(url).build();
                }
                Logger.d("request " + request.method() + " " + request.url());
                return chain.proceed(request);
            }
        }).build();
        retrofit = new Retrofit.Builder()
                .baseUrl("https://api.example/")
                .client(client)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
    }

    private static class InstanceHolder {
        private static final ApiServiceManager INSTANCE = new ApiServiceManager();
    }

    public static ApiServiceManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public <T> T obtainService(Class<T> service) {
        return retrofit.create(service);
    }
}
