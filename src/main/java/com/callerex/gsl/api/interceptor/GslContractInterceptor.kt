package com.callerex.gsl.api.interceptor

import com.callerex.gsl.common.config.GslGlobalConfigurator
import okhttp3.Interceptor
import okhttp3.MediaType
import okhttp3.Response
import okhttp3.ResponseBody
import org.json.JSONObject
import java.io.IOException

/**
 * 接口约定：请求带上房间令牌；应答是 {code, msg, data} 信封，code 为 0 时把 data 交给解析，
 * 否则以 [ServerError] 失败
 */
object GslContractInterceptor : Interceptor {

    class ServerError(val code: Int, message: String?) : IOException(message)

    override fun intercept(chain: Interceptor.Chain): Response {
        val info = GslGlobalConfigurator.getInstance().globalInfo
        val builder = chain.request().newBuilder()
        info.token?.let { builder.header("token", it) }
        val response = chain.proceed(builder.build())
        val body = response.body() ?: return response
        if (!response.isSuccessful) {
            body.close()
            throw ServerError(response.code(), response.message())
        }
        val contentType: MediaType? = body.contentType()
        val text = body.string()
        val envelope = try {
            JSONObject(text)
        } catch (e: Exception) {
            throw ServerError(-1, "应答格式错误")
        }
        val code = envelope.optInt("code", -1)
        if (code != 0) {
            throw ServerError(code, envelope.optString("msg"))
        }
        val data = if (envelope.isNull("data")) "{}" else envelope.get("data").toString()
        return response.newBuilder().body(ResponseBody.create(contentType, data)).build()
    }
}
