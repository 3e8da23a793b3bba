package com.brimemex.android.library.crashsdk.net;

/**
 * 远程开关 msw 按位取值：1 日志，2 崩溃监控，4 ANR 监控
 */
public class SwitchConfig {

    private final int msw;

    public SwitchConfig(int msw) {
        this.msw = msw;
    }

    public boolean isEnabled(int bit) {
        return (msw & bit) == bit;
    }
}
