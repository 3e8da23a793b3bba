/*
 * Builds analytics events for web-page opening, voice rooms and custom reports, and hands them to
 * a pluggable IDfgaInterface delegate. Each report method fills a String-to-String map, adds a
 * fixed sdkVersion entry and passes it to uploadEvent. uploadEvent forwards the map to the
 * delegate and then logs every key and value. The one shared instance is created lazily. init must
 * run before any report: until a delegate is set, initAppInfo and uploadEvent return without doing
 * anything, so earlier events are dropped. Passing null to init selects ReflectiveDfgaInterface.
 */
package com.wellevia.activity.dfga;

import android.content.Context;

import com.wellevia.activity.annotation.Keep;
import com.wellevia.activity.models.GameUserInfo;
import com.wellevia.activity.models.GameUserInfoHolder;
import com.wellevia.activity.utils.Logger;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONObject;

public class DfgaManager implements IDfgaInterface {
    /**
     * Receives every event. It stays null until init runs, and init puts a default in its place
     * when given null.
     */
    private IDfgaInterface delegate;
    /**
     * Volatile, so a thread that reads a non-null reference also sees a fully constructed object.
     */
    private static volatile DfgaManager instance;

    private DfgaManager() {
    }

    @Keep
    public static DfgaManager getInstance() {
        // Double-checked locking. The outer check skips the lock once the instance exists. The
        // inner check stops two threads that both saw null from each creating an instance.
        if (DfgaManager.instance == null) {
            synchronized (DfgaManager.class) {
                if (DfgaManager.instance == null) {
                    DfgaManager.instance = new DfgaManager();
                }
            }
        }
        return DfgaManager.instance;
    }


    /**
     * Adds the player's uid, role id and server id to the url and type. These come from
     * GameUserInfoHolder, looked up with the application context rather than the caller's context.
     */
    public void reportStartOpenWebUrl(Context context, String url, String type) {
        HashMap<String, String> hint = new HashMap<>();
        GameUserInfo gameUserInfoBean = GameUserInfoHolder.getInstance().getGameUserInfoBean(context.getApplicationContext());
        hint.put("url", url);
        hint.put("type", type);
        hint.put("uid", gameUserInfoBean.getUid());
        hint.put("roleid", gameUserInfoBean.getRoleId());
        hint.put("serverid", gameUserInfoBean.getServiceId());
        hint.put("sdkVersion", "1.32.0");
        uploadEvent("startOpenWebUrlASDK", hint);
    }

    /**
     * The int arguments become decimal strings; for example, speakerVolume 80 is stored as "80".
     * reportCloseSpeaker, reportOpenMicrophone and reportOpenSpeaker send the same nine keys and
     * differ only in the event name.
     */
    public void reportCloseMicrophone(String roomId, int hasSpeaker, int hasMicrophone, int speakerStatus, int microphoneStatus, int speakerVolume, int microphoneVolume, int errorCode, String GMEsdkVision) {
        HashMap<String, String> hint = new HashMap<>();
        hint.put("roomId", roomId);
        hint.put("hasSpeaker", String.valueOf(hasSpeaker));
        hint.put("hasMicrophone", String.valueOf(hasMicrophone));
        hint.put("speakerStatus", String.valueOf(speakerStatus));
        hint.put("microphoneStatus", String.valueOf(microphoneStatus));
        hint.put("speakerVolume", String.valueOf(speakerVolume));
        hint.put("microphoneVolume", String.valueOf(microphoneVolume));
        hint.put("errorCode", String.valueOf(errorCode));
        hint.put("GMEsdkVision", GMEsdkVision);
        hint.put("sdkVersion", "1.32.0");

        uploadEvent("CloseMicrophone", hint);
    }

    /**
     * Sends the same five keys as reportQuitVoiceRoom under a different event name.
     */
    public void reportEnterVoiceRoom(String roomId, int hasSpeaker, int hasMicrophone, int errorCode, String GMEsdkVision) {
        HashMap<String, String> hint = new HashMap<>();
        hint.put("roomId", roomId);
        hint.put("hasSpeaker", String.valueOf(hasSpeaker));
        hint.put("hasMicrophone", String.valueOf(hasMicrophone));
        hint.put("errorCode", String.valueOf(errorCode));
        hint.put("GMEsdkVision", GMEsdkVision);
        hint.put("sdkVersion", "1.32.0");

        uploadEvent("EnterVoiceRoom", hint);
    }

