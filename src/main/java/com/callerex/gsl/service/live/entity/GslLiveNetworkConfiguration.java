package com.callerex.gsl.service.live.entity;

import com.callerex.gsl.service.live.enums.GslLiveQosMode;

/**
 * 网络配置
 */
public class GslLiveNetworkConfiguration {
    private GslLiveQosMode qosMode = GslLiveQosMode.SMOOTH;

    public GslLiveQosMode getQosMode() {
        return qosMode;
    }

    public void setQosMode(GslLiveQosMode qosMode) {
        this.qosMode = qosMode;
    }
}
