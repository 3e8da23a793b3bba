/*
 * Asks the server at /order/supplement to deliver a missed order, sending the transaction number
 * and cp order number taken from the OrderResultInfo; OrderTask turns the reply into the callback.
 */
package com.brimemex.onesdk.onesdkcommon.util;

import android.app.Activity;

import com.brimemex.onesdk.onesdkcore.bean.RequestCommon;
import com.google.gson.annotations.Expose;
import com.vivo.unionsdk.open.OrderResultInfo;

/**
 * 补发漏单：服务器确认补发后回调成功
 */
public class SupplementaryTask extends OrderTask {
    private final OrderResultInfo mOrderResultInfo;

    public SupplementaryTask(Activity activity, OrderResultInfo orderResultInfo, QuestCallback callback) {
        super(activity, "/order/supplement", callback);
        this.mOrderResultInfo = orderResultInfo;
    }

    @Override
    public RequestCommon getRequest() {
        // Both fields are read when the request is built, not in the constructor, so the
        // OrderResultInfo must still be non-null at that point.
        Request request = new Request();
        request.transNo = mOrderResultInfo.getTransNo();
        request.cpOrderNumber = mOrderResultInfo.getCpOrderNumber();
        return request;
    }

    static class Request extends RequestCommon {
        @Expose
        String transNo;
        @Expose
        String cpOrderNumber;
    }
}
