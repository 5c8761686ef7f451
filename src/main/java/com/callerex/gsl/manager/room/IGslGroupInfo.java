package com.callerex.gsl.manager.room;

/**
 * 分组信息
 */
public interface IGslGroupInfo {
    int getRoomId();

    String getGroupId();

    boolean isEnableVideo();

    boolean isEnableAudio();
}
