package com.wellevia.activity.audio;

/**
 * 音频时长回调.
 */
public interface IGetAudioDurationCallback {

    /**
     * @param url     the audio asked about.
     * @param seconds its duration in whole seconds, -1 when it can't be read.
     */
    void onResult(String url, int seconds);
}
