package com.callerex.gsl.service.live.entity;

/**
 * 加入直播频道的参数
 */
public class GslLiveJoinParam {
    public String appId;
    public String roomId;
    public String userId;
    public String userSig;

    @Override
    public String toString() {
        return "GslLiveJoinParam{appId='" + appId + "', roomId='" + roomId + "', userId='" + userId + "'}";
    }
}
