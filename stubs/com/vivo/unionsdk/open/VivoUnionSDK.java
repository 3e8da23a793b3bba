// Stand-in for the vivo store SDK (outside code, sign-in and billing; not rebuilt): it keeps what
// it is given and lets a test hand missed orders to the registered handler.
package com.vivo.unionsdk.open;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class VivoUnionSDK {
    public static String appId;
    public static VivoConfigInfo configInfo;
    public static MissOrderEventHandler missOrderEventHandler;
    public static final List<String> missOrderQueries = new ArrayList<>();
    public static final List<String> completedOrders = new ArrayList<>();

    public static void initSdk(Context context, String id, VivoConfigInfo info) {
        appId = id;
        configInfo = info;
    }

    public static void registerMissOrderEventHandler(Context context, MissOrderEventHandler handler) {
        missOrderEventHandler = handler;
    }

    public static void queryMissOrderResult(String openId) {
        missOrderQueries.add(openId);
    }

    public static void reportOrderComplete(List<String> transNos, boolean isMissOrder) {
        completedOrders.addAll(transNos);
    }

    /** What the store would push after a restart: orders paid but not yet delivered. */
    public static void deliverMissOrders(List<OrderResultInfo> orders) {
        if (missOrderEventHandler != null) {
            missOrderEventHandler.process(orders);
        }
    }
}
