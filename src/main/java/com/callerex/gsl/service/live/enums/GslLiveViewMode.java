package com.callerex.gsl.service.live.enums;

public enum GslLiveViewMode {
    GSL_LIVE_VIEW_MODE_FILL,
    GSL_LIVE_VIEW_MODE_FIT;
}
