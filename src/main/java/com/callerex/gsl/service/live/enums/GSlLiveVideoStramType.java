package com.callerex.gsl.service.live.enums;

public enum GSlLiveVideoStramType {
    VIDEO_STREAM_TYPE_BIG,
    VIDEO_STREAM_TYPE_SMALL,
    VIDEO_STREAM_TYPE_SUB;
}
