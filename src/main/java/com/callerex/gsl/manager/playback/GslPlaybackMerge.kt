package com.callerex.gsl.manager.playback

/**
 * 与当前回放合并播放的另一场回放（主讲房间或分组房间）：它的媒体按同一时间轴出现
 */
class GslPlaybackMerge(val type: Int, val playback: IGslPlayback)
