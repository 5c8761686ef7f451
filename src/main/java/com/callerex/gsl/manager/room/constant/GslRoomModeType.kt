package com.callerex.gsl.manager.room.constant

/**
 * 房间模式
 */
enum class GslRoomModeType(val code: Int) {
    ROOM_STATE_UNKNOWN(-1),
    ROOM_STATE_1V1(1),
    ROOM_STATE_1VN(2),
    ROOM_STATE_1VN_SUBCLASS_SIT(3),
    ROOM_STATE_1VN_SUBCLASS_STAND(4);

    companion object {
        fun parse(code: Int): GslRoomModeType = values().firstOrNull { it.code == code } ?: ROOM_STATE_UNKNOWN
    }
}
