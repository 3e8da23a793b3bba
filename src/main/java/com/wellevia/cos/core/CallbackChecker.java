package com.wellevia.cos.core;

/**
 * A call without a callback could report nothing, so it is dropped before any check or task.
 */
public class CallbackChecker {

    public static boolean check(Object callback) {
        return callback != null;
    }
}
