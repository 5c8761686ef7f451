// Stand-in for the TalkCloud classroom SDK (com.eduhdsdk): reasons a user is put out of a room.
package com.eduhdsdk.room;

public class RoomVariable {
    public static final int Kickout_ChairmanKickout = 0;
    public static final int Kickout_Repeat = 1;
}
