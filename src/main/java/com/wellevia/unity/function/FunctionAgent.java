/*
 * Initializes the optional share and push SDKs from Unity, detecting each one by looking up a
 * class by name at runtime. When share is present, push init starts only from the share success
 * callback, so a share failure reports code -1 and push is never set up. Without share, push init
 * runs at once. With neither SDK, the init callback succeeds immediately. The single instance is
 * created lazily through the holder class.
 */
package com.wellevia.unity.function;

import com.brimemex.oneshare.open.IShareInitCallback;
import com.brimemex.oneshare.open.OneShareAPI;
import com.unity3d.player.UnityPlayer;
import com.wellevia.unity.function.utils.LogUtil;
import com.wellevia.unity.function.utils.StringUtil;

public class FunctionAgent {

	/**
	 * Log tag also used by PushBridge.
	 */
	public static final String TAG = "wp_Function";

	private static class Holder {
		public static final FunctionAgent INSTANCE = new FunctionAgent();
	}

	private FunctionAgent() {

	}

	public static FunctionAgent getInstance() {
		return Holder.INSTANCE;
	}

	public void SwitchDebugMode(boolean enable) {
		// Debug logging is switched on whatever enable is; only the push SDK's log flag follows
		// it.
		LogUtil.setDebug();
		LogUtil.d(TAG, "switchDebugMode enable=" + enable);

		if (containPush()) {
			PushBridge.getInstance().SwitchDebugMode(enable);
		}
	}

	public void InitSDK(final String appId, final String appKey, final FunctionCallback.InitCallback callback, final FunctionCallback.OnReceiveMsgListener listener) {
		LogUtil.setDebug();
		LogUtil.d(TAG, "appId=" + appId);

		if (containShare()) {
			LogUtil.d(TAG, "Contain share.");

			OneShareAPI.INSTANCE.init(UnityPlayer.currentActivity, appId, appKey, new IShareInitCallback() {
				@Override
				public void onInitSucceed() {
					LogUtil.d(TAG, "Share SDK InitSucceed");

					if (containPush()) {
						LogUtil.d(TAG, "Contain share.");

						PushBridge.getInstance().init(appId, appKey, callback, listener);
					} else {
						LogUtil.d(TAG, "Not contain push.");

						if (callback != null) {
							callback.onSuccess();
						}
					}
				}

				@Override
				public void onInitFailed(String msg) {
					LogUtil.d(TAG, "Share SDK InitFailed msg=" + msg);

					if (callback != null) {
						// Share failure has no code of its own, so -1 is reported.
						callback.onFail(-1, StringUtil.getNonNullString(msg));
					}
				}
			});
		} else {
			LogUtil.d(TAG, "Not contain share.");

			if (containPush()) {
				LogUtil.d(TAG, "Contain share.");

				PushBridge.getInstance().init(appId, appKey, callback, listener);
			} else {
				LogUtil.d(TAG, "Not contain push.");

				if (callback != null) {
					callback.onSuccess();
				}
			}
		}
	}

	// Checks whether the share SDK is on the classpath.
	private boolean containShare() {
		// Each call repeats the class lookup and logs the result; nothing is cached.
		boolean hasShare;
		try {
			Class.forName("com.brimemex.oneshare.open.OneShareAPI");
			hasShare = true;
		} catch (Exception e) {
			hasShare = false;
		}
		LogUtil.d(TAG, "hasShare enable=" + hasShare);
		return hasShare;
	}

	// Checks whether the push SDK is on the classpath.
	private boolean containPush() {
		boolean hasPush;
		try {
			Class.forName("com.wellevia.push.PushAgent");
			hasPush = true;
		} catch (Exception e) {
			hasPush = false;
		}
		LogUtil.d(TAG, "hasPush enable=" + hasPush);
		return hasPush;
	}

}
