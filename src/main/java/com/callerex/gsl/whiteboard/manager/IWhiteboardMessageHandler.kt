package com.callerex.gsl.whiteboard.manager

/** The teacher gives the student the pen on the courseware (invite) or takes it back (stop). */
interface IWhiteboardMessageHandler {
    fun onInviteMessage()

    fun onStopMessage()
}
