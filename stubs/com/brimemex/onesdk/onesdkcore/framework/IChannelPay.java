// Stand-in for the OneSDK framework (outside code): how a channel reports a payment.
package com.brimemex.onesdk.onesdkcore.framework;

public interface IChannelPay {
    void onCommonChannelPaySucceed();

    void onCommonChannelPayFail(int code, String msg);

    void onCommonChannelPayCancelled();

    void onCommonChannelPayUnknow(String msg);
}
