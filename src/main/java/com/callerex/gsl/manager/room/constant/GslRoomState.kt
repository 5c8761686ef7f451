package com.callerex.gsl.manager.room.constant

/**
 * 房间状态
 */
enum class GslRoomState(val code: Int) {
    ROOM_STATE_UNKONW(-1),
    ROOM_STATE_WAITING(0),
    ROOM_STATE_LIVING(1),
    ROOM_STATE_SUSPEND(2),
    ROOM_STATE_END(3);

    companion object {
        fun parse(code: Int): GslRoomState = values().firstOrNull { it.code == code } ?: ROOM_STATE_UNKONW
    }
}
