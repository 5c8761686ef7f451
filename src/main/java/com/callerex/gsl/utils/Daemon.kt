@file:JvmName("DaemonKt")

package com.callerex.gsl.utils

import com.callerex.gsl.common.util.GslSDKLog
import java.lang.reflect.InvocationTargetException
import java.lang.reflect.Proxy
import kotlin.reflect.KClass

/**
 * 以接口代理包住实现：调用里抛出的异常记日志后吞掉（返回值类型的默认值），不让 SDK 的错误
 * 打断调用方
 */
@Suppress("UNCHECKED_CAST")
fun <T : Any> daemon(target: T, type: KClass<T>): T =
    Proxy.newProxyInstance(type.java.classLoader, arrayOf(type.java)) { _, method, args ->
        try {
            method.invoke(target, *(args ?: emptyArray()))
        } catch (e: InvocationTargetException) {
            GslSDKLog.e("${type.simpleName}.${method.name}: ${e.targetException}")
            when (method.returnType) {
                java.lang.Boolean.TYPE -> false
                Integer.TYPE -> 0
                java.lang.Long.TYPE -> 0L
                else -> null
            }
        }
    } as T
