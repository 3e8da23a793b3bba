// Stand-in for the OneSDK framework (outside code): the game's arguments of a named function,
// handed on as they are.
package com.brimemex.onesdk.onesdkcore.openonesdk;

public class OneSDKParam {
}
