/*
 * Integer type codes for live-room signal messages. Codes for stream changes, platform switches,
 * mic invite, apply, agree and stop, and the hand-up list are offsets from the module base
 * 2030000. The rest are absolute literals from other ranges (1010xxx, 1011001, 1012001, 2010xxx,
 * 2070xxx). Some literals share values: SIGN_IN and the device-detection check auth code both
 * equal 1010301, and SIGN_IN_SYNC and the device-detection response auth code both equal 1010302,
 * so a received type code alone cannot tell those pairs apart.
 */
package com.callerex.gsl.manager.live

object GslLiveSignalMessageType {
    /**
     * For example, SIGNAL_MESSAGE_TYPE_LIVE_STREAM_CHANGE = 2030301, APPLY_MESSAGE = 2030201 and
     * SHOW_HANDUP_DOWN = 2030206.
     */
    private const val MODULE = 2030000
    /**
     * im 消息类型 直播流数据变化通知，进房后，只有老师可以推流
     */
    const val SIGNAL_MESSAGE_TYPE_LIVE_STREAM_CHANGE = MODULE + 301

    /**
     * im 消息类型 直播流数据变化通知，进房后，老师、开放了权限的学生可以推流
     */
    const val SIGNAL_MESSAGE_TYPE_LIVE_GROUP_STREAM_CHANGE = MODULE + 401

    /**
     * im 消息类型 用户直播流数据变化通知，进房后，只有老师可以推流
     */
    const val SIGNAL_MESSAGE_TYPE_LIVE_USER_STREAM_CHANGE = MODULE + 501

    /**
     * im 消息类型 直播流上台后，切换回放直播平台
     */
    const val SIGNAL_MESSAGE_TYPE_LIVE_START_CHANGE_PLATFORM = MODULE + 601
    /**
     * im 消息类型 下台后，切换到之前的直播平台
     */
    const val SIGNAL_MESSAGE_TYPE_LIVE_FINISH_CHANGE_PLATFORM = MODULE + 602

    /**
     * 【通知】回放切换直播平台
     */
    const val ROOM_CHANGE_LIVE_PLATFORM = MODULE + 603

    /**
     * 签到「缓存数据」
     */
    const val SIGN_IN_SYNC = 1010302

    /**
     * 签到
     *
     */
    const val SIGN_IN = 1010301

    /**
     * 签到结束
     */
    const val SIGN_OVER = 1010303

    /**
     * 抢答
     */
    const val ANSWER = 2010402

    /**
     * 互动题
     */
    const val HUDONGTI_INFO = 1010201
    /**
     * Written as literals, not from MODULE: 1010203 and 1010204 sit next to HUDONGTI_INFO at
     * 1010201.
     */
    const val HUDONGTI_FINISH = 1010203
    const val HUDONGTI_RESULT = 1010204

    /**
     * Also a literal outside the module base, in the 1012xxx range.
     */
    const val SCREEN_SHARED_STATUS = 1012001
    /**
     * 发起投票
     */
    const val VOTE_INFO = 1010101
    /**
     * 结束投票
     */
    const val VOTE_FINISH = 1010102
    /**
     * 投票结果
     */
    const val VOTE_RESULT = 1010103
    /**
     * 台上台下互动状态:已互动
     */
    const val INTERACT_INFO_CHANGE = 1011001
    /**
     * 开始倒计时
     */
    const val COUNT_DOWN_INFO_CHANGE = 1010701
    /**
     * 结束倒计时
     */
    const val COUNT_DOWN_OVER = 1010702
    /**
     * gs 设备检测提审消息
     */
    const val GS_SIGNAL_MESSAGE_DEVICE_DETECTION_CHECK_AUTH = 1010301
    /**
     * gs 设备检测回复消息
     */
    const val GS_SIGNAL_MESSAGE_DEVICE_DETECTION_RESPONSE_AUTH = 1010302

    /**
     * 邀请上麦
     */
    const val INVITE_MESSAGE = MODULE + 202
    /**
     * 同意上麦
     */
    const val AGREE_MESSAGE = MODULE + 204
    /**
     * 申请上麦
     */
    const val APPLY_MESSAGE = MODULE + 201
    /**
     * 断开上麦
     */
    const val STOP_MESSAGE = MODULE + 203
    /**
     * 展示/隐藏 前排举手列表
     */
    const val SHOW_HANDUP_DOWN = MODULE + 206
    /**
     * 心跳 消息
     */
    const val HEARTBEAT = 2010405
    /**
     * 旁路直推状态变化
     */
    const val BY_PASS_CHANGE = 2070101
    /**
     * 课程锁屏/解屏
     */
    const val SCRIPT_LOCK_NOTICE = 2070102
}
