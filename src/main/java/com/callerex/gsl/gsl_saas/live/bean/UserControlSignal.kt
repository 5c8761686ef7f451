package com.callerex.gsl.gsl_saas.live.bean

/**
 * 主持人操作底层关键字段对应消息结构
 * @property open Int?
 */
data class UserControlSignal(
    var open: Int? = 0,
)
