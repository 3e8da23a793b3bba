// Stand-in for the vivo store SDK (outside code): the game secretary's state.
package com.vivo.unionsdk.open;

public interface SecretaryHandler {
    void onSecretaryEnable(boolean enable, int errorCode);

    void onMessageCountChanged(int count);
}
