package com.solvadex.net.interceptor

import com.solvadex.net.GSRequest
import okhttp3.Response
import org.json.JSONException
import java.io.IOException

/**
 * 自定义OkHttp网关拦截器
 */
class GatewayInterceptor : okhttp3.Interceptor {
    @Throws(IOException::class, JSONException::class)
    override fun intercept(chain: okhttp3.Interceptor.Chain): Response {
        // The custom interceptor is looked up on every call, so replacing it in GSRequest affects
        // later requests.
        return GSRequest.getCustomRequestInterceptor().interceptor(chain)
    }
}
