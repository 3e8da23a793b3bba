/*
 * Subclasses fill the one JSONObject through collect(); getJson() hands out that same object, not
 * a copy.
 */
package com.brimemex.android.library.crashsdk.environment;

import org.json.JSONObject;

/**
 * 一组环境信息，collect() 采集后保存在 getJson() 中
 */
public abstract class BaseEnvironment {

    protected final JSONObject json = new JSONObject();

    public JSONObject getJson() {
        return json;
    }

    public abstract void collect();
}