    public void reportActWebShowUrl(String url, String type) {
        HashMap<String, String> hint = new HashMap<>();
        hint.put("url", url);
        hint.put("type", type);
        hint.put("sdkVersion", "1.32.0");

        uploadEvent("actWebShowUrlASDK", hint);
    }

    public void reportErrorOpenWebUrl(String url, String type, String error) {
        HashMap<String, String> hint = new HashMap<>();
        hint.put("url", url);
        hint.put("type", type);
        hint.put("error", error);
        hint.put("sdkVersion", "1.32.0");
        uploadEvent("errorOpenWebUrlASDK", hint);
    }

    /**
     * Sends the same fields as reportUploadGmeVoice; only the event name differs.
     */
    public void reportDownloadGmeVoice(String openId, String voiceFix, String voiceURL, int voiceTime, int errorCode, String GMEsdkVision) {
        HashMap<String, String> hint = new HashMap<>();
        hint.put("openId", openId);
        hint.put("voiceFix", voiceFix);
        hint.put("voiceURL", voiceURL);
        hint.put("voiceTime", String.valueOf(voiceTime));
        hint.put("errorCode", String.valueOf(errorCode));
        hint.put("GMEsdkVision", GMEsdkVision);
        hint.put("sdkVersion", "1.32.0");

        uploadEvent("DownloadGMEVoice", hint);

    }

    /**
     * Flattens a JSON object into the String map. The sdkVersion entry is written into the
     * caller's own object, replacing any sdkVersion key it already had.
     */
    public void reportCustom(String eventCode, JSONObject hintRaw) {
        HashMap<String, String> hint = new HashMap<>();
        try {
            hintRaw.put("sdkVersion", "1.32.0");

            Iterator<String> iterator = hintRaw.keys();
            while (iterator.hasNext()) {
                String key = iterator.next();
                Object value = hintRaw.opt(key);
                // Nested objects are kept as their JSON text; for example, {"a":{"b":1}} yields
                // "a" mapped to {"b":1}. Every other value goes through optString.
                if (value instanceof JSONObject) {
                    hint.put(key, hintRaw.optJSONObject(key).toString());
                } else {
                    hint.put(key, hintRaw.optString(key));
                }
            }
        } catch (Exception e) {
            Logger.d("dfga customReportASDK e = " + e.getMessage());
        }

        // Runs even after a caught exception, so a partly filled map can still be sent.
        uploadEvent(eventCode, hint);
    }

    public void reportCloseSpeaker(String roomId, int hasSpeaker, int hasMicrophone, int speakerStatus, int microphoneStatus, int speakerVolume, int microphoneVolume, int errorCode, String GMEsdkVision) {
        HashMap<String, String> hint = new HashMap<>();
        hint.put("roomId", roomId);
        hint.put("hasSpeaker", String.valueOf(hasSpeaker));
        hint.put("hasMicrophone", String.valueOf(hasMicrophone));
        hint.put("speakerStatus", String.valueOf(speakerStatus));
        hint.put("microphoneStatus", String.valueOf(microphoneStatus));
        hint.put("speakerVolume", String.valueOf(speakerVolume));
        hint.put("microphoneVolume", String.valueOf(microphoneVolume));
        hint.put("errorCode", String.valueOf(errorCode));
        hint.put("GMEsdkVision", GMEsdkVision);
        hint.put("sdkVersion", "1.32.0");
        uploadEvent("CloseSpeaker", hint);
    }

    public void reportQuitVoiceRoom(String roomId, int hasSpeaker, int hasMicrophone, int errorCode, String GMEsdkVision) {
        HashMap<String, String> hint = new HashMap<>();
        hint.put("roomId", roomId);
        hint.put("hasSpeaker", String.valueOf(hasSpeaker));
        hint.put("hasMicrophone", String.valueOf(hasMicrophone));
        hint.put("errorCode", String.valueOf(errorCode));
        hint.put("GMEsdkVision", GMEsdkVision);
        hint.put("sdkVersion", "1.32.0");
        uploadEvent("QuitVoiceRoom", hint);
    }

    public void reportFinishOpenWebUrl(String finalUrl, String type) {
        HashMap<String, String> hint = new HashMap<>();
        hint.put("url", finalUrl);
        hint.put("type", type);
        hint.put("sdkVersion", "1.32.0");
        uploadEvent("finishOpenWebUrlASDK", hint);
    }

