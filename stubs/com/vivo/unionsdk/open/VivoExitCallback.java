// Stand-in for the vivo store SDK (outside code): the player's choice in the exit dialog.
package com.vivo.unionsdk.open;

public interface VivoExitCallback {
    void onExitConfirm();

    void onExitCancel();
}
