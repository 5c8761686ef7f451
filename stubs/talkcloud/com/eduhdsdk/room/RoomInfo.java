// Stand-in for the TalkCloud classroom SDK (com.eduhdsdk): the joined room's data. No TalkCloud server is
// reached, so nothing fills it: the name stays null and the type 0.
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
}
