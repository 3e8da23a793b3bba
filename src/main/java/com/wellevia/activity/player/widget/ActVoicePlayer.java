package com.wellevia.activity.player.widget;

import android.app.Activity;

import com.tencent.rtmp.TXVodPlayer;
import com.wellevia.activity.audio.IAudioPlayerListener;
import com.wellevia.activity.player.model.AudioInfo;
import com.wellevia.activity.player.model.AudioPlayerInfoBean;
import com.wellevia.activity.utils.Logger;

/**
 * 活动的音频播放器: plays one audio at a time through the player SDK's TXVodPlayer and keeps its
 * status. Calls return the player's result: 0 on success, -1 when the call does not fit the
 * player's state.
 */
public class ActVoicePlayer {
    public static final int STATUS_ERROR = -1;
    public static final int STATUS_STOPPED = 0;
    public static final int STATUS_PREPARING = 1;
    public static final int STATUS_PLAYING = 2;
    public static final int STATUS_PAUSED = 3;
    public static final int STATUS_COMPLETED = 4;

    private final TXVodPlayer mPlayer;
    private IAudioPlayerListener mPlayerListener;
    private String mUrl;
    private int mStatus = STATUS_STOPPED;

    public ActVoicePlayer(Activity activity) {
        mPlayer = new TXVodPlayer(activity.getApplicationContext());
        mPlayer.setPlayListener(new TXVodPlayer.PlayListener() {
            @Override
            public void onPlayBegin() {
                mStatus = STATUS_PLAYING;
                if (mPlayerListener != null) {
                    mPlayerListener.onPlayStart();
                }
            }

            @Override
            public void onPlayEnd() {
                mStatus = STATUS_COMPLETED;
                if (mPlayerListener != null) {
                    mPlayerListener.onPlayComplete();
                }
            }

            @Override
            public void onPlayError(int code, String msg) {
                Logger.e("ActVoicePlayer onPlayError code = " + code + ", msg = " + msg);
                mStatus = STATUS_ERROR;
                if (mPlayerListener != null) {
                    mPlayerListener.onPlayError(code, msg);
                }
            }
        });
    }

    /**
     * 播放音频, replacing the one playing. The listener hears when it starts.
     */
    public int play(AudioInfo audioInfo) {
        mUrl = audioInfo.getUrl();
        int result = mPlayer.startPlay(mUrl);
        mStatus = result == 0 ? STATUS_PREPARING : STATUS_ERROR;
        return result;
    }

    public int pause() {
        int result = mPlayer.pause();
        if (result == 0) {
            mStatus = STATUS_PAUSED;
        }
        return result;
    }

    public int resume() {
        int result = mPlayer.resume();
        if (result == 0) {
            mStatus = STATUS_PLAYING;
        }
        return result;
    }

    public int stop() {
        int result = mPlayer.stopPlay();
        mStatus = STATUS_STOPPED;
        return result;
    }

    /**
     * @param volume 0 to 100.
     */
    public void setVolume(int volume) {
        mPlayer.setVolume(volume);
    }

    public void setRate(float rate) {
        mPlayer.setRate(rate);
    }

    /**
     * @param progress position in milliseconds.
     */
    public int seek(int progress) {
        return mPlayer.seek(progress);
    }

    public void setPlayerListener(IAudioPlayerListener playerListener) {
        mPlayerListener = playerListener;
    }

    public AudioPlayerInfoBean getPlayerInfoBean() {
        return new AudioPlayerInfoBean.Builder()
                .setStatus(mStatus)
                .setUrl(mUrl)
                .setDuration(mPlayer.getDuration())
                .setProgress(mPlayer.getCurrentPosition())
                .build();
    }
}
