package com.callerex.gsl.service.live.trtc;

import android.content.Context;

import com.tencent.rtmp.ui.TXCloudVideoView;

/**
 * TRTC 引擎的视频显示 view
 */
public class GslTrtcLiveview extends TXCloudVideoView {
    public GslTrtcLiveview(Context context) {
        super(context);
    }
}
