package com.tencent.rtmp;

import android.content.Context;
import android.media.MediaPlayer;
import android.media.PlaybackParams;
import android.net.Uri;
import android.os.Build;

/**
 * Stand-in for the player SDK's TXVodPlayer, which can't be had here: only the calls that
 * ActVoicePlayer makes, handed on to Android's MediaPlayer. Its listener is called on the main
 * thread. Results are 0 on success and -1 when the call does not fit the player's state.
 */
public class TXVodPlayer {

    public interface PlayListener {
        void onPlayBegin();

        void onPlayEnd();

        void onPlayError(int code, String msg);
    }

    private final Context mContext;
    private MediaPlayer mPlayer;
    private PlayListener mListener;
    private boolean mPrepared;
    private float mVolume = 1f;
    private float mRate = 1f;

    public TXVodPlayer(Context context) {
        mContext = context;
    }

    public void setPlayListener(PlayListener listener) {
        mListener = listener;
    }

    /**
     * Starts playing a url or file path once it is prepared; the listener hears the begin.
     */
    public int startPlay(String url) {
        stopPlay();
        final MediaPlayer player = new MediaPlayer();
        mPlayer = player;
        player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mPrepared = true;
                player.setVolume(mVolume, mVolume);
                player.start();
                applyRate();
                if (mListener != null) {
                    mListener.onPlayBegin();
                }
            }
        });
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                if (mListener != null) {
                    mListener.onPlayEnd();
                }
            }
        });
        player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                stopPlay();
                if (mListener != null) {
                    mListener.onPlayError(what, "play error, extra = " + extra);
                }
                return true;
            }
        });
        try {
            player.setDataSource(mContext, Uri.parse(url));
            player.prepareAsync();
            return 0;
        } catch (Exception e) {
            stopPlay();
            return -1;
        }
    }

    public int pause() {
        if (mPrepared && mPlayer.isPlaying()) {
            mPlayer.pause();
            return 0;
        }
        return -1;
    }

    public int resume() {
        if (mPrepared && !mPlayer.isPlaying()) {
            mPlayer.start();
            return 0;
        }
        return -1;
    }

    public int stopPlay() {
        if (mPlayer == null) {
            return -1;
        }
        mPlayer.release();
        mPlayer = null;
        mPrepared = false;
        return 0;
    }

    /**
     * @param volume 0 to 100.
     */
    public void setVolume(int volume) {
        mVolume = Math.max(0, Math.min(100, volume)) / 100f;
        if (mPlayer != null) {
            mPlayer.setVolume(mVolume, mVolume);
        }
    }

    public void setRate(float rate) {
        mRate = rate;
        if (mPrepared) {
            applyRate();
        }
    }

    private void applyRate() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            boolean playing = mPlayer.isPlaying();
            mPlayer.setPlaybackParams(new PlaybackParams().setSpeed(mRate));
            // A non-zero speed starts a prepared player; keep a paused one paused.
            if (!playing) {
                mPlayer.pause();
            }
        }
    }

    /**
     * @param positionMs position to play from, in milliseconds.
     */
    public int seek(int positionMs) {
        if (mPrepared) {
            mPlayer.seekTo(positionMs);
            return 0;
        }
        return -1;
    }

    public int getCurrentPosition() {
        return mPrepared ? mPlayer.getCurrentPosition() : 0;
    }

    public int getDuration() {
        return mPrepared ? mPlayer.getDuration() : 0;
    }
}
