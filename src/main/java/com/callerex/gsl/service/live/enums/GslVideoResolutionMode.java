package com.callerex.gsl.service.live.enums;

public enum GslVideoResolutionMode {
    VIDEO_RESOLUTION_LANDSCAPE,
    VIDEO_RESOLUTION_PORTRAIT;
}
