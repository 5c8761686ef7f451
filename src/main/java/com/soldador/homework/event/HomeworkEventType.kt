/*
 * Distinct integer event codes, 20001 to 20003, held as plain vals on a serializable singleton.
 */
package com.soldador.homework.event

import java.io.Serializable

object HomeworkEventType:Serializable {
    /**
     * 完成任务
     */
    val TASK_COMPLETE = 20001

    /**
     * 关闭订正表
     */
    val CLOSE_CORRECT = 20002

    /**
     * 刷新错题记录
     */
    val REFRESH_CORRECT = 20003

}
