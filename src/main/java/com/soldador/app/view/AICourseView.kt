/*
 * A LinearLayout that inflates the AI course item layout and binds one AiCourseListResult to it:
 * subject picture, companion name and avatar, title, status text, progress text and the width of a
 * progress bar. setAiCourseListResult stores the bean, and the click handler later reads it to
 * route to the lesson list with course id, companion name and subject id. Before any bind, a click
 * does nothing. The finished count is clamped to the total on the bean itself, and
 * processProgressWidth then turns finished/total into a width out of 99dp for vProgress.
 */
package com.soldador.app.view

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.soldador.app.R
import com.soldador.app.entity.main.AiCourseListResult
import com.soldador.app.utils.dp
import com.soldador.app.utils.loadImage2Round
import com.solvadex.routers.AxxRouter
import com.solvadex.utils.TypeValue
import com.velnevio.a91edu.widget.NoDoubleClickListener

/**
 * AI课程列表View
 */
class AICourseView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    /**
     * Compared with courseStatus through TextUtils.equals; any other status shows the next lesson
     * text.
     */
    private val COURSE_FINISH = "1"// 课程已结束

    private var tvTitle: TextView? = null
    private var tvStudyText: TextView? = null
    private var tvStudyProgress: TextView? = null
    private var vProgress: View? = null
    private var ivSubjectImage: ImageView? = null
    private var llCompanionUser: LinearLayout? = null
    private var tvCompanionUserName: TextView? = null
    private var ivCompanionUserAvatar: ImageView? = null
    /**
     * Null until setAiCourseListResult runs; both the click handler and the progress math read it.
     */
    private var mLightCourseBean: AiCourseListResult? = null


    init {
        initView()
    }

    private fun initView() {
        // Inflates into this view itself, so the findViewById calls below search the inflated
        // children.
        inflate(context, R.layout.app_item_ai_companion, this)
        tvTitle = findViewById(R.id.tvTitle)
        tvStudyText = findViewById(R.id.tvStudyText)
        tvStudyProgress = findViewById(R.id.tvStudyProgress)
        vProgress = findViewById(R.id.vProgress)
        ivSubjectImage = findViewById(R.id.ivSubjectImage)
        llCompanionUser = findViewById(R.id.llCompanionUser)
        tvCompanionUserName = findViewById(R.id.tvCompanionUserName)
        ivCompanionUserAvatar = findViewById(R.id.ivCompanionUserAvatar)

        // Navigation happens in the onDoubleClick override, and nothing is routed while no bean is
        // bound.
        setOnClickListener(object : NoDoubleClickListener() {
            override fun onDoubleClick(v: View) {
                mLightCourseBean?.let {
                    AxxRouter.build("/aicompanion/AxxAiLessonListActivity")
                        .withString("courseId", it.courseId.toString())
                        .withString("companionUserName", it.companionUserName)
                        .withString("subjectId", it.subjectId.toString())
                        .navigation()
                }
            }
        })

    }

    fun setAiCourseListResult(lightCourseBean: AiCourseListResult) {
        mLightCourseBean = lightCourseBean
        // The picture is picked by subject id from local drawables, and 8f.dp.toInt() gives the
        // corner radius in pixels.
        ivSubjectImage?.loadImage2Round(getSubjectImage(lightCourseBean), 8f.dp.toInt())
        mLightCourseBean?.let {
            // A null or empty companion name hides the whole companion row, avatar included.
            if (TextUtils.isEmpty(it.companionUserName)) {
                llCompanionUser?.visibility = GONE
            } else {
                llCompanionUser?.visibility = VISIBLE
                // Only the displayed name is shortened; the router on click gets the full name.
                // A six-character name is shown as its first four characters plus "...".
                val companionUserName = lightCourseBean.companionUserName
                tvCompanionUserName?.text = if ((companionUserName?.length ?: 0) > 4)
                    companionUserName?.substring(0, 4) + "..." else companionUserName
                val companionUserAvatar = lightCourseBean.companionUserAvatar
                // The avatar is loaded from its URL with a 200dp corner radius only when the URL
                // is non-null.
                companionUserAvatar?.let {
                    ivCompanionUserAvatar?.loadImage2Round(it, 200f.dp.toInt())
                }
            }

            tvTitle?.text = it.courseName
            // Status "1" shows the finished text; any other status shows the next lesson name.
            tvStudyText?.text = if (TextUtils.equals(COURSE_FINISH, it.courseStatus)) "已学完" else ("待学习：" + it.nextLessonName)
        }

        //已学课时不超过总课时
        val finishLessonNum = mLightCourseBean?.finishLessonNum ?: 0
        val totalLessonNum = mLightCourseBean?.totalLessonNum ?: 0
        // The bound bean itself is changed, so the caller's object keeps the clamped value; for
        // example, 12 of 10 becomes 10 of 10.
        if (finishLessonNum > totalLessonNum) {
            mLightCourseBean?.let { it.finishLessonNum = it.totalLessonNum }
        }
        tvStudyProgress?.text = "学习进度 " + mLightCourseBean?.finishLessonNum + "/" + mLightCourseBean?.totalLessonNum

        //计算进度
        val finishLessonNum1 = mLightCourseBean?.finishLessonNum ?: 0
        // With nothing finished, the bar width is reset to zero, so a reused view does not keep
        // the width from its previous bind.
        if (finishLessonNum1 == 0) {
            processProgressWidth(0)
            return
        }

        //计算进度
        val finishLessonNum2 = mLightCourseBean?.finishLessonNum ?: 0
        // Long courses get a minimum bar: with 1 to 4 lessons done out of more than 40, a count of
        // 8 is used, so 2/50 draws as 8/50, 16% instead of 4%.
        if (finishLessonNum2 < 5 && (mLightCourseBean?.totalLessonNum ?: 0) > 40) {
            processProgressWidth(8)
            return
        }
        // Otherwise the real count is used; for example, 3 of 10 fills 0.3 of the full width.
        processProgressWidth(mLightCourseBean?.finishLessonNum)
    }

    /**
     * 学科图片
     */
    private fun getSubjectImage(liveListResult: AiCourseListResult?): Int {
        // Each listed subject id maps to a fixed drawable; an unlisted id, a null id or a null
        // bean falls back to the public image.
        return when (liveListResult?.subjectId) {
            2 -> {
                //数学
                R.drawable.aicompanion_subject_mathe
            }
            3 -> {
                //语文
                R.drawable.aicompanion_subject_chinise
            }
            4 -> {
                //英语
                R.drawable.aicompanion_subject_english
            }
            5 -> {
                //物理
                R.drawable.aicompanion_subject_physice
            }
            6 -> {
                //化学
                R.drawable.aicompanion_subject_chemistry
            }
            19 -> {
                //科学
                R.drawable.aicompanion_subject__science
            }
            20 -> {
                //素质
                R.drawable.aicompanion_subject_quality
            }
            21 -> {
                //编程
                R.drawable.aicompanion_subject_program
            }
            else -> {
                //公共
                R.drawable.aicompanion_subject_public
            }
        }
    }

    /**
     * 计算进度
     */
    private fun processProgressWidth(studyNumber: Int?) {
        // Stays null when there is no bean, no total or no count, which leads to a width of 0.
        var studyProgress: Float? = null
        mLightCourseBean?.apply {
            if (totalLessonNum != null && studyNumber != null)
                // Float division; for example, 3 / 10f gives 0.3.
                studyProgress = studyNumber.div(totalLessonNum!!.toFloat())
        }

        // The ratio scales the value TypeValue.dp2px returns for 99f and is truncated by toInt.
        val viewWidth = studyProgress?.times(TypeValue.dp2px(99.0f))?.toInt()
        // The cast requires vProgress to exist and to have FrameLayout layout params; otherwise it
        // throws here.
        val params = vProgress?.layoutParams as FrameLayout.LayoutParams
        params.width = viewWidth ?: 0
        vProgress?.layoutParams = params

    }
}
