/*
 * Gives the live modules shorthand helpers for logging, toasts and catching exceptions. Log
 * helpers without a tag write under one fixed tag and turn a null message into an empty string.
 * Centred toasts are built by makeText from a custom layout. Failures while building or showing
 * them are printed and sent to ReportLog.error rather than thrown, and on Android 7.x the toast's
 * internal Handler is wrapped in HandlerProxy.
 */
package com.soldador.axxolcomm.utils

import android.content.Context
import android.os.Build
import android.os.Handler
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast

import com.soldador.axxolcomm.OnLineSDKConfig
import com.soldador.axxolcomm.R
import com.solvadex.utils.ToastUtil

fun logE(err: String?) {
    Log.e("newlive===", err ?: "")
}

fun logD(msg: String?) {
    Log.d("newlive===", msg ?: "")
}

/**
 * One positional argument resolves to the untagged overload above, because msg here has no
 * default; two arguments reach this one.
 */
fun logD(tag: String = "", msg: String?) {
    Log.d(tag, msg ?: "")
}

fun logE(tag: String = "", msg: String?) {
    Log.e(tag, msg ?: "")
}

fun toast(context: Context, msg: String) {
    ToastUtil.show(context, msg, Gravity.CENTER)
}

fun toastCenter(context: Context, msg: String?) {
    try {
        makeText(context, msg, Toast.LENGTH_SHORT)?.show()
    } catch (e: Exception) {
        e.printStackTrace()
        ReportLog.error("CommonExt", e.message)
    }

}

fun toastCenter(msg: String?) {
    try {
        // Shows nothing when OnLineSDKConfig.context is null.
        OnLineSDKConfig.context?.let { makeText(it, msg, Toast.LENGTH_SHORT)?.show() }
    } catch (e: Exception) {
        e.printStackTrace()
        ReportLog.error("CommonExt", e.message)
    }

}

/**
 * Returns null when block finishes and the thrown Exception otherwise, discarding block's own
 * result; for example, catch_ { "x".toInt() } returns a NumberFormatException.
 */
fun <R> catch_(block: () -> R) = try {
    block()
    null
} catch (e: Exception) {
    e
}

private fun makeText(
    context: Context,
    text: CharSequence?,
    duration: Int
): Toast? {
    // If the inflated root is not a ViewGroup, the cast yields null and the message text is never
    // set.
    val viewGroup =
        LayoutInflater.from(context).inflate(R.layout.newlive_custom_toast_layout, null) as? ViewGroup
    val tv = viewGroup?.findViewById<View>(R.id.tv_message) as TextView?
    tv?.text = text
    val toast = Toast(context)
    toast.setGravity(Gravity.CENTER, 0, 0)
    toast.duration = duration
    toast.view = viewGroup
    if (Build.VERSION.SDK_INT == Build.VERSION_CODES.N
        || Build.VERSION.SDK_INT == Build.VERSION_CODES.N_MR1
    ) {
        // Android 7.x 上用代理包住 Toast 内部的 Handler，拦截显示时的 BadTokenException
        try {
            NGLog.d()
            // Reaches the private mTN field and its mHandler by reflection; if either is missing,
            // the exception is printed and the toast is returned unwrapped.
            val mTN = Toast::class.java.getDeclaredField("mTN")
            mTN.isAccessible = true
            val tnObject = mTN[toast]
            val mHandler = tnObject.javaClass.getDeclaredField("mHandler")
            mHandler.isAccessible = true
            mHandler[tnObject] = HandlerProxy(mHandler[tnObject] as Handler)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
    return toast
}

/** The same centred toast, called on a context (shop, live rooms). */
@JvmName("toastCenterOn")
fun Context.toastCenter(msg: String?) {
    toastCenter(this, msg)
}

/** The same centred toast of this text, through OnLineSDKConfig's context. */
@JvmName("toastCenterOf")
fun String?.toastCenter() {
    toastCenter(this)
}
