package com.callerex.gsl.service.live.enums;

/**
 * 音频编码模式：语音、默认、音乐
 */
public enum GslLiveAudioMode {
    SPEECH,
    DEFAULT,
    MUSIC;
}
