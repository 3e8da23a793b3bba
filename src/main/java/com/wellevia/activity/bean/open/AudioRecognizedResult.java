package com.wellevia.activity.bean.open;

/**
 * 语音识别服务返回的结果. result 0 means the voice passed, with its text in content; otherwise
 * label and labelName tell why it was rejected.
 */
public class AudioRecognizedResult {
    public int result;
    public String content;
    public int label;
    public String labelName;
}
