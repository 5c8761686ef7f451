package com.callerex.gsl.gslsaascore.router;

import java.io.Serializable;

/**
 * 进入直播间的参数，由接入方组装后交给 GsLiveManager.start
 */
public class LiveParams implements Serializable {
    public String appId;
    public String roomId;
    public String liveId;
    public String requestId;
    /** 角色：student / teacher / assistant */
    public String role;
    public String userGroup;
    public String userId;
    public String userName;
    public String token;
    public long expire;
    public String tokenExpire;
    public String random;
    public String sign;
    public String secret;
    public int status;
    public int videoBitrate;
    public int videoFps;
    public int videoResolution;
    public int playbackProgressType;
    public long courseStartTime;
}
