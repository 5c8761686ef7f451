package com.callerex.gsl.manager.room.entity;

import com.callerex.gsl.common.GslRole;

/**
 * 登录房间参数
 */
public class GslRoomLoginParam {
    public int appId;
    public int roomId;
    public String requestId;
    public String random;
    public GslRole type = GslRole.STUDENT;
    public long tokenExpire;
    public long expire;
    public String userId;
    public String userGroup;
    public String userName;
    public String sign;
    public String groupId;
    public String subGroupId;
    public String passportUserId;
    public String passportToken;
    public int playbackProgressType;
    public long courseStartTime;
    public int videoResolution;
    public int videoBitrate;
    public int videoFps;

    @Override
    public String toString() {
        return "GslRoomLoginParam{appId=" + appId + ", roomId=" + roomId + ", userId='" + userId + "', userName='" + userName + "'}";
    }
}
