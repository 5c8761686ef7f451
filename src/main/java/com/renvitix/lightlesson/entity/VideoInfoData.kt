package com.renvitix.lightlesson.entity

import java.io.Serializable
import java.util.ArrayList

/**
 * A light lesson's video and its questions (light/course/lesson/detail); each question is asked at its
 * interactiveTime.
 */
class VideoInfoData : Serializable {
    var classId: String?                          = ""
    var lessonId: String?                         = ""
    var lessonName: String?                       = ""
    var videoUrl: String?                         = ""
    var lastTimeWatchDuration: Long?              = 0
    var questions: ArrayList<VideoInfoQlistBean>? = arrayListOf()
}
