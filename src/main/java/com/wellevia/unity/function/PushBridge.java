/*
 * Adapts the push SDK to Unity-facing callbacks: each method forwards to a static PushAgent call
 * and relays its result to the matching FunctionCallback interface, logging along the way. Failure
 * messages pass through StringUtil.getNonNullString before reaching the caller. Every relay skips
 * a null callback, so callers may pass null to ignore results. init is reached from
 * FunctionAgent.InitSDK once share init, if present, has succeeded, and it also registers the
 * message listener. GetPushStatus answers synchronously, while the others depend on when PushAgent
 * invokes its callbacks.
 */
package com.wellevia.unity.function;

import android.text.TextUtils;

import com.unity3d.player.UnityPlayer;
import com.google.gson.reflect.TypeToken;
import com.wellevia.push.IPushCallBack;
import com.wellevia.push.PushAgent;
import com.wellevia.push.bean.WMPushTypeInfo;
import com.wellevia.push.bean.WPPushStatus;
import com.wellevia.push.message.WPMessage;
import com.wellevia.unity.function.utils.GsonUtil;
import com.wellevia.unity.function.utils.LogUtil;
import com.wellevia.unity.function.utils.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class PushBridge {

	private static class Holder {
		public static final PushBridge INSTANCE = new PushBridge();
	}

	private PushBridge() {

	}

	public static PushBridge getInstance() {
		return Holder.INSTANCE;
	}

	/**
	 * Only toggles the push SDK's log output; FunctionAgent has already enabled its own debug
	 * logging.
	 */
	public void SwitchDebugMode(boolean enable) {
		PushAgent.setLogEnable(enable);
	}

	public void init(final String appId, final String appKey, final FunctionCallback.InitCallback callback, final FunctionCallback.OnReceiveMsgListener listener) {
		LogUtil.d(FunctionAgent.TAG, "appId=" + appId);

		// Uses the application context of Unity's current activity, so an activity must already
		// exist when this runs.
		PushAgent.initPushSDK(UnityPlayer.currentActivity.getApplicationContext(), appId, appKey, new IPushCallBack.OnPushCallBack() {
			@Override
			public void onSuccess() {
				LogUtil.d(FunctionAgent.TAG, "Push SDK InitSucceed");

				if (callback != null) {
					callback.onSuccess();
				}
			}

			@Override
			public void onFail(int code, String msg) {
				LogUtil.e(FunctionAgent.TAG, "Push SDK InitFailed msg=" + msg);

				if (callback != null) {
					callback.onFail(code, StringUtil.getNonNullString(msg));
				}
			}
		});

		// The listener is registered right after the init request, without waiting for the init
		// result.
		PushAgent.registerReceiverMsgListener(new IPushCallBack.OnReceiveMsgListener() {
			@Override
			public boolean onReceiveMsg(WPMessage message) {
				LogUtil.d(FunctionAgent.TAG, "onReceiveMsg message=" + GsonUtil.getJsonString(message));

				// A null message or a null listener is dropped without notice.
				if (listener != null && message != null) {
					// Each field is normalised so that null or empty becomes "". For example, a
					// message with a null id and title "Hi" reaches the listener as ("", "Hi",
					// ...).
					String msgId = TextUtils.isEmpty(message.getMessageId()) ? "" : message.getMessageId();
					String title = TextUtils.isEmpty(message.getTitle()) ? "" : message.getTitle();
					String content = TextUtils.isEmpty(message.getContent()) ? "" : message.getContent();
					String ext = TextUtils.isEmpty(message.getExt()) ? "" : message.getExt();
					listener.onReceiveMsg(msgId, title, content, ext);
				}
				// Always returns false, whatever the Unity listener returned.
				return false;
			}
		});
	}

	/**
	 * Binds the user, server and role ids in the push SDK; the values are passed as given,
	 * including nulls.
	 */
	public void SetUserInfo(String userId, String serverId, String roleId, final FunctionCallback.OnPushCallBack callback) {
		LogUtil.d(FunctionAgent.TAG, "userId=" + userId + ", serverId=" + serverId + ", roleId=" + roleId);

		PushAgent.setUserId(userId, serverId, roleId, new IPushCallBack.OnPushCallBack() {
			@Override
			public void onSuccess() {
				LogUtil.d(FunctionAgent.TAG, "SetUserInfo onSuccess");

				if (callback != null) {
					callback.onSuccess();
				}
			}

			@Override
			public void onFail(int code, String msg) {
				LogUtil.e(FunctionAgent.TAG, "SetUserInfo onFail code=" + code + ", msg=" + msg);

				if (callback != null) {
					callback.onFail(code, StringUtil.getNonNullString(msg));
				}
			}
		});
	}

	/**
	 * Turns provider push on or off and reports completion through callback.
	 */
	public void SetProviderPushState(boolean openPush, final FunctionCallback.OnPushStatusChangedCallBack callback) {
		LogUtil.d(FunctionAgent.TAG, "openPush=" + openPush);

		PushAgent.setProviderPushState(openPush, new IPushCallBack.OnPushStatusChangedCallBack() {
			@Override
			public void onSuccess() {
				LogUtil.d(FunctionAgent.TAG, "SetProviderPushState onSuccess");

				if (callback != null) {
					callback.onSuccess();
				}
			}

			@Override
			public void onFail(int code, String msg) {
				LogUtil.e(FunctionAgent.TAG, "setProviderPushState onFail code=" + code + ", msg=" + msg);

				if (callback != null) {
					callback.onFail(code, StringUtil.getNonNullString(msg));
				}
			}
		});
	}

	/**
	 * On success, the callback gets the device id and token that the push SDK supplied.
	 */
	public void StartUpdatePushData(final FunctionCallback.OnStartCallBack callback) {
		LogUtil.d(FunctionAgent.TAG, "StartUpdatePushData");

		PushAgent.startUpdatePushData(new IPushCallBack.OnStartCallBack() {
			@Override
			public void onSuccess(String deviceId, String deviceToken) {
				LogUtil.d(FunctionAgent.TAG, "SetProviderPushState onSuccess deviceId=" + deviceId + ", deviceToken=" + deviceToken);

				if (callback != null) {
					callback.onSuccess(deviceId, deviceToken);
				}
			}

			@Override
			public void onFail(int code, String msg) {
				LogUtil.e(FunctionAgent.TAG, "StartUpdatePushData onFail code=" + code + ", msg=" + msg);

				if (callback != null) {
					callback.onFail(code, StringUtil.getNonNullString(msg));
				}
			}
		});
	}

	/**
	 * Synchronous: callback runs before this returns, and never when the SDK returns no status or
	 * callback is null.
	 */
	public void GetPushStatus(final FunctionCallback.OnPushStatusBack callback) {
		LogUtil.d(FunctionAgent.TAG, "GetPushStatus");

		WPPushStatus wpPushStatus = PushAgent.getPushStatus();
		if (wpPushStatus != null) {
			LogUtil.d(FunctionAgent.TAG, "GetPushStatus sysOpen=" + wpPushStatus.isSysOpen()
					+ ", appOpen=" + wpPushStatus.isAppOpen());
			if (callback != null) {
				callback.onPushStatus(wpPushStatus.isSysOpen(), wpPushStatus.isAppOpen());
			} else {
				LogUtil.e(FunctionAgent.TAG, "GetPushStatus callback null.");
			}
		} else {
			LogUtil.e(FunctionAgent.TAG, "GetPushStatus wpPushStatus null.");
		}
	}

	/**
	 * The SDK's list is handed to callback as the same reference, with no copy or conversion.
	 */
	public void GetPushTypeInfoList(final FunctionCallback.OnPushTypeListCallBack callback) {
		LogUtil.d(FunctionAgent.TAG, "GetPushTypeInfoList");

		PushAgent.getPushTypeInfoList(new IPushCallBack.OnPushValueCallBack<List<WMPushTypeInfo>>() {
			@Override
			public void onSuccess(List<WMPushTypeInfo> pushTypeInfoList) {
				LogUtil.d(FunctionAgent.TAG, "GetPushTypeInfoList onSuccess pushTypeInfoList=" + pushTypeInfoList);
				if (callback != null) {
					callback.onSuccess(pushTypeInfoList);
				}
			}

			@Override
			public void onFail(int code, String msg) {
				LogUtil.e(FunctionAgent.TAG, "GetPushTypeInfoList onFail code=" + code + ", msg=" + msg);
				if (callback != null) {
					callback.onFail(code, StringUtil.getNonNullString(msg));
				}
			}
		});
	}

	/**
	 * Converts a JSON array from Unity into WMPushTypeInfo objects and sends them to the push SDK.
	 */
	public void UpdatePushTypeList(String pushTypeInfoJson, final FunctionCallback.OnPushCallBack callback) {
		LogUtil.d(FunctionAgent.TAG, "pushTypeInfoJson=" + pushTypeInfoJson);
		// Parsing goes through GsonUtil with a List type token, so each element is built as a
		// UnityPushTypeInfo.
		List<UnityPushTypeInfo> unityPushTypeInfoList = GsonUtil.fromJson(pushTypeInfoJson, new TypeToken<List<UnityPushTypeInfo>>() {}.getType());
		List<WMPushTypeInfo> pushTypeList = new ArrayList<>();
		// A null or empty parse result still leads to an update call, with an empty list. A
		// two-entry array yields two entries in the same order.
		if (unityPushTypeInfoList != null && unityPushTypeInfoList.size() > 0) {
			for (UnityPushTypeInfo pushTypeInfo : unityPushTypeInfoList) {
				// Copies pushType, the open flag and name into a fresh SDK object.
				WMPushTypeInfo wmPushTypeInfo = new WMPushTypeInfo();
				wmPushTypeInfo.setPushType(pushTypeInfo.getPushType());
				wmPushTypeInfo.setOpen(pushTypeInfo.isOpen());
				wmPushTypeInfo.setName(pushTypeInfo.getName());
				pushTypeList.add(wmPushTypeInfo);
			}
		}

		// Success or failure of the update is relayed through callback just like the other push
		// calls.
		PushAgent.updatePushTypeList(pushTypeList, new IPushCallBack.OnPushCallBack() {
			@Override
			public void onSuccess() {
				LogUtil.d(FunctionAgent.TAG, "UpdatePushTypeList onSuccess");
				if (callback != null) {
					callback.onSuccess();
				}
			}

			@Override
			public void onFail(int code, String msg) {
				LogUtil.e(FunctionAgent.TAG, "UpdatePushTypeList onFail code=" + code + ", msg=" + msg);
				if (callback != null) {
					callback.onFail(code, StringUtil.getNonNullString(msg));
				}
			}
		});
	}

}
