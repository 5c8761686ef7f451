package com.callerex.gsl.service.live.enums;

public enum GslLiveProfileType {
    LIVE_PROFILE_LIVE,
    LIVE_PROFILE_COMMUNICATION;
}
