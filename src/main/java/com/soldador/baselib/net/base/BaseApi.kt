/*
 * Base for service factories: each getApi call builds a new OkHttpClient and a new Retrofit,
 * letting subclasses change each builder through the two hooks before the service proxy is
 * created.
 */
package com.soldador.baselib.net.base

import okhttp3.OkHttpClient
import retrofit2.Retrofit

abstract class BaseApi {

    fun <T> getApi(serviceClass: Class<T>): T {
        var retrofitBuilder = Retrofit.Builder()
            .client(okHttpClient)
        // The client is already set when this hook runs, so a subclass can replace it.
        retrofitBuilder  = setRetrofitBuilder(retrofitBuilder)
        return retrofitBuilder.build().create(serviceClass)
    }


    /**
     * This is a getter, not a stored field, so each read builds a new client.
     */
    private val okHttpClient: OkHttpClient
        get() {
            var okhttpBuilder = OkHttpClient.Builder()
            okhttpBuilder = setHttpClientBuilder(okhttpBuilder)
            return okhttpBuilder.build()
        }

    // 设置创建自定义的 OkHttpClient Builder
    abstract fun setHttpClientBuilder(builder: OkHttpClient.Builder): OkHttpClient.Builder

    // 设置创建自定义的 Retrofit Builder
    abstract fun setRetrofitBuilder(builder: Retrofit.Builder): Retrofit.Builder
}
