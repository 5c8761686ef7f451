package com.callerex.gaosil.model

import java.io.Serializable
import java.util.ArrayList

/**
 * 回放信息
 */
class PlaybackResp(var playback: VideoMaterialEntity = VideoMaterialEntity(),var resolutionRatioList: List<VideoResolutionEntity> = ArrayList()):Serializable
