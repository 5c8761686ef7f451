/*
 * Holds a parsed response envelope. fastjson maps the JSON keys code and msg onto status and
 * comparableMsg, and the typed body carries the payload.
 */
package com.soldador.studycenter.data

import com.alibaba.fastjson.annotation.JSONField
import java.io.Serializable

class HttpResponseParse<T> : Serializable {
        @field:JSONField(name = "code") var status: String? = null
        @field:JSONField(name = "msg") var comparableMsg: String = ""
        var failCode: String? = null
        var errorCode: String? = null
        var failMsg: String? = null
        @JvmField var success: Boolean = false
        var timestamp: Long = 0L
        var body: T? = null
        var httpCode: Int = 0

    /**
     * Reads true only when success is set and httpCode is in 200..299. For example, success true
     * with the default httpCode 0 reads false. Assigning it sets only success.
     */
    var isSuccess: Boolean
        get() = success && httpCode >= 200 && httpCode < 300
        set(value) {
            success = value
        }

    override fun toString(): String {
        return "HttpResponseParse(status=$status, comparableMsg='$comparableMsg', failCode=$failCode, " +
                "errorCode=$errorCode, failMsg=$failMsg, success=$success, timestamp=$timestamp, " +
                "body=$body, httpCode=$httpCode)"
    }
}
