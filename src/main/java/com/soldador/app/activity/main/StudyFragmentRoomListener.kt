/*
 * Listens to room events but acts only on a kick-out. A result code of 1 makes PassportAPI run its
 * token refresh callback with "1003" and an empty string. Other codes and all other events fall
 * through to empty handlers.
 */
package com.soldador.app.activity.main

import com.soldador.passport.PassportAPI
import com.velnevio.room.interfaces.RoomListener

class StudyFragmentRoomListener : RoomListener {

    override fun onEnterRoom() {

    }

    //被踢下线
    override fun onKickOut(res: Int) {
        when (res) {
            1 -> {//被踢下线
                PassportAPI.getInstance().refreshTokenCallback("1003", "")
            }
        }
    }

    //下课了
    override fun onClassDismiss() {

    }

    //开课了
    override fun onClassBegin() {

    }

    override fun onError(code: Int, errMsg: String) {

    }

    override fun onWarning(code: Int) {

    }
}
