// Stand-in for the OneSDK framework (outside code): the active network's type, -1 when none.
package com.brimemex.onesdk.onesdkcore.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class LibNetworkUtil {
    private final Context mContext;

    private LibNetworkUtil(Context context) {
        mContext = context.getApplicationContext();
    }

    public static LibNetworkUtil getInstance(Context context) {
        return new LibNetworkUtil(context);
    }

    public int getNetworkType() {
        ConnectivityManager cm = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info == null || !info.isConnected() ? -1 : info.getType();
    }
}
