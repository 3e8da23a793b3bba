/*
 * Robolectric tests for a lookup of tip texts, drawable ids and colours. With an app context the
 * values come from the app's resources. With a null context the lookup falls back to built-in
 * English text or a default colour, or answers null or 0.
 */
package com.wellevia.activity.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.ContextWrapper;
import android.content.res.Resources;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ActivityTipsTest {

    @Test
    public void readsTheAppResourcesByNameElseTheBuiltInEnglish() {
        Application app = RuntimeEnvironment.getApplication();
        // With the app context the text is read from the app resources by key.
        assertEquals("The operation requires microphone permissions", ActivityTips.getText(app, ActivityTips.KEY_MIC_PERMISSION));
        assertTrue(app.getResources().getDrawable(ActivityTips.getNavCloseId(app), null) != null);
        assertTrue(ActivityTips.getNetErrorRetryId(app) != 0);

        assertEquals("Close the page", ActivityTips.getText(null, ActivityTips.KEY_NET_ERROR_CLOSE));
        assertEquals(null, ActivityTips.getText(null, ActivityTips.KEY_MIC_PERMISSION));
        assertEquals(0, ActivityTips.getNavBackId(null));
        // A null context gives the default progress colour #5a90d4.
        assertEquals(Color.parseColor("#5a90d4"), ActivityTips.getProgressBarColor(null));
    }

    @Test
    public void opaqueAppColoursAreKept() {
        Application app = RuntimeEnvironment.getApplication();
        // Resources whose getColor always returns an opaque #112233, to show that such app colours
        // are returned unchanged.
        Resources themed = new Resources(app.getAssets(), app.getResources().getDisplayMetrics(), app.getResources().getConfiguration()) {
            @Override
            public int getColor(int id) {
                return Color.parseColor("#112233");
            }
        };
        ContextWrapper context = new ContextWrapper(app) {
            @Override
            public Resources getResources() {
                return themed;
            }
        };
        assertEquals(Color.parseColor("#112233"), ActivityTips.getNetErrorTipColor(context));
        assertEquals(Color.parseColor("#112233"), ActivityTips.getProgressBarColor(context));
    }
}
