package com.wellevia.cos.api;

/**
 * Result of getFileInfo, delivered on the main thread.
 */
public abstract class CosEncodeCallBack<T> implements CosCallback {

    public abstract void onSuccess(T result);
}
