package com.callerex.gsl.manager.playback;

/**
 * 回放的生成状态
 */
public enum GslPlaybackState {
    PROCESSING,
    READY,
    FAILED
}
