/*
 * Holds distinct integer event codes, 30001 to 30004, in one serializable singleton object.
 */
package com.soldador.englishrecite.event

import java.io.Serializable

object EnglishReciteEventType : Serializable {
    
    val BACK_LOOK_UP_HOMEWORK = 30001//返回作业详情页
    val SUBMIT_HOMEWORK = 30002//提交作业
    val TASK_COMPLETE = 30003//任务完成
    val CORRECT_SUCCESS = 30004// 更正成功
}
