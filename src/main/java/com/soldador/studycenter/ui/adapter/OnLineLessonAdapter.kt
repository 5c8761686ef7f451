/*
 * Binds each lesson entry of a study-center list into a recycled card, turning the item's numeric
 * status codes into button labels, visibility and highlight states. Every bind first resets all
 * controls to defaults, then each status field adjusts its own control, and the fold flags stored
 * on the item decide whether the detail sections show. MyHolder looks up its views once and
 * attaches click handlers that read the item at the current layoutPosition. Those handlers forward
 * the item and any derived flags to the registered OnEventProcessListener, and do nothing if none
 * is set.
 */
package com.soldador.studycenter.ui.adapter

import android.content.Context
import android.graphics.Color
import android.text.TextUtils
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

import com.soldador.studycenter.R
import com.soldador.studycenter.base.BaseAdapter
import com.soldador.studycenter.data.LessonData
import com.soldador.studycenter.utils.StudyCenterUtils
import com.soldador.studycenter.utils.TimeTrasformUtil
import com.soldador.studycenter.widget.RLEnableLayout

/**
 *  课程列表
 * Description: 按照课上课中的逻辑 选择对应的显示策略
 *
 */
class OnLineLessonAdapter(mContext: Context) : BaseAdapter<LessonData.ListBean, OnLineLessonAdapter.MyHolder>(mContext) {

    /**
     * Receives every click callback; each handler reaches it through ?.let, so clicks are silently
     * ignored until setOnEventProcessListener is called.
     */
    private var onEventProcessListener: OnEventProcessListener? = null

    override fun onBindLayout(): Int {
        return R.layout.studycenter_layout_course_class_item
    }

    override fun onCreateHolder(view: View): MyHolder {
        return MyHolder(view)
    }

