package com.callerex.gsl.gslsaascore.utils

import kotlin.annotation.AnnotationRetention

/**
 *告诉打印管理不要打印方法
 */
@Retention(AnnotationRetention.RUNTIME)
annotation class SkipLog
