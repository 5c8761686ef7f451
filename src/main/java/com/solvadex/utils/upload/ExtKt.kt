/*
 * Supplies Kotlin extension helpers for Android views, contexts, fragment transactions and Gson.
 * They cover debounced clicks, visibility checks, soft keyboard control, layout inflation and
 * conversion between dp, sp and pixels using the current display metrics. JvmName fixes the
 * Java-facing class name as ExtKt.
 */
@file:JvmName("ExtKt")

package com.solvadex.utils.upload

import android.app.Activity
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction
import com.google.gson.Gson

/**
 * invoke action when [Activity] is alive
 */
fun Activity.onAliveAction(action: () -> Unit) {
    // Skips the action once the activity is finishing or destroyed, so work that arrives late does
    // not touch a dead activity.
    if (isFinishing || isDestroyed) return

    action()
}

/**
 * simple debounced action on click
 */
fun View.click(action: () -> Unit) {
    // Each call builds a new debouncer and replaces any earlier click listener, so calling click
    // again on the same view starts a fresh 600 ms window.
    ActionDebouncer(action).let { debouncer ->
        setOnClickListener {
           debouncer.notifyAction()
        }
    }
}

fun View.removeOnDebouncedClickListener() {
    setOnClickListener(null)
    // Android marks a view clickable when a click listener is set, even a null one, so
    // clickability is cleared only after the listener is removed.
    isClickable = false
}


fun View.isVisible() = (visibility == View.VISIBLE)

fun View.isInvisible() = (visibility == View.INVISIBLE)

fun View.isGone() = (visibility == View.GONE)



fun View.hideKeyboard(): Boolean {
    clearFocus()
    val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
    // Returns the input manager's result, false when no keyboard was hidden; focus is cleared
    // first either way.
    return imm.hideSoftInputFromWindow(windowToken, 0)
}

fun View.showKeyboard(): Boolean {
    requestFocus()
    val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
    return imm.showSoftInput(this, InputMethodManager.SHOW_IMPLICIT)
}

/**
 * 获取 [ViewGroup] 下的子View
 *
 * @param layout 要获取的子View的资源文件id信息
 * @param attachToRoot 是否要添加到根布局上（一般为false）
 */
fun ViewGroup.inflate(layout: Int, attachToRoot: Boolean = false): View =
    LayoutInflater.from(context).inflate(layout, this, attachToRoot)


/**
 * kotlin扩展函数，FragmentManager的扩展
 */
inline fun FragmentManager.inTransaction(func: FragmentTransaction.() -> FragmentTransaction) {
    // commit() runs right after the block, so callers do not call it themselves.
    beginTransaction()
        .func()
        .commit()
}

/**
 * 将 json 解析为 [T] 类型对象的扩展方法
 */
inline fun <reified T> Gson.fromJson(json: String): T = this.fromJson(json, T::class.java)


val Context.screenWidth: Int
    get() = resources.displayMetrics.widthPixels

val Context.screenHeight: Int
    get() = resources.displayMetrics.heightPixels

/**
 * Truncates toward zero: at density 2.75, 10 dp gives 27.5 and returns 27.
 */
fun Context.dp2px(value: Int) = (value * resources.displayMetrics.density).toInt()

fun Context.dp2px(value: Float) = (value * resources.displayMetrics.density).toInt()

fun Context.sp2px(value: Int) = (value * resources.displayMetrics.scaledDensity).toInt()

fun Context.sp2px(value: Float) = (value * resources.displayMetrics.scaledDensity).toInt()

/**
 * Returns a Float without rounding, unlike dp2px and sp2px, which cut to Int.
 */
fun Context.px2dp(px: Int) = px / resources.displayMetrics.density

fun Context.px2sp(px: Int) = px / resources.displayMetrics.scaledDensity

fun Context.dimen2px(resource: Int) = resources.getDimensionPixelSize(resource)

fun Context.string(id: Int): String = getString(id)

fun Context.color(id: Int) = resources.getColor(id)

fun Context.inflateLayout(layoutId: Int, parent: ViewGroup? = null, attachToRoot: Boolean = false): View =
    LayoutInflater.from(this).inflate(layoutId, parent, attachToRoot)
