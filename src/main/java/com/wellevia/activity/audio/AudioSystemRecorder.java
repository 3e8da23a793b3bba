package com.wellevia.activity.audio;

import android.app.Activity;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.wellevia.activity.utils.Logger;

import java.io.File;

/**
 * 系统录音与录音播放: records the microphone with MediaRecorder into the activity's cache folder
 * and plays a recorded file with MediaPlayer. AudioAPI calls it on the main thread, where the
 * callbacks are called too.
 */
public class AudioSystemRecorder {

    /**
     * The recorder could not start (no microphone, no permission, no activity).
     */
    public static final int ERROR_START = -1;

    /**
     * The recorder stopped without usable audio, e.g. stopped right after it started.
     */
    public static final int ERROR_STOP = -2;

    /**
     * The file could not be played.
     */
    public static final int ERROR_PLAY = -1;

    private final Handler mHandler = new Handler(Looper.getMainLooper());

    private MediaRecorder mRecorder;
    private File mRecordFile;
    private long mRecordStartTime;
    private IAudioSystemCallback mRecordCallback;
    private MediaPlayer mPlayer;

    /**
     * Stops the recording once the maximum duration has passed.
     */
    private final Runnable mMaxDurationStop = new Runnable() {
        @Override
        public void run() {
            Logger.d("AudioSystemRecorder max duration reached.");
            stopRecordVoice();
        }
    };

    private AudioSystemRecorder() {
    }

    private static class AudioSystemRecorderHolder {
        public static final AudioSystemRecorder INSTANCE = new AudioSystemRecorder();
    }

    public static AudioSystemRecorder getInstance() {
        return AudioSystemRecorderHolder.INSTANCE;
    }

    /**
     * 开始录音. A recording still running is discarded first.
     *
     * @param maxDurationMs the recording stops by itself after this long; 0 or less sets no limit.
     */
    public void startRecordVoice(Activity activity, int maxDurationMs, IAudioSystemCallback callback) {
        cancelRecordVoice();
        MediaRecorder recorder = new MediaRecorder();
        File file = null;
        try {
            file = new File(activity.getCacheDir(), "voice_" + System.currentTimeMillis() + ".aac");
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.AAC_ADTS);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            recorder.setOutputFile(file.getAbsolutePath());
            recorder.prepare();
            recorder.start();
        } catch (Exception e) {
            Logger.e("startRecordVoice e = " + e.getMessage());
            recorder.release();
            if (file != null) {
                file.delete();
            }
            if (callback != null) {
                callback.onRecordError(ERROR_START, String.valueOf(e.getMessage()));
            }
            return;
        }
        mRecorder = recorder;
        mRecordFile = file;
        mRecordCallback = callback;
        mRecordStartTime = SystemClock.elapsedRealtime();
        if (maxDurationMs > 0) {
            mHandler.postDelayed(mMaxDurationStop, maxDurationMs);
        }
        if (callback != null) {
            callback.onRecordStart();
        }
    }

    /**
     * 停止录音 and hand the file and its length to the callback.
     */
    public void stopRecordVoice() {
        finishRecord(true);
    }

    /**
     * 取消录音: the file is deleted and the callback hears nothing more.
     */
    public void cancelRecordVoice() {
        finishRecord(false);
    }

    private void finishRecord(boolean keep) {
        if (mRecorder == null) {
            return;
        }
        mHandler.removeCallbacks(mMaxDurationStop);
        int durationMs = (int) (SystemClock.elapsedRealtime() - mRecordStartTime);
        boolean recorded = true;
        try {
            mRecorder.stop();
        } catch (RuntimeException e) {
            // stop() fails when no audio was captured yet.
            Logger.e("stopRecordVoice e = " + e.getMessage());
            recorded = false;
        }
        mRecorder.release();
        mRecorder = null;
        IAudioSystemCallback callback = mRecordCallback;
        mRecordCallback = null;
        if (!keep || !recorded) {
            mRecordFile.delete();
        }
        if (keep && callback != null) {
            if (recorded) {
                callback.onRecordComplete(mRecordFile.getAbsolutePath(), durationMs);
            } else {
                callback.onRecordError(ERROR_STOP, "no audio recorded.");
            }
        }
    }

    /**
     * 获取录音音量: 20 * log10 of the largest amplitude since the last call. An amplitude of 0 or
     * 1, or no recording, gives 0.
     */
    public void getMediaRecorderDB(IAudioRecordAmplitudeCallback callback) {
        double db = 0;
        if (mRecorder != null) {
            int amplitude = mRecorder.getMaxAmplitude();
            if (amplitude > 1) {
                db = 20 * Math.log10(amplitude);
            }
        }
        if (callback != null) {
            callback.onResult(db);
        }
    }

    /**
     * 播放录音. A file still playing is stopped first.
     */
    public void playRecordVoice(String filePath, final IAudioPlayCallback callback) {
        stopPlayRecordVoice();
        final MediaPlayer player = new MediaPlayer();
        try {
            player.setDataSource(filePath);
            player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    releasePlayer(player);
                    if (callback != null) {
                        callback.onPlayComplete();
                    }
                }
            });
            player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    releasePlayer(player);
                    if (callback != null) {
                        callback.onPlayError(what, "play error, extra = " + extra);
                    }
                    return true;
                }
            });
            player.prepare();
            player.start();
        } catch (Exception e) {
            Logger.e("playRecordVoice e = " + e.getMessage());
            player.release();
            if (callback != null) {
                callback.onPlayError(ERROR_PLAY, String.valueOf(e.getMessage()));
            }
            return;
        }
        mPlayer = player;
        if (callback != null) {
            callback.onPlayStart();
        }
    }

    /**
     * 停止播放录音. The callback of the stopped file hears nothing more.
     */
    public void stopPlayRecordVoice() {
        if (mPlayer != null) {
            mPlayer.stop();
            releasePlayer(mPlayer);
        }
    }

    private void releasePlayer(MediaPlayer player) {
        player.release();
        if (mPlayer == player) {
            mPlayer = null;
        }
    }
}
