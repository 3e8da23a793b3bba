package com.wellevia.activity.net;

/**
 * Answer of an http engine request.
 */
public interface ResultCallback<T> {

    void onSuccess(T result);

    void onFailure(Exception e);
}
