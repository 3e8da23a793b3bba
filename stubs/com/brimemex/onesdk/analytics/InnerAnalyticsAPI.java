// Stand-in for the OneSDK framework's analytics (outside code): it only records network errors.
package com.brimemex.onesdk.analytics;

import com.brimemex.onesdk.onesdkcore.util.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class InnerAnalyticsAPI {
    private static final InnerAnalyticsAPI INSTANCE = new InnerAnalyticsAPI();

    public final List<String> netErrors = new ArrayList<>();

    public static InnerAnalyticsAPI getInstance() {
        return INSTANCE;
    }

    public void uploadNetError(String url, String statusCode, String errorCode, HashMap<String, String> info) {
        String error = url + " " + statusCode + " " + errorCode + " " + info;
        LogUtil.e("InnerAnalyticsAPI", error);
        netErrors.add(error);
    }
}
