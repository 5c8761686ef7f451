package com.soldador.englishhomework.entity;

import java.io.Serializable;

/**
 * 驰声评测的回调内容：评测参数与评测结果
 */
public class VoiceSdkBean implements Serializable {
    private VoiceSdkParamsBean params;
    private VoiceSdkResultBean result;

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
