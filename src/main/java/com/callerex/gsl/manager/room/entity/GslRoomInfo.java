package com.callerex.gsl.manager.room.entity;

import com.callerex.gsl.manager.room.constant.GslRoomModeType;
import com.callerex.gsl.manager.room.constant.GslRoomState;
import com.callerex.gsl.manager.room.constant.GslRoomStreamType;

/**
 * 房间信息
 */
public class GslRoomInfo {
    public String name;
    public long estimatedStartTime;
    public long estimatedEndTime;
    public long startTime;
    public GslRoomState state = GslRoomState.ROOM_STATE_UNKONW;
    public GslRoomModeType type = GslRoomModeType.ROOM_STATE_UNKNOWN;
    public int parentRoomId;
    public boolean hasParentRoom;
    public int version;
    public boolean enableVideo;
    public boolean enableAudio;
    public int porn;
    public GslRoomStreamType defaultStreamType = GslRoomStreamType.STREAM_TYPE_RTC;
    public int whiteBoardStatus;
    public boolean isWebInteract;
}
