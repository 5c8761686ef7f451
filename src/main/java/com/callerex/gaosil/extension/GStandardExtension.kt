/*
 * Helpers that run a lambda and catch any Exception: one returns null after the handler runs, one
 * returns the handler's fallback value, and one logs the error and discards the result. Errors
 * that are not Exceptions still propagate. Also holds a Unit constant and two identity casts.
 */
package com.callerex.gaosil.extension

import android.os.Parcelable
import android.util.Log
import com.callerex.gaosil.util.LogTrack
import java.io.Serializable

/**
 * 尝试执行当前函数 返回执行后的值 当执行发生异常时 返回空
 *
 */
inline fun <R> (() -> R).tryNull(catchBlock: (Exception) -> Unit): R? {
    return try {
        this()
    } catch (e: Exception) {
        catchBlock(e)
        null
    }
}

/**
 * 尝试执行当前函数 返回执行后的值 当执行发生异常时 返回[catchBlock]函数的执行结果
 *
 */
inline fun <R> (() -> R).tryDefault(catchBlock: (Exception) -> R): R {
    return try {
        this()
    } catch (e: Exception) {
        catchBlock(e)
    }
}

/**
 * 尝试执行[function]参数返回的函数
 */
inline fun <R : Any?> tryOnly(function: () -> R) {
    try {
        function()
    } catch (e: Exception) {
        LogTrack.printLog("发生异常", Log.ERROR, 4, false)
        LogTrack.e(e.message)
    }
}

val returnUnit = Unit
val Parcelable.asParcelable get() = this as Parcelable
val Serializable.asSerializable get() = this as Serializable
