/*
 * Serializable grouping of the params section of a speech-scoring response into app, request and
 * audio sub-beans, each null until set; getters return the stored objects themselves, so changes
 * made through them are seen here.
 */
package com.soldador.englishhomework.entity;

import java.io.Serializable;

/**
 * 语音评测返回的数据
 * 参数字段
 */
public class VoiceSdkParamsBean implements Serializable {

    private VoiceSdkParamsAppBean app;
    private VoiceSdkParamsRequestBean request;
    private VoiceSdkParamsAudioBean audio;

    public VoiceSdkParamsAppBean getApp() {
        return app;
    }

    public void setApp(VoiceSdkParamsAppBean app) {
        this.app = app;
    }

    public VoiceSdkParamsRequestBean getRequest() {
        return request;
    }

    public void setRequest(VoiceSdkParamsRequestBean request) {
        this.request = request;
    }

    public VoiceSdkParamsAudioBean getAudio() {
        return audio;
    }

    public void setAudio(VoiceSdkParamsAudioBean audio) {
        this.audio = audio;
    }
}
