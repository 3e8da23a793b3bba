package com.wellevia.component.gcode.callback;

/**
 * Stand-in for the redeem-code component's redeem callback (outside code).
 */
public interface OnRedeemListener {

    void onFail(int errCode, String errorMsg);

    void onSuccess();
}
