package com.callerex.gaosil.model

import java.io.Serializable

/**
 * 视频地址对象
 *
 * @param mimeType  类型 eg: mp4|m3u8
 */
class VideoResolutionEntity(
    var url: String = "",
    var mimeType: String = "",
    var resolution: String = "",
    var label: String = "",
    var priority: Int = 0
) : Serializable
