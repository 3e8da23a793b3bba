/*
 * A single callback carrying the result of uploading and recognizing a recording.
 */
package com.wellevia.activity.audio;

import com.wellevia.activity.bean.open.AudioUploadResult;

/**
 * 录音上传并识别的回调.
 */
public interface IAudioRecognizedCallback {

    void onComplete(AudioUploadResult result);
}
