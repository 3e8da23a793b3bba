// Stand-in for the OneSDK framework (outside code): what a channel hands to its sign-in service.
package com.brimemex.onesdk.onesdkcore.param;

import java.util.HashMap;

public abstract class BaseLoginParams {
    public abstract String initChannelUid();

    public abstract String initChannelToken();

    protected abstract HashMap<String, String> initExtraParams(HashMap<String, String> params);
}
