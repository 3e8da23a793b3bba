package com.wellevia.activity.player.model;

/**
 * 要播放的音频: a url or a local file path.
 */
public class AudioInfo {
    private String url;

    public AudioInfo(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }
}
