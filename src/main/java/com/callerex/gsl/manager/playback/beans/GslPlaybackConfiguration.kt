package com.callerex.gsl.manager.playback.beans

import com.callerex.gsl.common.config.GSBaseManagerConfigParam
import com.callerex.gsl.manager.playback.constant.PlaybackVersion

/**
 * 回放管理的初始化参数：要加载的回放版本
 */
class GslPlaybackConfiguration : GSBaseManagerConfigParam() {
    var playbackVersion: Int = PlaybackVersion.PlaybackVersion_ALL
}
