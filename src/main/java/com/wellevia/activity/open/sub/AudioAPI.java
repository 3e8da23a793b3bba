/*
 * Exposes the activity SDK's voice features as one process-wide singleton: recording, local
 * playback, upload with speech recognition, remote duration lookup and a streamed audio player.
 * The recording and playback calls check that ActivitySDK is initialised, then hand the work to
 * AudioSystemRecorder through TaskExecutor. They therefore return before that work runs and report
 * only through their callbacks. Uploading chains two asynchronous steps, a file upload through the
 * SDK's cos API and then a recognition request, and folds each outcome into one AudioUploadResult.
 * The player methods instead return int codes directly and share one lazily created
 * ActVoicePlayer, usable only after checkInit has found the player library class.
 */
package com.wellevia.activity.open.sub;

import android.app.Activity;
import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.text.TextUtils;

import com.one.networksdk.ApiServiceManager;
import com.wellevia.activity.ActivityConfig;
import com.wellevia.activity.ActivitySDK;
import com.wellevia.activity.audio.AudioSystemRecorder;
import com.wellevia.activity.audio.IAudioPlayCallback;
import com.wellevia.activity.audio.IAudioPlayerListener;
import com.wellevia.activity.audio.IAudioRecognizedCallback;
import com.wellevia.activity.audio.IAudioRecordAmplitudeCallback;
import com.wellevia.activity.audio.IAudioSystemCallback;
import com.wellevia.activity.audio.IGetAudioDurationCallback;
import com.wellevia.activity.bean.BaseHttpResponse;
import com.wellevia.activity.bean.open.AudioRecognizedResult;
import com.wellevia.activity.bean.open.AudioUploadResult;
import com.wellevia.activity.bean.open.CosUploadBean;
import com.wellevia.activity.cos.callback.ICosUploadCallback;
import com.wellevia.activity.executor.TaskExecutor;
import com.wellevia.activity.manager.DomainManager;
import com.wellevia.activity.manager.GlobalConfigManager;
import com.wellevia.activity.models.GameUserInfoHolder;
import com.wellevia.activity.net.AudioRecognitionService;
import com.wellevia.activity.net.UrlParamUtils;
import com.wellevia.activity.player.model.AudioInfo;
import com.wellevia.activity.player.model.AudioPlayerInfoBean;
import com.wellevia.activity.player.widget.ActVoicePlayer;
import com.wellevia.activity.utils.Logger;
import com.wellevia.activity.utils.ChannelUtil;
import com.wellevia.activity.utils.ParseUtils;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * 活动的语音功能api
 */
public class AudioAPI {

    /**
     * Private so the holder's INSTANCE is the only AudioAPI, and every caller goes through
     * getInstance.
     */
    private AudioAPI() {
    }

    /**
     * Caches a successful class lookup in checkInit and is set back to false only when a lookup
     * fails; volatile makes a true written on one thread visible to player calls made on others.
     */
    private volatile boolean mIsInit = false;

    /**
     * Holder idiom: the JVM creates INSTANCE the first time getInstance touches this class, lazily
     * and exactly once, without explicit locking.
     */
    private static class AudioAPIHolder {
        public static final AudioAPI INSTANCE = new AudioAPI();
    }

    public static AudioAPI getInstance() {
        return AudioAPIHolder.INSTANCE;
    }

