// Stand-in for the OneSDK framework (outside code): the answer of its sign-in service.
package com.brimemex.onesdk.onesdkcore.framework;

public interface IOneSDKChannelLogin {
    void onOneSDKChannelLoginSucceed(String extraOne);

    void onOneSDKChannelLoginFailed(int errorCode, String msg);
}
