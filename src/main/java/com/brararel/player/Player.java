package com.brararel.player;

import android.media.AudioManager;
import android.media.MediaPlayer;

import com.solvadex.base.log.LogUtil;

/**
 * Plays one audio source (a URL or a file path) through MediaPlayer and reports its status with
 * the tag it was built with.
 */
public class Player implements IPlayerView, MediaPlayer.OnPreparedListener,
        MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener {

    private static final String TAG = "Player";

    protected final int mTag;
    protected MediaPlayer mMediaPlayer;
    private OnPlayerStatusListener mOnPlayerStatusListener;

    public Player(int tag) {
        mTag = tag;
        createPlayer();
    }

    protected void createPlayer() {
        mMediaPlayer = new MediaPlayer();
        mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        mMediaPlayer.setOnPreparedListener(this);
        mMediaPlayer.setOnCompletionListener(this);
        mMediaPlayer.setOnErrorListener(this);
    }

    @Override
    public void withUrl(String url) {
        try {
            mMediaPlayer.reset();
            mMediaPlayer.setDataSource(url);
            mMediaPlayer.prepareAsync();
        } catch (Exception e) {
            LogUtil.e(TAG + " withUrl " + url + ": " + e);
        }
    }

    @Override
    public void play() {
        try {
            mMediaPlayer.start();
        } catch (Exception e) {
            LogUtil.e(TAG + " play: " + e);
        }
    }

    @Override
    public boolean isPlaying() {
        try {
            return mMediaPlayer != null && mMediaPlayer.isPlaying();
        } catch (IllegalStateException e) {
            return false;
        }
    }

    @Override
    public void pause() {
        if (isPlaying()) {
            mMediaPlayer.pause();
        }
    }

    @Override
    public void stop() {
        try {
            if (mMediaPlayer != null) {
                mMediaPlayer.stop();
            }
        } catch (IllegalStateException e) {
            LogUtil.e(TAG + " stop: " + e);
        }
    }

    /** Releases the MediaPlayer; reCreate builds a new one. */
    @Override
    public void destroy() {
        if (mMediaPlayer != null) {
            stop();
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
    }

    @Override
    public void reCreate(String url) {
        if (mMediaPlayer == null) {
            createPlayer();
        }
        withUrl(url);
    }

    @Override
    public void setOnPlayerStatusListener(OnPlayerStatusListener onPlayerStatusListener) {
        mOnPlayerStatusListener = onPlayerStatusListener;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        if (mOnPlayerStatusListener != null) {
            mOnPlayerStatusListener.onPrepared(mTag);
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        if (mOnPlayerStatusListener != null) {
            mOnPlayerStatusListener.onCompletion(mTag);
        }
    }

    /** An audio that cannot be played ends at once, reported with tag -1. */
    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        LogUtil.e(TAG + " onError what=" + what + " extra=" + extra);
        if (mOnPlayerStatusListener != null) {
            mOnPlayerStatusListener.onCompletion(-1);
        }
        return true;
    }
}
