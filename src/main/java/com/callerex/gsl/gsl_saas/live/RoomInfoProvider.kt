/*
 * Exposes the room manager's room info as a function, fetched anew on each call and possibly null.
 */
package com.callerex.gsl.gsl_saas.live

import com.callerex.gsl.manager.room.GslRoomManager
import com.callerex.gsl.manager.room.entity.GslRoomInfo

object RoomInfoProvider : ()->GslRoomInfo?{
    override fun invoke() = GslRoomManager.getInstance().roomInfo
}
