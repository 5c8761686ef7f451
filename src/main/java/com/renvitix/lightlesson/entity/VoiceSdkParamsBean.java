/*
 * Groups the app, request and audio parameter beans of one voice SDK call into a single
 * Serializable object with plain getters and setters.
 */
package com.renvitix.lightlesson.entity;

import java.io.Serializable;

/**
 * Default Java serialization writes the three nested beans too, so a non-null nested value that is
 * not Serializable makes serialization fail.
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
