/*
 * Wraps a Volley request queue for sending POST requests. post stamps the request with app,
 * channel, platform and device identifiers, builds an encrypted NetRequest whose reply is parsed
 * into the given type, and adds it to the queue. Results arrive through the supplied Volley
 * listeners, and stopAll halts the queue.
 */
package com.brimemex.onesdk.onesdkcommon.util;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpStack;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.Volley;
import com.brimemex.framework.base.device.DeviceUtils;
import com.brimemex.onesdk.onesdkcore.bean.RequestCommon;
import com.brimemex.onesdk.onesdkcore.framework.OneSDKDevFacade;
import com.brimemex.onesdk.onesdkcore.util.LogUtil;

import java.util.HashMap;

import javax.net.ssl.SSLSocketFactory;

public class NetDownloader {
    private static final String TAG = "Request";
    private Context mContext;
    private RequestQueue mRequestQueue;

    public NetDownloader(Context context) {
        // Keeps the application context so that the queue does not hold a reference to the
        // caller's Activity.
        this.mContext = context.getApplicationContext();

        // No URL rewriter is given, and HTTPS connections use the default SSL socket factory.
        HttpStack stack = new HurlStack(null, (SSLSocketFactory) SSLSocketFactory.getDefault());

        mRequestQueue = Volley.newRequestQueue(mContext, stack);
    }

    public <T> void post(String url, RequestCommon req, Class<T> respType,
                         Response.Listener<T> listener, Response.ErrorListener errorListener) {
        LogUtil.d(TAG, "POST: " + url);

        // addParams changes req in place and returns the same object, so the caller's request
        // carries these fields afterwards.
        RequestCommon request = addParams(req);

        NetRequest<T> netRequest = new NetRequest.Builder<T>()
                .setMethod(Request.Method.POST)
                .setUrl(url)
                .setEncrypt(true)
                .setRequestBody(request)
                .setRequestBodyType(request.getClass())
                .setSuccessListener(listener)
                .setErrorListener(errorListener)
                .setTypeToken(respType)
                .create();

        mRequestQueue.add(netRequest);
    }

    private RequestCommon addParams(RequestCommon req) {
        // app id
        req.setAppId(OneSDKDevFacade.INSTANCE.getAppId());
        // channel id
        req.setChannelId(OneSDKDevFacade.INSTANCE.getChannelId());
        // platform id
        req.setPlatformId(1);

        HashMap<String, String> devices = new HashMap<>();
        devices.put("deviceId", DeviceUtils.getDeviceUUID(mContext));
        req.setDevice(devices);

        return req;
    }

    public void stopAll() {
        // Stops the queue's dispatchers, so requests still queued are no longer processed; nothing
        // here restarts the queue.
        mRequestQueue.stop();
    }
}
