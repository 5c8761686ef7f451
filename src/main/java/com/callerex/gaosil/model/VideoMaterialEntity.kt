package com.callerex.gaosil.model

import java.io.Serializable

/**
 * 保利威视频回放源数据
 *
 * @param isdf  是否默认（0：不默认 1：默认）
 * @param flag  清晰度标识
 *                      主画质-INFINITY，mp4，
 *                      流畅-VERY_HIGH，m3u8，
 *                      高清-HIGH，m3u8，
 *                      标清-NORMAL，m3u8，
 *                      省流-EFFICIENT，m3u8
 */
class VideoMaterialEntity(
    var appId: String = "",
    var createTime: String = "",
    var del: String = "",
    var flag: String = "",
    var id: String = "",
    var mimeType: String = "",
    var name: String = "",
    var source: String = "",
    var status: String = "",
    var storageLocation: String = "",
    var storagePlatform: String = "",
    var videoUid: String = "",
    var endTime: String = "",
    var isdf: String = "",
    var liveId: String = "",
    var platform: String = "",
    var platformImplId: String = "",
    var playbackSolution: String = "",
    var roomId: String = "",
    var startTime: String = "",
    var priority: Int = 0
) : Serializable
