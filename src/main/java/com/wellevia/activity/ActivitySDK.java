package com.wellevia.activity;

import android.content.Context;

import com.wellevia.activity.callback.ResultCallBack;
import com.wellevia.activity.cos.CosTransferManager;
import com.wellevia.activity.helper.SessionState;
import com.wellevia.activity.manager.GlobalConfigManager;
import com.wellevia.activity.manager.ScreenManager;
import com.wellevia.activity.open.sub.ConfigAPI;
import com.wellevia.activity.redeem.RoleBean;
import com.wellevia.activity.utils.Logger;

import java.util.List;

/**
 * 活动SDK入口
 */
public class ActivitySDK {

    private volatile boolean mInit = false;

    private ActivitySDK() {
    }

    private static class InstanceHolder {
        private static final ActivitySDK INSTANCE = new ActivitySDK();
    }

    public static ActivitySDK getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * Keeps the config and the context, records the session start and loads the screen metrics;
     * until it has run isInit() is false.
     */
    public void init(Context context, ActivityConfig config) {
        if (context == null) {
            Logger.e("ActivitySDK init context is null.");
            return;
        }
        GlobalConfigManager.getInstance().setActivityConfig(context, config);
        SessionState.recordStartTime();
        ScreenManager.getInstance().loadMetrics(context);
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
