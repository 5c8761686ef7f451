package com.callerex.gsl.manager.room.constant

/**
 * 房间默认拉流类型
 */
enum class GslRoomStreamType(val code: Int) {
    STREAM_TYPE_RTC(0),
    STREAM_TYPE_CDN(1);

    companion object {
        fun parse(code: Int): GslRoomStreamType = values().firstOrNull { it.code == code } ?: STREAM_TYPE_RTC
    }
}
