/*
 * Serializable holder for a video and its parsed topic contents.
 */
package com.soldador.app.entity.scan

import java.io.Serializable

class VideoAnalysisBean : Serializable {
    var topicParsingContentList:List<TopicParsingContentBean>? = null
    val videoName:String? = ""
    val videoUrl:String? = ""
    val content:String? = ""
    val topicType:Int? = 0
    /**
     * Copies topicType's value once at construction and does not follow later changes to
     * topicType.
     */
    val contentType:Int? = topicType
}
