package com.callerex.gsl.manager.playback;

/**
 * 回放媒体的类型：摄像头视频、屏幕共享视频
 */
public enum GslPlaybackMediaType {
    VIDEO_CAMERA,
    VIDEO_SCREEN_CAPTURE
}
