package com.callerex.gsl.common.config

/**
 * 模块初始化参数
 */
open class GSBaseManagerConfigParam
