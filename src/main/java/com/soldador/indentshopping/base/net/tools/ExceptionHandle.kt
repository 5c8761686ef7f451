/*
 * Turns any Throwable from a request into an ApiException whose numeric code names the kind of
 * failure: HTTP status, server-reported, parsing, connection, SSL, timeout, unknown host, or
 * anything else. The ERROR object holds those codes in the 10000 range. Server errors instead get
 * -1, and their own code string is kept in codeServer.
 */
package com.soldador.indentshopping.base.net.tools

import android.net.ParseException
import android.util.Log
import com.google.gson.JsonParseException
import com.google.gson.JsonSerializer
import com.google.gson.stream.MalformedJsonException
import java.io.NotSerializableException
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import javax.net.ssl.SSLHandshakeException
import org.apache.http.conn.ConnectTimeoutException
import org.json.JSONException
import retrofit2.HttpException

/**
 * des: 异常处理类
 */
object ExceptionHandle {
    /**
     * These HTTP status codes are matched against HttpException.code() in handleException; they
     * only group statuses and do not change the result.
     */
    private const val BADREQUEST = 400
    private const val UNAUTHORIZED = 401
    private const val FORBIDDEN = 403
    private const val NOT_FOUND = 404
    private const val METHOD_NOT_ALLOWED = 405
    private const val REQUEST_TIMEOUT = 408
    private const val INTERNAL_SERVER_ERROR = 500
    private const val BAD_GATEWAY = 502

    private const val SERVICE_UNAVAILABLE = 503
    private const val GATEWAY_TIMEOUT = 504


    /**
     * Takes the first branch whose type matches e and keeps e as the cause, so callers can still
     * reach it. A null e matches no type check, so handleException(null) returns code 10000 with
     * the message 未知错误 :  null.
     */
    fun handleException(e: Throwable?): ApiException {
        val ex: ApiException
        Log.i("tag", "e.toString = $e")
        when (e) {
            is HttpException -> {
                ex = ApiException(e, ERROR.HTTP_ERROR, "网络错误")
                // Every status, for example 404 or 503, leaves ex as built above, so any
                // HttpException yields code 10003 with the message 网络错误.
                when (e.code()) {
                    BADREQUEST,
                    UNAUTHORIZED,
                    REQUEST_TIMEOUT,
                    INTERNAL_SERVER_ERROR -> {
                    }
                    FORBIDDEN,
                    NOT_FOUND,
                    METHOD_NOT_ALLOWED -> {
                    }
                    BAD_GATEWAY,
                    SERVICE_UNAVAILABLE,
                    GATEWAY_TIMEOUT -> {
                    }
                    else -> {
                    }
                }
            }

            is ServerException -> {
                // -1 lies outside the ERROR codes and marks a failure the server reported; the
                // server's own code travels in codeServer.
                ex = ApiException(e, -1, e.msg)
                ex.codeServer = e.code
            }
            is JsonParseException, is JSONException, is JsonSerializer<*>,
            is NotSerializableException, is ParseException, is MalformedJsonException,
            -> {
                // The message is the parser's own text and may be null.
                ex = ApiException(e, ERROR.PARSE_ERROR, e?.message)
            }

            is ConnectException -> {
                ex = ApiException(e, ERROR.NETWORK_ERROR, e.message)
            }
            is SSLHandshakeException -> {
                ex = ApiException(e, ERROR.SSL_ERROR, e.message)
            }
            is ConnectTimeoutException -> {
                ex = ApiException(e, ERROR.TIMEOUT_ERROR_CONN, "连接超时~")
            }
            is SocketTimeoutException -> {
                // Uses the same message as the connect timeout but code 10007 instead of 10006, so
                // only the code tells the two timeouts apart.
                ex = ApiException(e, ERROR.TIMEOUT_ERROR_SOCKET_CONN, "连接超时~")
            }
            is UnknownHostException -> {
                ex = ApiException(e, ERROR.UNKNOWN_HOST_ERROR, e.message);
            }
            else -> {
                //未知错误
                ex = ApiException(e, ERROR.UNKNOWN, "未知错误 :  ${e?.message}");
            }
        }
        return ex
    }

    /**
     * des: 错误码
     */
    object ERROR {
        /**
         * 未知错误
         */
        const val UNKNOWN = 10000

        /**
         * 解析错误
         */
        const val PARSE_ERROR = 10001

        /**
         * 网络错误
         */
        const val NETWORK_ERROR = 10002

        /**
         * 协议出错
         */
        const val HTTP_ERROR = 10003

        const val SSL_ERROR = 10004

        /**
         * 服务器回传的数据为null
         */
        const val SERVER_RESULT_DATA_NULL = 10005

        /**
         * 连接超时
         */
        const val TIMEOUT_ERROR_CONN = 10006

        /**
         * socket链接超时
         */
        const val TIMEOUT_ERROR_SOCKET_CONN = 10007

        /**
         * 连接不到主机
         */
        const val UNKNOWN_HOST_ERROR = 10008
    }


    //未知错误的时候没有code码 ，这里为了方便校对错误，因此我让未知错误赋值一个10000的code码
    fun unKnown(): ApiException {
        // Unlike the results of handleException, this has no cause, so only code 10000 and the
        // fixed message describe the failure.
        return ApiException(null, ERROR.UNKNOWN, "未知错误")
    }
}
