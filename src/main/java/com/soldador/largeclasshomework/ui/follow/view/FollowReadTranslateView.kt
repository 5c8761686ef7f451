/*
 * Shows an English follow-read sentence with a toggle icon that reveals or hides its translation.
 * The icon's selected state controls the translation's visibility. Each click flips that state,
 * updates the translation view to match, and then records a click log. The log carries the
 * question id when one has been set. setFollowreadText fills both texts and hides the icon when
 * there is no translation.
 */
package com.soldador.largeclasshomework.ui.follow.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.soldador.largeclasshomework.R
import com.soldador.largeclasshomework.util.report.ReportCode
import com.soldador.largeclasshomework.util.report.ReportUtil
import com.solvadex.utils.TypeValue
import com.dalnora.builder.GSConstants
import com.dalnora.log.GSLogUtil

class FollowReadTranslateView : FrameLayout {
    /**
     * This is set directly or through setQuesitionId. While it is null, the click log is sent with
     * null extra data.
     */
    var mQuesitionId: String? = null

    constructor(context: Context) : this(context, null, 0)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs,
        defStyleAttr) {
        initView(context)
        setListener()
    }

    private fun initView(context: Context) {
        LayoutInflater.from(context)
            .inflate(R.layout.largeclasshomework_followread_new_translate_view, this)
        val ivTranslate = findViewById<ImageView>(R.id.iv_translate_new)
        // The icon starts unselected, so the first click selects it and shows the translation.
        ivTranslate.isSelected = false
    }

    private fun setListener() {
        findViewById<ImageView>(R.id.iv_translate_new).setOnClickListener {
            val ivTranslate = findViewById<ImageView>(R.id.iv_translate_new)
            // The selection is flipped before translateIvChange runs, because that method reads
            // the new state.
            ivTranslate.isSelected = !findViewById<ImageView>(R.id.iv_translate_new).isSelected
            translateIvChange()
            GSLogUtil.collectClickLog(
                GSConstants.p!!.currRefer,
                ReportCode.FOLLOW_READ_TRANSLATE,
                mQuesitionId?.let { ReportUtil.genFollowReadData(it) })
        }
    }

    /**
     * The translation is VISIBLE when the icon is selected and GONE otherwise, so a hidden
     * translation takes up no layout space.
     */
    private fun translateIvChange() {
        findViewById<TextView>(R.id.tv_translate_cn).visibility =
            if (findViewById<ImageView>(R.id.iv_translate_new).isSelected) View.VISIBLE else View.GONE
    }

    fun setFollowreadText(en: String?, cn: String?) {
        // INVISIBLE keeps the icon's space when there is no translation, so the text does not
        // shift between sentences that have a translation and those that do not.
        findViewById<ImageView>(R.id.iv_translate_new).visibility =
            if (!cn.isNullOrEmpty()) View.VISIBLE else View.INVISIBLE
        findViewById<TextView>(R.id.tv_translate_en).text = en
        findViewById<TextView>(R.id.tv_translate_cn).text = cn
    }

    /**
     * Only the English text size depends on the argument. The icon's top margin is always set to
     * 11dp, and the cast requires the icon's layout params to be LinearLayout params.
     */
    fun setWordTextsize(size: Float) {
        findViewById<TextView>(R.id.tv_translate_en).textSize = size
        val lp = findViewById<ImageView>(R.id.iv_translate_new).layoutParams
                as LinearLayout.LayoutParams
        lp.topMargin = TypeValue.dp2px(11f)
    }

    fun setQuesitionId(id: String) {
        mQuesitionId = id
    }
}
