/*
 * Binds each answer-card entry to a single TextView showing the entry's index, with the view's
 * selected state mirroring whether the entry is done.
 */
package com.soldador.largeclasshomework.ui.questions.adapter

import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.soldador.largeclasshomework.R
import com.soldador.largeclasshomework.mvp.model.entity.AnswerCardEntity

class AnswerCardAdapter(layoutId: Int) : BaseQuickAdapter<AnswerCardEntity, BaseViewHolder>(layoutId) {

    override fun convert(helper: BaseViewHolder?, item: AnswerCardEntity?) {
        val tv = helper?.getView<TextView>(R.id.tv_item_answer_card)
        // A null item or null done flag leaves the cell unselected.
        tv?.isSelected = item?.done?: false
        tv?.text = item?.index.toString()
    }
}
