/*
 * Callbacks for player start, completion, and errors with a code and message.
 */
package com.wellevia.activity.audio;

/**
 * 音频播放器的状态回调, set through AudioAPI.setAudioPlayerListener.
 */
public interface IAudioPlayerListener {

    void onPlayStart();

    void onPlayComplete();

    void onPlayError(int code, String msg);
}
