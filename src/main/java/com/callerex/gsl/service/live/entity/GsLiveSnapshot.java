package com.callerex.gsl.service.live.entity;

import com.callerex.gsl.service.live.enums.GSlLiveVideoStramType;

/**
 * 视频截图参数
 */
public class GsLiveSnapshot {
    public String userId;
    public GSlLiveVideoStramType streamType;

    public GsLiveSnapshot(String userId, GSlLiveVideoStramType streamType) {
        this.userId = userId;
        this.streamType = streamType;
    }
}
