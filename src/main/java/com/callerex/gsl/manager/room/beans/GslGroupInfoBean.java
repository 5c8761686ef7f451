package com.callerex.gsl.manager.room.beans;

/** 分组信息应答 */
public class GslGroupInfoBean {
    private Group group;
    private Group subGroup;

    public Group getGroup() {
        return group;
    }

    public Group getSubGroup() {
        return subGroup;
    }

    public static class Group {
        private String groupId;
        private int enableVideo;
        private int enableAudio;

        public String getGroupId() {
            return groupId;
        }

        public int getEnableVideo() {
            return enableVideo;
        }

        public int getEnableAudio() {
            return enableAudio;
        }
    }
}
