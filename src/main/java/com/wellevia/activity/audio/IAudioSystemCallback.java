package com.wellevia.activity.audio;

/**
 * 录音回调. AudioSystemRecorder calls it on the main thread.
 */
public interface IAudioSystemCallback {

    /**
     * The microphone is recording.
     */
    void onRecordStart();

    /**
     * 录音完成, by stopRecordVoice or when the maximum duration is reached.
     *
     * @param filePath   the recorded file.
     * @param durationMs its length in milliseconds.
     */
    void onRecordComplete(String filePath, int durationMs);

    /**
     * The recorder could not start, or stopped without usable audio. No file is kept.
     */
    void onRecordError(int code, String msg);
}
