/*
 * Runs API calls described through a RequestAction DSL and reports the outcome either through
 * callbacks or as a returned ResultData. Both entry points apply the caller's block to a new
 * RequestAction and invoke its api lambda. A non-null result whose success flag is true goes
 * through the transformer. Anything else, including thrown errors, goes through
 * ExceptionHandle.handleException. requestLiveData fires start on the calling thread, runs the
 * call on the IO dispatcher, and delivers success or failed and then complete on Main, while
 * request suspends and returns the outcome directly.
 */
package com.soldador.indentshopping.base.net.tools

import com.soldador.indentshopping.base.net.RetrofitHelper
import com.soldador.indentshopping.base.net.service.OrderApiService
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Exposes the order API from the RetrofitHelper singleton so that api blocks in the DSL can call
 * it.
 */
fun orderService(): OrderApiService = RetrofitHelper.getInstance().orderApi

/**
 * api需要代理Service请求,然后异步返回
 * start网络请求开始前调用
 * success网络请求成功调用
 * complete请求完成 失败或成功都调用
 * failed 失败调用
 */
fun <ResultType> CoroutineScope.requestLiveData(
        dsl: RequestAction<ResultType>.() -> Unit
) {
    val action = RequestAction<ResultType>().apply(dsl)
    // Runs before launch, so start fires synchronously on the caller's thread ahead of any network
    // work.
    action.start?.invoke()
    launch(Dispatchers.IO) {
        try {
            val result = action.api?.invoke()
            if (result != null && result.success) {
                // With no transformer, transformed is null and the unchecked cast passes null to success.
                val transformed = action.transformer?.invoke(result)
                withContext(Dispatchers.Main) {
                    @Suppress("UNCHECKED_CAST")
                    action.success?.invoke(transformed as ResultType)
                }
            } else {
                // A null result or a false success flag becomes a ServerException, with "Error"
                // and "Failed" filling in a missing msg and code.
                val error = ExceptionHandle.handleException(
                        ServerException(
                                result?.msg ?: "Error",
                                result?.code ?: "Failed",
                                result?.success ?: false
                        )
                )
                withContext(Dispatchers.Main) {
                    action.failed?.invoke(error)
                }
            }
        } catch (e: Throwable) {
            val error = ExceptionHandle.handleException(e)
            withContext(Dispatchers.Main) {
                action.failed?.invoke(error)
            }
        }
        // Sits outside the try/catch, so complete runs after whichever of success or failed was
        // delivered.
        withContext(Dispatchers.Main) {
            action.complete?.invoke()
        }
    }
}

/**
 * api需要代理Service请求
 * 成功时返回转换后的数据, 失败时返回处理后的异常
 */
suspend inline fun <ResultType> request(
        dsl: RequestAction<ResultType>.() -> Unit
): ResultData<ResultType> {
    val action = RequestAction<ResultType>().apply(dsl)
    try {
        val result = action.api?.invoke()
        // No dispatcher switch happens here, so the api block and transformer run in the caller's
        // coroutine context.
        if (result != null && result.success) {
            val transformed = action.transformer?.invoke(result)
            return ResultData.success(transformed, false)
        } else {
            return ResultData.error(
                    ExceptionHandle.handleException(
                            ServerException(
                                    result?.msg ?: "Error",
                                    result?.code,
                                    result?.success ?: false
                            )
                    )
            )
        }
    } catch (e: Throwable) {
        return ResultData.error(ExceptionHandle.handleException(e))
    }
}
