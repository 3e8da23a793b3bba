/*
 * Singleton, built lazily through the nested holder, that records SDK constants, device build
 * fields, the start time and the app's package version into the inherited JSONObject. collect()
 * reads CrashCore.sContext, so that context must be set before it runs.
 */
package com.brimemex.android.library.crashsdk.environment;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import com.brimemex.android.library.crashsdk.log.Logger;
import com.brimemex.android.library.crashsdk.sys.CrashConstants;
import com.brimemex.android.library.crashsdk.sys.CrashCore;
import com.brimemex.android.library.crashsdk.utils.StartupTracker;

import org.json.JSONException;

/**
 * 运行环境：应用、设备与 SDK 的信息，CrashCore.init 时采集一次
 */
public final class RunningEnvironmentHolder extends BaseEnvironment {

    private static final Logger LOG = Logger.create("CrashSDK.RunningEnvironment");

    private static final class Holder {
        private static final RunningEnvironmentHolder INSTANCE = new RunningEnvironmentHolder();
    }

    private RunningEnvironmentHolder() {
    }

    public static RunningEnvironmentHolder getInstance() {
        return Holder.INSTANCE;
    }

    @Override
    public void collect() {
        Context context = CrashCore.sContext;
        try {
            json.put("sdkName", CrashConstants.SDK_NAME);
            json.put("sdkVersion", CrashConstants.SDK_VERSION);
            json.put("platform", CrashConstants.PLATFORM);
            json.put("packageName", context.getPackageName());
            json.put("brand", Build.BRAND);
            json.put("model", Build.MODEL);
            json.put("osVersion", Build.VERSION.RELEASE);
            json.put("apiLevel", Build.VERSION.SDK_INT);
            // Index 0 is the ABI the device lists first, its most preferred one.
            json.put("abi", Build.SUPPORTED_ABIS[0]);
            json.put("startTime", StartupTracker.getStartTime());
            // The package lookup comes last: if it throws, every earlier key is already stored and
            // only versionName and versionCode are left out.
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            json.put("versionName", packageInfo.versionName);
            json.put("versionCode", packageInfo.versionCode);
        } catch (JSONException | PackageManager.NameNotFoundException e) {
            LOG.error("collect failed", e);
        }
    }
}
