package com.wellevia.activity.audio;

/**
 * 播放录音回调. AudioSystemRecorder calls it on the main thread.
 */
public interface IAudioPlayCallback {

    void onPlayStart();

    void onPlayComplete();

    /**
     * The file could not be played, e.g. it is missing.
     */
    void onPlayError(int code, String msg);
}
