package com.callerex.gsl.manager.playback;

import com.callerex.gsl.manager.playback.v2.bean.GslPlaybackMessageBeanV2;

import java.util.ArrayList;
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

    /** 回放信息：id、房间、第一路媒体的地址 */
    default GslPlaybackInfo getInfo() {
        List<IGslPlaybackMedia> medias = getMedias();
        return new GslPlaybackInfo(getId(), null, medias == null || medias.isEmpty() ? null : medias.get(0).getPlayUrl());
    }

    /** V1：加载后的录下信令，receiveTime 为绝对时间（毫秒） */
    default List<GslPlaybackSignalMessage> getMessages() {
        return new ArrayList<>();
    }

    /** V2：加载后的录下信令，relativeTime 为相对回放开始的毫秒数 */
    default List<GslPlaybackMessageBeanV2> getPlaybackMessage() {
        return new ArrayList<>();
    }
}
