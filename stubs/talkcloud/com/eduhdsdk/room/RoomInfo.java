// Stand-in for the TalkCloud classroom SDK (com.eduhdsdk): the joined room's data, as the room's server
// answered it at the last join (RoomClient): its type (0 one-to-one); the name stays null.
package com.eduhdsdk.room;

public class RoomInfo {
    private static final RoomInfo INSTANCE = new RoomInfo();

    private String roomName;
    private int roomType;

    public static RoomInfo getInstance() {
        return INSTANCE;
    }

    public String getRoomName() {
        return roomName;
    }

    public int getRoomType() {
        return roomType;
    }

    void setRoomType(int roomType) {
        this.roomType = roomType;
    }
}
