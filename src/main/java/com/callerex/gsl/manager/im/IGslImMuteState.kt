package com.callerex.gsl.manager.im

/**
 * 禁言状态：房间、父房间、个人，任一为 true 即禁言
 */
interface IGslImMuteState {
    val isRoomMute: Boolean
    val isParentRoomMute: Boolean
    val isUserMute: Boolean
}
