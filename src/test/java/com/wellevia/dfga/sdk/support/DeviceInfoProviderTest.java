/*
 * Checks two caches in the support package. The map from DeviceInfoProvider.collectDeviceInfo has
 * 16 entries, and the same instance is returned after an app is installed, so "wca" keeps its
 * first value "0". WriteEventStore returns "0" even after the write permission is granted, and
 * reads "1" only after resetWriteEvent. The first resetWriteEvent clears anything cached by
 * earlier tests.
 */
package com.wellevia.dfga.sdk.support;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class DeviceInfoProviderTest {

    @Test
    public void deviceTraitsAndWriteStateAreCachedUntilReset() {
        Application app = RuntimeEnvironment.getApplication();
        Map<String, String> info = DeviceInfoProvider.getInstance().collectDeviceInfo(app);
        assertEquals(16, info.size());
        assertEquals("0", info.get("wca"));
        // The package is installed after the first collect; assertSame then proves the second call
        // returns the cached map, not a new collection.
        shadowOf(app.getPackageManager()).installPackage(packageInfo("com.tencent.mm"));
        assertSame(info, DeviceInfoProvider.getInstance().collectDeviceInfo(app));
        assertEquals("0", info.get("wca"));

        WriteEventStore store = WriteEventStore.getInstance();
        store.resetWriteEvent();
        assertEquals("0", store.getWriteEvent(app));
        // Granting the permission alone leaves the cached "0" in place; the value is read again
        // only after the next reset.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        assertEquals("0", store.getWriteEvent(app));
        store.resetWriteEvent();
        assertEquals("1", store.getWriteEvent(app));
    }

    /**
     * Builds a PackageInfo that holds only the package name, which is enough for the shadow
     * PackageManager to list it as installed.
     */
    private static android.content.pm.PackageInfo packageInfo(String name) {
        android.content.pm.PackageInfo info = new android.content.pm.PackageInfo();
        info.packageName = name;
        return info;
    }
}
