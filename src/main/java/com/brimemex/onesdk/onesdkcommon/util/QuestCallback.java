package com.brimemex.onesdk.onesdkcommon.util;

/**
 * Result of an order request to the OneSDK server.
 */
public interface QuestCallback {
    void onQuestSuccess();

    void onQuestFailed(int code, String msg);
}
