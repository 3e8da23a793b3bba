// Stand-in for the OneSDK framework (outside code): the game's listener of a named function.
package com.brimemex.onesdk.onesdkcore.openonesdk;

public interface IOneSDKListener {
    void onOneSDKListenerCallBack(int code, String msg);
}
