/*
 * Binds order-list data into recycled view holders. setCommonData fills the shared order row
 * (course-count line, freeze countdown, status text, action buttons and price) from one button
 * state taken from OrderState.viewBtnStatus. setCourseData fills one course row: icon-prefixed
 * title and time, textbook line, teachers and a per-course status. appendTeacher joins a course's
 * teacher names, while appendSanCustom and splitTime4Course build the title and time text. The
 * colors are read from application resources on first use of the object, so Utils.getApp() must be
 * ready by then.
 */
package com.soldador.indentshopping.ui.order.adapter

import android.content.Context
import android.graphics.drawable.Drawable
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.view.View
import android.widget.RelativeLayout
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat
import com.blankj.utilcode.util.SizeUtils
import com.blankj.utilcode.util.SpanUtils
import com.blankj.utilcode.util.Utils
import com.soldador.indentshopping.R
import com.soldador.indentshopping.base.helper.CourseType
import com.soldador.indentshopping.base.helper.OrderState
import com.soldador.indentshopping.base.helper.RefundType
import com.soldador.indentshopping.base.helper.SubjectType
import com.soldador.indentshopping.mvp.model.entity.CourseOrderInfoVo
import com.soldador.indentshopping.widget.span.CenterAlignImageSpan
import com.soldador.indentshopping.widget.span.SpaceSpan

object DataBind4OrderAdapter {

    val color999: Int
    val color222: Int

    /**
     * Resolved once for the life of the process; later resource or theme changes are not picked
     * up.
     */
    init {
        color999 = Utils.getApp().resources.getColor(R.color.indentshopping_text999)
        color222 = Utils.getApp().resources.getColor(R.color.indentshopping_text222)
    }

    fun setCommonData(
        holder: OrderInfoCommonHolder? = null,
        tabStatus: Int = -1,
        orderStatus: Int = -1,
        statusText: String? = "",
        price: String? = "",
        priceType: String? = "",
        hasFlow: Boolean = false,
        refundListType: Int = -1,
        refundSource: Int = -1,
        courseCount: Int = -1,
        frozenTime: String?
    ) {

        // Computed once so the countdown (state 5) and the button branch below always agree.
        val viewBtnStatus = OrderState.viewBtnStatus(hasFlow, tabStatus, orderStatus, refundSource)

        holder?.apply {
            //设置课程数量
            when {
                // Shown only above three courses: 4 gives "该笔订单包含 4 个课程" with the number in the
                // darker color, while 3 or the default -1 hides it. Clearing the text keeps a
                // recycled holder from showing an old count.
                courseCount > 3 -> {
                    tvClassCount?.visibility = View.VISIBLE
                    tvClassCount?.text = SpanUtils().append("该笔订单包含")
                        .setForegroundColor(color999)
                        .append(" $courseCount ")
                        .setForegroundColor(color222)
                        .append("个课程")
                        .setForegroundColor(color999)
                        .create()
                }
                else -> {
                    tvClassCount?.visibility = View.GONE
                    tvClassCount?.text = ""
                }
            }

            //设置倒计时 (已冻结才显示)
            when {
                // Needs both a non-empty frozenTime and button state 5; either one alone hides the
                // countdown.
                !frozenTime.isNullOrEmpty() && viewBtnStatus == 5 -> {
                    tvCountDownTime?.visibility = View.VISIBLE
                    tvCountDownTime?.text = "失效倒计时 $frozenTime"
                }
                else -> tvCountDownTime?.visibility = View.GONE
            }
            //设置订单状态 OrderState
            tvOrderStatus?.apply {
                setTextColor(OrderState.convertTextColor(orderStatus))
                // A null or empty statusText becomes an empty string.
                text = if (statusText.isNullOrEmpty()) "" else statusText
            }
            //设置按钮状态
            when (viewBtnStatus) {
                // States 0 and any value not listed (4 among them) hide both buttons; 1, 2 and 5
                // show only the right button; 3 also shows btnMore.
                0 -> {
                    btnMore?.visibility = View.GONE
                    btnRightBottom?.apply {
                        visibility = View.GONE
                        text = ""
                    }
                }
                1 -> {
                    btnMore?.visibility = View.GONE
                    btnRightBottom?.apply {
                        visibility = View.VISIBLE
                        text = "查看物流"
                    }
                }
                2 -> {
                    btnMore?.visibility = View.GONE
                    btnRightBottom?.apply {
                        visibility = View.VISIBLE
                        // The same RefundType.isClassBoom check that picks this label also hides
                        // the price block below.
                        text = if (RefundType.isClassBoom(
                                tabStatus,
                                refundListType
                            )
                        ) "退课说明" else "退款详情"
                    }
                }
                3 -> {
                    btnMore?.visibility = View.VISIBLE
                    btnRightBottom?.apply {
                        visibility = View.VISIBLE
                        text = "前往付款"
                    }
                }
                5 -> {
                    btnMore?.visibility = View.GONE
                    btnRightBottom?.apply {
                        visibility = View.VISIBLE
                        text = "申请解冻"
                    }
                }
                else -> {
                    btnMore?.visibility = View.GONE
                    btnRightBottom?.apply {
                        visibility = View.GONE
                        text = ""
                    }
                }
            }
            //设置价格
            if (RefundType.isClassBoom(tabStatus, refundListType) || price.isNullOrEmpty()) {
                // Every price view is reset, so a recycled row never keeps a previous order's
                // amount.
                llPrice?.visibility = View.GONE
                tvPriceType?.text = ""
                tvPriceRMB?.text = ""
                tvPrice?.text = ""
            } else {
                llPrice?.visibility = View.VISIBLE
                // The two trailing spaces separate the price type from the currency sign.
                tvPriceType?.text = "$priceType  "
                tvPriceRMB?.text = "¥"
                tvPrice?.text = price
            }

        }
    }

