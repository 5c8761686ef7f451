package com.velnevio.room.interfaces

/**
 * Error codes LiveManager hands to RoomListener.onError besides the room's own join codes.
 */
object Error {
    /** The network failed or the server could not be reached. */
    const val ERROR_NET = 1

    /** The server answered, but with a failure or data that cannot be used. */
    const val ERROR_WRONGDATA = 2

    /** The system version is too old for the room. */
    const val ERROR_UNSUPPORT_SYSTEM = 3
}
