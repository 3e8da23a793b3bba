// Stand-in for the anti-cheat SDK's result publisher (outside code, not rebuilt): only the
// receiver interface that the game registers with TP2Sdk.
package com.tencent.tp;

public class TssInfoPublisher {
    public interface TssInfoReceiver {
        void onReceive(int type, String tssInfo);
    }
}
