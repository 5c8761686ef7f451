/*
 * Holds EventBus what codes; REFRESH, 50000, triggers the RN page refresh.
 */
package com.soldador.rn.student.event

import java.io.Serializable

/**
 * 主RN页面的所有接口回调通知类型
 */
object RNStudentEventType : Serializable{
    val REFRESH = 50000
}
