/*
 * Carries the course and lesson data, and picks the playback id, preferring the HLS id over the
 * GSL one.
 */
package com.soldador.newgrouplive.service.entity

import android.text.TextUtils
import com.soldador.axxolcomm.utils.ReportLog

/**
 * 课程信息
 */
class LiveInitCourseLessonDtoEntity: BaseEntity() {

    var classId: Long? = null
    //hls回放id
    private var hlsPlaybackId: String? = null
    //gsl回放id
    private var gslPlaybackId: String? = null
    //课程类型
    var courseType: String? = null
    //课程名称
    var courseName: String? = null
    var userLectureId: String? = null
    //课程开始时间
    var lessonStartTime: Long? = null
    //课程结束时间
    var lessonEndTime: Long? = null
    //直播课程是否显示直播标识
    var liveSignShow: Boolean? = false
    //直播模式
    var liveMode: Int? = 0
    //动画模式
    var liveCartoonMode: Int? = null
    var lessonId: String? = ""
    var learningClassDto: LiveInitCourseLessonLearningClassDtoEntity? = null
    var lessonName:String? = null

    /**
     * 回放id优先从hls=>gsl
     */
    fun getCoursePlaybackId():String?{
        ReportLog.log("ExcellentPresenter","hlsPlaybackId = $hlsPlaybackId  gslPlaybackId = $gslPlaybackId")
        // The HLS id wins only when it is non-null, non-empty and not "0". For example, hls "0"
        // with gsl "123" returns "123". The GSL id is returned as it is, even when it is null.
        if (hlsPlaybackId is String&& !TextUtils.isEmpty(hlsPlaybackId)&& "0" != hlsPlaybackId) {
            return hlsPlaybackId
        }else {
            return gslPlaybackId
        }
    }

}
