package com.callerex.gsl.manager.room;

import com.callerex.gsl.manager.room.entity.GslRoomLoginParam;
import com.callerex.gsl.manager.room.entity.GslUser;

import java.util.Map;

/**
 * 房间管理
 */
public interface IGslRoomManager {
    void login(GslRoomLoginParam param);

    void logout();

    IGslGroupInfo getGroupInfo();

    IGslGroupInfo getSubGroupInfo();

    Map<String, GslUser> getRoomUsers();

    String getScene();

    int getSceneVersion();

    void destroy();
}