    /**
     * Both colours are resolved once, when the adapter is constructed, and are reused for the
     * subtitle and the practice hint on every bind.
     */
    var text_green = mContext.resources.getColor(R.color.studycenter_green_bg)
    var text_gray = mContext.resources.getColor(R.color.studycenter_text_black_navigation)
    override fun onBindData(holder: MyHolder, data: LessonData.ListBean, positon: Int) {

        // 按钮默认文字
        holder.btGoLessonRoom.text = "去上课"
        // The defaults are written on every bind because holders are recycled: a branch below that
        // changes a label, hides a row or dims it would otherwise carry over into whichever item
        // reuses the holder.
        holder.btDoPrepare.text = "做预习"
        holder.btReadReport.text = "读报告"
        holder.btFreeEvaluation.text = "去测评"
        holder.btDoPractice.text = "做练习"
        holder.btReadAfter.text = "去跟读"

        // 重置按钮状态
        holder.rlGoLessonRoom.setEnum(-1)
        holder.rlDoPractice.setEnum(-1)
        holder.rlReadAfter.setEnum(-1)
        holder.rlReadReport.setEnum(-1)
        holder.rlFreeEvaluation.setEnum(-1)
        holder.tvDoPracticeHint.visibility = View.VISIBLE
        holder.rlDoPractice.visibility = View.VISIBLE
        holder.rlReadAfter.visibility = View.VISIBLE
        holder.rlDoPrepare.visibility = View.VISIBLE
        holder.rlReadReport.visibility = View.VISIBLE
        holder.rlFreeEvaluation.visibility = View.VISIBLE

        holder.rlGoLessonRoom.setLight(true)
        holder.rlDoPractice.setLight(true)
        holder.rlReadAfter.setLight(true)
        holder.rlDoPrepare.setLight(true)
        holder.rlReadReport.setLight(true)
        holder.rlFreeEvaluation.setLight(true)

        // The follow-read hint starts hidden and is shown only by the overdue check below.
        holder.tvReadAfterHint.visibility = View.GONE

        // 课上课中
        holder.tvLessonName.text = "${data.lessonNum}   ${data.lessonName}"


        // Only the selected lesson gets the green subtitle colour; all others are set back to the
        // navigation text colour.
        if (data.isCurrentSelected) {
            holder.tvLessonTime.setTextColor(text_green)
        } else {
            holder.tvLessonTime.setTextColor(text_gray)
        }




        // 练习状态
        if (data.lessonHomeworkStatus == 1) { // 未做
            // Status 1 dims the practice row and gives it enum 2; statuses 2, 3, 4, 6 and 7 only
            // change the label, 5 hides the row, and any other value keeps the defaults set above.
            holder.rlDoPractice.setLight(false)
            holder.rlDoPractice.setEnum(2)
        } else if (data.lessonHomeworkStatus == 2) {
            holder.btDoPractice.text = "做练习"
        } else if (data.lessonHomeworkStatus == 3) {
            holder.btDoPractice.text = "批改中"
        } else if (data.lessonHomeworkStatus == 4) {
            holder.btDoPractice.text = "已完成"
        } else if (data.lessonHomeworkStatus == 5) {
            holder.rlDoPractice.visibility = View.GONE
        } else if (data.lessonHomeworkStatus == 6) {
            holder.btDoPractice.text = "已驳回"
        } else if (data.lessonHomeworkStatus == 7) {
            holder.btDoPractice.text = "已批改"
        }

        // 跟读
        // voiceHomeworkStatus跟读 -1 未做, 0 不需要做跟读, 1 去跟读，2 已完成
        when (data.voiceHomeworkStatus) {
            -1 -> { // 未做
                // Status -1 dims the row with enum 6; a value outside -1..2 leaves the default
                // label, lit and visible.
                holder.rlReadAfter.setLight(false)
                holder.rlReadAfter.setEnum(6)
            }
            0 -> { // 不需要做跟读
                holder.rlReadAfter.visibility = View.GONE
            }
            1 -> { // 去跟读
                holder.btReadAfter.text = "去跟读"
            }
            2 -> { // 已完成
                holder.btReadAfter.text = "已完成"
            }
        }

        // 逾期状态
        if (data.overdueStatus == 1) {
            // The overdue hint is independent of voiceHomeworkStatus, so it can appear even when
            // the follow-read row itself was hidden by status 0.
            holder.tvReadAfterHint.setTextColor(Color.RED)
            holder.tvReadAfterHint.text = "已逾期"
            holder.tvReadAfterHint.visibility = View.VISIBLE
        }


        // 预习状态
        // -1 补做；0 隐藏；1 做预习；2 已完成
        when {
            data.lnLessonPreviewStatus == -1 -> { // 补做
                // The enum for a make-up preview depends on the adapter position: the row at
                // position 0 gets enum 5, every later row gets enum 9.
                holder.rlDoPrepare.setLight(false)
                if (positon == 0) {
                    holder.rlDoPrepare.setEnum(5)
                } else {
                    holder.rlDoPrepare.setEnum(9)
                }
            }
            data.lnLessonPreviewStatus == 0 -> { // 隐藏
                holder.rlDoPrepare.visibility = View.GONE
            }
            data.lnLessonPreviewStatus == 1 -> { // 做
                holder.btDoPrepare.text = "做预习"
            }
            data.lnLessonPreviewStatus == 2 -> { // 完成
                holder.btDoPrepare.text = "已完成"
            }
        }


        // 学习报告状态：2 高亮，1 不高亮，其他隐藏；课程类型 2、3 使用不同的提示
        val learningLetureDto = data.learningLetureDto
        // Enum 3 is the default for a dim report row; courseTypeFlag 2 or 3 switches it to 4. For
        // example, courseTypeFlag 3 with report status 1 ends in setEnum(4) and setLight(false),
        // while status 2 stays lit with enum -1.
        var enum = 3
        if (learningLetureDto != null && (learningLetureDto.courseTypeFlag==2 || learningLetureDto.courseTypeFlag ==3)) {
            enum = 4
        }
        if (data.lessonLearningReportStatus == 2) {
            holder.rlReadReport.setLight(true)
        } else if (data.lessonLearningReportStatus == 1) {
            holder.rlReadReport.setEnum(enum)
            holder.rlReadReport.setLight(false)
        } else {
            holder.rlReadReport.visibility = View.GONE
        }
        // lessonLearningExamStatus  免费测评:1 去测评 2 已做 其他隐藏
        when {
            data.lessonLearningExamStatus == 1 -> { // 去测评
                // Status 1 is the only case that dims the free-evaluation row and assigns enum 8;
                // status 2 keeps it lit, and any other value hides it.
                holder.rlFreeEvaluation.setLight(false)
                holder.rlFreeEvaluation.setEnum(8)
            }
            data.lessonLearningExamStatus == 2 -> { // 已做
                holder.rlFreeEvaluation.setLight(true)
            }
            else -> {
                holder.rlFreeEvaluation.visibility = View.GONE
            }
        }



        // 被冻结时赋值为折叠状态
        if (data.frozenStatus == 1) {
            // This writes into the list item itself, so a frozen lesson is folded again on every
            // bind even if a listener clears isFolding before rebinding.
            data.isFolding = true
            data.isEvaluationFolding = true
        }
        // 课程折叠状态
        if (data.isFolding) {
            // Folding hides the detail part and clips the title to one ellipsized line; unfolding
            // lifts the line limit but leaves the ellipsize setting in place.
            invisibleCard(holder)
            holder.tvLessonName.ellipsize = TextUtils.TruncateAt.END
            holder.tvLessonName.maxLines = 1
        } else {
            visibleCard(holder)
            holder.tvLessonName.maxLines = Int.MAX_VALUE
        }

        // 测评折叠状态
        if (data.isEvaluationFolding) {
            // The evaluation fold is applied only when an EvaluationHolder exists, and it is kept
            // separately from the main card's isFolding flag.
            holder.evaluationHolder?.let {
                invisibleEvaluationCard(it)
                it.tvParentName?.ellipsize = TextUtils.TruncateAt.END
                it.tvParentName?.maxLines = 1
            }
        } else {
            holder.evaluationHolder?.let {
                visibleEvaluationCard(it)
                it.tvParentName?.maxLines = Int.MAX_VALUE
            }
        }


        // 副标题
        holder.tvLessonTime.text =
            getLessonDataDescribe(data)


        // 答疑老师
        val assistantName = if (data.assistantName != null) "${data.assistantName}" else ""
        // 核心课
        val describe = getLiveDescribe(data.lessonStartTime, data.lessonEndTime)
        // The core-class line always shows, with an empty teacher part when teacherName is null,
        // unlike the tutoring lines below, which hide when their times are missing.
        holder.tvGoLessCodeDescribe.text =
            String.format(
                "%s",
                "核心课 $describe ${if (data.teacherName != null) data.teacherName else ""}"
            )
        // 课前辅导
        updateTextViewContent(
            holder.tvGoLessAssistantDescribe,
            data.assistantLessonStartTime,
            data.assistantLessonEndTime,
            "课前回顾",
            assistantName
        )
        // 课后辅导
        updateTextViewContent(
            holder.tvGoAfterSchoolTutoring,
            data.assistantAfterLessonStartTime,
            data.assistantAfterLessonEndTime,
            "课后辅导",
            assistantName
        )
        // Statuses 1, 3 and 5 dim the class-room button; 1 and 3 also set enums 1 and 7, and 6
        // relabels it while keeping it lit. A value outside 1..6 leaves the default "去上课", lit
        // with enum -1.
        when {
            data.lessonLiveStatus == 1 -> { // 去上课
                holder.btGoLessonRoom.text = "去上课"
                holder.rlGoLessonRoom.setLight(false)
                holder.rlGoLessonRoom.setEnum(1)
            }
            data.lessonLiveStatus == 2 -> { // 去上课
                holder.btGoLessonRoom.text = "去上课"
            }
            data.lessonLiveStatus == 3 -> { // 生成中
                holder.rlGoLessonRoom.setLight(false)
                holder.btGoLessonRoom.text = "生成中"
                holder.rlGoLessonRoom.setEnum(7)
            }
            data.lessonLiveStatus == 4 -> { // 看回放
                holder.btGoLessonRoom.text = "看回放"
            }
            data.lessonLiveStatus == 5 -> { // 去上课
                holder.rlGoLessonRoom.setLight(false)
                holder.btGoLessonRoom.text = "去上课"
            }
            data.lessonLiveStatus == 6 -> { // 直播中
                holder.btGoLessonRoom.text = "直播中"
                holder.rlGoLessonRoom.setLight(true)
            }
        }


        // 练习提醒
        if (data.lessonHomework == null) {
            // A missing homework object hides the hint; otherwise the hint stays visible from the
            // reset, except for alert status 1.
            holder.tvDoPracticeHint.visibility = View.GONE
        } else {
            // 1-不提示，2-建议及时练习，3-还没有提交，其他-已逾期
            if (data.lessonHomework!!.lessonHomeworkAlertStatus == 1) {
                holder.tvDoPracticeHint.visibility = View.GONE
            } else if (data.lessonHomework!!.lessonHomeworkAlertStatus == 2) {
                holder.tvDoPracticeHint.setTextColor(text_green)
                holder.tvDoPracticeHint.text = "建议及时练习哦~"
            } else if (data.lessonHomework!!.lessonHomeworkAlertStatus == 3) {
                holder.tvDoPracticeHint.setTextColor(text_green)
                holder.tvDoPracticeHint.text = "你还没有提交练习哦~"
            } else {
                // Every alert value other than 1, 2 or 3, including 0, lands here and shows the
                // red overdue text.
                holder.tvDoPracticeHint.setTextColor(Color.RED)
                holder.tvDoPracticeHint.text = "已逾期"
                holder.tvDoPracticeHint.visibility = View.VISIBLE
            }
        }

        //测评
        if (data.evaluationInfo == null) {
            // The section is hidden when there is no evaluation; layoutEvaluation can be null when
            // the inflated layout lacks that id, hence the safe calls.
            holder.layoutEvaluation?.visibility = View.GONE
        } else {
            holder.layoutEvaluation?.visibility = View.VISIBLE
            holder.evaluationHolder?.tvParentName?.let {
                it.text = data.evaluationInfo!!.evaluationClassName ?: ""
            }
            holder.evaluationHolder?.tvContent?.let {
                it.text = data.evaluationInfo!!.evaluationName ?: ""
            }
            holder.evaluationHolder?.btnTest?.let {
                // Before the pre-class review start time the test button is disabled with the
                // default label. If assistantLessonStartTime is 0, the current time is always
                // later, so the button is enabled and the status decides the label.
                if (System.currentTimeMillis() < data.assistantLessonStartTime) {
                    it.isEnabled = false
                    it.text = "去测试"
                } else {
                    it.isEnabled = true
                    when (data.evaluationInfo!!.status) {
                        "1" -> {//已完成
                            it.text = "已完成"
                        }
                        "0" -> {//待完成
                            // A pending evaluation ("0") whose isOverdue is true is labelled as
                            // not attended instead of offering the test.
                            if (data.evaluationInfo!!.isOverdue) {
                                it.text = "未参加"
                            } else {
                                it.text = "去测试"
                            }
                        }
                    }
                }
            }
        }
    }


