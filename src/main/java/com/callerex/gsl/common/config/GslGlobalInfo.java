package com.callerex.gsl.common.config;

import com.callerex.gsl.manager.live.entity.GslStreamState;
import com.callerex.gsl.manager.room.entity.GslUser;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 当前登录房间的全局信息
 */
public class GslGlobalInfo {
    public int appId;
    public int roomId;
    public int parentRoomId;
    public String userId;
    public int userRole;
    public String userName;
    public String userGroup;
    public String groupId;
    public String subGroupId;
    public String requestId;
    public String passportUserId;
    public String passportToken;
    public int playbackProgressType;
    public long courseStartTime;
    public int videoResolution;
    public int videoBitrate;
    public int videoFps;
    public String token;
    public boolean roomMute;
    public boolean parentRoomMute;
    public boolean userMute;
    public GslStreamState gslStreamState = new GslStreamState();
    public Map<String, GslUser> userList = new ConcurrentHashMap<>();
}
