// Stand-in for the anti-cheat SDK (outside code, not rebuilt): it keeps what the game gives it,
// and its receiver is where the SDK's own thread hands its results.
package com.tencent.tersafe2;

import com.tencent.tp.TssInfoPublisher;

public class TP2Sdk {
    public static TssInfoPublisher.TssInfoReceiver receiver;
    public static int gameId;
    public static String appKey;
    public static String openId;
    public static String roleId;
    public static int worldId;
    /** "resume" or "pause" after the game's last call; null before either. */
    public static String appState;

    public static void registTssInfoReceiver(TssInfoPublisher.TssInfoReceiver tssInfoReceiver) {
        receiver = tssInfoReceiver;
    }

    public static void initEx(int gameId, String appKey) {
        TP2Sdk.gameId = gameId;
        TP2Sdk.appKey = appKey;
    }

    public static void onUserLogin(int accountType, int worldId, String openId, String roleId) {
        TP2Sdk.worldId = worldId;
        TP2Sdk.openId = openId;
        TP2Sdk.roleId = roleId;
    }

    public static void onAppResume() {
        appState = "resume";
    }

    public static void onAppPause() {
        appState = "pause";
    }

    /** The SDK's results are handed over as they are; "-1" before initEx or for no result. */
    public static String decTssInfo(String tssInfo) {
        return appKey == null || tssInfo == null ? "-1" : tssInfo;
    }
}
