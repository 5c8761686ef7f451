package com.callerex.gsl.manager.room.beans;

/** 房间配置应答 */
public class GslRoomConfigBean {
    public int additionalLiveContentType;
}
