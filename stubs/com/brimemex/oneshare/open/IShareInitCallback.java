// Stand-in for the share SDK (outside code, not rebuilt): the init callback.
package com.brimemex.oneshare.open;

public interface IShareInitCallback {
    void onInitSucceed();

    void onInitFailed(String msg);
}
