// Stand-in for the OneSDK framework's Unity activity (outside code): the activity the game's
// MainActivity extends.
package com.brimemex.onesdk.bridge;

import com.unity3d.player.UnityPlayerActivity;

public class OneUnityPlayerActivity extends UnityPlayerActivity {
}
