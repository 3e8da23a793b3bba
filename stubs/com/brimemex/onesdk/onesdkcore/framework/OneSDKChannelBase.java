// Stand-in for the OneSDK framework (outside code): the base of a channel plug-in. The framework
// hands it the Activity; the sign-in service's calls (loginOneSDK, onesdkUploadChannelUserInfo,
// the role reports) answer from their input through OneSDKDevFacade, with no network.
package com.brimemex.onesdk.onesdkcore.framework;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;

import com.brimemex.onesdk.onesdkcore.config.ConfigReader;
import com.brimemex.onesdk.onesdkcore.onesdk.IOneSDKAPICallback;
import com.brimemex.onesdk.onesdkcore.openonesdk.IOneSDKListener;
import com.brimemex.onesdk.onesdkcore.openonesdk.OneSDKChannelUserInfo;
import com.brimemex.onesdk.onesdkcore.openonesdk.OneSDKOrderParams;
import com.brimemex.onesdk.onesdkcore.openonesdk.OneSDKParam;
import com.brimemex.onesdk.onesdkcore.openonesdk.OneSDKUserInfo;
import com.brimemex.onesdk.onesdkcore.param.BaseLoginParams;
import com.brimemex.onesdk.onesdkcore.param.BaseOrderParams;

public abstract class OneSDKChannelBase {
    Activity mActivity;

    public Activity getActivity() {
        return mActivity;
    }

    public abstract OneSDKDevConfig initOneSDKDevEnv();

    public abstract void onInitImpl(IChannelInit iChannelInit);

    public abstract void onLoginImpl(IChannelLogin iChannelLogin);

    public abstract BaseOrderParams onPayInit(OneSDKOrderParams oneSDKOrderParams);

    public abstract void onPayImpl(OneSDKOrderParams orderParams, String extraOne, IChannelPay iChannelPay);

    public abstract void onLogoutImpl(IChannelLogout iChannelLogout);

    public abstract int getMainChannelId();

    public abstract int getChannelId();

    public abstract String getChannelName();

    public abstract String getChannelVersion();

    protected abstract String getPaySchemeVersion();

    protected abstract String getLoginSchemeVersion();

    public abstract ConfigReader getConfigReader();

    protected abstract void showFloatViewImpl();

    protected abstract void dismissFloatViewImpl();

    protected abstract void destroyFloatViewImpl();

    protected void loginOneSDK(Activity activity, BaseLoginParams params, IOneSDKChannelLogin callback) {
        OneSDKDevFacade.INSTANCE.signIn(params, callback);
    }

    protected void onesdkUploadChannelUserInfo(OneSDKChannelUserInfo userInfo) {
        OneSDKDevFacade.INSTANCE.uploadedUserInfo = userInfo;
    }

    /** The channel's own logout: the framework forgets the signed-in user. */
    protected void onesdkChannelLogoutSuccess() {
        OneSDKDevFacade.INSTANCE.account = null;
    }

    protected void submitCreateRoleUserinfo(OneSDKUserInfo info, IOneSDKAPICallback.ICompleteCallback callback) {
        report("createRole", info, callback);
    }

    protected void submitEnterServerUserinfo(OneSDKUserInfo info, IOneSDKAPICallback.ICompleteCallback callback) {
        report("enterServer", info, callback);
    }

    protected void submitLevelUpUserinfo(OneSDKUserInfo info, IOneSDKAPICallback.ICompleteCallback callback) {
        report("levelUp", info, callback);
    }

    protected void submitExitServerUserinfo(OneSDKUserInfo info, IOneSDKAPICallback.ICompleteCallback callback) {
        report("exitServer", info, callback);
    }

    private void report(String event, OneSDKUserInfo info, IOneSDKAPICallback.ICompleteCallback callback) {
        OneSDKDevFacade.INSTANCE.roleReports.add(event + " " + info.getRoleId());
        done(callback);
    }

    private static void done(IOneSDKAPICallback.ICompleteCallback callback) {
        if (callback != null) {
            callback.onComplete();
        }
    }

    public boolean commonIsSupportFunction(String funName) {
        return false;
    }

    public void commonCallFunction(String function, OneSDKParam param, IOneSDKListener... listeners) {
        listeners[0].onOneSDKListenerCallBack(-1, "unsupported function: " + function);
    }

    /** Returns true when the channel handles the key itself. */
    public boolean onKeyDown(int keyCode, KeyEvent event, IOneSDKAPICallback.IExitCallback callback) {
        return false;
    }

    public void onRelease(IOneSDKAPICallback.ICompleteCallback callback) {
        done(callback);
    }

    public void onCreate(Bundle savedInstanceState, IOneSDKAPICallback.ICompleteCallback callback) {
        done(callback);
    }

    public void onStart(IOneSDKAPICallback.ICompleteCallback callback) {
        done(callback);
    }

    public void onRestart(IOneSDKAPICallback.ICompleteCallback callback) {
        done(callback);
    }

    public void onResume(IOneSDKAPICallback.ICompleteCallback callback) {
        done(callback);
    }

    public void onPause(IOneSDKAPICallback.ICompleteCallback callback) {
        done(callback);
    }

    public void onStop(IOneSDKAPICallback.ICompleteCallback callback) {
        done(callback);
    }

    public void onSaveInstanceState(Bundle outState, IOneSDKAPICallback.ICompleteCallback callback) {
        done(callback);
    }

    public void onRestoreInstanceState(Bundle savedInstanceState, IOneSDKAPICallback.ICompleteCallback callback) {
        done(callback);
    }

    public void onDestroy(IOneSDKAPICallback.ICompleteCallback callback) {
        done(callback);
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults,
            IOneSDKAPICallback.ICompleteCallback callback) {
        done(callback);
    }

    public void onNewIntent(Intent intent, IOneSDKAPICallback.ICompleteCallback callback) {
        done(callback);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data,
            IOneSDKAPICallback.ICompleteCallback callback) {
        done(callback);
    }

    public void onConfigurationChanged(Configuration newConfig, IOneSDKAPICallback.ICompleteCallback callback) {
        done(callback);
    }
}
