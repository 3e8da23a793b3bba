/*
 * Records the framework's callbacks to the game as short strings in arrival order, so a test can
 * compare the whole sequence at once. One instance serves as the init, login, pay and logout
 * channel callback, the general listener and the completion callback, and every method appends to
 * the single heard list. Failure entries carry their code, and payment failures also their
 * message.
 */
package com.brimemex.onesdk.onesdkcommon.onesdkchannel;

import com.brimemex.onesdk.onesdkcore.framework.IChannelInit;
import com.brimemex.onesdk.onesdkcore.framework.IChannelLogin;
import com.brimemex.onesdk.onesdkcore.framework.IChannelLogout;
import com.brimemex.onesdk.onesdkcore.framework.IChannelPay;
import com.brimemex.onesdk.onesdkcore.onesdk.IOneSDKAPICallback;
import com.brimemex.onesdk.onesdkcore.openonesdk.IOneSDKListener;

import java.util.ArrayList;
import java.util.List;

/** The game's side of the framework's calls: each answer it hears, in order. */
class Recorder implements IChannelInit, IChannelLogin, IChannelPay, IChannelLogout, IOneSDKListener,
        IOneSDKAPICallback.ICompleteCallback {
    final List<String> heard = new ArrayList<>();

    public void onChannelInitSucceed() { heard.add("init"); }

    public void onCommonChannelLoginSucceed() { heard.add("channelLogin"); }

    public void onCommonChannelLoginCancelled() { heard.add("loginCancelled"); }

    public void onOneSDKLoginSucceed() { heard.add("oneSDKLogin"); }

    public void onOneSDKLoginFail(int code, String msg) { heard.add("oneSDKLoginFail " + code); }

    public void onCommonChannelPaySucceed() { heard.add("paid"); }

    public void onCommonChannelPayFail(int code, String msg) { heard.add("payFail " + code + " " + msg); }

    public void onCommonChannelPayCancelled() { heard.add("payCancelled"); }

    public void onCommonChannelPayUnknow(String msg) { heard.add("payUnknown"); }

    public void onChannelLogoutSucceed() { heard.add("logout"); }

    /**
     * The listener entry is only code and message, with no event name in front: code 0 with
     * message ok gives "0 ok".
     */
    public void onOneSDKListenerCallBack(int code, String msg) { heard.add(code + " " + msg); }

    public void onComplete() { heard.add("complete"); }
}
