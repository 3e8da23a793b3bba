package com.wellevia.unity.function;

/**
 * One push type of Unity's JSON list; Gson fills it by field name.
 */
public class UnityPushTypeInfo {
    private int pushType;
    private boolean open;
    private String name;

    public int getPushType() {
        return pushType;
    }

    public boolean isOpen() {
        return open;
    }

    public String getName() {
        return name;
    }
}
