/*
 * Adapts a status, errorMessage and body response to BaseResponse, where only status 1 counts as
 * success.
 */
package com.soldador.baselib.demo

import com.soldador.baselib.net.base.BaseResponse

data class TeacherResponse<T>(
    val status: Int,
    val errorMessage: String,
    val body: T
): BaseResponse<T>() {

    override fun isSuccess() = status == 1

    /**
     * The body is returned as is, whatever the status.
     */
    override fun getResponseData() = body

    override fun getResponseCode() = status

    override fun getResponseMessage(): String = errorMessage
}
