package com.callerex.gsl.service.live.enums;

public enum GslLiveEngineType {
    TRTC,
    HRTC;
}
