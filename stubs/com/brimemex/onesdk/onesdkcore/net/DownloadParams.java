// Stand-in for the OneSDK framework (outside code): its network modes and their servers.
package com.brimemex.onesdk.onesdkcore.net;

public class DownloadParams {
    public enum NetMode {
        MAINLAND_ONLINE("https://api.onesdk-mainland.example");

        private final String host;

        NetMode(String host) {
            this.host = host;
        }

        public String getHost() {
            return host;
        }
    }
}
