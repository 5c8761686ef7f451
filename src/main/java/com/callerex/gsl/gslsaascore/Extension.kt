/*
 * Shared helpers: log calls under one fixed tag, two toast wrappers that both show a short toast
 * centred on screen, and catch_, which runs a block and returns null if it throws an Exception,
 * while Errors still propagate.
 */
package com.callerex.gsl.gslsaascore

import android.content.Context
import android.util.Log
import android.view.Gravity
import com.callerex.gsl.gslsaascore.utils.ToastUtil

fun logE(err: String) {
    Log.e("saas===", err)
}

fun logD(msg: String) {
    Log.d("saas===", msg)
}

/**
 * 展示toast信息
 */
internal fun toast(context: Context, msg: String) {
    ToastUtil.showShort(context, msg, Gravity.CENTER)
}

/**
 * 展示toast信息(消息都将会展示到屏幕正中间位置)
 */
internal fun toastCenter(context: Context, msg: String) {
    ToastUtil.showShort(context, msg, Gravity.CENTER)
}


/**
 * 执行block，抛出异常时返回null
 */
inline fun <R> catch_(block: () -> R): R? = try {
    block()
} catch (e: Exception) {
    null
}
