/*
 * Holds the audio settings of a voice SDK request as five String fields with plain getters and
 * setters. It is the type of the audio field of VoiceSdkParamsBean.
 */
package com.renvitix.lightlesson.entity;

import java.io.Serializable;

/**
 * Every value is kept as a String, including numeric ones such as sampleRate and sampleBytes, so
 * callers parse or format them themselves. Each value is null until it is set.
 */
public class VoiceSdkParamsAudioBean implements Serializable {
    private String compress;
    private String channel;
    private String sampleBytes;
    private String sampleRate;
    private String audioType;

    public String getCompress() {
        return compress;
    }

    public void setCompress(String compress) {
        this.compress = compress;
    }

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public String getSampleBytes() {
        return sampleBytes;
    }

    public void setSampleBytes(String sampleBytes) {
        this.sampleBytes = sampleBytes;
    }

    public String getSampleRate() {
        return sampleRate;
    }

    public void setSampleRate(String sampleRate) {
        this.sampleRate = sampleRate;
    }

    public String getAudioType() {
        return audioType;
    }

    public void setAudioType(String audioType) {
        this.audioType = audioType;
    }
}
