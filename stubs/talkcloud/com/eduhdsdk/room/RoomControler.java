// Stand-in for the TalkCloud classroom SDK (com.eduhdsdk): the room's switches, as the room's server answered
// them at the last join (RoomClient).
package com.eduhdsdk.room;

public class RoomControler {
    private static boolean showAssistantAV;

    public static boolean isShowAssistantAV() {
        return showAssistantAV;
    }

    static void setShowAssistantAV(boolean show) {
        showAssistantAV = show;
    }
}
