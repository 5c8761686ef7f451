package com.callerex.gsl.api

import com.callerex.gsl.api.interceptor.GslContractInterceptor
import com.callerex.gsl.common.GslCommon
import com.callerex.gsl.common.GslException
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import okhttp3.OkHttpClient
import retrofit2.Call
import retrofit2.CallAdapter
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import java.lang.reflect.Type
import java.util.concurrent.TimeUnit

/**
 * SDK 接口服务的创建入口。请求以 GslCommon 的 apiHost 为根地址；应答在主线程回调，
 * 失败一律以 [GslException] 交给观察者（服务端错误带服务端的 code 和 msg）
 */
object API {
    private var retrofit: Retrofit? = null
    private var host: String? = null

    @JvmStatic
    fun <T> create(service: Class<T>): T = retrofit().create(service)

    @Synchronized
    private fun retrofit(): Retrofit {
        val apiHost = GslCommon.apiHost.let { if (it.endsWith("/")) it else "$it/" }
        retrofit?.takeIf { host == apiHost }?.let { return it }
        val client = OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(15, TimeUnit.SECONDS)
            .apply { GslCommon.interceptors.forEach { addInterceptor(it) } }
            .build()
        return Retrofit.Builder()
            .baseUrl(apiHost)
            .client(client)
            .addConverterFactory(GsonConverterFactory.create())
            .addCallAdapterFactory(MainThreadSingleFactory)
            .build()
            .also {
                retrofit = it
                host = apiHost
            }
    }

    /**
     * Single 应答：异步请求、主线程回调、错误转为 GslException
     */
    private object MainThreadSingleFactory : CallAdapter.Factory() {
        private val rx = RxJava2CallAdapterFactory.createAsync()

        override fun get(returnType: Type, annotations: Array<Annotation>, retrofit: Retrofit): CallAdapter<*, *>? {
            if (getRawType(returnType) != Single::class.java) return null
            @Suppress("UNCHECKED_CAST")
            val delegate = rx.get(returnType, annotations, retrofit) as CallAdapter<Any, Single<Any>>
            return object : CallAdapter<Any, Single<Any>> {
                override fun responseType(): Type = delegate.responseType()

                override fun adapt(call: Call<Any>): Single<Any> = delegate.adapt(call)
                    .onErrorResumeNext { e: Throwable -> Single.error(toGslException(e)) }
                    .observeOn(AndroidSchedulers.mainThread())
            }
        }
    }

    @JvmStatic
    fun toGslException(e: Throwable): GslException = when (e) {
        is GslException -> e
        is GslContractInterceptor.ServerError -> GslException(e.code, e.message, e)
        else -> GslException(-1, e.message ?: e.javaClass.simpleName, e)
    }
}
