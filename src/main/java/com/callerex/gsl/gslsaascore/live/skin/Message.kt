/*
 * Builds chat messages through obtain, which creates a new Message on every call, stores it in the
 * shared instance field and returns it, so a message already returned is not changed by later
 * calls.
 */
package com.callerex.gsl.gslsaascore.live.skin

import kotlin.jvm.JvmStatic

class Message private constructor(){
    var userId: String? = null
    var nickName: String? = null
    var userRole: String? = null
    var content: String? = null
    /**
     * Stays false when obtain is called without this argument.
     */
    var isSelf: Boolean = false      //是否是自己

    companion object{
        private var instance : Message? = null

        @JvmStatic
        fun obtain(
            userId: String?,
            nickName: String?,
            userRole: String?,
            content: String?,
            isSelf: Boolean = false
        ): Message {
            instance = Message()
            instance!!.userId = userId
            instance?.nickName = nickName
            instance?.userRole = userRole
            instance?.content = content
            instance?.isSelf = isSelf
            return instance!!
        }
    }
}
