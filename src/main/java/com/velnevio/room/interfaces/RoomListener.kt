package com.velnevio.room.interfaces

/**
 * What LiveManager tells its caller about a room: the join, kick-outs, warnings, the class start
 * and end, and errors with their code (see Error).
 */
interface RoomListener {
    fun onEnterRoom()

    fun onKickOut(res: Int)

    fun onWarning(code: Int)

    fun onClassBegin()

    fun onClassDismiss()

    fun onError(code: Int, errMsg: String)
}
