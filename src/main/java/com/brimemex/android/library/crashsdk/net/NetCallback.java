/*
 * NetCoreAPI calls these synchronously, on the same thread that issued its request, before post
 * returns.
 */
package com.brimemex.android.library.crashsdk.net;

import com.brimemex.android.library.crashsdk.net.json.ResponseJSON;

/**
 * 崩溃服务器请求的回调：收到服务端应答时 onSuccess，请求失败或应答无法解析时 onFailure
 */
public interface NetCallback {

    void onSuccess(ResponseJSON responseJSON);

    void onFailure(String errorMsg);
}
