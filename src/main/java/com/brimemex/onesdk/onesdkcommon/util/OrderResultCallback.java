package com.brimemex.onesdk.onesdkcommon.util;

import com.vivo.unionsdk.open.OrderResultInfo;

import java.util.List;

/**
 * Receives the missed-order list that OneSDKApplication relays from the vivo SDK.
 */
public interface OrderResultCallback {
    void onOrderResultQuestSuccess(List<OrderResultInfo> orderResultInfoList);

    void onOrderResultQuestFailed(int code, String msg);
}
