/*
 * A generic response envelope with a success flag, codes, messages, a timestamp and the payload
 * data.
 */
package com.soldador.indentshopping.base.net.tools

data class ApiResult<T>(
    val success:Boolean,
    val code:String,
    val failCode:String?,
    val failMsg:String?,
    val msg:String?,
    val timestamp:String?,
    var data:T,
)
