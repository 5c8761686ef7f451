package com.callerex.gsl.whiteboard.manager

import com.callerex.gsl.common.GslException
import com.callerex.gsl.whiteboard.api.apiBean.WbChannelDto

/** The whiteboard's join: its channel is known, or it could not be had. */
interface IWhiteboardEventHandler {
    fun onInitialized(joinParam: WbChannelDto)

    fun onError(e: GslException?)
}
