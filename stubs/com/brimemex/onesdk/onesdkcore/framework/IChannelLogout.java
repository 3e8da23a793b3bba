// Stand-in for the OneSDK framework (outside code): how a channel reports a logout.
package com.brimemex.onesdk.onesdkcore.framework;

public interface IChannelLogout {
    void onChannelLogoutSucceed();
}
