/*
 * Holds the lesson, course and user IDs that the request parameter entities share.
 */
package com.soldador.studycenter.data

import com.soldador.studycenter.base.statistics.StatisticsParamsUtil

open class BaseParamEntity {
    var lessonId: String = ""
    var courseId: String = ""
    /**
     * Filled from StatisticsParamsUtil when each instance is created.
     */
    var userId: String = StatisticsParamsUtil.getGsId()
    var diyLessonId: String = ""
}
