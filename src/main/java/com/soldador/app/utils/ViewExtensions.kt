/*
 * Extension helpers for Android views: a click wrapper that routes clicks through an
 * ActionDebouncer, visibility checks, soft keyboard hide and show through InputMethodManager,
 * Glide loading of cropped, rounded images from a URL or a resource id, and a Float dp-to-pixel
 * conversion.
 */
package com.soldador.app.utils

import android.content.Context
import android.content.res.Resources
import android.graphics.Bitmap
import android.util.TypedValue
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.ImageView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.MultiTransformation
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions

/**
 * 防重复点击的点击事件
 */
inline fun View.click(noinline action: () -> Unit) {

    // One debouncer is made per call and captured by the listener, so every click on this view
    // goes through the same instance until the listener is replaced.
    val actionDebouncer = ActionDebouncer(action)
    setOnClickListener(object : View.OnClickListener {
        override fun onClick(v: View?) {
            actionDebouncer.notifyAction()
        }
    })
}

/**
 * Besides dropping the listener set by click, this marks the view not clickable.
 */
fun View.removeOnDebouncedClickListener() {
    setOnClickListener(null)
    isClickable = false
}

/**
 * @return true if view is visibility state
 * */
inline val View.isVisible: Boolean
    get() = visibility == View.VISIBLE

/**
 * @return true if view is invisibility state
 * */
inline val View.isInvisible: Boolean
    get() = visibility == View.INVISIBLE

/**
 * @return true if view is gone state
 * */
inline val View.isGone: Boolean
    get() = visibility == View.GONE


/**
 * 键盘收起
 */
fun View.hideKeyboard(): Boolean {
    // Focus is cleared first, then the keyboard is hidden for this view's window token; the result
    // is what hideSoftInputFromWindow reports.
    this.clearFocus()
    val imm =
        context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
    return imm.hideSoftInputFromWindow(windowToken, 0)
}

fun View.showKeyboard(): Boolean {
    // The view takes focus before showSoftInput is asked to show the keyboard for it.
    this.requestFocus()
    val imm =
        context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
    return imm.showSoftInput(this, InputMethodManager.SHOW_IMPLICIT)
}


/**
 * 圆角图片加载
 */
fun ImageView.loadImage2Round(url: String, roundSize: Int) {
    // The MultiTransformation runs CenterCrop before RoundedCorners, so the corners are rounded on
    // the cropped bitmap; roundSize is in pixels.
    Glide.with(this.context)
        .load(url)
        .apply(RequestOptions().centerCrop().transform(MultiTransformation<Bitmap>(CenterCrop(), RoundedCorners(roundSize))))
        .into(this)
}

/**
 * 圆角图片加载id
 */
fun ImageView.loadImage2Round(redId: Int, roundSize: Int) {
    Glide.with(this.context)
        .load(redId)
        .apply(RequestOptions().centerCrop().transform(MultiTransformation<Bitmap>(CenterCrop(), RoundedCorners(roundSize))))
        .into(this)
}


/**
 * Uses the system display metrics, not a view's context; on a 3.0-density screen 8f.dp gives 24f.
 */
val Float.dp: Float
    get() = TypedValue.applyDimension(
        TypedValue.COMPLEX_UNIT_DIP,
        this,
        Resources.getSystem().displayMetrics
    )
