// Stand-in for the TalkCloud classroom SDK (com.eduhdsdk): the room's switches, which come from the
// TalkCloud server; none is reached, so none is on.
package com.eduhdsdk.room;

public class RoomControler {
    public static boolean isShowAssistantAV() {
        return false;
    }
}
