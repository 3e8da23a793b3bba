/*
 * Holds the epoch-millisecond time until which report upload is banned, and isBanned compares it
 * with the clock. The field starts at 0, so nothing is banned until ban is called.
 */
package com.wellevia.dfga.sdk.support;

/**
 * 服务端下发的上报封禁: 封禁期内不采集、不上传
 */
public class BanController {

    private volatile long banUntil;

    private static class SingletonHolder {
        private static final BanController INSTANCE = new BanController();
    }

    public static BanController getInstance() {
        return SingletonHolder.INSTANCE;
    }

    public boolean isBanned() {
        return System.currentTimeMillis() < banUntil;
    }

    /**
     * 封禁 seconds 秒; 0 解除封禁
     */
    public void ban(long seconds) {
        // Replaces any earlier ban, even a longer one: ban(600) bans for ten minutes, and ban(0)
        // ends a ban at once.
        banUntil = System.currentTimeMillis() + seconds * 1000;
    }
}
