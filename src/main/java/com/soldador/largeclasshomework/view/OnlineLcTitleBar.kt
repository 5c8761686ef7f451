/*
 * A title bar that inflates its layout into itself, applies styled attributes for the left and
 * right icons, center title text and title color, and forwards taps on its left and right areas to
 * an OnTitleClickListener. The constructor inflates first, then reads attributes, then builds one
 * shared click listener and attaches it, so every view lookup relies on inflation having run.
 * Clicks read mClickListener only when they occur, so it can be set or replaced at any time.
 */
package com.soldador.largeclasshomework.view

import android.content.Context
import android.content.res.TypedArray
import android.graphics.Typeface
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.soldador.largeclasshomework.R
import com.solvadex.utils.customevent.OnNoDoubleClickListener

/**
 * 大班课作业 Title
 */
class OnlineLcTitleBar @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * Callbacks for taps on the bar's left area and right area.
     */
    interface OnTitleClickListener {
        fun onLeftClicked(view: View?)
        fun onRightClicked(view: View?)
    }

    /**
     * May stay null, in which case taps reach no callback.
     */
    private var mClickListener: OnTitleClickListener? = null
    /**
     * A single instance serves both tap areas and tells them apart by view id.
     */
    private var noDoubleClickListener: OnNoDoubleClickListener? = null

    init {
        LayoutInflater.from(context)
            .inflate(R.layout.largeclasshomework_layout_titlebar, this, true)
        // initAttr recycles this TypedArray, so it must not be used after that call.
        val array = context.obtainStyledAttributes(attrs, R.styleable.OnlineLcTitleBar)
        initAttr(array, context)
        if (noDoubleClickListener == null) {
            noDoubleClickListener = object : OnNoDoubleClickListener() {
                override fun onNoDoubleClick(v: View?) {
                    // Clicks from any other view id produce no callback.
                    when (v?.id) {
                        R.id.ll_titleBar_left -> {
                            mClickListener?.onLeftClicked(v)
                        }
                        R.id.fl_titleBar_right -> {
                            mClickListener?.onRightClicked(v)
                        }
                    }
                }
            }
        }
        // Must run after the listener is created, or null would be attached to both areas.
        initListener()
    }

    private fun initAttr(a: TypedArray?, context: Context) {
        // -1 marks an unset attribute, and the icon is made visible only when one is supplied.
        val imgLeft: Int = a?.getResourceId(R.styleable.OnlineLcTitleBar_titleLeftIcon, -1) ?: -1
        if (imgLeft != -1) {
            findViewById<ImageView>(R.id.iv_titleBar_left_icon)?.visibility = View.VISIBLE
            findViewById<ImageView>(R.id.iv_titleBar_left_icon)?.setImageResource(imgLeft)
        }
        // The rotation is applied even when no icon is set, and it defaults to 0 degrees.
        val rotation: Float? = a?.getFloat(R.styleable.OnlineLcTitleBar_titleLeftRotate, 0f)
        findViewById<ImageView>(R.id.iv_titleBar_left_icon)?.rotation = rotation ?: 0f

        val rightImg: Int = a?.getResourceId(R.styleable.OnlineLcTitleBar_titleRightIcon, -1) ?: -1
        if (rightImg != -1) {
            findViewById<ImageView>(R.id.iv_titleBar_right_icon)?.visibility = View.VISIBLE
            findViewById<ImageView>(R.id.iv_titleBar_right_icon)?.setImageResource(rightImg)
        }
        val title: String? = a?.getString(R.styleable.OnlineLcTitleBar_titleText)
        // A missing or empty title leaves the text view's visibility and text as the layout
        // defines them.
        if (title != null && "" != title) {
            findViewById<TextView>(R.id.tv_titleBar_center_text)?.visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_titleBar_center_text)?.text = title
        }
        var titleColor: Int = context.resources?.getColor(R.color.largeclasshomework_base_text5) ?: -1
        if (titleColor == -1) {
            titleColor = 0x474848
        }
        // A titleColor attribute wins, and without one the color worked out above is used.
        val titleColorAttr: Int? = a?.getColor(R.styleable.OnlineLcTitleBar_titleColor, titleColor)
        if (titleColorAttr != null) {
            findViewById<TextView>(R.id.tv_titleBar_center_text)?.setTextColor(titleColorAttr)
        }
        a?.recycle()

    }

    private fun initListener() {
        findViewById<LinearLayout>(R.id.ll_titleBar_left)?.setOnClickListener(noDoubleClickListener)
        findViewById<FrameLayout>(R.id.fl_titleBar_right)?.setOnClickListener(noDoubleClickListener)
    }

    fun setTitleText(text: String?) {
        findViewById<TextView>(R.id.tv_titleBar_center_text)?.visibility = View.VISIBLE
        // Null becomes empty text, yet the view is still made visible.
        findViewById<TextView>(R.id.tv_titleBar_center_text)?.text = if (text != null) text else ""
    }

    fun setClickListener(listener: OnTitleClickListener) {
        mClickListener = listener
    }

    /**
     * style is a Typeface style constant such as Typeface.BOLD, applied to the default typeface.
     */
    fun setTextStyle(style: Int) {
        val textView = findViewById<TextView>(R.id.tv_titleBar_center_text)
        textView.typeface = Typeface.defaultFromStyle(style)
    }
}
