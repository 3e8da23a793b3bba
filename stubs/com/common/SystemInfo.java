// Stand-in for the game's SystemInfo library (outside code): keeps the context it is given.
package com.common;

import android.content.Context;

public class SystemInfo {
    public static Context context;

    public static void Init(Context ctx) {
        context = ctx.getApplicationContext();
    }
}
