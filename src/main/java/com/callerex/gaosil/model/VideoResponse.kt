package com.callerex.gaosil.model

/**
 * 视频回放列表
 *  eg:  [{"null":{
 *           "url":"https://media.example/videos/sample_1.mp4",
 *           "mimeType":"video/mp4",
 *           "resolution":"1",
 *           "label":"流畅",
 *           "priority":0}
 *           },
 *           {...},
 *           {...}
 *        ]
 */
class VideoResponse (
    var videoList: List<HashMap<String, VideoResolutionEntity>> = ArrayList()
)
