// Stand-in for the OneSDK framework (outside code): one parameter read from a channel's config.
package com.brimemex.onesdk.onesdkcore.param;

public class Param {
}
