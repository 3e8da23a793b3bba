/*
 * Asks the server at /order/query whether the order with the given cp order number is paid;
 * OrderTask turns the reply into the callback.
 */
package com.brimemex.onesdk.onesdkcommon.util;

import android.app.Activity;

import com.brimemex.onesdk.onesdkcore.bean.RequestCommon;
import com.google.gson.annotations.Expose;

/**
 * 查询订单：服务器确认订单已支付时回调成功
 */
public class QueryOrderTask extends OrderTask {
    private final String mCpOrderNumber;

    public QueryOrderTask(Activity activity, String cpOrderNumber, QuestCallback callback) {
        super(activity, "/order/query", callback);
        this.mCpOrderNumber = cpOrderNumber;
    }

    @Override
    public RequestCommon getRequest() {
        // A fresh request object is built on each call, adding the order number to the common
        // fields.
        Request request = new Request();
        request.cpOrderNumber = mCpOrderNumber;
        return request;
    }

    static class Request extends RequestCommon {
        @Expose
        String cpOrderNumber;
    }
}
