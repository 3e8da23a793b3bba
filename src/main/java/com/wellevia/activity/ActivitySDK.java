package com.wellevia.activity;

import android.app.Activity;
import android.content.Context;

import com.wellevia.activity.bean.open.ActivityWebViewConfig;
import com.wellevia.activity.bean.open.SocialForumShareImgInfo;
import com.wellevia.activity.callback.ResultCallBack;
import com.wellevia.activity.cos.CosTransferManager;
import com.wellevia.activity.helper.ShareCommunityHolder;
import com.wellevia.activity.helper.SessionState;
import com.wellevia.activity.manager.GlobalConfigManager;
import com.wellevia.activity.manager.PermissionManager;
import com.wellevia.activity.manager.ScreenManager;
import com.wellevia.activity.open.sub.ConfigAPI;
import com.wellevia.activity.redeem.RoleBean;
import com.wellevia.activity.utils.Logger;
import com.wellevia.activity.web.ActivityWebDialog;

import java.util.List;

/**
 * 活动SDK入口
 */
public class ActivitySDK {

    private volatile boolean mInit = false;

    /**
     * The web screen on show, null when none is.
     */
    private ActivityWebDialog mWebDialog;

    private ActivitySDK() {
    }

    private static class InstanceHolder {
        private static final ActivitySDK INSTANCE = new ActivitySDK();
    }

    public static ActivitySDK getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * Keeps the config and the context, records the session start, loads the screen metrics and
     * the permission tips; until it has run isInit() is false.
     */
    public void init(Context context, ActivityConfig config) {
        if (context == null) {
            Logger.e("ActivitySDK init context is null.");
            return;
        }
        GlobalConfigManager.getInstance().setActivityConfig(context, config);
        SessionState.recordStartTime();
        ScreenManager.getInstance().loadMetrics(context);
        PermissionManager.getInstance().loadTips(context);
        mInit = true;
        Logger.d("ActivitySDK init done.");
    }

    public boolean isInit() {
        return mInit;
    }

    public ConfigAPI configAPI() {
        return ConfigAPI.getInstance();
    }

    /**
     * 上传下载: uploads and downloads through the COS service and object storage.
     */
    public CosTransferManager cosAPI() {
        return CosTransferManager.getInstance();
    }

    public ActivityConfig getActivityConfig() {
        return GlobalConfigManager.getInstance().getActivityConfig();
    }

    /**
     * Opens the URL in the web screen over the game, full screen with no bar.
     */
    public void showWebViewWithUrl(Activity activity, String url) {
        showWebViewWithConfig(activity, new ActivityWebViewConfig.Builder().setUrl(url).build());
    }

    /**
     * Opens the config's URL in the web screen with its size, position, background, touch and bar
     * settings; a screen already on show is closed first.
     */
    public void showWebViewWithConfig(final Activity activity, final ActivityWebViewConfig config) {
        if (activity == null || config == null) {
            Logger.e("showWebViewWithConfig activity or config is null.");
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                close();
                mWebDialog = new ActivityWebDialog(activity, config);
                mWebDialog.show();
            }
        });
    }

    /**
     * Closes the web screen on show, if any.
     */
    public void close() {
        ActivityWebDialog dialog = mWebDialog;
        mWebDialog = null;
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    /**
     * Opens a community page to share the image; a load failure reaches the listener once.
     */
    public void openShareCommunityWithUrl(Activity activity, String url, SocialForumShareImgInfo shareImgInfo,
                                          IOnOpenShareCommunityWithUrlListener listener) {
        ShareCommunityHolder.getInstance().setShareCallback(shareImgInfo, listener);
        showWebViewWithUrl(activity, url);
    }

    public interface OnActivityDataListener {
        void onActivityData(boolean success, String data);
    }

    public interface OnWebCompleteListener {
        void onComplete();
    }

    public interface OnShowActivityListByTypeListener {
        void onSuccess();

        void onFail(int code, String msg);
    }

    public interface IOnOpenShareCommunityWithUrlListener {
        void onFail(int code, String msg);
    }

    public interface OnRedeemListener {
        void onSuccess();

        void onFail(int code, String msg);
    }

    public interface OnRolesListener {
        void onSuccess(List<RoleBean> roles);

        void onFail(int code, String msg);
    }

    public interface OnGetArticleMaterialStatusListListener {
        void onSuccess(boolean exist);

        void onFail(int code, String msg);
    }

    public interface OnGetArticleMaterialActIdListListener {
        void onSuccess(List<String> actIds);

        void onFail(int code, String msg);
    }

    public interface OnActivityListListener {
        void onActivityList(boolean success, String data);
    }

    public interface OnActivityListByTypeListener {
        void onSuccess(String data);

        void onFail(int code, String msg);
    }

    public interface OnActivityDetailListener {
        void onActivityDetail(boolean success, String data);
    }

    public interface OnActivityAwardsListListener {
        void onSuccess(String data);

        void onFail(int code, String msg);
    }

    public interface IOutOfServerTipsListener {
        void onSuccess(String serverBoardContent, String errorContent, int serverStatus);

        void onFail(int code, String msg);
    }

    /**
     * Hears the JS actions of the activity pages, such as openPaiLianTu.
     */
    public interface OnJsActionListener {
        void onJsAction(String action, ResultCallBack callBack);
    }
}
