/*
 * Robolectric test for screen unit conversions and the orientation value that the session state
 * reports.
 */
package com.wellevia.activity.manager;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.wellevia.activity.ActivitySDK;
import com.wellevia.activity.ActivityConfig;
import com.wellevia.activity.helper.SessionState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class ScreenManagerTest {

    @Test
    @Config(qualifiers = "land-xhdpi")
    public void convertsUnitsAndReadsTheOrientation() {
        Application app = RuntimeEnvironment.getApplication();
        ScreenManager screen = ScreenManager.getInstance();
        assertEquals(Arrays.asList(20, 10, 20), Arrays.asList(screen.dipToPx(app, 10), screen.pxToDip(app, 20), screen.spToPx(app, 10)));
        ActivitySDK.getInstance().init(app, new ActivityConfig());
        // Landscape reads "0"; after switching the qualifiers to portrait it reads "1".
        assertEquals("0", SessionState.getOrientation());
        RuntimeEnvironment.setQualifiers("port");
        assertEquals("1", SessionState.getOrientation());
    }
}
