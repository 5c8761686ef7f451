package com.callerex.gsl.common

/**
 * 房间内用户角色
 */
enum class GslRole(val code: Int) {
    UNKNOWN(0),
    TEACHER(1),
    ASSISTANT(2),
    STUDENT(3);

    companion object {
        @JvmStatic
        fun parse(code: Int): GslRole = values().firstOrNull { it.code == code } ?: UNKNOWN
    }
}
