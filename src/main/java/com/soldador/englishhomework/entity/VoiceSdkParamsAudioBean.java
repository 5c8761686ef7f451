/*
 * Serializable holder for the audio settings inside the params section of a speech-scoring
 * response, reached through VoiceSdkParamsBean.audio; it only stores five values through plain
 * getters and setters.
 */
package com.soldador.englishhomework.entity;

import java.io.Serializable;

public class VoiceSdkParamsAudioBean implements Serializable{

    /**
     * All five values are Strings, so numeric ones such as sampleRate or sampleBytes must be
     * parsed by callers, and each stays null until its setter runs.
     */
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
