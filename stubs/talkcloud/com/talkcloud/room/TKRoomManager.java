// Stand-in for the TalkCloud room engine (com.talkcloud.room.TKRoomManager): no room is ever connected,
// so leaving has nothing to close.
package com.talkcloud.room;

public class TKRoomManager {
    private static final TKRoomManager INSTANCE = new TKRoomManager();

    public static TKRoomManager getInstance() {
        return INSTANCE;
    }

    public void leaveRoom() {
    }
}
