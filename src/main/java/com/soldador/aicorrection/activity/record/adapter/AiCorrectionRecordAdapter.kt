/*
 * Shows a flat list of correction-record entries in three row layouts, chosen by each entry's
 * itemType. The init block maps each type code to a layout through the library's
 * MultiTypeDelegate. convert then fills the views of the layout the holder was created with: a
 * date header, a lesson number and name, or a fixed closing tip.
 */
package com.soldador.aicorrection.activity.record.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.util.MultiTypeDelegate
import com.soldador.aicorrection.R
import com.soldador.aicorrection.activity.record.bean.AiCorrectionRecordLesson

class AiCorrectionRecordAdapter : BaseQuickAdapter<AiCorrectionRecordLesson, BaseViewHolder>(null) {

    /**
     * TIME matches the default itemType of AiCorrectionRecordLesson, so an entry given no other
     * type is shown as a date header.
     */
    private val TIME = 1
    private val RECORD = 2
    private val END = 3

    init {
        multiTypeDelegate = object : MultiTypeDelegate<AiCorrectionRecordLesson>() {
            override fun getItemType(data: AiCorrectionRecordLesson): Int {
                return data.itemType
            }
        }

        multiTypeDelegate.registerItemType(TIME, R.layout.aicorrection_item_record_time_layout)
            .registerItemType(RECORD, R.layout.aicorrection_item_record_lessson_layout)
            .registerItemType(END, R.layout.aicorrection_item_record_last_layout)

    }

    override fun convert(helper: BaseViewHolder?, item: AiCorrectionRecordLesson?) {
        when (helper?.itemViewType) {
            TIME -> {
                // A null dateTime or week is printed as the text null, and the two parts are
                // joined by two spaces.
                helper?.setText(R.id.tvTime, "${item?.dateTime}  ${item?.week}")
            }
            RECORD -> {
                helper?.setText(R.id.tvNum, "第 ${item?.num} 讲")
                helper?.setText(R.id.tvName, item?.name ?: "")
            }
            END -> {
                helper?.setText(R.id.tvTips, "为您保存近两个月的批改记录哦～")
            }
        }
    }
}
