package com.soldador.englishhomework.entity;

import java.io.Serializable;

/**
 * 评测参数中的应用信息
 */
public class VoiceSdkParamsAppBean implements Serializable {
    private String applicationId;
    private String userId;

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
}
