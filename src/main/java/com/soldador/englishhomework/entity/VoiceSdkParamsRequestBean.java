package com.soldador.englishhomework.entity;

import java.io.Serializable;

/**
 * 评测参数中的请求：评测类型、参考文本与分制
 */
public class VoiceSdkParamsRequestBean implements Serializable {
    private String coreType;
    private String refText;
    private int rank;

    public String getCoreType() {
        return coreType;
    }

    public void setCoreType(String coreType) {
        this.coreType = coreType;
    }

    public String getRefText() {
        return refText;
    }

    public void setRefText(String refText) {
        this.refText = refText;
    }

    public int getRank() {
        return rank;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }
}
