// Stand-in for the vivo store SDK (outside code): the result of a payment (0 paid, -1 cancelled, -100 unknown, others failed).
package com.vivo.unionsdk.open;

public interface VivoPayCallback {
    void onVivoPayResult(int resultCode, OrderResultInfo orderResultInfo);
}
