package com.brimemex.distribution;

import com.unity3d.player.UnityPlayer;
import com.vivo.unionsdk.open.VivoUnionSDK;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The app's start: Android creates OneSDKApplication from the manifest, then launches MainActivity.
 * Run with `mvn -q test -Dtest=Start`; it is kept out of the normal test run.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
    @Test
    public void start() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        System.out.println("application: " + activity.getApplication().getClass().getName());
        System.out.println("vivo SDK app id: " + VivoUnionSDK.appId);
        System.out.println("Unity command line: " + activity.getIntent().getStringExtra("unity"));
        System.out.println("UnityPlayer.currentActivity: " + UnityPlayer.currentActivity);
    }
}
