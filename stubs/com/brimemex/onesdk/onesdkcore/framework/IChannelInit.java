// Stand-in for the OneSDK framework (outside code): how a channel reports its init.
package com.brimemex.onesdk.onesdkcore.framework;

public interface IChannelInit {
    void onChannelInitSucceed();
}
