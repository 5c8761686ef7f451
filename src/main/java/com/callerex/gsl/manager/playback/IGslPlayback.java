package com.callerex.gsl.manager.playback;

import java.util.List;

/**
 * 一场回放
 */
public interface IGslPlayback {
    String getId();

    int getPlaybackVersion();

    GslPlaybackState getState();

    boolean getComplete();

    /** 绝对开始、结束时间（毫秒） */
    long getStartTime();

    long getEndTime();

    long getDuration();

    List<IGslPlaybackMedia> getMedias();
}
