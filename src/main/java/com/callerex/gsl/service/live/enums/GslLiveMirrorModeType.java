package com.callerex.gsl.service.live.enums;

public enum GslLiveMirrorModeType {
    LIVE_VIDEO_MIRROR_MODE_AUTO,
    LIVE_VIDEO_MIRROR_MODE_ENABLED,
    LIVE_VIDEO_MIRROR_MODE_DISABLED;
}
