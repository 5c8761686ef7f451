/*
 * Shows a rounded reload button whose label also decides what a click does. updateHint sets the
 * label to the reload or review string by answered state. A click compares the current label with
 * the review string and calls either checkAnswer or reloadTopic on the registered listener.
 */
package com.soldador.newgrouplive.ui.interaction.reloadtopic

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView

import com.soldador.axxolcomm.utils.ReportLog
import com.soldador.newgrouplive.R
import com.soldador.newgrouplive.utils.Tools

class ReloadTopicView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : FrameLayout(context, attrs, defStyleAttr) {
    val TAG = "ReloadTopicView"
    init {
        initView(context)
    }
    /**
     * May be null; a click is then only logged and no action runs.
     */
    var mListener: OnReloadClickListener? = null
    private fun initView(context: Context) {
        LayoutInflater.from(context).inflate(R.layout.newlive_reload_topic_view, this)
        Tools.setViewRadius(this, 8f)
        setListener()
    }
    fun setOnReloadClickListener(listener: OnReloadClickListener?){
        mListener = listener
    }

    private fun setListener() {
        val tv_reload = findViewById<TextView>(R.id.tv_reload)
        if(tv_reload != null) {
            tv_reload.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    // The branch depends on the label, so it follows whichever text updateHint
                    // last set; the string is read again at click time for the comparison.
                    var str = context.resources.getString(R.string.newlive_reload_topic_review)
                    ReportLog.log(TAG, "点击$str,mListener=$mListener")
                    //按钮显示查看答案文字时检查答案，否则刷新题目
                    if (findViewById<TextView>(R.id.tv_reload)?.getText() == str) {
                        mListener?.checkAnswer()
                    } else {
                        mListener?.reloadTopic()
                    }
                }
            })
        }
    }

    /**
     * Call this on every answer-state change, because both the label and the click action come
     * from the text set here.
     */
    fun updateHint(isAnswered: Boolean){
        findViewById<TextView>(R.id.tv_reload)?.isActivated = isAnswered
        //依据是否已作答展示不同文字
        var str = if(isAnswered){
            context.resources.getString(R.string.newlive_reload_topic_review)
        }else{
            context.resources.getString(R.string.newlive_reload_topic)
        }
        findViewById<TextView>(R.id.tv_reload)?.setText(str)
    }

    interface OnReloadClickListener {
        fun reloadTopic()
        fun checkAnswer()
    }

}
