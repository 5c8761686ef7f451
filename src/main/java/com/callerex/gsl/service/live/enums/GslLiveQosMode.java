package com.callerex.gsl.service.live.enums;

public enum GslLiveQosMode {
    SMOOTH,
    CLEAR;
}
