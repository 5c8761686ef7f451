/*
 * Swaps a registered content view with an error panel that shows either a network-error or a
 * no-content icon, both read from layout attributes. register() binds the content view and must
 * run before any updateStatus() call, and the four short helpers all funnel into updateStatus().
 * updateStatus() records the status, then toggles this panel and the content view, handing the two
 * error cases to the overridable setNetError() and setNoContent(). Taps on the status icon report
 * the status current at tap time to the listener given to setClickCallBackListener().
 */
package com.solvadex.utils.error

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout

import com.solvadex.R

/**
 * 主要封装了网络异常错误页面 或者 空数据页面
 * 该类控制这两个页面的显示与隐藏
 */
@Suppress("unused")
open class ErrorView : LinearLayout {

    /**
     * NORMAL shows only the content view, NET and UNCONTENT show this panel instead, and NULL
     * hides both.
     */
    enum class ERROR { NORMAL, NET, UNCONTENT, NULL }

    protected var ivErrorStatus: ImageView? = null

    /** 正常布局控件 通过register方法注册 */
    protected var mFlagView: View? = null
    /**
     * Starts as NORMAL, so register() on a fresh view shows the content and hides the panel.
     */
    protected var mError = ERROR.NORMAL
    /**
     * Each drawable stays null when its attribute is absent in XML, which turns the matching error
     * state into a no-op.
     */
    private var mIconNet: Drawable? = null
    private var mIconUnContent: Drawable? = null
    protected var mOnClickCallBackListener: OnClickCallBackListener? = null

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init(attrs)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        init(attrs)
    }

    /**
     * 初始化TypeArray 获取相应的ICON
     * @param attrs AttributeSet
     */
    open fun init(attrs: AttributeSet?) {
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.ErrorView)
        mIconNet = typedArray.getDrawable(R.styleable.ErrorView_icon_net)
        mIconUnContent = typedArray.getDrawable(R.styleable.ErrorView_icon_uncontent)
        // recycle() returns the TypedArray for reuse, so it must come after both drawables are
        // read.
        typedArray.recycle()

        val view = LayoutInflater.from(context).inflate(R.layout.error_view, this)
        // Inflating with this as root attaches the layout's children to this view and returns this
        // view itself, which is why the cast to LinearLayout holds.
        ivErrorStatus = (view as LinearLayout).findViewById<View>(R.id.ivErrorStatus) as ImageView?
        ivErrorStatus?.setOnClickListener { v ->
            mOnClickCallBackListener?.onClick(mError, v)
        }
    }

    /**
     * 注册(关联)容器布局
     */
    fun register(mFlagView: View) {
        this.mFlagView = mFlagView
        // Applies the stored status at once, so the new content view's visibility matches it.
        updateStatus(mError)
    }

    fun updateStatus(error: ERROR) {
        // Calling any status helper before register() ends here with an exception.
        if (mFlagView == null) throw RuntimeException("unregister mFlagView, please register!")
        // Stored before the branch, so for NET or UNCONTENT with no icon the status changes even
        // though nothing on screen does.
        mError = error
        when (error) {
            ERROR.NORMAL -> {
                /** 正常 */
                visibility = View.GONE
                mFlagView?.visibility = View.VISIBLE
            }
            ERROR.NET -> {
                // A true result means no icon is configured: visibilities stay as they were and
                // requestLayout() is skipped.
                if (setNetError()) {
                    return
                }
            }
            ERROR.UNCONTENT -> {
                if (setNoContent()) {
                    return
                }
            }
            ERROR.NULL -> {
                /** 无任何显示 */
                visibility = View.GONE
                mFlagView?.visibility = View.GONE
            }
        }
        requestLayout()
    }

    /**
     * Set no content
     */
    open fun setNoContent(): Boolean {
        // Returns false after showing the panel with the no-content icon, or true, changing
        // nothing, when no icon was set.
        if (mIconUnContent != null) {
            visibility = View.VISIBLE
            mFlagView?.visibility = View.GONE
            if (ivErrorStatus != null) {
                ivErrorStatus!!.setImageDrawable(mIconUnContent)
            }
        } else {
            return true
        }
        return false
    }

    /**
     * Set net error
     */
    open fun setNetError(): Boolean {
        if (mIconNet != null) {
            visibility = View.VISIBLE
            mFlagView?.visibility = View.GONE
            if (ivErrorStatus != null) {
                ivErrorStatus!!.setImageDrawable(mIconNet)
            }
        } else {
            return true
        }
        return false
    }

    fun setClickCallBackListener(onClickCallBackListener: OnClickCallBackListener) {
        mOnClickCallBackListener = onClickCallBackListener
    }

    fun netError() {
        updateStatus(ERROR.NET)
    }

    fun normalError() {
        updateStatus(ERROR.NORMAL)
    }

    fun unContentError() {
        updateStatus(ERROR.UNCONTENT)
    }

    fun nullError() {
        updateStatus(ERROR.NULL)
    }

    /**
     * On click call back listener
     *
     */
    fun interface OnClickCallBackListener {
        /**
         * status is mError at click time, e.g. NET when the icon is tapped after netError().
         */
        fun onClick(status: ERROR, v: View)
    }
}
