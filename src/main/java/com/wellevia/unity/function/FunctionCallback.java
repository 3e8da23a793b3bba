/*
 * Groups the callback interfaces through which init, push and share results reach the Unity side.
 * Each passes plain values, except the push type list, which passes SDK objects.
 */
package com.wellevia.unity.function;

import com.wellevia.push.bean.WMPushTypeInfo;

import java.util.List;

public interface FunctionCallback {

    interface InitCallback {
        void onSuccess();

        /**
         * code is -1 for a share init failure, otherwise the push SDK's own code.
         */
        void onFail(int code, String msg);
    }

    interface OnPushCallBack {
        void onSuccess();

        void onFail(int code, String msg);
    }

    interface OnReceiveMsgListener {
        /**
         * PushBridge passes empty strings for missing fields and ignores the returned boolean.
         */
        boolean onReceiveMsg(String messageId, String title, String content, String ext);
    }

    interface OnPushStatusChangedCallBack {
        void onSuccess();

        void onFail(int code, String msg);
    }

    interface OnStartCallBack {
        void onSuccess(String deviceId, String deviceToken);

        void onFail(int code, String msg);
    }

    interface OnPushStatusBack {
        /**
         * Receives the sysOpen and appOpen flags of the push SDK's status, in that order.
         */
        void onPushStatus(boolean isSysOpen, boolean isAppOpen);
    }

    interface OnPushTypeListCallBack {
        void onSuccess(List<WMPushTypeInfo> pushTypeInfoList);

        void onFail(int code, String msg);
    }

    interface IOneShareCallback {
        void onShareFailedWithCode(int platform, int errorCode, String msg);

        void handleShareException(String message);

        void onShareCancelled(int platform);

        void onShareSucceed(int platform);

        void onShareFailed(int platform, String msg);
    }

}
