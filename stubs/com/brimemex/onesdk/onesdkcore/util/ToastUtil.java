// Stand-in for the OneSDK framework (outside code): shows its short messages.
package com.brimemex.onesdk.onesdkcore.util;

import android.content.Context;
import android.widget.Toast;

public class ToastUtil {
    public static void makeToastOneSDK(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }
}
