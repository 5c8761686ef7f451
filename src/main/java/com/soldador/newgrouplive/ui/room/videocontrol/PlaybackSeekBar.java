package com.soldador.newgrouplive.ui.room.videocontrol;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatSeekBar;

/**
 * The playback controller's seek bar. Its TickData marks an interaction of the lesson at a time of
 * the video: the playback lists them and seeks to them.
 */
public class PlaybackSeekBar extends AppCompatSeekBar {

    public PlaybackSeekBar(Context context) {
        super(context);
    }

    public PlaybackSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PlaybackSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public static class TickData {
        private final long keyTime;
        private float progress;
        private final int color;
        private final int tag;

        public TickData(long keyTime, float progress, int color, int tag) {
            this.keyTime = keyTime;
            this.progress = progress;
            this.color = color;
            this.tag = tag;
        }

        /**
         * This constructor leaves progress at 0.
         */
        public TickData(long keyTime, int color, int tag) {
            this.keyTime = keyTime;
            this.color = color;
            this.tag = tag;
        }

        public long getKeyTime() {
            return keyTime;
        }

        public int getTag() {
            return tag;
        }
    }
}
