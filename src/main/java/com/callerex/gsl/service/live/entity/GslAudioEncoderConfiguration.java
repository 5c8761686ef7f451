package com.callerex.gsl.service.live.entity;

/**
 * 音频编码配置
 */
public class GslAudioEncoderConfiguration {
}
