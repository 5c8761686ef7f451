// Stand-in for the TalkCloud classroom SDK (com.eduhdsdk): holds the playback bottom bar.
package com.eduhdsdk.ui.holder;

import android.view.View;

public class TKPlaybackBarHolder {
    public View mBar;

    public TKPlaybackBarHolder(View bar) {
        this.mBar = bar;
    }
}
