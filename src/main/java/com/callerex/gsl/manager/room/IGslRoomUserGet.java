package com.callerex.gsl.manager.room;

import com.callerex.gsl.manager.room.entity.GslUser;

/**
 * 获取房间用户的回调
 */
public interface IGslRoomUserGet {
    void onRoomUserGet(GslUser user);
}
