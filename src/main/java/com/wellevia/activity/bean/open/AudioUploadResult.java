package com.wellevia.activity.bean.open;

/**
 * 录音上传并识别的结果: code 0 with the file's url and the recognised content, or an error code
 * and message.
 */
public class AudioUploadResult {
    private int code;
    private String msg;
    private String url;
    private String content;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