    // 从startTime - endTime 获取描述时间  eg: 8:30-10:30
    private fun getLiveDescribe(startTime: Long, endTime: Long): String {
        // Builds "startHour:startMinute-endHour:endMinute" from the TimeTrasformUtil parts; any
        // zero padding comes only from those helpers.
        val startHour = TimeTrasformUtil.getHours(startTime)
        val endHour = TimeTrasformUtil.getHours(endTime)

        return "${startHour}:${TimeTrasformUtil.getMinutes(startTime)}-" + "${endHour}:${TimeTrasformUtil.getMinutes(
            endTime
        )}"
    }

    // 更新显示数据  格式: 描述 时间段 助教名

    private fun updateTextViewContent(
        textView: TextView,
        startTime: Long,
        endTime: Long,
        description: String,
        assistantName: String
    ) {
        // A zero start or end time means there is no session of that kind, so the line is hidden
        // rather than showing a range from the epoch.
        if (startTime == 0L || endTime == 0L) {
            textView.visibility = View.GONE
        } else {
            textView.visibility = View.VISIBLE
            val timeRange = getLiveDescribe(startTime, endTime)
            // When assistantName was null it was already turned into "", so the text ends with the
            // time range and a trailing space.
            textView.text = String.format("%s", "$description $timeRange $assistantName")
        }
    }


    // 获取课程表公共描述（时间介绍）  如：今天 或 1月7日 周一
    private fun getLessonDataDescribe(data: LessonData.ListBean): String {
        val startTime = data.lessonStartTime
        // Only the lesson start time is compared with the current time: a lesson that starts today
        // reads "今天", and any other day is written as month, day and weekday from
        // TimeTrasformUtil.
        val isSameDay = TimeTrasformUtil.isSameDay(startTime, System.currentTimeMillis())
        // 时间
        var describe = ""
        if (isSameDay) {
            describe = "今天"
        } else {
            val day = TimeTrasformUtil.getday(startTime)
            val month = TimeTrasformUtil.getMonth(startTime)
            val week = TimeTrasformUtil.getWeek(startTime)
            describe = "${month}月${day}日 $week"
        }

        return describe
    }


    // 折叠显示全部样式
    private fun visibleCard(holder: MyHolder) {
        // The expanded card shows the up arrow, which folds the card when tapped; the down arrow
        // is hidden while expanded.
        holder.whole_part.visibility = View.VISIBLE
        holder.ivArrowDown.visibility = View.GONE
        holder.ivArrowUp.visibility = View.VISIBLE
    }

    /**
     * The holder parameter is non-null, so only the nullable views inside it decide which settings
     * actually apply.
     */
    private fun visibleEvaluationCard(holder: EvaluationHolder) {
        holder?.wholePart?.visibility = View.VISIBLE
        holder?.ivDown?.visibility = View.GONE
        holder?.ivUp?.visibility = View.VISIBLE
    }

    // 折叠隐藏部分样式
    private fun invisibleCard(holder: MyHolder) {
        // Collapsed cards hide the detail part and show the down arrow; expanding happens through
        // the card tap, which is handled in MyHolder.
        holder.whole_part.visibility = View.GONE
        holder.ivArrowDown.visibility = View.VISIBLE
        holder.ivArrowUp.visibility = View.GONE
    }

    private fun invisibleEvaluationCard(holder: EvaluationHolder) {
        holder?.wholePart?.visibility = View.GONE
        holder?.ivDown?.visibility = View.VISIBLE
        holder?.ivUp?.visibility = View.GONE
    }

    /**
     * Inner so its click handlers can read the adapter's mList and listener. The handlers are
     * attached once per holder in init, not on every bind, and each one resolves the item through
     * layoutPosition at click time, so a recycled holder always acts on the item it currently
     * shows.
     */
    inner class MyHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var cl_lesson_item_view:ConstraintLayout

        var tvLessonTime: TextView
        var tvLessonName: TextView
        var ivArrowUp: ImageView
        var ivArrowDown: ImageView

        var rlDoPrepare: RLEnableLayout
        var btDoPrepare: Button

        var rlGoLessonRoom: RLEnableLayout
        var tvGoLessCodeDescribe: TextView
        var tvGoLessAssistantDescribe: TextView
        var tvGoAfterSchoolTutoring: TextView
        var btGoLessonRoom: Button

        var rlDoPractice: RLEnableLayout
        var btDoPractice: Button
        var tvDoPracticeHint:TextView   //逾期提醒

        var rlReadReport: RLEnableLayout
        /**
         * Declared as TextView although its label is set like the other buttons; the report row's
         * click goes through this view.
         */
        var btReadReport: TextView

        var rlReadAfter: RLEnableLayout  // 跟读
        var btReadAfter: Button
        var tvReadAfterHint: TextView  // 跟读提醒

        var whole_part: View
        var rlCard: ConstraintLayout
        var rlFreeEvaluation: RLEnableLayout

        var btFreeEvaluation: Button

        /**
         * Nullable because findViewById returns null when the id is absent from the inflated
         * layout.
         */
        var layoutEvaluation: View?
        var evaluationHolder: EvaluationHolder?

        init {
            cl_lesson_item_view = itemView.findViewById(R.id.cl_lesson_item_view)
            tvLessonTime = itemView.findViewById(R.id.tv_course_class_time)
            tvLessonName = itemView.findViewById(R.id.tv_course_class_name)
            ivArrowUp = itemView.findViewById(R.id.iv_arrow_up)
            ivArrowDown = itemView.findViewById(R.id.iv_arrow_down)

            rlDoPrepare = itemView.findViewById(R.id.rl_do_prepare)
            btDoPrepare = itemView.findViewById(R.id.bt_do_prepare)

            rlGoLessonRoom = itemView.findViewById(R.id.rl_go_class_room)
            tvGoLessCodeDescribe = itemView.findViewById(R.id.tv_class_room_core_describe)
            tvGoLessAssistantDescribe = itemView.findViewById(R.id.tv_class_room_assistant_describe)
            tvGoAfterSchoolTutoring = itemView.findViewById(R.id.tv_after_school_tutoring)
            btGoLessonRoom = itemView.findViewById(R.id.bt_go_class_room)

            rlDoPractice = itemView.findViewById(R.id.rl_do_practice)
            btDoPractice = itemView.findViewById(R.id.bt_do_practice)
            tvDoPracticeHint = itemView.findViewById(R.id.tv_do_practice_hint)

            rlReadReport = itemView.findViewById(R.id.rl_read_report)
            btReadReport = itemView.findViewById(R.id.tv_read_report)

            rlReadAfter = itemView.findViewById(R.id.rl_read_after)
            btReadAfter = itemView.findViewById(R.id.bt_read_after)
            tvReadAfterHint = itemView.findViewById(R.id.tv_read_after_hint)

            whole_part = itemView.findViewById(R.id.layout_card)
            rlCard = itemView.findViewById(R.id.rl_course_class_discribe)

            rlFreeEvaluation = itemView.findViewById(R.id.rl_free_evaluation)
            btFreeEvaluation = itemView.findViewById(R.id.bt_free_evaluation)


            layoutEvaluation = itemView.findViewById<View>(R.id.cl_layout_evaluation_center)
            // EvaluationHolder is built from the same itemView, so its views live inside this
            // card.
            evaluationHolder = EvaluationHolder(itemView)


            // 切换折叠状态
            ivArrowUp.setOnClickListener {
                onEventProcessListener?.let {
                    // The up arrow only reports a fold request with isFold true; nothing in the
                    // adapter changes isFolding on click, so the listener must update the item and
                    // rebind for the card to change.
                    it.itemFoldStatus(layoutPosition, mList[layoutPosition], true)
                }
            }

            evaluationHolder?.ivUp?.setOnClickListener {
                onEventProcessListener?.let {
                    it.itemEvaluationFoldStatus(layoutPosition, mList[layoutPosition], true)
                }
            }

            // 点击展开全部折叠状态
            rlCard.setOnClickListener {
                // A card tap reports an unfold only while the item is folded; taps on an expanded
                // card do nothing.
                if (mList[layoutPosition].isFolding) {
                    onEventProcessListener?.let {
                        it.itemFoldStatus(layoutPosition, mList[layoutPosition], false)
                    }
                }
            }

            evaluationHolder?.rlCard?.setOnClickListener {
                if (mList[layoutPosition].isEvaluationFolding) {
                    onEventProcessListener?.let {
                        it.itemEvaluationFoldStatus(layoutPosition, mList[layoutPosition], false)
                    }
                }
            }

            // 去做练习
            btDoPractice.setOnClickListener {

                val isCompleted = mList[layoutPosition].lessonHomeworkStatus
                // Without lessonHomework the alert type is 0, as PushTools reads it.
                val alertTypeInt =  mList[layoutPosition].lessonHomework?.lessonHomeworkAlertStatus ?: 0 // 提醒类型
                // Index 0 of the returned array is passed as hasCompleted and index 1 as
                // isTimeOut, matching the order of the doPractice parameters.
                val completedAndTimeOut = StudyCenterUtils.isPracticeCompletedAndTimeOut(isCompleted,alertTypeInt)  // 是否完成和是否超时
                onEventProcessListener?.let {
                    it.doPractice(layoutPosition, mList[layoutPosition],completedAndTimeOut[0],
                        completedAndTimeOut[1])
                }
            }

            btReadReport?.setOnClickListener {
                onEventProcessListener?.let {
                    it.doReadReport(layoutPosition, mList[layoutPosition])
                }
            }

            // 去上课-点播看回放
            btGoLessonRoom?.setOnClickListener {
                onEventProcessListener?.let {
                    it.jumpLessonRoom(layoutPosition, mList[layoutPosition])
                }
            }

            // 去跟读
            btReadAfter?.setOnClickListener {
                // Both flags repeat the tests used in binding: status 2 is the completed label and
                // overdueStatus 1 is the red overdue hint.
                val ishasCompleted = mList[layoutPosition].voiceHomeworkStatus == 2
                val isOverdue = mList[layoutPosition].overdueStatus == 1
                onEventProcessListener?.let {
                    it.readAfter(layoutPosition, mList[layoutPosition],ishasCompleted,isOverdue)
                }
            }

            // 去预习
            btDoPrepare?.setOnClickListener {
                onEventProcessListener?.let {
                    it.doPrepare(layoutPosition, mList[layoutPosition])
                }
            }
            // 免费测评
            btFreeEvaluation.setOnClickListener {
                onEventProcessListener?.let {
                    it.goEvaluation(layoutPosition, mList[layoutPosition])
                }
            }
            // 去测评中心(查看)
            evaluationHolder?.btnTest?.let {
                // The clicked view is passed along, so the listener can act on the button itself,
                // whose enabled state was set during binding.
                it.setOnClickListener { view ->
                    onEventProcessListener?.let {
                        it.goEvaluationCenter(
                            layoutPosition,
                            mList[layoutPosition],
                            view
                        )
                    }
                }
            }
        }
    }


    /**
     * Replaces any earlier listener; only one receiver exists per adapter.
     */
    fun setOnEventProcessListener(onEventProcessListener: OnEventProcessListener) {
        this.onEventProcessListener = onEventProcessListener
    }

    /**
     * Each callback receives the adapter position and the item at that position; flags such as
     * completion or overdue are worked out in the click handlers before the call.
     */
    interface OnEventProcessListener {
        /**
         * 折叠状态切换
         */
        fun itemFoldStatus(position: Int, data: LessonData.ListBean, isFold: Boolean)

        /**
         * Mirrors itemFoldStatus for the evaluation section, whose fold state is the item's
         * separate isEvaluationFolding flag.
         */
        fun itemEvaluationFoldStatus(position: Int, data: LessonData.ListBean, isFold: Boolean)


        fun doPractice(position: Int, data: LessonData.ListBean,hasCompleted:Boolean,isTimeOut:Boolean) // bt_do_practice


        fun readAfter(position: Int, data: LessonData.ListBean,hasCompleted: Boolean, isOverdue: Boolean) // bt_read_after

        fun jumpLessonRoom(position: Int, data: LessonData.ListBean) // bt_go_class_room

        fun doPrepare(position: Int, data: LessonData.ListBean) // bt_do_prepare

        fun goEvaluation(position: Int, data: LessonData.ListBean)
        /**
         * Unlike the other callbacks, this one also receives the clicked test button.
         */
        fun goEvaluationCenter(layoutPosition: Int, listBean: LessonData.ListBean, btn: View)

        fun doReadReport(position: Int, data: LessonData.ListBean)
    }
}
