/*
 * Renders one light-course card by inflating app_item_light_lesson and filling its title, progress
 * text, subject icon and progress bar from a LiberalArtsLightCourseBean.
 * setLiberalArtsLightCourseBean must be called after construction. It stores the bean that the
 * click listener later reads for classId, and it sizes vProgress through processProgressWidth as a
 * share of a fixed width.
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
import com.soldador.app.entity.main.LiberalArtsLightCourseBean
import com.soldador.app.utils.getDp
import com.soldador.app.utils.loadImage2Round
import com.solvadex.routers.AxxRouter
import com.solvadex.utils.TypeValue
import com.velnevio.a91edu.widget.NoDoubleClickListener

class AxxLightLessonView : LinearLayout {


    private var mLightCourseBean: LiberalArtsLightCourseBean? = null

    private var tvTitle: TextView? = null
    private var tvStudyText: TextView? = null
    private var tvStudyProgress: TextView? = null
    private var vProgress: View? = null
    private var ivSubjectImage:ImageView?=null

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
        View.inflate(context, R.layout.app_item_light_lesson, this)

        tvTitle = findViewById(R.id.tvTitle)
        tvStudyText = findViewById(R.id.tvStudyText)
        tvStudyProgress = findViewById(R.id.tvStudyProgress)
        vProgress = findViewById(R.id.vProgress)

        ivSubjectImage=findViewById(R.id.ivSubjectImage)

        // Until a bean is set, mLightCourseBean is null, so a click does nothing; afterwards
        // classId is sent to the lesson route as a string.
        this.setOnClickListener(object : NoDoubleClickListener() {
            override fun onDoubleClick(v: View) {
                mLightCourseBean?.apply {
                    AxxRouter.build("/lightlesson/AxxLightLessonActivity").withString("classId", classId.toString()).navigation()
                }
            }

        })

    }

    /**
     * Text is filled before the counts are clamped, so the progress label shows the raw
     * studyNumber/totalNumber. The clamp then writes into the passed bean itself.
     */
    fun setLiberalArtsLightCourseBean(lightCourseBean: LiberalArtsLightCourseBean) {
        mLightCourseBean = lightCourseBean
        ivSubjectImage?.apply {
            loadImage2Round(this,getSubjectImage(lightCourseBean),8f.dp.toInt())
        }
        mLightCourseBean?.apply {

            tvTitle?.text = mLightCourseBean?.cTitle
            tvStudyProgress?.text = "学习进度 ${studyNumber}/${totalNumber}"
            // A courseStatus of "1" shows the finished text; any other value, including null,
            // shows the next lesson title.
            tvStudyText?.text = if (TextUtils.equals("1", courseStatus)) "已学完"
            else "待学习：$nextStudyTitle"
        }

        // Clamping also covers a totalNumber of 0: studyNumber becomes 0, the next check returns,
        // and processProgressWidth never divides by zero.
        if (mLightCourseBean?.studyNumber ?: 0                          > mLightCourseBean?.totalNumber ?: 0)
            mLightCourseBean?.apply { studyNumber = totalNumber }
        // With nothing studied, vProgress keeps whatever width it had before.
        if ((mLightCourseBean?.studyNumber ?: 0) == 0) return
        // Small progress on long courses gets a floor: 3 of 50 is drawn as 8/50 = 0.16 of the bar,
        // while 20 of 40 is drawn as 0.5.
        if ((mLightCourseBean?.studyNumber ?: 0) < 5 && (mLightCourseBean?.totalNumber ?: 0) > 40) processProgressWidth(8)
        else processProgressWidth(mLightCourseBean?.studyNumber)
    }

    /**
     * Unlisted subject ids and a null bean fall through to the public icon.
     */
    private fun getSubjectImage(lightCourseBean: LiberalArtsLightCourseBean?): Int {
        return when(lightCourseBean?.subjectId){
            2-> R.drawable.app_icon_lightlessson_mathe
            3-> R.drawable.app_icon_lightlessson_chinise
            4-> R.drawable.app_icon_lightlessson_english
            5-> R.drawable.app_icon_lightlessson_physics
            6-> R.drawable.app_icon_lightlessson_chemistry
            19-> R.drawable.app_icon_lightlessson_science
            21-> R.drawable.app_icon_lightlessson_program
            20-> R.drawable.app_icon_lightlessson_quality
            else-> R.drawable.app_icon_lightlessson_public
        }

    }

    private fun processProgressWidth(studyNumber: Int?) {
        // Float division makes percent a share from 0 to 1 once studyNumber is clamped; a null
        // total or count leaves it null, and the width becomes 0.
        val percent = mLightCourseBean?.totalNumber?.toFloat()?.let { total -> studyNumber?.div(total) }
        val progressWidth = percent?.times(TypeValue.dp2px(99f))?.toInt()

        val params = vProgress?.layoutParams as FrameLayout.LayoutParams
        params.width = progressWidth ?: 0
        vProgress?.layoutParams = params
    }
}
