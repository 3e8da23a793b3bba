// Stand-in for the push SDK (outside code, not rebuilt): whether the system and the app allow
// push.
package com.wellevia.push.bean;

public class WPPushStatus {
    private final boolean sysOpen;
    private final boolean appOpen;

    public WPPushStatus(boolean sysOpen, boolean appOpen) {
        this.sysOpen = sysOpen;
        this.appOpen = appOpen;
    }

    public boolean isSysOpen() {
        return sysOpen;
    }

    public boolean isAppOpen() {
        return appOpen;
    }
}
