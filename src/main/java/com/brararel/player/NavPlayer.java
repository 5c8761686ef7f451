package com.brararel.player;

import android.content.Context;
import android.content.res.AssetFileDescriptor;

import com.solvadex.base.GSBaseApplication;
import com.solvadex.base.log.LogUtil;

/**
 * Plays the app's own sounds: reCreate takes the name of a raw resource (e.g. "gold_show" for
 * res/raw/gold_show.mp3).
 */
public class NavPlayer extends Player {

    private static final String TAG = "NavPlayer";

    public NavPlayer() {
        this(0);
    }

    public NavPlayer(int tag) {
        super(tag);
    }

    @Override
    public void reCreate(String name) {
        reCreate(name, false);
    }

    public void reCreate(String name, boolean loop) {
        Context context = GSBaseApplication.getApplication();
        int id = context.getResources().getIdentifier(name, "raw", context.getPackageName());
        if (id == 0) {
            LogUtil.e(TAG + " no raw sound " + name);
            return;
        }
        if (mMediaPlayer == null) {
            createPlayer();
        }
        try (AssetFileDescriptor afd = context.getResources().openRawResourceFd(id)) {
            mMediaPlayer.reset();
            mMediaPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
            mMediaPlayer.setLooping(loop);
            mMediaPlayer.prepareAsync();
        } catch (Exception e) {
            LogUtil.e(TAG + " reCreate " + name + ": " + e);
        }
    }
}