    fun setCourseData(
        context: Context? = null,
        holder: CourseScrollHolder? = null,
        courseEntity: CourseOrderInfoVo? = null,
        teachers: String? = "",
        outerOrderStatus: Int = -1,
        type: Int = -1
    ) {
        // Returns without touching any view when either holder or context is null.
        if (holder == null || context == null) return

        val courseInfoVo = courseEntity?.courseInfoVo
        val courseTypeRes = CourseType.getCourseResId(courseInfoVo?.type)
        val subjectTypeRes = SubjectType.getSubjectResId(courseInfoVo?.subject?.id)
        val timeRes = R.drawable.indentshopping_img_icon_time

        holder.tvName?.apply {
            // Builds course-type icon (40x20dp), 6dp gap, subject icon (20x20dp), 8dp gap, then
            // the name; an icon whose drawable fails to load adds nothing.
            text = SpannableStringBuilder()
                .appendSanCustom(courseTypeRes, with = 40f, height = 20f, space = 6f)
                .appendSanCustom(subjectTypeRes, with = 20f, height = 20f, space = 8f)
                .append(courseInfoVo?.name ?: "")
        }
        holder.tvTime?.apply {
            // Each end of the range keeps only the text before its first space, so "day hh:mm"
            // shows as "day".
            text = SpannableStringBuilder()
                .appendSanCustom(timeRes, with = 12f, height = 12f, space = 6f)
                .append("${courseInfoVo?.beginTime?.splitTime4Course() ?: ""} - ${courseInfoVo?.endTime?.splitTime4Course() ?: ""}")
        }
        // A missing haveBook counts as -1 and is handled like 0; any positive value still shows
        // "x1".
        val num = courseInfoVo?.haveBook ?: -1
        if (num > 0) {
            // addRule stores one anchor per verb, so each branch replaces the previous
            // ALIGN_BOTTOM anchor set on a recycled row: tvOrState follows the count line when it
            // is shown and the teachers line otherwise.
            holder.tvCount?.visibility = View.VISIBLE
            holder.tvCount?.text = "课程教材  x1"
            ((holder.tvOrState?.layoutParams) as? RelativeLayout.LayoutParams)?.addRule(
                RelativeLayout.ALIGN_BOTTOM, R.id.tv_item_myOrder_count
            )
            ((holder.btnClassDetail?.layoutParams) as? RelativeLayout.LayoutParams)?.addRule(
                RelativeLayout.ALIGN_BOTTOM, R.id.tv_item_myOrder_count
            )
        } else {
            holder.tvCount?.visibility = View.GONE
            // The text is set even though the view is hidden.
            holder.tvCount?.text = "课程教材  x0"
            ((holder.tvOrState?.layoutParams) as? RelativeLayout.LayoutParams)?.addRule(
                RelativeLayout.ALIGN_BOTTOM, R.id.tv_item_myOrder_teachers
            )
            ((holder.btnClassDetail?.layoutParams) as? RelativeLayout.LayoutParams)?.addRule(
                RelativeLayout.ALIGN_BOTTOM, R.id.tv_item_myOrder_count
            )
        }

        holder.tvTeachers?.apply {
            // A null or blank teachers string hides the row; its old text stays but is not
            // visible.
            if (!teachers.isNullOrBlank()) {
                visibility = View.VISIBLE
                this.text = "主讲: $teachers"
            } else {
                visibility = View.GONE
            }
        }


        // The per-course status appears only when both statuses are known (not -1) and
        // OrderState.isSameStatus reports them as different. INVISIBLE keeps its layout space, so
        // the rows do not shift.
        val dataOrderStatus = courseEntity?.orderInfoVo?.orderStatus ?: -1
        if (dataOrderStatus != -1 && outerOrderStatus != -1) {
            if (!OrderState.isSameStatus(outerOrderStatus, dataOrderStatus)) {
                // On the detail type only data statuses 3 and 7 are shown; other types show any
                // status that differs.
                if (type == CourseCommonAdapter.TYPE_DETAIL) {
                    if (dataOrderStatus != 3 && dataOrderStatus != 7) {
                        holder.tvOrState?.visibility = View.INVISIBLE
                    } else {
                        holder.tvOrState?.apply {
                            visibility = View.VISIBLE
                            setTextColor(OrderState.convertTextColor(dataOrderStatus))
                            text = OrderState.convert2Text(dataOrderStatus)
                        }
                    }
                } else {
                    holder.tvOrState?.apply {
                        visibility = View.VISIBLE
                        setTextColor(OrderState.convertTextColor(dataOrderStatus))
                        text = OrderState.convert2Text(dataOrderStatus)
                    }
                }
            } else {
                holder.tvOrState?.visibility = View.INVISIBLE
            }
        } else {
            holder.tvOrState?.visibility = View.INVISIBLE
        }
    }