    /**
     * 上传录音.
     */
    public void uploadRecordVoiceFile(final Context context, final CosUploadBean uploadBean, final IAudioRecognizedCallback callback) {
        // Without an initialised SDK the call only logs and returns, so the callback is never
        // invoked and no error result reaches the caller.
        if (!ActivitySDK.getInstance().isInit()) {
            Logger.e("not init activity sdk.");
            return;
        }
        Logger.d("uploadRecordVoiceFile uploadBean = " + uploadBean);
        // The upload starts from a TaskExecutor task, so this method returns at once and results
        // arrive only through callback.onComplete.
        TaskExecutor.execute(new Runnable() {
            @Override
            public void run() {
                // Step one uploads the recorded file through the cos API. Its onSuccess supplies
                // the stored file URL that step two sends for recognition, while onFail reports
                // the upload's own error code.
                ActivitySDK.getInstance().cosAPI().uploadFile(context, uploadBean, new ICosUploadCallback() {
                    /**
                     * 上传成功后的回调.
                     * 
                     * @param tag     标识.
                     * @param fileUrl 文件url.
                     */
                    @Override
                    public void onSuccess(String tag, String fileUrl) {
                        Logger.d("uploadRecordVoiceFile onSuccess url = " + fileUrl);
                        // Recognition is requested only when the upload returned a non-empty URL.
                        if (!TextUtils.isEmpty(fileUrl)) {
                            Map<String, String> params = new HashMap<>();
                            params.put("appId", GlobalConfigManager.getInstance().getAppId());
                            // uid and token are added only when game user info exists; otherwise
                            // the request carries just the app, channel, media, voice and business
                            // fields.
                            if (GameUserInfoHolder.getInstance().getGameUserInfoBean(GlobalConfigManager.getInstance().getContext()) != null) {
                                params.put("uid", GameUserInfoHolder.getInstance().getGameUserInfoBean(GlobalConfigManager.getInstance().getContext()).getUid());
                                params.put("token", GameUserInfoHolder.getInstance().getGameUserInfoBean(GlobalConfigManager.getInstance().getContext()).getToken());
                            }
                            ActivityConfig config = ActivitySDK.getInstance().getActivityConfig();
                            // Non-empty config values take priority. For example, a config whose
                            // mChannelId is "" falls back to ChannelUtil.getChannelId(), and the
                            // same rule picks the media ID.
                            String channelId = (config != null && !TextUtils.isEmpty(config.mChannelId)) ? config.mChannelId : ChannelUtil.getChannelId();
                            String mediaId =  (config != null && !TextUtils.isEmpty(config.mMediaId)) ? config.mMediaId : ChannelUtil.getMediaId();
                            params.put("channelId", channelId);
                            params.put("mediaId", mediaId);
                            params.put("voiceUrl", fileUrl);
                            params.put("businessType", uploadBean.businessType);
                            // Millisecond timestamp, so two otherwise identical requests still
                            // carry different parameters.
                            params.put("t", String.valueOf(System.currentTimeMillis()));
                            AudioRecognitionService service = ApiServiceManager.getInstance().obtainService(AudioRecognitionService.class);
                            // The recognition endpoint is built from the cos host, the same one
                            // ConfigAPI.setWosDomain sets, and the map is encoded by UrlParamUtils
                            // before the call.
                            Call<BaseHttpResponse<AudioRecognizedResult>> call = service.recognize(UrlParamUtils.buildUrl(DomainManager.getInstance().getCosHost()), UrlParamUtils.buildParams(params));
                            // Retrofit's enqueue runs the request asynchronously, and exactly one
                            // of onFailure or onResponse below reports the outcome.
                            call.enqueue(new Callback<BaseHttpResponse<AudioRecognizedResult>>() {
                                /**
                                 * 请求失败.
                                 * @param call 请求的回调.
                                 * @param throwable 错误信息.
                                 */
                                @Override
                                public void onFailure(Call<BaseHttpResponse<AudioRecognizedResult>> call, Throwable throwable) {
                                    // Transport failure: code -502 with the exception's message,
                                    // and an empty URL and content because nothing usable came
                                    // back.
                                    if (callback != null) {
                                        AudioUploadResult audioUploadResult = new AudioUploadResult();
                                        audioUploadResult.setCode(-502);
                                        audioUploadResult.setMsg(throwable.getMessage());
                                        audioUploadResult.setUrl("");
                                        audioUploadResult.setContent("");
                                        callback.onComplete(audioUploadResult);
                                    }
                                }

                                /**
                                 * 请求成功.
                                 * @param call  请求的回调.
                                 * @param response 请求结果.
                                 */
                                @Override
                                public void onResponse(Call<BaseHttpResponse<AudioRecognizedResult>> call, Response<BaseHttpResponse<AudioRecognizedResult>> response) {
                                    // The checks run in order: a body must exist, then the server
                                    // code must be 0 with a non-null result, then the
                                    // recognition's own result field decides.
                                    if (response != null && response.body() != null) {
                                        if ((response.body().getCode() == 0) && (response.body().getResult() != null)) {
                                            AudioRecognizedResult result = response.body().getResult();
                                            // A recognition result of 0 is passed on as code 0
                                            // with the uploaded URL and recognised text. Any other
                                            // value puts label in the code and labelName in the
                                            // message, while still keeping the URL and content.
                                            if (result.result == 0) {
                                                if (callback != null) {
                                                    AudioUploadResult audioUploadResult = new AudioUploadResult();
                                                    audioUploadResult.setCode(0);
                                                    audioUploadResult.setUrl(fileUrl);
                                                    audioUploadResult.setContent(result.content);
                                                    callback.onComplete(audioUploadResult);
                                                }
                                            } else {
                                                if (callback != null) {
                                                    AudioUploadResult audioUploadResult = new AudioUploadResult();
                                                    audioUploadResult.setCode(result.label);
                                                    audioUploadResult.setMsg(result.labelName);
                                                    audioUploadResult.setUrl(fileUrl);
                                                    audioUploadResult.setContent(result.content);
                                                    callback.onComplete(audioUploadResult);
                                                }
                                            }
                                        } else {
                                            // 收到响应，服务端返回数据有问题.
                                            if (callback != null) {
                                                AudioUploadResult audioUploadResult = new AudioUploadResult();
                                                // A non-zero server code or a missing result passes
                                                // the server's code and message through. The URL is
                                                // kept because the file was already uploaded.
                                                audioUploadResult.setCode(response.body().getCode());
                                                audioUploadResult.setMsg(response.body().getMessage());
                                                audioUploadResult.setUrl(fileUrl);
                                                audioUploadResult.setContent("");
                                                callback.onComplete(audioUploadResult);
                                            }
                                        }
                                    } else {
                                        if (callback != null) {
                                            AudioUploadResult audioUploadResult = new AudioUploadResult();
                                            // A null response or body reuses -502, the same code
                                            // as a transport failure, with a fixed message.
                                            audioUploadResult.setCode(-502);
                                            audioUploadResult.setMsg("response error.");
                                            audioUploadResult.setUrl("");
                                            audioUploadResult.setContent("");
                                            callback.onComplete(audioUploadResult);
                                        }
                                    }
                                }
                            });
                        }
                    }

                    @Override
                    public void onFail(String tag, int errorCode, String errorMsg) {
                        if (callback != null) {
                            AudioUploadResult audioUploadResult = new AudioUploadResult();
                            // An upload failure passes the cos error code and message through
                            // unchanged, with an empty URL and content because no file URL exists.
                            audioUploadResult.setCode(errorCode);
                            audioUploadResult.setMsg(errorMsg);
                            audioUploadResult.setUrl("");
                            audioUploadResult.setContent("");
                            callback.onComplete(audioUploadResult);
                        }
                    }
                });
            }
        });
    }

