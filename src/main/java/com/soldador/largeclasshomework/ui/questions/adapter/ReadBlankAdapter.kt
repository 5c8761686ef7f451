/*
 * Renders the answer options of one choice or judge question and highlights the row whose option
 * equals chosenAnswer. Choice rows show the option label and the content separately, while judge
 * rows put an A or B prefix into the content text. pagerIndex stays with the adapter so that a
 * click handler can map a clicked row back to its page.
 */
package com.soldador.largeclasshomework.ui.questions.adapter

import android.view.View
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.soldador.largeclasshomework.R
import com.soldador.largeclasshomework.base.constant.LCommen
import com.soldador.largeclasshomework.mvp.model.entity.AnswerParsing

class ReadBlankAdapter(layoutResId: Int, data: List<AnswerParsing>?, val pagerIndex: Int)
    : BaseQuickAdapter<AnswerParsing, BaseViewHolder>(layoutResId, data) {

    // 存储最后选择的结果
    var chosenAnswer = ""

    override fun convert(helper: BaseViewHolder, item: AnswerParsing?) {
        val fl = helper.getView<View>(R.id.fl_item_read_blank)
        val tvOption = helper.getView<TextView>(R.id.tv_item_read_option)
        val tvContent = helper.getView<TextView>(R.id.tv_item_read_blank)
        when (item?.questionType) {
            LCommen.TYPE_CHOICE -> {
                tvOption.text = item.option
                tvContent.text = item.contentText
            }
            LCommen.TYPE_JUDGE -> {
                // An option of "1" is shown as A, and any other value as B.
                if (item.option == "1")
                    tvContent.text = "A  ${item.contentText}"
                else
                    tvContent.text = "B  ${item.contentText}"
            }
            else -> {
                tvOption.text = "${item?.option}"
                tvContent.text = "${item?.contentText}"
            }
        }
        // The chosen state drives both the frame's selected state and the four marker views, so
        // all five change together.
        val isChosen = item?.option == chosenAnswer
        fl.isSelected = isChosen
        helper.setVisible(R.id.view_item_read_blank_c1, isChosen)
            .setVisible(R.id.view_item_read_blank_c2, isChosen)
            .setVisible(R.id.view_item_read_blank_c3, isChosen)
            .setVisible(R.id.view_item_read_blank_c4, isChosen)
    }

}
