package com.renvitix.lightlesson.entity;

import java.io.Serializable;

/**
 * The request part of an evaluation's params.
 */
public class VoiceSdkParamsRequestBean implements Serializable {
    private String coreType;
    private String tokenId;
    private String refText;
    private String precision;
    private String relaxation_factor;
    private String attachAudioUrl;
    private String textMode;
    private String userId;
    private String rank;

    public String getCoreType() {
        return coreType;
    }

    public void setCoreType(String coreType) {
        this.coreType = coreType;
    }

    public String getTokenId() {
        return tokenId;
    }

    public void setTokenId(String tokenId) {
        this.tokenId = tokenId;
    }

    public String getRefText() {
        return refText;
    }

    public void setRefText(String refText) {
        this.refText = refText;
    }

    public String getPrecision() {
        return precision;
    }

    public void setPrecision(String precision) {
        this.precision = precision;
    }

    public String getRelaxation_factor() {
        return relaxation_factor;
    }

    public void setRelaxation_factor(String relaxation_factor) {
        this.relaxation_factor = relaxation_factor;
    }

    public String getAttachAudioUrl() {
        return attachAudioUrl;
    }

    public void setAttachAudioUrl(String attachAudioUrl) {
        this.attachAudioUrl = attachAudioUrl;
    }

    public String getTextMode() {
        return textMode;
    }

    public void setTextMode(String textMode) {
        this.textMode = textMode;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getRank() {
        return rank;
    }

    public void setRank(String rank) {
        this.rank = rank;
    }
}
