package com.callerex.gsl.service.live.entity;

/**
 * 采集到的一帧音频
 */
public class GSLAudioFrame {
    public byte[] data;
    public int sampleRate;
    public int channel;
    public long timestamp;
}
