package com.callerex.gsl.service.live.interfaces;

import com.callerex.gsl.service.live.entity.GSLAudioFrame;

/**
 * 本地采集音频数据回调
 */
public interface GSLAudioFrameListener {
    void onCapturedRawAudioFrame(GSLAudioFrame frame);
}
