package com.wellevia.cos.api;

/**
 * Result of an upload or download task, delivered on the main thread.
 */
public abstract class CosTaskCallBack<T> implements CosCallback {

    public void onProgress(long complete, long target) {
    }

    public abstract void onSuccess(T result);
}
