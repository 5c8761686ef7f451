package com.callerex.gsl.service.live.enums;

public enum GslLiveRoleType {
    LIVE_ROLE_BROADCASTER,
    LIVE_ROLE_AUDIENCE;
}
