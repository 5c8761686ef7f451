package com.callerex.gsl.manager.room.beans;

/** 房间信息应答 */
public class GslRoomInfoBean {
    private Room room;
    private Room parentRoom;
    private int streamType;

    public Room getRoom() {
        return room;
    }

    public Room getParentRoom() {
        return parentRoom;
    }

    public int getStreamType() {
        return streamType;
    }

    public static class Room {
        private int id;
        private String name;
        private int status;
        private int mode;
        private int parentRoomId;
        private int version;
        private int mute;
        private long estimatedStartTime;
        private long estimatedEndTime;
        public int enableVideo;
        public int enableAudio;
        public int porn;
        public long startTime;
        /** 1: the courseware is an interactive web page (plugins pass their signals to it) */
        public int webInteract;

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public int getStatus() {
            return status;
        }

        public int getMode() {
            return mode;
        }

        public int getParentRoomId() {
            return parentRoomId;
        }

        public int getVersion() {
            return version;
        }

        public int getMute() {
            return mute;
        }

        public long getEstimatedStartTime() {
            return estimatedStartTime;
        }

        public long getEstimatedEndTime() {
            return estimatedEndTime;
        }
    }
}
