package com.soldador.axxolcomm.base.callback

import java.io.Serializable

/**
 *@description在线课程请求公共返回参数
 */
data class OnLineHttpResponse<T>(
    var code: String? = null,//大码
    var failCode: String? = null,//小码
    var msg: String? = null,//信息
    var failMsg: String? = null,//错误信息
    var messageId: String? = null,//请求 ID
    var data:T? = null//结果集
): Serializable