    /**
     * 开始录音.
     * @param maxDurationMs 允许的最大录音时长.
     * @param callback 回调.
     */
    public void startRecordVoice(final Activity activity, final int maxDurationMs, final IAudioSystemCallback callback) {
        // Same guard as the other recording calls: without an initialised SDK nothing is queued
        // and the callback never fires.
        if (!ActivitySDK.getInstance().isInit()) {
            Logger.e("not init activity sdk.");
            return;
        }
        TaskExecutor.execute(new Runnable() {
            @Override
            public void run() {
                // maxDurationMs, the activity and the callback are handed unchanged to the shared
                // AudioSystemRecorder, which enforces the limit and reports progress.
                AudioSystemRecorder.getInstance().startRecordVoice(activity, maxDurationMs, callback);
            }
        });
    }

    /**
     * 停止录音.
     */
    public void stopRecordVoice() {
        if (!ActivitySDK.getInstance().isInit()) {
            Logger.e("not init activity sdk.");
            return;
        }
        TaskExecutor.execute(new Runnable() {
            @Override
            public void run() {
                // Stop, cancel and stop-play all act on the AudioSystemRecorder singleton, so they
                // affect whatever recording or playback it currently holds, no matter which caller
                // started it.
                AudioSystemRecorder.getInstance().stopRecordVoice();
            }
        });
    }

