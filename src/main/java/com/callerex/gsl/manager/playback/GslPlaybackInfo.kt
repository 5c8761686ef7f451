package com.callerex.gsl.manager.playback

/**
 * 回放的基本信息：回放 id、所属房间、主媒体地址
 */
class GslPlaybackInfo(val id: String?, val roomId: String?, val resource: String?)
