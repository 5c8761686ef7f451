package com.callerex.gsl.manager.room.entity;

import com.callerex.gsl.common.GslRole;
import com.callerex.gsl.manager.room.constant.GslUserState;

/**
 * 房间用户
 */
public class GslUser {
    public String userId;
    public String userName;
    public String groupId;
    public String subGroupId;
    public boolean mute;
    public boolean enableVideo;
    public boolean enableAudio;
    public GslRole role = GslRole.UNKNOWN;
    public GslUserState state = GslUserState.USER_STATE_OFFLINE;

    @Override
    public String toString() {
        return "GslUser{userId='" + userId + "', userName='" + userName + "', role=" + role + ", state=" + state + "}";
    }
}
