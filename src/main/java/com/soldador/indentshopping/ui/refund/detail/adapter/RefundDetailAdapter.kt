/*
 * Binds each refund-detail course order to a list row, filling in the order number, a textbook
 * count, a title, a class time range and a lecturer line. The title is a spannable made of a
 * course-type icon and a subject icon followed by the course name. The time line starts with a
 * clock icon. Tapping the copy view passes the row's order number to the listener registered
 * through setCopyClickListener.
 */
package com.soldador.indentshopping.ui.refund.detail.adapter

import android.text.SpannableStringBuilder
import android.widget.TextView
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.soldador.indentshopping.R
import com.soldador.indentshopping.base.helper.CourseType
import com.soldador.indentshopping.base.helper.SubjectType
import com.soldador.indentshopping.mvp.model.entity.RefundDetailEntity
import com.soldador.indentshopping.ui.order.adapter.DataBind4OrderAdapter.appendSanCustom
import com.soldador.indentshopping.utils.splitTimeCourse

class RefundDetailAdapter(layoutResId: Int) :
    BaseQuickAdapter<RefundDetailEntity.CourseOrderInfoVosBean, BaseViewHolder>(layoutResId) {

    /**
     * Built on first access. Loads show the default head drawable while loading and on error, and
     * the image is cropped to a circle.
     */
    private val options: RequestOptions by lazy {
        RequestOptions().error(R.drawable.indentshopping_default_head)
            .placeholder(R.drawable.indentshopping_default_head).circleCrop()
    }

    override fun convert(helper: BaseViewHolder, item: RefundDetailEntity.CourseOrderInfoVosBean) {
        val tvOrderName: TextView? = helper.getView(R.id.tv_item_myOrder_title)
        val tvOrderTime: TextView? = helper.getView(R.id.tv_item_myOrder_time)
        helper.setText(R.id.tv_indent_code, item.orderInfoVo?.orderNo)
        // A null course or a null haveBook counts as 0, which takes the "x0" branch.
        if ((item.courseInfoVo?.haveBook ?: 0) > 0) {
            helper.setText(R.id.tv_item_myOrder_count, "课程教材  x1")
            helper.setGone(R.id.tv_item_myOrder_count, true)
        } else {
            helper.setText(R.id.tv_item_myOrder_count, "课程教材  x0")
            helper.setGone(R.id.tv_item_myOrder_count, false)
        }
        val iconId = CourseType.getCourseResId(item.courseInfoVo?.type)
        val subtitleId = SubjectType.getSubjectResId(item.courseInfoVo?.subject?.id)
        // Both icons are resolved from the course's type and subject id, and a null course name
        // leaves only the icons.
        tvOrderName?.text = SpannableStringBuilder().appendSanCustom(iconId, 40f, 20f, 6f)
            .appendSanCustom(subtitleId, 20f, 20f, 8f)
            .append(item.courseInfoVo?.name ?: "")

        val timeIcon = R.drawable.indentshopping_img_icon_time
        // Each end of the range falls back to an empty string, so with neither time known the text
        // after the icon is " - ".
        tvOrderTime?.text = SpannableStringBuilder().appendSanCustom(timeIcon, 12f, 12f, 6f)
            .append(
                "${item.courseInfoVo?.beginTime?.splitTimeCourse() ?: ""} - ${
                    item.courseInfoVo?.endTime?.splitTimeCourse() ?: ""
                }"
            )

        helper.setText(R.id.tv_item_myOrder_teachers, spanTeachersName(item))
        // The listener is replaced on every bind, so a reused view copies the order number of the
        // item it currently shows.
        helper.getView<TextView>(R.id.tv_indent_copy).setOnClickListener {
            onListener?.onCopyClick(item.orderInfoVo?.orderNo)
        }
    }

    private fun spanTeachersName(item: RefundDetailEntity.CourseOrderInfoVosBean): String {
        val buffer = StringBuffer()
        buffer.append("主讲:")
        // Blank names are skipped. The separator is added after a shown name only when a later name
        // is shown too, so for names A and B the text is "主讲:A、 B".
        item.courseInfoVo?.teachers?.forEachIndexed { index, bean ->
            if (!bean.name.isNullOrBlank()) {
                buffer.append(bean.name)
                if (item.courseInfoVo.teachers.drop(index + 1).any { !it.name.isNullOrBlank() }) {
                    buffer.append("、 ")
                }
            }
        }
        return buffer.toString()
    }

    /**
     * Stays null until setCopyClickListener is called, and copy taps before then do nothing.
     */
    private var onListener: OnCopyClickListener? = null

    fun setCopyClickListener(onListener: OnCopyClickListener) {
        this.onListener = onListener
    }

    interface OnCopyClickListener {
        fun onCopyClick(orderNo: String?)
    }
}
