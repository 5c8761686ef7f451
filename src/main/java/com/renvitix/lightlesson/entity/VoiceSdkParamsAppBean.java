package com.renvitix.lightlesson.entity;

import java.io.Serializable;

/**
 * The app part of an evaluation's params.
 */
public class VoiceSdkParamsAppBean implements Serializable {
    private String timestamp;
    private String sig;
    private String applicationId;
    private String userId;
    private String clientId;

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public String getSig() {
        return sig;
    }

    public void setSig(String sig) {
        this.sig = sig;
    }

    public String getApplicationId() {
        return applicationId;
    }

    public void setApplicationId(String applicationId) {
        this.applicationId = applicationId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getClientId() {
        return clientId;
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }
}
