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

    /**
     * 服务端下发的分辨率值（与 TRTC 的分辨率常量同值）转成枚举；不认识的值保持当前分辨率
     */
    public GslLiveVideoResolution transResolution(int value) {
        switch (value) {
            case 1:
                return GslLiveVideoResolution.VIDEO_RESOLUTION_120_120;
            case 3:
                return GslLiveVideoResolution.VIDEO_RESOLUTION_160_160;
            case 5:
                return GslLiveVideoResolution.VIDEO_RESOLUTION_270_270;
            case 7:
                return GslLiveVideoResolution.VIDEO_RESOLUTION_480_480;
            case 50:
                return GslLiveVideoResolution.VIDEO_RESOLUTION_160_120;
            case 52:
                return GslLiveVideoResolution.VIDEO_RESOLUTION_240_180;
            case 54:
                return GslLiveVideoResolution.VIDEO_RESOLUTION_280_210;
            case 56:
                return GslLiveVideoResolution.VIDEO_RESOLUTION_320_240;
            case 58:
                return GslLiveVideoResolution.VIDEO_RESOLUTION_400_300;
            case 60:
                return GslLiveVideoResolution.VIDEO_RESOLUTION_480_360;
            case 62:
                return GslLiveVideoResolution.VIDEO_RESOLUTION_640_480;
            case 64:
                return GslLiveVideoResolution.VIDEO_RESOLUTION_960_720;
            case 100:
                return GslLiveVideoResolution.VIDEO_RESOLUTION_160_90;
            case 102:
                return GslLiveVideoResolution.VIDEO_RESOLUTION_256_144;
            case 104:
                return GslLiveVideoResolution.VIDEO_RESOLUTION_320_180;
            case 106:
                return GslLiveVideoResolution.VIDEO_RESOLUTION_480_270;
            case 108:
                return GslLiveVideoResolution.VIDEO_RESOLUTION_640_360;
            case 110:
                return GslLiveVideoResolution.VIDEO_RESOLUTION_960_540;
            case 112:
                return GslLiveVideoResolution.VIDEO_RESOLUTION_1280_720;
            default:
                return resolution;
        }
    }
}
