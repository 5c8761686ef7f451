/*
 * A FrameLayout that shows one English dialog topic sentence: it inflates its layout, caps the
 * sentence width, and toggles a reading highlight across the decoration views and the text color.
 */
package com.soldador.newgrouplive.ui.interaction.englishdialog

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.soldador.newgrouplive.R
import com.soldador.newgrouplive.utils.ScreenDisplayUtil

//英语对话语音题--题目
class EnglishDialogTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    val TAG = "英语对话语音题"

    init {
        // Runs at construction, so child views exist before setContent or isReadIng are called.
        initView(context)
        initListener()
    }

    private fun initView(context: Context) { // 绑定

        LayoutInflater.from(context).inflate(R.layout.newlive_english_dialog_textview_layout, this)

        // Width comes from screenHeightPx; with 1080 the max width is 1080*27/48 = 607 px in
        // integer math.
        val screenWidthPx = ScreenDisplayUtil.screenHeightPx(context)
        findViewById<TextView>(R.id.topic_content_edv)?.maxWidth = screenWidthPx * 27/48
    }

    /**
     * Sets the selected state, which the layout's selectors can use, on five views and picks
     * newlive_color_FF8002 while reading, newlive_color_000000 otherwise.
     */
    fun isReadIng(isRead:Boolean){
        // A view missing from the layout is skipped through the safe call.
        findViewById<TextView>(R.id.mark3_left_dev)?.isSelected = isRead
        findViewById<TextView>(R.id.mark3_right_dev)?.isSelected = isRead
        findViewById<RelativeLayout>(R.id.rl_bg2_edv)?.isSelected = isRead
        findViewById<TextView>(R.id.left1_edv)?.isSelected = isRead
        findViewById<TextView>(R.id.right1_edv)?.isSelected = isRead

        findViewById<TextView>(R.id.topic_content_edv)?.setTextColor(if(isRead) context.resources.getColor(R.color.newlive_color_FF8002) else context.resources.getColor(R.color.newlive_color_000000))
    }


    fun setContent(content:String?){
        findViewById<TextView>(R.id.topic_content_edv)?.text = content
    }

    private fun initListener() {

    }
}
