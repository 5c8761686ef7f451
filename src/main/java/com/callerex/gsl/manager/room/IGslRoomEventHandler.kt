package com.callerex.gsl.manager.room

import com.callerex.gsl.common.GslException
import com.callerex.gsl.manager.room.beans.GslAssSceneBean
import com.callerex.gsl.manager.room.constant.GslRoomState
import com.callerex.gsl.manager.room.entity.GslUser

/**
 * Room lifecycle and event callbacks. The new scene and both state arguments may be null, so
 * implementations must handle that.
 */
interface IGslRoomEventHandler {

    /**
     * 连接到IMRoom服务端
     */
    fun onInitialized()

    /**
     * 登录房间成功
     */
    fun onLogin()

    /**
     * 登出房间
     */
    fun onLogout()

    /**
     * 用户登录消息
     * @param user 用户信息
     */
    fun onUserLogin(user: GslUser)

    /**
     * 用户登出
     * @param user 用户信息
     */
    fun onUserLogout(user: GslUser)

    /**
     * 房间子场景变化
     * @param _old 变化前场景
     * @param _new 变化后场景
     */
    fun onRoomSceneChanged(_old: String, _new: String?)


    /**
     * 房间状态变化
     * @param state 状态
     */
    fun onRoomStateChanged(state: GslRoomState?)


    /**
     * Has an empty default body, so implementers may skip it. Every other callback here must be
     * implemented.
     */
    fun onRoomZhujiaoSceneChanged(bean:GslAssSceneBean){

    }


    /**
     * 父房间状态变化
     * @param state 父房间状态
     */
    fun onParentRoomStateChanged(state: GslRoomState?)

    /**
     * 错误回调
     * @param error 对应的异常信息
     */
    fun onError(error: GslException)

    /**
     * 子分组
     * @param subGroupId 子分组id
     */
    fun onSubGroupChanged(subGroupId:String)
}
