/*
 * Holds the integer event codes for homework and preview completion notices.
 */
package com.soldador.englishhomework.event

import java.io.Serializable

object EnglishHomeworkEventType : Serializable {
    /**
     * 作业完成
     */
    val TASK_COMPLETE = 70001

    /**
     * 作业预览完成
     */
    val ENGLISH_PREVIEW_COMPLETE = 70002
}
