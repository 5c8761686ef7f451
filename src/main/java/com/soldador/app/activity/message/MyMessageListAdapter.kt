/*
 * Binds each message item into a list row: it picks an icon by message type, shows a notify dot
 * when showTip is 1, hides the divider on the last row, fills the text fields, and formats the
 * date. A date inside the current calendar year is shown without the year. The two private helpers
 * work out that year's first and last millisecond from the device clock each time a row is bound.
 */
package com.soldador.app.activity.message

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.soldador.app.R
import com.soldador.app.entity.MyMessageListBean
import com.solvadex.base.log.LogUtil
import com.solvadex.utils.date.DateUtil
import java.util.Calendar
import java.util.Date

class MyMessageListAdapter : BaseQuickAdapter<MyMessageListBean,BaseViewHolder>(R.layout.app_item_my_message_list){
    override fun convert(helper: BaseViewHolder?, data: MyMessageListBean?) {
        helper?.run {
            val ivType = getView<ImageView>(R.id.ivType)
            val vNotify = getView<View>(R.id.vNotify)
            val tvTitle = getView<TextView>(R.id.tvTitle)
            val tvTime = getView<TextView>(R.id.tvTime)
            val tvSubTitle = getView<TextView>(R.id.tvSubTitle)
            val tvSee = getView<TextView>(R.id.tvSee)
            val vLine = getView<View>(R.id.vLine)
            // Any type not listed here, including a null item, clears the icon so a reused row
            // does not keep an earlier row's icon.
            when(data?.type){
                3->{//学习报告
                    ivType.setImageResource(R.drawable.app_icon_massage_study_report)
                }
                5->{//兑换礼物
                    ivType.setImageResource(R.drawable.app_icon_gift_exchange)
                }
                6->{//直播回放
                    ivType.setImageResource(R.drawable.app_icon_class_playback)
                }
                9->{//订正结果
                    ivType.setImageResource(R.drawable.app_icon_correction_result)
                }
                10->{//作业反馈
                    ivType.setImageResource(R.drawable.app_icon_homework)
                }
                11->{//特色课程点评
                    ivType.setImageResource(R.drawable.app_icon_special_class)
                }
                else -> {
                    ivType.setImageDrawable(null)
                }
            }
            // Any value other than 1, including null, uses INVISIBLE, so the dot still takes its
            // space in the layout.
            when(data?.showTip){
                1->{
                    vNotify.visibility = View.VISIBLE
                }
                else -> {
                    vNotify.visibility = View.INVISIBLE
                }
            }
            // Only the row whose adapter position equals the last data index hides its divider;
            // with 3 items, position 2 hides it.
            if (adapterPosition==getData().size-1){
                vLine.visibility = View.INVISIBLE
            } else {
                vLine.visibility = View.VISIBLE
            }
            tvTitle.setText(data?.iconTitle)
            tvSubTitle.setText(data?.text)
            tvSee.setText(data?.iconText)
            // A null date skips setting tvTime.
            data?.date?.let {
                // Both bounds are inclusive; a date on December 31 at 23:30 of this year is shown
                // as month, day and time.
                if(it>=getCurrentYearStartTime() && it<=getCurrentYearEndTime()){
                    tvTime.text = DateUtil.longToString(it,"MM月dd日 HH:mm")
                } else {
                    tvTime.text = DateUtil.longToString(it,"yyyy年MM月dd日 HH:mm")
                }
            }

        }
    }

    /**
     * 获取当前年的开始时间
     */
    private fun getCurrentYearStartTime():Long {
        val date = Calendar.getInstance()
        date.timeInMillis = Date().time
        // Setting DAY_OF_YEAR to 1 and zeroing the time fields gives midnight on January 1 of the
        // current year in the default time zone.
        date[Calendar.DAY_OF_YEAR] = 1
        date[Calendar.HOUR_OF_DAY] = 0
        date[Calendar.MINUTE] = 0
        date[Calendar.SECOND] = 0
        date[Calendar.MILLISECOND] = 0
        LogUtil.e("getCurrentYearStartTime: "+date.time.toString())
        return date.time.time
    }
    /**
     * 获取当前年的结束时间
     */
    private fun getCurrentYearEndTime():Long {
        val date = Calendar.getInstance()
        date.timeInMillis = Date().time
        val year = date[Calendar.YEAR]
        // After clear(), setting only YEAR leaves January 1 of that year; rolling DAY_OF_YEAR by
        // -1 wraps inside the year to its last day (day 365 or 366) without changing the year.
        date.clear()
        date[Calendar.YEAR] = year
        date.roll(Calendar.DAY_OF_YEAR, -1)
        date[Calendar.HOUR_OF_DAY] = 23
        date[Calendar.MINUTE] = 59
        date[Calendar.SECOND] = 59
        date[Calendar.MILLISECOND] = 999
        LogUtil.e("getCurrentYearEndTime: "+date.time.toString())
        return date.time.time
    }
}
