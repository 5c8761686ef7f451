/*
 * Stand-in for Tencent LiteAV's TXCloudVideoView (com.tencent.rtmp.ui): the view a TRTC stream
 * renders into. Here a plain FrameLayout; nothing is rendered into it.
 */
package com.tencent.rtmp.ui;

import android.content.Context;
import android.widget.FrameLayout;

public class TXCloudVideoView extends FrameLayout {
    public TXCloudVideoView(Context context) {
        super(context);
    }
}
