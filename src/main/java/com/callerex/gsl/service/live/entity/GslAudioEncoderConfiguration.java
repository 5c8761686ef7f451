package com.callerex.gsl.service.live.entity;

import com.callerex.gsl.service.live.enums.GslLiveAudioMode;

/**
 * 音频编码配置
 */
public class GslAudioEncoderConfiguration {
    public GslLiveAudioMode audioMode = GslLiveAudioMode.DEFAULT;
}
