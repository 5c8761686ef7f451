package com.renvitix.lightlesson.entity;

import java.io.Serializable;

/**
 * One evaluation as the speech engine hands it back (parsed with fastjson): the request's params and its result.
 */
public class VoiceSdkBean implements Serializable {
    private String recordId;
    private String tokenId;
    private String applicationId;
    private String audioUrl;
    private String dtLastResponse;
    private String eof;
    private String refText;
    private VoiceSdkParamsBean params;
    private VoiceSdkResultBean result;

    public String getRecordId() {
        return recordId;
    }

    public void setRecordId(String recordId) {
        this.recordId = recordId;
    }

    public String getTokenId() {
        return tokenId;
    }

    public void setTokenId(String tokenId) {
        this.tokenId = tokenId;
    }

    public String getApplicationId() {
        return applicationId;
    }

    public void setApplicationId(String applicationId) {
        this.applicationId = applicationId;
    }

    public String getAudioUrl() {
        return audioUrl;
    }

    public void setAudioUrl(String audioUrl) {
        this.audioUrl = audioUrl;
    }

    public String getDtLastResponse() {
        return dtLastResponse;
    }

    public void setDtLastResponse(String dtLastResponse) {
        this.dtLastResponse = dtLastResponse;
    }

    public String getEof() {
        return eof;
    }

    public void setEof(String eof) {
        this.eof = eof;
    }

    public String getRefText() {
        return refText;
    }

    public void setRefText(String refText) {
        this.refText = refText;
    }

    public VoiceSdkParamsBean getParams() {
        return params;
    }

    public void setParams(VoiceSdkParamsBean params) {
        this.params = params;
    }

    public VoiceSdkResultBean getResult() {
        return result;
    }

    public void setResult(VoiceSdkResultBean result) {
        this.result = result;
    }
}
