/*
 * Groups the callbacks a player view uses to report back-button, report and speed clicks, seek
 * results and playback progress, plus one callback that receives a string result.
 */
package com.easefun.polyvsdk.player.proseminar;

import android.view.View;

public interface Proseminar {
    interface OnClickBackPressedListener {
        void onClickBackPressed(View v);
    }

    interface OnClickUiReportListener {
        void onClickUiReport(View v);
    }

    interface OnClickVideoSpeedListener {
        void onClickVideoSpeed(View v);
    }

    interface OnSeekChangeListener {
        void onSeekToChangeFail();

        void onSeekToChange(Boolean isChecked);

        void onSeekToMaxWatchChange();
    }

    /**
     * Extends the base seek listener, so an implementer must also handle the three base seek
     * events as well as drag start and progress changes.
     */
    interface OnSeekChangeListener2 extends OnSeekChangeListener {

        void onSeekToStartTrackingTouch();

        void onSeekToProgressChanged(int progress);
    }

    interface OnPlayingProgressListener {
        void onPlayingProgress(int msg_what, PlayingProgressInfo info);
    }

    interface OnJsCallback {
        void onSuccess(String data);
    }
}
