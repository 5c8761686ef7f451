package com.callerex.gsl.service.live.entity;

import com.callerex.gsl.service.live.enums.GslLiveMirrorModeType;
import com.callerex.gsl.service.live.enums.GslLiveVideoResolution;
import com.callerex.gsl.service.live.enums.GslVideoResolutionMode;

/**
 * 视频编码配置
 */
public class GslVideoEncoderConfiguration {
    public int bitrate;
    public int miniBitrate;
    public int fps;
    public GslLiveVideoResolution resolution = GslLiveVideoResolution.VIDEO_RESOLUTION_640_360;
    public GslVideoResolutionMode resolutionMode = GslVideoResolutionMode.VIDEO_RESOLUTION_LANDSCAPE;
    public GslLiveMirrorModeType mirrorModeType = GslLiveMirrorModeType.LIVE_VIDEO_MIRROR_MODE_AUTO;
}
