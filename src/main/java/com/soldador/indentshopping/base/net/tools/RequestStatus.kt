package com.soldador.indentshopping.base.net.tools

/**
 * 网络请求状态管理类
 *
 */
enum class RequestStatus {
    /**
     * Status of a request: succeeded or failed.
     */
    SUCCESS, ERROR//成功 和 错误
}
