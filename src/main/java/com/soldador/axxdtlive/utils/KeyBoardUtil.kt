/*
 * Keyboard, clipboard and input-method helpers. Visibility is judged by how much of the content
 * view the window's visible frame leaves uncovered. A single registered listener watches global
 * layouts and reports changes in that hidden height. The last reported height and the current
 * listeners are kept in object-wide fields, so only one Activity can be watched at a time.
 */
package com.soldador.axxdtlive.utils

import android.app.Activity
import android.content.ClipboardManager
import android.content.Context
import android.graphics.Rect
import android.util.Log
import android.view.View
import android.view.ViewTreeObserver
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager

object KeyBoardUtil {
    ///////////////////////////////////////////////////////////////////////////
    // 软键盘相关方法
    ///////////////////////////////////////////////////////////////////////////

    /**
     * 打开软键盘
     *
     * @param activity activity
     */
    fun showSoftInput(activity: Activity) {
        val imm = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // If nothing has focus, a new focusable View is created and given the request instead.
        imm?.showSoftInput(activity.currentFocus
                ?: View(activity).apply {
                    isFocusable = true
                    isFocusableInTouchMode = true
                    requestFocus()
                },
                InputMethodManager.SHOW_FORCED)
    }

    /**
     * 动态显示软键盘
     *
     * @param view 视图
     */
    fun showSoftInput(view: View) {
        val imm = view.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm?.apply {
            view.isFocusable = true
            view.isFocusableInTouchMode = true
            view.requestFocus()
            showSoftInput(view, InputMethodManager.SHOW_FORCED)
        }
    }

    /**
     * 关闭软键盘
     *
     * @param activity activity
     */
    fun hideSoftInput(activity: Activity) {
        val imm = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // With no focused view, the token of a freshly created View is used.
        imm?.hideSoftInputFromWindow(activity.currentFocus?.windowToken
                ?: View(activity).windowToken, 0)
    }

    /**
     * 动态隐藏软键盘
     *
     * @param view 视图
     */
    fun hideSoftInput(view: View) {
        view.isFocusable = false
        val imm = view.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm?.hideSoftInputFromWindow(view.windowToken, 0)
    }

    /**
     * 判断软键盘是否可见
     * 默认软键盘的最小高度为 200
     *
     * @param activity activity
     * @return `true`: 可见<br></br>`false`: 不可见
     */
    fun isSoftInputVisible(activity: Activity): Boolean {
        // 200 is the default minimum height, in pixels, that counts as an open keyboard.
        return isSoftInputVisible(activity, 200)
    }

    /**
     * 判断软键盘是否可见
     *
     * @param activity                 activity
     * @param minHeightOfSoftInput     软键盘的最小高度
     * @return `true`: 可见<br></br>`false`: 不可见
     */
    fun isSoftInputVisible(activity: Activity, minHeightOfSoftInput: Int): Boolean {
        // For example, a content bottom of 1920 and a visible bottom of 1200 give 720, which is at
        // least 200, so the keyboard counts as visible.
        return getContentViewInvisibleHeight(activity) >= minHeightOfSoftInput
    }

    /**
     * Last height reported to the listener, used so that only changes trigger a callback.
     */
    private var sContentViewInvisibleHeightPre: Int = 0

    private fun getContentViewInvisibleHeight(activity: Activity): Int {
        val contentView = activity.findViewById<View>(android.R.id.content)
        val r = Rect()
        contentView.getWindowVisibleDisplayFrame(r)
        // The result is the part of the content view below the visible frame, and 0 when nothing
        // covers it.
        return contentView.bottom - r.bottom
    }

    /**
     * Current layout listener; registering again replaces it, and the older one removes itself on
     * its next callback.
     */
    private var onGlobalLayoutListener: ViewTreeObserver.OnGlobalLayoutListener? = null

    /**
     * 注册软键盘改变监听器
     *
     * @param activity 要监听的 Activity
     * @param listener 监听器
     */
    fun registerSoftInputChangedListener(activity: Activity,
                                         listener: OnSoftInputChangedListener) {
        val flags = activity.window.attributes.flags
        // FLAG_LAYOUT_NO_LIMITS is cleared if set, before the baseline height is measured.
        if (flags and WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS != 0) {
            activity.window.clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS)
        }
        val contentView = activity.findViewById<View>(android.R.id.content)
        // The baseline is taken now so the first layout pass does not report an unchanged height.
        sContentViewInvisibleHeightPre = getContentViewInvisibleHeight(activity)
        onSoftInputChangedListener = listener
        onGlobalLayoutListener = object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                // A stale listener from an earlier registration detaches itself here instead of
                // reporting.
                if (onGlobalLayoutListener !== this) {
                    contentView.viewTreeObserver.removeOnGlobalLayoutListener(this)
                    return
                }
                if (onSoftInputChangedListener != null) {
                    val height = getContentViewInvisibleHeight(activity)
                    // Only a changed height is reported, and it then becomes the new baseline.
                    if (sContentViewInvisibleHeightPre != height) {
                        onSoftInputChangedListener!!.onSoftInputChanged(height)
                        sContentViewInvisibleHeightPre = height
                    }
                }
            }
        }
        contentView.viewTreeObserver
                .addOnGlobalLayoutListener(onGlobalLayoutListener)
    }

    private var onSoftInputChangedListener: OnSoftInputChangedListener? = null

    /**
     * 注销软键盘高度改变监听器
     *
     * @param activity 要监听的 Activity
     */
    fun unregisterSoftInputChangedListener(activity: Activity) {
        val contentView = activity.findViewById<View>(android.R.id.content)
        contentView.viewTreeObserver
                .removeOnGlobalLayoutListener(onGlobalLayoutListener)
        // Both references are cleared, so a listener that is still attached becomes stale and
        // removes itself.
        onSoftInputChangedListener = null
        onGlobalLayoutListener = null
    }

    /**
     * Fix the leak of context in editText.
     */
    fun fixSoftInputLeaks(destContext: Context?) {
        // A null context does nothing.
        if (destContext == null) return
        val imm = destContext.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // These names are read by reflection from InputMethodManager's private fields.
        val leakViews = arrayOf("mCurRootView", "mServedView", "mNextServedView")
        for (leakView in leakViews) {
            try {
                val leakViewField = imm.javaClass.getDeclaredField(leakView)
                leakViewField?.apply {
                    if (!isAccessible) {
                        isAccessible = true
                    }
                    val tempView = get(imm)
                    if (tempView != null && tempView is View) {
                        // 仅清除输入法持有的属于当前 Context 的 View 引用
                        if (tempView.context === destContext) {
                            set(imm, null)
                        } else {
                            // A view belonging to another context ends the whole scan, so the
                            // remaining fields are left unchecked.
                            return
                        }
                    }
                }
            } catch (t: Throwable) {
                // A missing field or access error is logged, and the loop moves on to the next
                // name.
                t.printStackTrace()
            }

        }
    }

    /**
     * Click blank area to hide soft input.
     */
    fun clickBlankArea2HideSoftInput() {
        // Only writes a log line; it does nothing else.
        Log.i("KeyboardUtils", "Please refer to the following code.")
    }

    //    使用剪切板实现
    fun copy(content: String, context: Context) {
        val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        // Leading and trailing characters at or below a space are trimmed, so "  abc\n" is copied
        // as "abc".
        clipboard.text = content.trim { it <= ' ' }
    }

    /**
     * Receives the new hidden content height in pixels each time it changes.
     */
    interface OnSoftInputChangedListener {
        fun onSoftInputChanged(height: Int)
    }
}
