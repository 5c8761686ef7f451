package com.solvadex.net.interceptor

import okhttp3.Response
import org.json.JSONException
import org.json.JSONObject
import java.io.IOException

/**
 * 网络请求拦截器
 */
interface Interceptor {

    /**
     * 请求拦截器
     */
    interface RequestInterceptor {
        /**
         * 需要拦截 Request 范型为 Map String 的最终请求
         * @param request 拦截的请求参数
         * @return 经过拦截的请求参数
         */
        fun request(request: MutableMap<String, String>): MutableMap<String, String>

        /**
         * 需要拦截 Request 范型为 JSONObject 的最终请求
         * @param request 拦截的请求参数
         * @return 经过拦截的请求参数
         */
        fun request(request: JSONObject): JSONObject
    }

    /**
     * 响应拦截器
     */
    interface ResponseInterceptor {
        /**
         * 拦截下的JSONObject
         * @param respose 拦截的返回参数
         * @return 经过拦截的返回参数
         */
        fun response(respose: JSONObject): JSONObject
    }

    /**
     * 自定义拦截器（OkHttp拦截器）
     */
    interface CustomInterceptor {
        /**
         * 网络拦截器
         * @param chain 拦截链
         * @return Response
         */
        @Throws(IOException::class, JSONException::class)
        fun interceptor(chain: okhttp3.Interceptor.Chain): Response
    }

    /**
     * Pass-through defaults: each returns its argument unchanged, so installing them alters
     * neither requests nor responses.
     */
    companion object{

        /**
         * 默认响应拦截器
         */
        val responseInterceptor: ResponseInterceptor = object : ResponseInterceptor {
            override fun response(respose: JSONObject): JSONObject {
                return respose
            }
        }
        /**
         * 默认请求拦截器
         */
        val requestInterceptor: RequestInterceptor = object : RequestInterceptor {
            // Returns the same map instance, not a copy, so later changes to it reach the caller's
            // map.
            override fun request(request: MutableMap<String, String>): MutableMap<String, String> {
                return request
            }

            override fun request(request: JSONObject): JSONObject {
                return request
            }
        }

        /**
         * 默认自定义拦截器
         */
        val customInterceptor: CustomInterceptor = object : CustomInterceptor {
            @Throws(IOException::class)
            override fun interceptor(chain: okhttp3.Interceptor.Chain): Response {
                // Forwards the request unmodified to the next interceptor in the chain.
                return chain.proceed(chain.request())
            }
        }
    }

}
