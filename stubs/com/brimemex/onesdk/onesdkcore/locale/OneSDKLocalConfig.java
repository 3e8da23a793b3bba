// Stand-in for the OneSDK framework (outside code): its locale and texts.
package com.brimemex.onesdk.onesdkcore.locale;

public class OneSDKLocalConfig {
    public enum LocaleMode {
        MAINLAND
    }

    private static final OneSDKLocalConfig INSTANCE = new OneSDKLocalConfig();

    public final String CORE_NET_ENV = "网络连接不可用";

    public static OneSDKLocalConfig getInstance() {
        return INSTANCE;
    }
}
