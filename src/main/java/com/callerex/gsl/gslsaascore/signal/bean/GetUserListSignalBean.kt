/*
 * Holds a user-list signal, where userList wraps all, the list of users with role, name, status,
 * group and audio/video ban switches; fields start null, 0 or false.
 */
package com.callerex.gsl.gslsaascore.signal.bean

/**
 *用户列表信令
 */
class GetUserListSignalBean {
    var userList:UserListBean? =null

    class UserListBean{
        /**
         * Stays null until assigned, which readers must tell apart from an empty list.
         */
        var all:List<UserBean>? = null

        class UserBean{
            var channelId:Int = 0
            var role:String? = null//老师 学生
            var changeTime:String? = null
            var updateDataTime:String? = null
            var userName:String? = null
            var userFlag:String? = null//用户标识
            var status:String? = null
            var groupFlag:String? = null
            var banAudio = false
            var banVideo = false
        }
    }
}
