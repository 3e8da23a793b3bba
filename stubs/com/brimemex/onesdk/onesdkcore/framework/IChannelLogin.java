// Stand-in for the OneSDK framework (outside code): how a channel reports the steps of a login.
package com.brimemex.onesdk.onesdkcore.framework;

public interface IChannelLogin {
    void onCommonChannelLoginSucceed();

    void onCommonChannelLoginCancelled();

    void onOneSDKLoginSucceed();

    void onOneSDKLoginFail(int code, String msg);
}
