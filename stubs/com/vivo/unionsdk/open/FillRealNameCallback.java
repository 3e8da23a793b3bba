// Stand-in for the vivo store SDK (outside code): the answer of the real-name dialog (0 done before, 1 done now, 2 failed, 3 unknown, 4 plugin too old, 5 not a vivo phone).
package com.vivo.unionsdk.open;

public interface FillRealNameCallback {
    void onRealNameStatus(int status);
}
