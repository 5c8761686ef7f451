/*
 * A title bar that inflates a fixed layout with a left icon area, a centered title and a right
 * icon area, and configures them from XML attributes at construction. Each icon and the title
 * becomes visible only when its attribute supplies a value. Taps on the left container and the
 * right frame both go to onClick, which forwards them by view id to the single
 * OnTitleClickListener set through setClickListener.
 */
package com.soldador.indentshopping.widget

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
import com.soldador.indentshopping.R

class OnlineIShoppingTitleBar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr), View.OnClickListener {

	private var mClickListener: OnTitleClickListener? = null

	init {
		LayoutInflater.from(context).inflate(R.layout.indentshopping_layout_titlebar, this, true)
		// attrs may be null here; the TypedArray is recycled at the end of initAttr, so it must
		// not be used after that call.
		val typedArray = context.obtainStyledAttributes(attrs, R.styleable.OnlineIShoppingTitleBar)
		initAttr(typedArray, context)
		initListener()
	}

	// 初始化属性
	private fun initAttr(typedArray: TypedArray, context: Context) {
		// -1 marks an absent resource, so the left and right icons keep their layout visibility
		// unless an id is given.
		typedArray?.getResourceId(R.styleable.OnlineIShoppingTitleBar_titleLeftIcon, -1)?.let {
			if (it != -1) {
				findViewById<ImageView>(R.id.iv_titleBar_left_icon)?.visibility = View.VISIBLE
				findViewById<ImageView>(R.id.iv_titleBar_left_icon)?.setImageResource(it)
			}
		}
		// The rotation defaults to 0 degrees and is applied even when no left icon is set.
		typedArray?.getFloat(R.styleable.OnlineIShoppingTitleBar_titleLeftRotate, 0F)?.let {
			findViewById<ImageView>(R.id.iv_titleBar_left_icon)?.rotation = it
		}
		typedArray?.getResourceId(R.styleable.OnlineIShoppingTitleBar_titleRightIcon, -1)?.let {
			if (it != -1) {
				findViewById<ImageView>(R.id.iv_titleBar_right_icon)?.visibility = View.VISIBLE
				findViewById<ImageView>(R.id.iv_titleBar_right_icon)?.setImageResource(it)
			}
		}
		// A missing or empty title leaves the text view as the layout defines it.
		typedArray?.getString(R.styleable.OnlineIShoppingTitleBar_titleText)?.let {
			if (it != "") {
				findViewById<TextView>(R.id.tv_titleBar_center_text)?.visibility = View.VISIBLE
				findViewById<TextView>(R.id.tv_titleBar_center_text)?.text = it
			}
		}
		// The default comes from the app's color resource; the literal fallback becomes the
		// getColor default only when that resource resolves to -1.
		val defaultColor = (context.resources?.getColor(R.color.indentshopping_text222)) ?: -1
		typedArray?.getColor(R.styleable.OnlineIShoppingTitleBar_titleColor, if (defaultColor == -1) 0x474d68 else defaultColor)
			?.let {
				findViewById<TextView>(R.id.tv_titleBar_center_text)?.setTextColor(it)
			}

		typedArray.recycle()
	}

	// 初始化监听
	private fun initListener() {
		findViewById<LinearLayout>(R.id.ll_titleBar_left)?.setOnClickListener(this)
		findViewById<FrameLayout>(R.id.fl_titleBar_right)?.setOnClickListener(this)
	}

	/**
	 * Unlike the attribute path, a null or empty title still makes the text view visible, showing
	 * an empty string.
	 */
	fun setTitleText(text: String?) {
		findViewById<TextView>(R.id.tv_titleBar_center_text)?.visibility = View.VISIBLE
		findViewById<TextView>(R.id.tv_titleBar_center_text)?.text = text ?: ""
	}

	/**
	 * TitleBar 点击监听
	 */
	interface OnTitleClickListener {

		fun onLeftClicked(v: View?)
		fun onRightClicked(v: View?)
	}

	// style 标题字体样式：
	// Typeface.NORMAL
	// Typeface.BOLD
	// Typeface.ITALIC
	// Typeface.BOLD_ITALIC
	fun setTextStyle(style: Int) {
		findViewById<TextView>(R.id.tv_titleBar_center_text).typeface = Typeface.defaultFromStyle(style)
	}

	fun setClickListener(listener: OnTitleClickListener) {
		this.mClickListener = listener
	}

	/**
	 * Clicks with a null view are ignored, and with no listener set both branches do nothing.
	 */
	override fun onClick(v: View?) {
		v ?: return
		if (v.id == R.id.ll_titleBar_left) { // 标题栏左边点击
			mClickListener?.onLeftClicked(v)
		} else if (v.id == R.id.fl_titleBar_right) { // 标题栏右边点击
			mClickListener?.onRightClicked(v)
		}
	}
}
