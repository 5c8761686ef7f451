package com.soldador.baselib.net

import com.soldador.baselib.net.base.BaseResponse

/**
 * @param status API 内成功的标识码，自行根据 api 修改
 * @param errorMessage 错误的消息内容
 * @param body 返回内容，自行根据自身业务进行编码使用
 **/
class DefaultResponse<T>(val status: Int, val errorMessage: String, val body: T) :
    BaseResponse<T>() {

    /**
     * Only status 1 counts as success; every other code, including 0, is a failure.
     */
    override val isSuccess: Boolean get() = status == 1

    override val responseData: T get() = body

    override val responseCode: Int get() = status

    override val responseMessage: String get() = errorMessage
}
