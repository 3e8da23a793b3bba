// Stand-in for the OneSDK framework (outside code): the environment a channel chooses. Its server
// is the net mode's host, or the system property wdqy.server.base when that is set.
package com.brimemex.onesdk.onesdkcore.framework;

import com.brimemex.onesdk.onesdkcore.locale.OneSDKLocalConfig;
import com.brimemex.onesdk.onesdkcore.net.DownloadParams;

public class OneSDKDevConfig {
    private final DownloadParams.NetMode netMode;
    private final OneSDKLocalConfig.LocaleMode localeMode;

    private OneSDKDevConfig(Builder builder) {
        netMode = builder.netMode;
        localeMode = builder.localeMode;
    }

    public DownloadParams.NetMode getNetMode() {
        return netMode;
    }

    public OneSDKLocalConfig.LocaleMode getLocaleMode() {
        return localeMode;
    }

    public String getServerUrl() {
        String base = System.getProperty("wdqy.server.base");
        return base == null || base.isEmpty() ? netMode.getHost() : base;
    }

    public static class Builder {
        private final DownloadParams.NetMode netMode;
        private OneSDKLocalConfig.LocaleMode localeMode;

        public Builder(DownloadParams.NetMode netMode) {
            this.netMode = netMode;
        }

        public Builder localeMode(OneSDKLocalConfig.LocaleMode localeMode) {
            this.localeMode = localeMode;
            return this;
        }

        public OneSDKDevConfig build() {
            return new OneSDKDevConfig(this);
        }
    }
}
