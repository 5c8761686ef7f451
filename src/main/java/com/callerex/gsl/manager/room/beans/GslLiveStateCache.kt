package com.callerex.gsl.manager.room.beans

/**
 * 一路音视频流最近一次的可用状态：liveId 为流所属的直播 id
 */
data class GslLiveStateCache(val liveId: String, val avaiable: Boolean)
