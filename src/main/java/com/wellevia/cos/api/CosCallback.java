package com.wellevia.cos.api;

/**
 * Every COS callback hears failures here: 7003 for bad arguments, 7001 for a failed transfer.
 */
public interface CosCallback {

    void onFail(int code, String msg);
}
