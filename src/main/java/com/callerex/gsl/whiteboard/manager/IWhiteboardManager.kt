package com.callerex.gsl.whiteboard.manager

/** The room's whiteboard: its channel and the teacher's pen signals. */
interface IWhiteboardManager {
    fun registerEventHandler(handler: IWhiteboardEventHandler)

    fun registerMessageHandler(handler: IWhiteboardMessageHandler)

    /** Fetches the channel for the room of the global info and starts listening to the pen signals. */
    fun initialize()

    fun release()
}
