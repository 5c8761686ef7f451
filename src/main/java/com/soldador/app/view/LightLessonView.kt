/*
 * Shows a light-lesson card filled from a LightCourseBean: title, subject icon, progress text and
 * a bar whose width follows progress. Every constructor runs initView, which inflates the layout
 * and binds the child views. setLightCourseBean fills those views and stores the bean that the
 * click handler reads later. A click on a card with ifQkAuth equal to 0 shows a toast; otherwise
 * it sends a click log with the class, subject and course ids.
 */
package com.soldador.app.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.soldador.app.R
import com.soldador.app.entity.main.LightCourseBean
import com.soldador.routerservice.AxxRouterManager
import com.soldador.routerservice.common.bi.IAxxBiLogService
import com.solvadex.utils.ToastUtil
import com.solvadex.utils.TypeValue
import com.velnevio.a91edu.widget.NoDoubleClickListener
import org.json.JSONObject

class LightLessonView : LinearLayout {
    /**
     * The click handler reads this at click time, so it follows the latest setLightCourseBean
     * call; it is null before the first one.
     */
    private var mLightCourseBean: LightCourseBean? = null

    private var tvTitle: TextView? = null
    private var tvStudyText: TextView? = null
    private var tvStudyProgress: TextView? = null
    private var vProgress: View? = null
    private var ivSubjectImage: ImageView? = null

    constructor(context: Context) : super(context) {
        initView()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initView()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initView()
    }

    private fun initView() {
        // The layout's views become children of this LinearLayout, so the findViewById calls below
        // can find them.
        View.inflate(context, R.layout.app_item_light_lesson, this as ViewGroup)
        tvTitle = findViewById(R.id.tvTitle)
        tvStudyText = findViewById(R.id.tvStudyText)
        tvStudyProgress = findViewById(R.id.tvStudyProgress)
        vProgress = findViewById(R.id.vProgress)
        ivSubjectImage = findViewById(R.id.ivSubjectImage)

        setOnClickListener(object : NoDoubleClickListener() {
            override fun onDoubleClick(v: View) {
                // Only an explicit 0 shows the toast; a null bean or a null flag goes on to
                // logging.
                if (mLightCourseBean?.ifQkAuth == 0) {
                    ToastUtil.showToast("暂无轻课权限，请联系机构老师确认～")
                } else {

                    val trackHashMap = JSONObject()
                    trackHashMap.put("classId", mLightCourseBean?.classId)
                    trackHashMap.put("courseId", mLightCourseBean?.courseId)

                    // subjectId 2 is logged as subject 1 and 3 as 2. Any other id adds no subject
                    // key, so opt returns null, and putting null leaves subjectId out of the
                    // payload.
                    when (mLightCourseBean?.subjectId) {
                        2 -> trackHashMap.put("subject", 1)
                        3 -> trackHashMap.put("subject", 2)
                    }

                    val hashMap = JSONObject()
                    hashMap.put("classId", mLightCourseBean?.classId)
                    hashMap.put("subjectId", trackHashMap.opt("subject"))
                    hashMap.put("courseId", mLightCourseBean?.courseId)
                    // The log is sent only when the BI service has a current refer.
                    AxxRouterManager.getInstance().getService(IAxxBiLogService::class.java).currRefer?.let {
                        AxxRouterManager.getInstance().getService(IAxxBiLogService::class.java).collectClickLog(it, "XSD_652", hashMap.toString())
                    }

                }
            }

        })

    }


    fun setLightCourseBean(lightCourseBean: LightCourseBean?) {
        this.mLightCourseBean = lightCourseBean

        tvTitle?.text = mLightCourseBean?.cTitle

        // For other subject ids, the icon from the layout or from an earlier bean stays.
        when (mLightCourseBean?.subjectId) {
            2 -> ivSubjectImage?.setImageResource(R.drawable.app_icon_lightlessson_math)
            3 -> ivSubjectImage?.setImageResource(R.drawable.app_icon_lightlessson_chinese)
        }

        // Any value but 1, null included, shows the not-yet-opened texts and leaves the bar width
        // unchanged.
        if (mLightCourseBean?.ifQkAuth != 1) {
            tvStudyProgress?.text = "学习进度 暂无"
            tvStudyText?.text = "待老师开通课程"
        } else {
            // This text is built before the clamp below, so it can read 15/12.
            tvStudyProgress?.text = "学习进度 ${mLightCourseBean?.studyNumber}/${mLightCourseBean?.totalNumber}"

            tvStudyText?.text = mLightCourseBean?.studyText

            mLightCourseBean?.let {
                // The clamp writes studyNumber back into the bean itself, so later readers of this
                // bean see the clamped value.
                if ((it.studyNumber ?: 0) > (it.totalNumber ?: 0)) {
                    it.studyNumber = it.totalNumber
                }
            }
            // Studied 3 of 12 gives 0.25, so the bar is a quarter of 99dp wide; 15 of 12, clamped
            // to 12, fills it.
            val percent = mLightCourseBean?.totalNumber?.toFloat()?.let {
                mLightCourseBean?.studyNumber?.div(it)
            }
            val progressWidth = percent?.times(TypeValue.dp2px(99F))?.toInt()

            // vProgress must sit in a FrameLayout, or this cast throws.
            val vProgressLp: FrameLayout.LayoutParams = vProgress?.layoutParams as FrameLayout.LayoutParams
            vProgressLp.width = progressWidth ?: 0
            vProgress?.layoutParams = vProgressLp
        }
    }

}
