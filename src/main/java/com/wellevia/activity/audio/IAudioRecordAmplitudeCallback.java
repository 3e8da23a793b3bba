package com.wellevia.activity.audio;

/**
 * 录音音量回调.
 */
public interface IAudioRecordAmplitudeCallback {

    /**
     * @param db the recorder's current level in decibels, 0 when silent or not recording.
     */
    void onResult(double db);
}
