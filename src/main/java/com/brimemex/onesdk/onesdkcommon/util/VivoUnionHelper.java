/*
 * Forwards missed-order calls to VivoUnionSDK: registering a handler, querying by openId, and
 * reporting a delivered order, which wraps one transaction number in a list.
 */
package com.brimemex.onesdk.onesdkcommon.util;

import android.content.Context;
import android.text.TextUtils;

import com.brimemex.onesdk.onesdkcore.util.LogUtil;
import com.vivo.unionsdk.open.MissOrderEventHandler;
import com.vivo.unionsdk.open.VivoUnionSDK;

import java.util.ArrayList;
import java.util.List;

/**
 * Thin static helpers over VivoUnionSDK's missed-order calls.
 */
public class VivoUnionHelper {
    private static final String TAG = "OneSDKChannel";

    public static void registerMissOrderEventHandler(Context context, MissOrderEventHandler handler) {
        VivoUnionSDK.registerMissOrderEventHandler(context, handler);
    }

    public static void queryMissOrderResult(String openId) {
        VivoUnionSDK.queryMissOrderResult(openId);
    }

    /**
     * Tells vivo that the order was delivered; an empty transNo is skipped.
     */
    public static void reportOrderComplete(String transNo, boolean isMissOrder) {
        // TextUtils.isEmpty catches both null and empty, so neither reaches the SDK.
        if (TextUtils.isEmpty(transNo)) {
            LogUtil.e(TAG, "reportOrderComplete: empty transNo");
            return;
        }
        // The SDK takes a list, so the single number is wrapped in one; isMissOrder is passed
        // through unchanged.
        List<String> transNos = new ArrayList<>();
        transNos.add(transNo);
        VivoUnionSDK.reportOrderComplete(transNos, isMissOrder);
    }
}
