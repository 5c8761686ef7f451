package com.callerex.gsl.manager.playback;

import com.callerex.gsl.common.GslRole;

/**
 * 回放中的一路媒体（某个用户的摄像头或屏幕共享录像）
 */
public interface IGslPlaybackMedia {
    String getUserId();

    GslRole getUserRole();

    GslPlaybackMediaType getMediaType();

    String getPlayUrl();

    /** 绝对开始、结束时间（毫秒） */
    long getStartTime();

    long getEndTime();

    /** 相对回放开始的开始、结束位置（毫秒） */
    long getRelativeStartTime();

    long getRelativeEndTime();

    long getDuration();

    /** 媒体类型（如 "video/polyv" 为保利威点播的视频 id） */
    default String getMimeType() {
        return null;
    }
}
