/*
 * Integer type codes for IM signal messages. Each code is an offset added to the private module
 * base, so all of them fall in one numeric range.
 */
package com.callerex.gsl.manager.im

object GslImSignalMessageType {
    /**
     * For example, ROOM_MUTE = 2020101, TEXT_MESSAGE = 2020201 and NOTICE_MESSAGE_REVOKE =
     * 2020302.
     */
    private const val MODULE = 2020000

    /**
     * 禁言/取消 禁言
     */
    const val ROOM_MUTE = MODULE + 101

    /**
     * 单个用户禁言/取消禁言
     */
    const val USER_MUTE = MODULE + 102

    /**
     * 发送文本消息
     */
    const val TEXT_MESSAGE = MODULE + 201
    /**
     * 发送图片消息
     */
    const val IMAGE_MESSAGE = MODULE + 202

    /**
     * 群系统消息
     */
    const val NOTICE_MESSAGE = MODULE + 301

    const val NOTICE_MESSAGE_REVOKE = MODULE + 302
}
