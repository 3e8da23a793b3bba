package com.wellevia.activity.player.model;

/**
 * 播放器当前的信息: the status (ActVoicePlayer.STATUS_*, -2 when there is no player), the url, and
 * the duration and progress in milliseconds.
 */
public class AudioPlayerInfoBean {
    private final int status;
    private final String url;
    private final int duration;
    private final int progress;

    private AudioPlayerInfoBean(Builder builder) {
        this.status = builder.status;
        this.url = builder.url;
        this.duration = builder.duration;
        this.progress = builder.progress;
    }

    public int getStatus() {
        return status;
    }

    public String getUrl() {
        return url;
    }

    public int getDuration() {
        return duration;
    }

    public int getProgress() {
        return progress;
    }

    public static class Builder {
        private int status;
        private String url;
        private int duration;
        private int progress;

        public Builder setStatus(int status) {
            this.status = status;
            return this;
        }

        public Builder setUrl(String url) {
            this.url = url;
            return this;
        }

        public Builder setDuration(int duration) {
            this.duration = duration;
            return this;
        }

        public Builder setProgress(int progress) {
            this.progress = progress;
            return this;
        }

        public AudioPlayerInfoBean build() {
            return new AudioPlayerInfoBean(this);
        }
    }
}
