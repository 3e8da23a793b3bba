// Stand-in for the share SDK (outside code, not rebuilt): the outcome of a share.
package com.brimemex.oneshare.open;

public interface IOneShareCallback {
    void onShareSucceed(int platform);

    void onShareCancelled(int platform);

    void onShareFailed(int platform, String errorInfo);

    void onShareFailedWithCode(int platform, int errorCode, String errorInfo);

    void handleShareException(Exception e);
}
