// Stand-in for the OneSDK framework's application hook (outside code): keeps the application.
package com.brimemex.onesdk.onesdkcore.openonesdk;

import android.app.Application;

public class SDKMultidexApplication {
    public static Application application;

    public static void init(Application app) {
        application = app;
    }
}