    /**
     * 取消录音.
     */
    public void cancelRecordVoice() {
        if (!ActivitySDK.getInstance().isInit()) {
            Logger.e("not init activity sdk.");
            return;
        }
        TaskExecutor.execute(new Runnable() {
            @Override
            public void run() {
                AudioSystemRecorder.getInstance().cancelRecordVoice();
            }
        });
    }

    /**
     * 停止播放录音.
     */
    public void stopPlayRecordVoice() {
        if (!ActivitySDK.getInstance().isInit()) {
            Logger.e("not init activity sdk.");
            return;
        }
        TaskExecutor.execute(new Runnable() {
            @Override
            public void run() {
                AudioSystemRecorder.getInstance().stopPlayRecordVoice();
            }
        });
    }

    /**
     * 播放录音.
     * @param filePath 录音文件路径.
     * @param callback 回调
     */
    public void playRecordVoice(final String filePath, final IAudioPlayCallback callback) {
        if (!ActivitySDK.getInstance().isInit()) {
            Logger.e("not init activity sdk.");
            return;
        }
        TaskExecutor.execute(new Runnable() {
            @Override
            public void run() {
                // filePath goes to the recorder unchanged, and playback events come back only
                // through callback.
                AudioSystemRecorder.getInstance().playRecordVoice(filePath, callback);
            }
        });
    }

    /**
     * 获取录音音量值
     * @param callback 回调
     */
    public void getMediaRecorderDB(final IAudioRecordAmplitudeCallback callback) {
        if (!ActivitySDK.getInstance().isInit()) {
            Logger.e("not init activity sdk.");
            return;
        }
        TaskExecutor.execute(new Runnable() {
            @Override
            public void run() {
                // The volume value arrives through callback from the recorder; this method itself
                // returns nothing.
                AudioSystemRecorder.getInstance().getMediaRecorderDB(callback);
            }
        });
    }

    /**
     * 获取音频的时长.
     * @param url 要获取时长的url.
     */
    public void getAudioUrlDuration(final String url, final IGetAudioDurationCallback callback) {
        if (!ActivitySDK.getInstance().isInit()) {
            Logger.e("not init activity sdk.");
            return;
        }
        // Metadata is read in an executeAsync task, while both outcomes below are delivered with
        // TaskExecutor.execute, so callback.onResult is only invoked from an execute task.
        TaskExecutor.executeAsync(new Runnable() {
            @Override
            public void run() {
                MediaMetadataRetriever retriever = null;
                try {
                    retriever = new MediaMetadataRetriever();
                    // The URL overload with a header map lets the retriever read a network source;
                    // the empty map adds no request headers.
                    retriever.setDataSource(url, new HashMap<String, String>());
                    String durationStr = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                    // METADATA_KEY_DURATION is in milliseconds. If ParseUtils yields 12345,
                    // integer division gives 12 seconds and drops the fraction.
                    final int duration = ParseUtils.parseDuration(durationStr) / 1000;
                    TaskExecutor.execute(new Runnable() {
                        @Override
                        public void run() {
                            if (callback != null) {
                                callback.onResult(url, duration);
                            }
                        }
                    });
                } catch (Exception e) {
                    // Any exception from setup, retrieval or parsing is reported as -1 for the
                    // same url instead of propagating to the caller.
                    TaskExecutor.execute(new Runnable() {
                        @Override
                        public void run() {
                            if (callback != null) {
                                callback.onResult(url, -1);
                            }
                        }
                    });
                } finally {
                    // release frees the retriever on every path. Its IOException is ignored
                    // because the result has already been queued by then.
                    if (retriever != null) {
                        try {
                            retriever.release();
                        } catch (IOException e) {
                        }
                    }
                }
            }
        });
    }

