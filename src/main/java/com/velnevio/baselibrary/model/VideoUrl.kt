package com.velnevio.baselibrary.model

/**
 * One definition of a video: its shown name and its address.
 */
class VideoUrl {
    var formatName: String = ""
    var formatUrl: String? = null
}
