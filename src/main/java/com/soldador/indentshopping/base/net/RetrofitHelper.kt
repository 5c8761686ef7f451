/*
 * Holds one lazily created RetrofitHelper and builds Retrofit service proxies that decode JSON
 * with Gson and send requests through OkGo's OkHttpClient. orderApi is built against
 * IndentShoppingApi.baseApi on first read and then reused.
 */
package com.soldador.indentshopping.base.net

import com.soldador.indentshopping.IndentShoppingApi
import com.soldador.indentshopping.base.net.service.OrderApiService
import com.lzy.okgo.OkGo
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

class RetrofitHelper private constructor() {
    var okHttpClient:OkHttpClient? = null
    companion object{
        private const val DEFAULT_MILLISECONDS = 30000L
        @get:JvmName("lazyInstance")
        private val instance by lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED){ RetrofitHelper()}

        fun getInstance(): RetrofitHelper{

            return instance
        }
    }
    private fun <T>createService(url:String,clazz: Class<T>): T{
        return Retrofit.Builder().baseUrl(url).addConverterFactory(GsonConverterFactory.create())
            .client(OkGo.getInstance().okHttpClient).build().create(clazz)
    }
    val orderApi by lazy{createService(IndentShoppingApi.baseApi,OrderApiService::class.java)}


}
