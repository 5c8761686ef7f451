package com.callerex.gsl.manager.room.beans;

import java.util.List;

/** 房间用户列表应答 */
public class GslUserInfoBean {
    public List<GslUserInfoInnerBean> users;

    public static class GslUserInfoInnerBean {
        public String userId;
        public String userName;
        public String groupId;
        public String subGroupId;
        public int role;
        public int status;
        public int mute;
        public int enableVideo;
        public int enableAudio;
    }
}
