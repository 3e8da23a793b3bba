// Stand-in for the OneSDK framework (outside code): what a channel hands on to create an order.
package com.brimemex.onesdk.onesdkcore.param;

import java.util.HashMap;

public abstract class BaseOrderParams {
    public abstract String initOrderNum();

    public abstract int initPrice();

    public abstract int initServerId();

    public abstract String initProductId();

    public abstract String initProductName();

    public abstract String initExtraGame();

    protected abstract HashMap<String, String> initExtraParams(HashMap<String, String> params);

    public HashMap<String, String> getExtraParams() {
        return initExtraParams(new HashMap<String, String>());
    }
}
