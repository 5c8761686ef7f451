/*
 * Homework response for a lesson, holding ids, video data, a report and questions, each starting
 * zero, empty or fresh.
 */
package com.soldador.specialcourse.bean

import java.io.Serializable

class GetHomeworkResp : Serializable {
    var actionType = 0 //0表示未做过，需要提醒 1表示做过，直接进入视频列表
    var classId: Int = 0
    var lastTimeWatchDuration: Int = 0
    var lessonId: Int = 0
    var sourceStatus: Int = 0
    var videoUrl = "" //视频链接
    var videoName = ""
    var specialClassReport = SpecialClassReportEntity()
    var version: String = ""
    var questionList: List<QuestionListBean> = arrayListOf()
    /**
     * Nullable unlike the other fields, so readers must handle null as well as 0 and 1.
     */
    var useNewVersion : String? = "0" //0展示旧版本，1展示新版本
}
