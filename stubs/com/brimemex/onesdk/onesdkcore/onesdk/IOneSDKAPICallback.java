// Stand-in for the OneSDK framework (outside code): the callbacks it hands to a channel.
package com.brimemex.onesdk.onesdkcore.onesdk;

public interface IOneSDKAPICallback {
    interface ICompleteCallback {
        void onComplete();
    }

    interface IExitCallback {
        void onChannelHasExitView();
    }
}
