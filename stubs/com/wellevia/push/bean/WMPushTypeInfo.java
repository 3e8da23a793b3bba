// Stand-in for the push SDK (outside code, not rebuilt): one push type the player can switch.
package com.wellevia.push.bean;

public class WMPushTypeInfo {
    private int pushType;
    private boolean open;
    private String name;

    public int getPushType() {
        return pushType;
    }

    public void setPushType(int pushType) {
        this.pushType = pushType;
    }

    public boolean isOpen() {
        return open;
    }

    public void setOpen(boolean open) {
        this.open = open;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
