/*
 * The outcome arrives either as one string or as a map.
 */
package com.wellevia.activity.callback;

import java.util.HashMap;

/**
 * JS 动作的结果回调
 */
public interface ResultCallBack {

    void onResult(String result);

    void onResultMap(HashMap<String, Object> map);
}
