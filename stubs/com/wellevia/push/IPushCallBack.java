// Stand-in for the push SDK (outside code, not rebuilt): its callbacks.
package com.wellevia.push;

import com.wellevia.push.message.WPMessage;

public interface IPushCallBack {

    interface OnPushCallBack {
        void onSuccess();

        void onFail(int code, String msg);
    }

    interface OnReceiveMsgListener {
        boolean onReceiveMsg(WPMessage message);
    }

    interface OnPushStatusChangedCallBack {
        void onSuccess();

        void onFail(int code, String msg);
    }

    interface OnStartCallBack {
        void onSuccess(String deviceId, String deviceToken);

        void onFail(int code, String msg);
    }

    interface OnPushValueCallBack<T> {
        void onSuccess(T value);

        void onFail(int code, String msg);
    }
}
