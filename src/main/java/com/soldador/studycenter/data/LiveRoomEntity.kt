/*
 * Holds the parameters for entering a live room. gsId is taken from StatisticsParamsUtil when the
 * entity is created, and enterModuleName defaults to studycenter.
 */
package com.soldador.studycenter.data

import com.soldador.studycenter.base.statistics.StatisticsParamsUtil

class LiveRoomEntity : BaseParamEntity() {
    var courseTypeFlag: String = ""
    var lectureType: String = ""
    var lectureId: String = ""
    var lecturePackageId: String = ""
    var appTolVersion:String = ""
    var courseType: Int = 0
    var liveRoomType: Int = 0
    var subjectId = 0
    var gsId: String = StatisticsParamsUtil.getGsId()
    var pageId = ""
    var enterModuleName = "studycenter"
    var isBackPlay = false
    var isPrivacyShow = false

}
