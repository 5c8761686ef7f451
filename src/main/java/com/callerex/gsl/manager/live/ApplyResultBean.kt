package com.callerex.gsl.manager.live

/**
 * 申请类接口应答
 */
class ApplyResultBean {
    var result: Boolean = false
}
