package com.callerex.gsl.manager.room

object GslRoomSignalMessageType {

    /**
     * Room codes are MODULE plus an offset, e.g. USER_LOGIN = 2010000 + 101 = 2010101. The push
     * and trophy codes are literals outside this base, so they cannot be derived from MODULE.
     */
    private const val MODULE = 2010000

    /**
     * 用户登陆
     */
    const val USER_LOGIN = MODULE + 101

    /**
     * 用户登出
     */
    const val USER_LOGOUT = MODULE + 102

    /**
     * room scene change
     */
    const val SCENE_CHANGE = MODULE + 202

    /**
     * room state change
     */
    const val STATE_CHANGE = MODULE + 201

    /**
     * room scene change
     */
    const val ZHUJIAO_SCENE_CHANGE = MODULE + 204

    /**
     * parent room state change
     */
    const val PARENT_SCENE_CHANGE = MODULE + 302

    /**
     * 开启小班课举手答疑
     */
    const val LONG_ASK = MODULE + 401


    /**
     * 小班课流视频推流
     */
    const val PUSH_VIDEO = 1012111

    /**
     * 小班课流音频推流
     */
    const val PUSH_AUDIO = 1012112

    /**
     * 老师推送士气
     */
    const val SEND_TROPHY = 1012101

    /**
     * 关闭/开始士气
     */
    const val SHOW_TROPHY = 1012102
    /**
     * 关闭士气
     */
    const val CLOSE_TROPHY = 1012103
    /**
     * 答疑接入
     */
    const val LONG_ANSWER = 2010402
    /**
     * 登陆确认
     */
    const val LOGIN_CHECK = 2010403
    /**
     * 子分组
     */
    const val SUB_GROUP_CHANGE = 2010501
}
