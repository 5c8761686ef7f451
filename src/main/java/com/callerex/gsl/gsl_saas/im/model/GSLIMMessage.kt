/*
 * Holds one chat message, while the companion shares the current user's id and the role label
 * strings across all messages.
 */
package com.callerex.gsl.gsl_saas.im.model

import com.callerex.gsl.manager.signal.GslSignalMessageScope

data class GSLIMMessage(
    val id: String?,
    val content: String?,
    val sendUserId: String?,
    val sendUserName: String?,
    val sendUserRole: String?,
    //发言的可见范围 默认全员可见
    var scope: GslSignalMessageScope? = GslSignalMessageScope.ROOM)
{

    companion object {
        var currentUserId: String? = null

        var teacherRoleTitle: String = "[主讲]"
            private set
        var assistRoleTitle: String = "[辅导]"
            private set
        var studentRoleTitle: String = "[学员]"
            private set
        var priMsgTitle: String = "[私信]"
            private set
        var currentUserTitle: String = "[我]"
            private set

    }

    /**
     * False when currentUserId is null; otherwise true only when it equals sendUserId, so a null
     * sender never counts as the current user.
     */
    val isCurrentUser: Boolean
        get() = currentUserId?.equals(sendUserId) ?: false

}