    /**
     * Gate for the player methods: the SDK must be initialised and the player library class must
     * load through Class.forName. A successful lookup is cached in mIsInit, and a failed one is
     * retried on the next call.
     */
    private boolean checkInit() {
        if (!ActivitySDK.getInstance().isInit()) {
            Logger.e("not init activity sdk.");
            return false;
        }
        if (!mIsInit) {
            try {
                Class.forName("com.tencent.rtmp.TXVodPlayer");
                this.mIsInit = true;
            } catch (ClassNotFoundException e) {
                Logger.e("checkInit e = " + e.getMessage());
                this.mIsInit = false;
            }
        }
        return this.mIsInit;
    }

    /**
     * 播放音频
     */
    private ActVoicePlayer mActVoicePlayer = null;

    /**
     * 播放音频.
     */
    public int playAudio(Activity activity, AudioInfo audioInfo) {
        Logger.d("playAudio");
        // A checkInit failure returns -1 before the arguments are looked at; a null activity or
        // audioInfo then returns -501.
        if (!checkInit()) {
            return -1;
        }
        if (activity == null || audioInfo == null) {
            return -501;
        }

        // The player is created once, with the first Activity passed in, and reused afterwards. A
        // later call with a different Activity still plays through that first player.
        if (mActVoicePlayer == null) {
            mActVoicePlayer = new ActVoicePlayer(activity);
        }
        return mActVoicePlayer.play(audioInfo);
    }

    public int pause() {
        if (!checkInit()) {
            return -1;
        }

        // Until playAudio has created the player, pause and resume return -2.
        if (mActVoicePlayer != null) {
            return mActVoicePlayer.pause();
        }

        return -2;
    }

    public int resume() {
        if (!checkInit()) {
            return -1;
        }

        if (mActVoicePlayer != null) {
            return mActVoicePlayer.resume();
        }

        return -2;
    }

    public int stopAudio() {
        if (!checkInit()) {
            return -1;
        }

        // With no player yet, stopAudio returns -1, the same value as a failed checkInit.
        if (mActVoicePlayer != null) {
            return mActVoicePlayer.stop();
        }

        return -1;
    }

    public void setVolume(int volume) {
        if (!checkInit()) {
            return;
        }

        // Volume, rate and a listener set before the first playAudio are dropped, because no
        // player exists to receive them.
        if (mActVoicePlayer != null) {
            mActVoicePlayer.setVolume(volume);
        }

    }

    public void setRate(float rate) {
        if (!checkInit()) {
            return;
        }

        if (mActVoicePlayer != null) {
            mActVoicePlayer.setRate(rate);
        }
    }

    public void setAudioPlayerListener(IAudioPlayerListener audioPlayerListener) {
        if (!checkInit()) {
            return;
        }

        if (mActVoicePlayer != null) {
            mActVoicePlayer.setPlayerListener(audioPlayerListener);
        }
    }

    public AudioPlayerInfoBean getAudioPlayerInfoBean() {
        if (checkInit()) {
            if (mActVoicePlayer != null) {
                return mActVoicePlayer.getPlayerInfoBean();
            }
        }
        // When the gate fails or no player exists, a new bean with status -2 is built, so callers
        // get a bean rather than an error code.
        AudioPlayerInfoBean.Builder builder = new AudioPlayerInfoBean.Builder();
        builder.setStatus(-2);
        return builder.build();
    }

    public int seek(int progress) {
        if (!checkInit()) {
            return -1;
        }

        if (mActVoicePlayer != null) {
            // progress is passed unchanged to the player; without a player, -1 is returned as in
            // stopAudio.
            return mActVoicePlayer.seek(progress);
        }

        return -1;
    }
}
