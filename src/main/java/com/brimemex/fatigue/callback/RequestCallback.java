package com.brimemex.fatigue.callback;

/**
 * Result of a fatigue server request: onSuccess for code 0, onFail for another code of the
 * server, onError when no answer could be read.
 */
public interface RequestCallback<T> {
    void onSuccess(T result, String message);

    void onFail(int code, String message);

    void onError(int code, String message);
}
