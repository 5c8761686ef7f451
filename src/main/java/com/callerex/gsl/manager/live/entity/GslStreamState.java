package com.callerex.gsl.manager.live.entity;

/**
 * 当前用户各层级（用户、组、子组、房间、父房间）的音视频开关
 */
public class GslStreamState {
    public boolean enableVideo = true;
    public boolean enableAudio = true;
    public boolean enableGroupVideo = true;
    public boolean enableGroupAudio = true;
    public boolean enableSubGroupVideo = true;
    public boolean enableSubGroupAudio = true;
    public boolean enableRoomVideo = true;
    public boolean enableRoomAudio = true;
    public boolean enableParentRoomVideo = true;
    public boolean enableParentRoomAudio = true;
}
