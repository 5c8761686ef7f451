/*
 * Decides whether a signal message is handled in the current live status mode by checking its
 * scope.
 */
package com.soldador.newgrouplive.service.entity

import com.soldador.axxolcomm.utils.NGLog
import com.soldador.newgrouplive.config.LiveStatusMode
import com.soldador.newgrouplive.config.RoomModel

open class SessionContextEntity : BaseEntity() {
    var scope: Int = -1//信令互动消息范围

    fun allowSignalMsg(): Boolean {
        var allow = true
        NGLog.d("liveStatusMode = ${RoomModel.getInstance().liveStatusMode} scope = $scope")
        // Teacher-live accepts scopes 0 and 1, assistant-live 0 and 2; any other mode accepts
        // everything, so the default scope -1 passes only there.
        when(RoomModel.getInstance().getLiveStatusMode()) {
            LiveStatusMode.TEACHER_LIVING -> {
                if (scope!=0 && scope!=1) {
                    allow = false
                }
            }
            LiveStatusMode.ASSISTANT_LIVING ->{
                if (scope!=0 && scope!=2) {
                    allow = false
                }
            }
            else -> {}
        }
        return allow

    }
}
