/*
 * Serializable singleton holding integer event-type codes, such as task completion.
 */
package com.soldador.specialcourse.event

import java.io.Serializable

/**
 * Each code is a plain Int property read directly from this object.
 */
object SpecialCourseEventType: Serializable {

    /**
     * 任务完成
     */
    val TASK_COMPLETE = 80001


}