    public void reportUploadGmeVoice(String openId, String voiceFix, String voiceURL, int voiceTime, int errorCode, String GMEsdkVision) {
        HashMap<String, String> hint = new HashMap<>();
        hint.put("openId", openId);
        hint.put("voiceFix", voiceFix);
        hint.put("voiceURL", voiceURL);
        hint.put("voiceTime", String.valueOf(voiceTime));
        hint.put("errorCode", String.valueOf(errorCode));
        hint.put("GMEsdkVision", GMEsdkVision);
        hint.put("sdkVersion", "1.32.0");
        uploadEvent("UploadGMEVoice", hint);
    }

    /**
     * The value argument is optional. When it is null, the map holds only the event and sdkVersion
     * entries.
     */
    public void reportCustomizeWebUrl(String action, JSONObject value) {
        HashMap<String, String> hint = new HashMap<>();
        hint.put("event", action);
        hint.put("sdkVersion", "1.32.0");
        if (value != null) {
            hint.put("value", value.toString());
        }
        uploadEvent("customizeWebUrlASDK", hint);
    }

    public void reportOpenMicrophone(String roomId, int hasSpeaker, int hasMicrophone, int speakerStatus, int microphoneStatus, int speakerVolume, int microphoneVolume, int errorCode, String GMEsdkVision) {
        HashMap<String, String> hint = new HashMap<>();
        hint.put("roomId", roomId);
        hint.put("hasSpeaker", String.valueOf(hasSpeaker));
        hint.put("hasMicrophone", String.valueOf(hasMicrophone));
        hint.put("speakerStatus", String.valueOf(speakerStatus));
        hint.put("microphoneStatus", String.valueOf(microphoneStatus));
        hint.put("speakerVolume", String.valueOf(speakerVolume));
        hint.put("microphoneVolume", String.valueOf(microphoneVolume));
        hint.put("errorCode", String.valueOf(errorCode));
        hint.put("GMEsdkVision", GMEsdkVision);
        hint.put("sdkVersion", "1.32.0");
        uploadEvent("OpenMicrophone", hint);
    }

    public void reportOpenSpeaker(String roomId, int hasSpeaker, int hasMicrophone, int speakerStatus, int microphoneStatus, int speakerVolume, int microphoneVolume, int errorCode, String GMEsdkVision) {
        HashMap<String, String> hint = new HashMap<>();
        hint.put("roomId", roomId);
        hint.put("hasSpeaker", String.valueOf(hasSpeaker));
        hint.put("hasMicrophone", String.valueOf(hasMicrophone));
        hint.put("speakerStatus", String.valueOf(speakerStatus));
        hint.put("microphoneStatus", String.valueOf(microphoneStatus));
        hint.put("speakerVolume", String.valueOf(speakerVolume));
        hint.put("microphoneVolume", String.valueOf(microphoneVolume));
        hint.put("errorCode", String.valueOf(errorCode));
        hint.put("GMEsdkVision", GMEsdkVision);
        hint.put("sdkVersion", "1.32.0");
        uploadEvent("OpenSpeaker", hint);
    }


    /**
     * May be called again to swap the delegate. Because a null argument installs
     * ReflectiveDfgaInterface, the delegate is never null once init has run.
     */
    @Keep
    public void init(IDfgaInterface dfgaInterface) {
        this.delegate = dfgaInterface;
        if (this.delegate == null) {
            this.delegate = new ReflectiveDfgaInterface();
        }
    }

    @Override
    public void initAppInfo(Context context, String taskVersion) {
        // Before init this call is silently ignored, and so is the log line below.
        if (this.delegate == null) {
            return;
        }
        this.delegate.initAppInfo(context, taskVersion);
        Logger.i("dfga taskVersion = " + taskVersion);
    }

    @Override
    public void uploadEvent(String eventKey, HashMap hint) {
        if (this.delegate == null) {
            return;
        }
        this.delegate.uploadEvent(eventKey, hint);
        Logger.d("dfga eventKey = " + eventKey);

            // Logs each entry at verbose level, in HashMap iteration order rather than the order
            // the entries were put.
            for (Object key : hint.keySet()) {
                Logger.v("key = " + key.toString() + ", value = " + hint.get(key));
            }

    }

}
