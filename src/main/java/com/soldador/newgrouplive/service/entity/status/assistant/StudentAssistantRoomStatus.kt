/*
 * Combines the assistant room's live status, mute flag, linkmic entry, pushed homework and
 * interaction status; each may be null, and only this class can set them.
 */
package com.soldador.newgrouplive.service.entity.status.assistant

import com.soldador.newgrouplive.service.entity.BaseEntity
import com.soldador.newgrouplive.service.entity.status.interact.InteractStatus

class StudentAssistantRoomStatus : BaseEntity() {
    var assistantRoomLiveStatus: Int? = null
        private set
    //助教端静音状态
    var assistantRoomMuteStatus: Boolean? = null
        private set
    //连麦
    var assistantLinkmic: AssistantLinkmic? = null
        private set
    var assistantPushHomework: AssistantPushHomework? = null
        private set
    //互动
    var interactStatus: InteractStatus? = null
        private set
}
