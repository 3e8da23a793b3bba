/*
 * Checks that getOldDeviceUUID returns a 32-character lower-case hex id and returns the same id on
 * a second call. With external storage mounted and write permission granted, the id must also
 * survive clearing the CORE_DEVICE preferences, so it has to be recovered from a copy on external
 * storage.
 */
package com.brimemex.onesdk.onesdkcommon.onesdkchannel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.os.Environment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DeviceUtilsCompatTest {

    @Test
    public void oldDeviceUuidPersistsInPreferencesAndExternalFile() {
        Application app = RuntimeEnvironment.getApplication();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        String id = DeviceUtilsCompat.getOldDeviceUUID(app);
        assertTrue(id, id.matches("[0-9a-f]{32}"));
        assertEquals(id, DeviceUtilsCompat.getOldDeviceUUID(app));

        // Clearing only the preferences leaves the external copy as the sole source of the earlier
        // id.
        app.getSharedPreferences("CORE_DEVICE", Context.MODE_PRIVATE).edit().clear().commit();
        assertEquals(id, DeviceUtilsCompat.getOldDeviceUUID(app));
    }
}
