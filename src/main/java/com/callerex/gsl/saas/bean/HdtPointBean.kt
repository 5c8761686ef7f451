/*
 * Holds one tracking-point record: raw message, interaction data, send time, read state.
 */
package com.callerex.gsl.saas.bean

/**
 * HDT埋点BEAN
 */
class HdtPointBean {
    var originalMessage = ""
    var interactBean: InteractBean? = null
    /**
     * 发送时间
     */
    var sendTime: Long = 0L
    var isRead = false
    var type: Int = 0
}
