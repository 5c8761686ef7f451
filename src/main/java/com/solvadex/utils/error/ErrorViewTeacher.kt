/*
 * Variant of ErrorView that shows whole inflated layouts for the network-error and no-content
 * states instead of a single icon. Its init() replaces the base one without calling it, reading
 * layout ids from the same ErrorView styleable and adding each given layout hidden. The overridden
 * setNetError() and setNoContent() make just one of the two layouts visible and still report true
 * when the needed layout is missing, so updateStatus() then changes nothing.
 */
package com.solvadex.utils.error

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.solvadex.R

class ErrorViewTeacher : ErrorView {


    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    var viewNetError: ViewGroup? = null

    var viewNoContent: ViewGroup? = null

    override fun init(attrs: AttributeSet?) {
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.ErrorView)
        // getResourceId returns the -1 default when the attribute is absent, so that layout is
        // then not created.
        val idNet: Int = typedArray.getResourceId(R.styleable.ErrorView_view_net, -1)
        val idNoContent: Int = typedArray.getResourceId(R.styleable.ErrorView_view_nocontent, -1)
        typedArray.recycle()

        if (idNet != -1) {
            // attachToRoot false applies this view's layout params without attaching; addView
            // below does the attaching.
            viewNetError = LayoutInflater.from(context).inflate(idNet, this, false) as ViewGroup
        }
        if (idNoContent != -1) {
            viewNoContent = LayoutInflater.from(context).inflate(idNoContent, this, false) as ViewGroup
        }

        ivErrorStatus?.visibility = View.GONE
        // Only the network-error layout forwards clicks; taps on the no-content layout reach no
        // listener.
        viewNetError?.setOnClickListener { v ->
            mOnClickCallBackListener?.onClick(mError, v)
        }
        viewNoContent?.visibility = View.GONE
        viewNetError?.visibility = View.GONE
        viewNetError?.let { addView(it) }
        viewNoContent?.let { addView(it) }
    }

    /**
     * Set no content
     */
    override fun setNoContent(): Boolean {
        if (viewNoContent != null) {
            visibility = View.VISIBLE
            mFlagView?.visibility = View.GONE
            // Also hides the other error layout, so switching straight from NET to UNCONTENT never
            // leaves both shown.
            viewNoContent?.visibility = View.VISIBLE
            viewNetError?.visibility = View.GONE
        } else {
            return true
        }
        return false
    }

    /**
     * Set net error
     */
    override fun setNetError(): Boolean {
        if (viewNetError != null) {
            visibility = View.VISIBLE
            mFlagView?.visibility = View.GONE
            viewNoContent?.visibility = View.GONE
            viewNetError?.visibility = View.VISIBLE
        } else {
            return true
        }
        return false
    }

    fun normal() {
        normalError()
    }

}
