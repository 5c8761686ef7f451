/*
 * Binds each course order in a refund report list to a selectable card showing a textbook count,
 * an icon-prefixed title, a time range and the lecturers. The card and its checkbox reflect the
 * item's check flag on every bind. A tap only passes the row position to the registered listener,
 * so selection changes come from that listener updating the flags and refreshing the row.
 */
package com.soldador.indentshopping.ui.refund.report.adapter

import android.text.SpannableStringBuilder
import android.view.View
import android.widget.TextView
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.soldador.indentshopping.R
import com.soldador.indentshopping.base.helper.CourseType
import com.soldador.indentshopping.base.helper.SubjectType
import com.soldador.indentshopping.mvp.model.entity.RefundReportEntity
import com.soldador.indentshopping.ui.order.adapter.DataBind4OrderAdapter.appendSanCustom
import com.soldador.indentshopping.utils.splitTimeCourse
import com.soldador.indentshopping.weiget.IntecepterScrollReLayout
import com.soldador.indentshopping.weiget.NoTouchCheckBox

class RefundReportAdapter(layoutResId: Int) : BaseQuickAdapter<RefundReportEntity.CourseOrderInfoVosBean, BaseViewHolder>(layoutResId) {
    private var onListener: OnCheckChangeListener? = null

    override fun convert(helper: BaseViewHolder, item: RefundReportEntity.CourseOrderInfoVosBean) {
        val cardItemView = helper.getView<IntecepterScrollReLayout>(R.id.rl_whole_refund_card)
        val orderItemCheckAll = helper.getView<NoTouchCheckBox>(R.id.cbox_refund_order_item)
        val tvItemTitle = helper.getView<TextView>(R.id.tv_item_myOrder_title)
        val tvItemTime = helper.getView<TextView>(R.id.tv_item_myOrder_time)
        // A missing course info or a missing flag counts as 0. Then the "x0" text is set but the
        // view is gone, and only a positive value shows the line, with "x1".
        val haveBook = item.courseInfoVo?.haveBook ?: 0
        if (haveBook > 0) {
            helper.setText(R.id.tv_item_myOrder_count, "课程教材  x1")
            helper.setGone(R.id.tv_item_myOrder_count,true)
        } else {
            helper.setText(R.id.tv_item_myOrder_count, "课程教材  x0")
            helper.setGone(R.id.tv_item_myOrder_count,false)
        }
        // Both states are set on every bind, in both directions, so a recycled view never keeps a
        // previous row's selection.
        cardItemView.isSelected = item.isCheck
        orderItemCheckAll.isChecked = item.isCheck
        orderItemCheckAll.visibility = View.VISIBLE

        // layoutPosition is read at tap time, not at bind time, so the reported index follows the
        // row's current place in the list.
        cardItemView.setOnClickListener {
            onListener?.onCheckChange(helper.layoutPosition)
        }

        val courseTypeRes = CourseType.getCourseResId(item.courseInfoVo?.type)
        var subjectId = item.courseInfoVo?.subject?.id
        val subjectTypeRes = SubjectType.getSubjectResId(subjectId)
        // The title reads course-type image, subject image, then the course name, or nothing after
        // the images when the name is missing.
        tvItemTitle?.text = SpannableStringBuilder().appendSanCustom(courseTypeRes, 40f, 20f, 6f)
                .appendSanCustom(subjectTypeRes, 20f, 20f, 8f)
                .append(item.courseInfoVo?.name ?: "")
        // A missing time becomes empty, so with no times the line reads the clock image followed
        // by " - ".
        tvItemTime?.text = SpannableStringBuilder().appendSanCustom(R.drawable.indentshopping_img_icon_time, 12f, 12f, 6f)
                .append("${item.courseInfoVo?.beginTime?.splitTimeCourse() ?: ""} - ${item.courseInfoVo?.endTime?.splitTimeCourse() ?: ""}")
        helper.setText(R.id.tv_item_myOrder_teachers, spanTeachersName(item))
    }

    /**
     * 展示老师名称
     */
    private fun spanTeachersName(item: RefundReportEntity.CourseOrderInfoVosBean): String {
        val builder = StringBuffer()
        builder.append("主讲:")
        // Empty or blank names are skipped. A separator follows a name only when a later name is
        // shown too. For example, teachers A and B give "主讲:A、 B", and no teachers give "主讲:".
        item.courseInfoVo?.teachers?.forEachIndexed { index, it ->
            if (!it.name.isNullOrEmpty()&&!it.name.isNullOrBlank()) {
                builder.append("${it.name}")
                if (item.courseInfoVo.teachers.drop(index + 1).any { later -> !later.name.isNullOrBlank() }) {
                    builder.append("、 ")
                }
            }
        }
        return builder.toString()
    }
    /**
     * Built on first use: a circular crop with the default head image as both placeholder and
     * error image.
     */
    private val options: RequestOptions by lazy {
        RequestOptions().error(R.drawable.indentshopping_default_head)
                .placeholder(R.drawable.indentshopping_default_head).circleCrop()
    }

    fun setOnCheckChangeListener(onListener: OnCheckChangeListener) {
        this.onListener = onListener
    }

    interface OnCheckChangeListener {
        fun onCheckChange(position: Int)
    }



}
