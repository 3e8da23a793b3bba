// Stand-in for the OneSDK framework (outside code): the front that the game calls. It loads the
// channel plug-in by its class name, passes the game's calls on to it, and plays the framework's
// sign-in service from its input, with no network: a login with an empty uid or token is refused
// with a retcode, an order is made from the channel's order params.
package com.brimemex.onesdk.onesdkcore.framework;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.brimemex.onesdk.onesdkcore.onesdk.IOneSDKAPICallback;
import com.brimemex.onesdk.onesdkcore.openonesdk.IOneSDKListener;
import com.brimemex.onesdk.onesdkcore.openonesdk.OneSDKChannelUserInfo;
import com.brimemex.onesdk.onesdkcore.openonesdk.OneSDKOrderParams;
import com.brimemex.onesdk.onesdkcore.openonesdk.OneSDKParam;
import com.brimemex.onesdk.onesdkcore.openonesdk.OneSDKUserInfo;
import com.brimemex.onesdk.onesdkcore.param.BaseLoginParams;
import com.brimemex.onesdk.onesdkcore.param.BaseOrderParams;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public enum OneSDKDevFacade {
    INSTANCE;

    private static final String CHANNEL_CLASS = "com.brimemex.onesdk.onesdkcommon.onesdkchannel.OneSDKChannel";

    private OneSDKChannelBase channel;
    private OneSDKDevConfig devConfig;
    /** The signed-in OneSDK user; null before a login and after a logout. */
    Account account;
    /** What the sign-in service was last given. */
    public OneSDKChannelUserInfo uploadedUserInfo;
    public final List<String> roleReports = new ArrayList<>();

    public static final class Account {
        private final String userId;

        Account(String userId) {
            this.userId = userId;
        }

        public String getUserId() {
            return userId;
        }
    }

    public OneSDKChannelBase loadChannel(Activity activity) {
        try {
            channel = (OneSDKChannelBase) Class.forName(CHANNEL_CLASS).getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("no channel " + CHANNEL_CLASS, e);
        }
        channel.mActivity = activity;
        devConfig = channel.initOneSDKDevEnv();
        return channel;
    }

    public OneSDKChannelBase getChannel() {
        return channel;
    }

    public OneSDKDevConfig getDevConfig() {
        return devConfig;
    }

    public Account getAccount() {
        return account;
    }

    /** The app id of the manifest's meta-data APPID, "" when it can't be read. */
    public String getAppId() {
        try {
            Activity activity = channel.getActivity();
            return String.valueOf(activity.getPackageManager().getApplicationInfo(activity.getPackageName(),
                    PackageManager.GET_META_DATA).metaData.get("APPID"));
        } catch (Exception e) {
            return "";
        }
    }

    public int getChannelId() {
        return channel.getChannelId();
    }

    public void init(IChannelInit callback) {
        channel.onInitImpl(callback);
    }

    public void login(IChannelLogin callback) {
        channel.onLoginImpl(callback);
    }

    public void pay(OneSDKOrderParams params, IChannelPay callback) {
        BaseOrderParams order = channel.onPayInit(params);
        channel.onPayImpl(params, createOrder(order), callback);
    }

    public void logout(IChannelLogout callback) {
        account = null;
        channel.onLogoutImpl(callback);
    }

    public void submitCreateRole(OneSDKUserInfo info, IOneSDKAPICallback.ICompleteCallback callback) {
        channel.submitCreateRoleUserinfo(info, callback);
    }

    public void submitEnterServer(OneSDKUserInfo info, IOneSDKAPICallback.ICompleteCallback callback) {
        channel.submitEnterServerUserinfo(info, callback);
    }

    public void submitLevelUp(OneSDKUserInfo info, IOneSDKAPICallback.ICompleteCallback callback) {
        channel.submitLevelUpUserinfo(info, callback);
    }

    public void submitExitServer(OneSDKUserInfo info, IOneSDKAPICallback.ICompleteCallback callback) {
        channel.submitExitServerUserinfo(info, callback);
    }

    public boolean isSupportFunction(String funName) {
        return channel.commonIsSupportFunction(funName);
    }

    public void callFunction(String funName, OneSDKParam param, IOneSDKListener... listeners) {
        channel.commonCallFunction(funName, param, listeners);
    }

    void signIn(BaseLoginParams params, IOneSDKChannelLogin callback) {
        String uid = params.initChannelUid();
        if (TextUtils.isEmpty(uid) || TextUtils.isEmpty(params.initChannelToken())) {
            callback.onOneSDKChannelLoginFailed(1001, "{\"retcode\":1001,\"msg\":\"empty channel uid or token\"}");
            return;
        }
        account = new Account(channel.getChannelId() + "_" + uid);
        callback.onOneSDKChannelLoginSucceed("{\"userId\":\"" + account.getUserId() + "\"}");
    }

    /** The order made from the channel's params: its extra params plus the order's number, amount and signature. */
    private String createOrder(BaseOrderParams order) {
        try {
            JSONObject json = new JSONObject(order.getExtraParams())
                    .put("appId", getAppId())
                    .put("cpOrderNumber", order.initOrderNum())
                    .put("orderAmount", order.initPrice())
                    .put("notifyUrl", devConfig.getServerUrl() + "/pay/notify/" + channel.getChannelId());
            byte[] digest = MessageDigest.getInstance("MD5").digest(json.toString().getBytes(StandardCharsets.UTF_8));
            return json.put("vivoSignature", String.format("%032x", new BigInteger(1, digest))).toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
