/*
 * Base for order requests to the OneSDK server. The path is appended to the configured server URL,
 * and each outcome is turned into a single QuestCallback call.
 */
package com.brimemex.onesdk.onesdkcommon.util;

import android.app.Activity;

import com.android.volley.VolleyError;
import com.brimemex.onesdk.onesdkcore.framework.OneSDKDevFacade;

/**
 * An order request to the OneSDK server of the framework's config, with no progress dialog. Only
 * retcode 0 answers success.
 */
abstract class OrderTask extends BaseTask<QuestResponse> {
    private final QuestCallback mCallback;

    OrderTask(Activity activity, String path, QuestCallback callback) {
        super(activity, OneSDKDevFacade.INSTANCE.getDevConfig().getServerUrl() + path,
                QuestResponse.class, null);
        this.mCallback = callback;
    }

    @Override
    protected void onSucceed(QuestResponse response) {
        // A reply without retcode keeps QuestResponse's default of -1 and is reported as a
        // failure.
        if (response.getRetcode() == 0) {
            mCallback.onQuestSuccess();
        } else {
            mCallback.onQuestFailed(response.getRetcode(), response.getMsg());
        }
    }

    @Override
    protected void onError(VolleyError error) {
        mCallback.onQuestFailed(LibVolleyErrorCode.getVolleyErrorCode(error),
                error == null ? null : error.getMessage());
    }

    @Override
    protected void onNetworkError(String env) {
        // A fixed code of -1000 reports a network problem, with env as the message.
        mCallback.onQuestFailed(-1000, env);
    }
}
