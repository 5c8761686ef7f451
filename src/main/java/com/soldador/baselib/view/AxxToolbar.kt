/*
 * A Toolbar that inflates a layout with left, middle and right TextViews and offers setters for
 * each view's text, colour, drawable and click listener. Construction inflates the layout and
 * caches the three views, so every setter can rely on them. The text setters also make their view
 * visible, while the colour, drawable and listener setters leave visibility unchanged.
 */
package com.soldador.baselib.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import com.soldador.baselib.R

/**
 * 通用的Toolbar
 */
class AxxToolbar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : Toolbar(context, attrs, defStyleAttr) {

    /**
     * These are assigned in init during construction, before any setter can reach them.
     */
    private lateinit var mTxtLeftTitle: TextView
    private lateinit var mTxtMiddleTitle: TextView
    private lateinit var mTxtRightTitle: TextView

    init {
        init(context)
    }

    private fun init(context: Context) {
        LayoutInflater.from(context).inflate(R.layout.layout_simple_toolbar, this);
        // The cast throws if the inflated layout lacks this id.
        mTxtLeftTitle= findViewById<View>(R.id.txt_left_title) as TextView
        mTxtMiddleTitle= findViewById<View>(R.id.txt_main_title) as TextView
        mTxtRightTitle= findViewById<View>(R.id.txt_right_title) as TextView
    }

    fun setMainTitle(text:CharSequence?) {
        // Setting a one-space title keeps the Toolbar's own title blank, so only the middle
        // TextView's text shows.
        setTitle(" ")
        mTxtMiddleTitle.visibility=View.VISIBLE
        mTxtMiddleTitle.text=text
    }

    fun setMainTitleColor(color:Int) {
        mTxtMiddleTitle.setTextColor(color)
    }

    fun setLeftTitleText(text: CharSequence?) {
        mTxtLeftTitle.visibility=View.VISIBLE
        mTxtLeftTitle.text=text
    }

    fun setLeftTitleColor(color:Int) {
        mTxtLeftTitle.setTextColor(color)
    }

    fun setLeftTitleDrawable(@DrawableRes res:Int) {
        // The !! throws if the resource cannot be loaded. setCompoundDrawables draws using the
        // drawable's own bounds, so the bounds are first set to its minimum width and height.
        ContextCompat.getDrawable(context, res)!!.let {
            it.setBounds(0, 0, it.minimumWidth, it.minimumHeight)
            mTxtLeftTitle.setCompoundDrawables(it, null, null, null)
        }
    }

    fun setLeftTitleClickListener(onClickListener: OnClickListener?) {
        mTxtLeftTitle.setOnClickListener(onClickListener)
    }

    fun setRightTitleText(text:String?) {
        mTxtRightTitle.visibility=View.VISIBLE
        mTxtRightTitle.text=text
    }

    fun setRightTitleColor(color:Int) {
        mTxtRightTitle.setTextColor(color)
    }

    fun setRightTitleDrawable(@DrawableRes res:Int) {
        // This mirrors the left drawable setup but places the drawable at the right end of the
        // text.
        ContextCompat.getDrawable(context, res)!!.let {
            it.setBounds(0, 0, it.minimumWidth, it.minimumHeight)
            mTxtRightTitle.setCompoundDrawables(null, null, it, null)
        }
    }

    fun setRightTitleClickListener(onClickListener: OnClickListener?) {
        mTxtRightTitle.setOnClickListener(onClickListener)
    }
}
