// Stand-in for the Unity engine's player (host program, not rebuilt): it only records the
// activity that hosts it, as Unity's scripts read UnityPlayer.currentActivity.
package com.unity3d.player;

import android.app.Activity;
import android.widget.FrameLayout;

public class UnityPlayer extends FrameLayout {
    public static Activity currentActivity;

    public UnityPlayer(Activity activity) {
        super(activity);
        currentActivity = activity;
    }
}
