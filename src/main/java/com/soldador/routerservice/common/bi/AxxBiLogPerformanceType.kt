/*
 * Defines string type codes for performance logs; the first six match the numbered reference
 * fields in the collectPerformanceLog documentation of IAxxBiLogService.
 */
package com.soldador.routerservice.common.bi

object AxxBiLogPerformanceType {
    /**
     * http请求（业务请求），错误
     */
    const val HTTP_REQUEST_ERROR = "1"
    /**
     * http请求（业务请求），失败
     */
    const val HTTP_REQUEST_FAILED = "2"
    /**
     * http请求（业务请求），超时
     */
    const val HTTP_REQUEST_TIME_OUT = "3"
    /**
     * http请求（业务请求），时间
     */
    const val HTTP_REQUEST_TIME = "4"
    /**
     * webview渲染，错误
     */
    const val WEBVIEW_REND_ERROR = "5"
    /**
     * webview渲染，时间
     */
    const val WEBVIEW_REND_TIME = "6"
    /**
     * 网络检测
     */
    const val NET_CHECK = "10"
    /**
     * chivox 结果 code 不为 0
     */
    const val CHIVOX_RESULT_ERROR = "110"

    /**
     * Has no doc comment; like the codes above, its value is a string, not a number.
     */
    const val VIDEO_PLAY_DURATION = "311"

}
