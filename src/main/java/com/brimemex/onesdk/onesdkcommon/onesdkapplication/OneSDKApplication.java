/*
 * Starts the vivo union SDK when the app process starts and registers a handler for missed orders.
 * The handler keeps the latest non-empty list of order results in a static field and forwards it
 * to a static callback if one is set. A callback set later through setOrderResultCallback gets the
 * cached list at once, so a consumer receives results whether it registers before or after they
 * arrive. attachBaseContext runs before onCreate, so SDKMultidexApplication.init runs before the
 * SDK is started.
 */
package com.brimemex.onesdk.onesdkcommon.onesdkapplication;

import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.util.Log;

import com.brimemex.onesdk.onesdkcommon.util.OrderResultCallback;
import com.brimemex.onesdk.onesdkcommon.util.VivoUnionHelper;
import com.brimemex.onesdk.onesdkcore.openonesdk.SDKMultidexApplication;
import com.brimemex.onesdk.onesdkcore.util.LogUtil;
import com.vivo.unionsdk.open.MissOrderEventHandler;
import com.vivo.unionsdk.open.OrderResultInfo;
import com.vivo.unionsdk.open.VivoConfigInfo;
import com.vivo.unionsdk.open.VivoUnionSDK;

import java.util.List;

public class OneSDKApplication extends Application {
    private static final String TAG = "OneSDKChannel";

    /**
     * Holds only the most recent non-empty list. Each delivery replaces it, and nothing here
     * clears it, so every later setOrderResultCallback call replays it.
     */
    private static List<OrderResultInfo> mOrderResultInfoList;

    private static OrderResultCallback mOrderResultCallback;

    private MissOrderEventHandler mMissOrderEventHandler = new MissOrderEventHandler() {
        @Override
        public void process(List<OrderResultInfo> orderResultInfos) {
            LogUtil.d(TAG, "registerOrderResultEventHandler: orderResultInfos = " + orderResultInfos);
            try {
                // Null or empty lists are ignored, so they neither overwrite the cache nor reach
                // the callback.
                if (orderResultInfos != null && !orderResultInfos.isEmpty()) {
                    //缓存订单信息
                    mOrderResultInfoList = orderResultInfos;
                    //同步订单信息
                    if (mOrderResultCallback != null){
                        mOrderResultCallback.onOrderResultQuestSuccess(orderResultInfos);
                    }
                }
            } catch (Exception e) {
                // Any exception, including one thrown by the callback, is printed and swallowed,
                // so process returns normally to the SDK.
                e.printStackTrace();
            }
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        boolean isPassPrivacy = false;
        //参数1：当前application上下文
        //参数2：从vivo开放平台获取的应用id
        //参数3：是否跳过隐私合规弹框
        VivoConfigInfo sdkConfig = new VivoConfigInfo();
        sdkConfig.setPassPrivacy(isPassPrivacy);
        // getAppId is read from manifest meta-data at this point, so the meta-data entry must be
        // present before the first launch.
        VivoUnionSDK.initSdk(this, getAppId(), sdkConfig);

        //注册监听回调
        Log.d(TAG, "onCreate: call registerMissOrderEventHandler");
        VivoUnionHelper.registerMissOrderEventHandler(this, mMissOrderEventHandler);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Reads the "APPID" entry from the application's manifest meta-data, and String.valueOf turns
     * a number into its decimal text. A missing key gives the text "null". If the lookup throws,
     * for example because there is no meta-data bundle, the error is printed and "" is returned.
     */
    public String getAppId() {
        String appId = "";
        try {
            ApplicationInfo appInfo = this.getPackageManager()
                    .getApplicationInfo(this.getPackageName(),
                            PackageManager.GET_META_DATA);
            appId = String.valueOf(appInfo.metaData.get("APPID"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return appId;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Runs after super.attachBaseContext, so the base context is attached before init receives
        // this application.
        SDKMultidexApplication.init(this);
    }

    /**
     * If a list is already cached, it is delivered at once on the caller's thread; null clears the
     * callback.
     */
    public static void setOrderResultCallback(OrderResultCallback orderResultCallback){
        mOrderResultCallback = orderResultCallback;
        if (mOrderResultInfoList != null && mOrderResultCallback != null){
            mOrderResultCallback.onOrderResultQuestSuccess(mOrderResultInfoList);
        }
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        Log.e(TAG,"onLowMemory: ");
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        Log.d(TAG, "onTrimMemory: " + level);
    }
}
