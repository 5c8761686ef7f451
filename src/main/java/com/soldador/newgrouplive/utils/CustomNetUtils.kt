package com.soldador.newgrouplive.utils

import com.lzy.okgo.OkGo
import java.io.IOException
import java.util.concurrent.TimeUnit

/**
 * 上传前重设 OkGo 客户端的超时与重试次数。
 */
object CustomNetUtils {

    /**
     * @param retryCount 失败后重试的次数
     * @param timeOutMs  连接、读、写超时（毫秒）
     */
    @JvmStatic
    fun resetUpdateOutTimeAndRetry(retryCount: Int, timeOutMs: Long) {
        val builder = OkGo.getInstance().okHttpClient.newBuilder()
            .connectTimeout(timeOutMs, TimeUnit.MILLISECONDS)
            .readTimeout(timeOutMs, TimeUnit.MILLISECONDS)
            .writeTimeout(timeOutMs, TimeUnit.MILLISECONDS)
        builder.interceptors().removeAll { it is RetryInterceptor }
        if (retryCount > 0) {
            builder.addInterceptor(RetryInterceptor(retryCount))
        }
        OkGo.getInstance().setOkHttpClient(builder.build())
    }

    private class RetryInterceptor(private val retryCount: Int) : okhttp3.Interceptor {
        override fun intercept(chain: okhttp3.Interceptor.Chain): okhttp3.Response {
            var tries = 0
            while (true) {
                try {
                    return chain.proceed(chain.request())
                } catch (e: IOException) {
                    if (++tries > retryCount) throw e
                }
            }
        }
    }
}