    /**
     * Returns null when the entity, its course info or the teacher list is null or empty. Null or
     * blank names are skipped, and if every name is skipped the result is an empty string rather
     * than null.
     */
    fun appendTeacher(courseEntity: CourseOrderInfoVo?): String? {
        return courseEntity?.let {
            val teacherArr = it.courseInfoVo?.teachers ?: return@let null
            if (teacherArr.isNullOrEmpty()) return@let null
            val buffer = StringBuffer()
            for (i in teacherArr.indices) {
                val teach = teacherArr[i]
                val tName = teach?.name
                if (tName.isNullOrBlank()) continue
                buffer.append(tName)
                // Adds the separator only when some later teacher has a non-blank name, so there
                // is never a trailing one: [A, null, B, ""] gives "A、 B".
                if ((i + 1 until teacherArr.size).any { !teacherArr[it]?.name.isNullOrBlank() }) {
                    buffer.append("、 ")
                }
            }
            buffer.toString()
        }
    }


    /**
     * Appends an "<img>" placeholder covered by a CenterAlignImageSpan, then a "< >" placeholder
     * covered by a SpaceSpan of space dp. The sizes are given in dp and converted to pixels.
     */
    fun SpannableStringBuilder.appendSanCustom(
        @DrawableRes drawableId: Int,
        with: Float,
        height: Float,
        space: Float
    ): SpannableStringBuilder {
        val spaceFormat = "< >"
        val imgFormat = "<img>"

        // When the drawable cannot be loaded, the builder is returned unchanged and no placeholder
        // text is added.
        val drawable: Drawable? = ContextCompat.getDrawable(Utils.getApp(), drawableId)
        drawable?.setBounds(0, 0, SizeUtils.dp2px(with), SizeUtils.dp2px(height))
        drawable?.also {
            var imgStart = 0
            var imgEnd = 0
            // The start is read before appending, so the image span covers exactly the five
            // placeholder characters.
            imgStart = this.length
            this.append(imgFormat)
            imgEnd = this.length
            this.setSpan(CenterAlignImageSpan(it), imgStart, imgEnd, 1)

            var spaceEnd = 0
            this.append(spaceFormat) //在标签中间插入空隔
            spaceEnd = this.length
            // Starting at imgEnd makes the gap span cover exactly the three characters of the
            // space placeholder.
            this.setSpan(
                SpaceSpan(SizeUtils.dp2px(space), 0),
                imgEnd,
                spaceEnd,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }
        return this
    }


    /** appendSanCustom for callers that hand the builder in. */
    @JvmName("appendSanCustomTo")
    fun appendSanCustom(builder: SpannableStringBuilder, @DrawableRes drawableId: Int, with: Float, height: Float, space: Float) =
        builder.appendSanCustom(drawableId, with, height, space)

    /** splitTime4Course for callers that hand the time in. */
    @JvmName("splitTime4CourseOf")
    fun splitTime4Course(time: String) = time.splitTime4Course()

    /**
     * An empty string gives "", text with a space keeps the part before the first space, and
     * anything else is returned unchanged.
     */
    fun String.splitTime4Course(): String {
        if (isEmpty()) return ""
        try {
            if (contains(" ")) {
                return split(" ")[0]
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return this
    }
}
