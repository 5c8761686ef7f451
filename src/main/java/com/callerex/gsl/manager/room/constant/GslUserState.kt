package com.callerex.gsl.manager.room.constant

/**
 * 用户在线状态
 */
enum class GslUserState(val code: Int) {
    USER_STATE_OFFLINE(0),
    USER_STATE_ONLINE(1);

    companion object {
        fun parse(code: Int): GslUserState = values().firstOrNull { it.code == code } ?: USER_STATE_OFFLINE
    }
}
