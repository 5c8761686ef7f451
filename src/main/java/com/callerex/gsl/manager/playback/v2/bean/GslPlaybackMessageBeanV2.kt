package com.callerex.gsl.manager.playback.v2.bean

/**
 * V2 回放录下的一条信令：relativeTime 为相对回放开始的毫秒数，message 为 "type|json"
 */
class GslPlaybackMessageBeanV2(val relativeTime: Long, val message: String?)
