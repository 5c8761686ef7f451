/*
 * Binds one lesson row of a class list. Each bind first hides every activity icon and the
 * empty-state text, then shows an icon slot for each flag the lesson or the adapter carries, and
 * counts them. When no icon is shown, the row swaps to a no-content label and a click only shows a
 * toast. Otherwise a click builds a lessonDetail scheme URL, passes it to SchemeDispatcher and
 * records a click log under the page id. The adapter-wide status picks the active or invalid icon
 * variants and the text colours, so it must be set before rows are bound.
 */
package soldador.com.learn.studentapp.classlesson.myclass

import android.app.Activity
import android.graphics.Color
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.solvadex.base.log.LogUtil
import com.solvadex.utils.ToastUtil
import com.dalnora.log.GSLogUtil
import com.brararel.util.SchemeDispatcher
import soldador.com.learn.R
import soldador.com.learn.bean.classlesson.LessonBean
import soldador.com.learn.studentapp.classlesson.status.SubjectId

class MyClassAdapter : BaseQuickAdapter<LessonBean, BaseViewHolder> {

    /**
     * Page id sent with the click log; it stays empty until setPageId is called.
     */
    private var mPageId: String = ""

    /**
     * Shared by all rows: 1 selects the subject-specific icons, while 0 or any other value falls
     * back to the invalid icon variants.
     */
    var status: Int? = 0
    var subjectId: Int? = 0
    /**
     * Applies to every row, not per lesson: when it is 1, each row gets both the playback icon and
     * the report icon.
     */
    var haveDoubleReport: Int? = 0

    fun setPageId(pageId: String) {
        mPageId = pageId
    }

    constructor(
        status: Int? = 0,
        subjectId: Int? = 0,
        haveDoubleReport: Int? = 0
    ) : super(R.layout.item_fragment_mine_class) {
        this.status = status
        this.subjectId = subjectId
        this.haveDoubleReport = haveDoubleReport
    }

    override fun convert(helper: BaseViewHolder?, itemData: LessonBean?) {
        // Runs on every bind before any SubjectId resource id is read, so the ids used below
        // follow the adapter's current subjectId.
        SubjectId.adjustResourceIds(subjectId)
        // Rows are recycled, so every icon and the empty label are reset here; without this, an
        // icon shown for an earlier lesson would stay visible.
        helper?.getView<LinearLayout>(R.id.llPre)?.visibility = View.VISIBLE
        helper?.getView<TextView>(R.id.tvNoContent)?.visibility = View.GONE
        helper?.getView<ImageView>(R.id.icon0)?.visibility = View.GONE
        helper?.getView<ImageView>(R.id.icon1)?.visibility = View.GONE
        helper?.getView<ImageView>(R.id.icon2)?.visibility = View.GONE
        helper?.getView<ImageView>(R.id.icon3)?.visibility = View.GONE
        helper?.getView<ImageView>(R.id.icon4)?.visibility = View.GONE
        helper?.getView<ImageView>(R.id.icon5)?.visibility = View.GONE
        helper?.getView<ImageView>(R.id.icon6)?.visibility = View.GONE
        helper?.getView<ImageView>(R.id.icon7)?.visibility = View.GONE
        // Default index icon; any status other than 1 replaces it further down.
        helper?.getView<ImageView>(R.id.ivIndex)?.setImageResource(SubjectId.indexIconResourceId)
        val isPrepareHave = status == 1

        // 显示的图标数量
        var preCount = 0
        // Each flag counts only when it is exactly 1; a null itemData makes every per-item check
        // false.
        if (itemData?.haveAxxOnline == 1) {
            val axxLiveIconId: Int =
                if (isPrepareHave) SubjectId.axxLiveResourceId else R.drawable.icon_lesson_pre_invalid_axxlive
            showImageIcon(helper?.getView(R.id.icon0), axxLiveIconId)
            preCount++
        }
        if (itemData?.havePrepareEnglish == 1) {
            val preStudyIconId: Int =
                if (isPrepareHave) SubjectId.preStudyResourceId else R.drawable.icon_lesson_pre_invalid_english_study
            showImageIcon(helper?.getView(R.id.icon1), preStudyIconId)
            preCount++
        }
        // 专项作业
        if (itemData?.haveSpecialLesson == 1) {
            val specialClassIconId: Int =
                if (isPrepareHave) SubjectId.specialClassResourceId else R.drawable.icon_lesson_pre_invalid_special_homework
            showImageIcon(helper?.getView(R.id.icon2), specialClassIconId)
            preCount++
        }
        if (itemData?.haveHomework == 1) {
            val homeworkIconId: Int =
                if (isPrepareHave) SubjectId.homeworkIconResourceId else R.drawable.icon_lesson_pre_invalid_homework
            showImageIcon(helper?.getView(R.id.icon3), homeworkIconId)
            preCount++
        }
        if (itemData?.haveEnglishHomework == 1) {
            val voiceIconId: Int =
                if (isPrepareHave) SubjectId.voiceIconResourceId else R.drawable.icon_lesson_pre_invalid_voice
            showImageIcon(helper?.getView(R.id.icon4), voiceIconId)
            preCount++
        }
        // 回放和报告
        if (haveDoubleReport == 1) {
            val playbackIconId: Int =
                if (isPrepareHave) SubjectId.playbackIconResourceId else R.drawable.icon_lesson_pre_invalid_live
            showImageIcon(helper?.getView(R.id.icon5), playbackIconId)
            preCount++
            val reportIconId: Int =
                if (isPrepareHave) SubjectId.reportIconResourceId else R.drawable.icon_lesson_pre_invalid_report
            showImageIcon(helper?.getView(R.id.icon6), reportIconId)
            preCount++
        }
        // 思高外教
        if (itemData?.havaForeignCourse == 1) {
            val reportIconId: Int =
                if (isPrepareHave) SubjectId.sigaoIconResourceId else R.drawable.icon_lesson_pre_invalid_english_sigao
            showImageIcon(helper?.getView(R.id.icon7), reportIconId)
            preCount++
        }
        // Example: with haveAxxOnline and haveHomework both 1 and haveDoubleReport 0, preCount is
        // 2, so icon0 and icon3 show and a click opens the lesson detail.
        if (preCount == 0) {
            helper?.getView<LinearLayout>(R.id.llPre)?.visibility = View.GONE
            helper?.getView<TextView>(R.id.tvNoContent)?.visibility = View.VISIBLE
            // A listener is set on every bind, replacing the one left by the row's previous
            // lesson.
            helper?.getView<View>(R.id.llClickLayout)?.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    ToastUtil.show(mContext, "本讲暂无内容哦~")
                }
            })
        } else {
            helper?.getView<View>(R.id.llClickLayout)?.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    // Fills the URL with the classId and lessonId of the item captured in this
                    // bind.
                    val urlFormat: String = "axx://lessonDetail?classId=%s&lessonId=%s"
                    val url: String = String.format(urlFormat, itemData?.classId, itemData?.lessonId)
                    LogUtil.d("url: " + url)
                    SchemeDispatcher.jumpPage(mContext as Activity, url)
                    GSLogUtil.collectClickLog(mPageId, "as401_clk_jiangci", "")
                }
            })
        }

        // Colours are set in every branch so that a recycled row never keeps the previous lesson's
        // colours.
        if (status == 0) {
            helper?.getView<TextView>(R.id.name)?.setTextColor(Color.parseColor("#9BA1AC"))
            helper?.getView<TextView>(R.id.tvLessonTitle)?.setTextColor(Color.parseColor("#051535"))
            helper?.getView<ImageView>(R.id.ivIndex)?.setImageResource(R.drawable.icon_mine_class_un_index)
        } else if (status == 1) {
            helper?.getView<TextView>(R.id.name)?.setTextColor(Color.parseColor("#636B7B"))
            helper?.getView<TextView>(R.id.tvLessonTitle)?.setTextColor(Color.parseColor("#051535"))
        } else {
            helper?.getView<TextView>(R.id.name)?.setTextColor(Color.parseColor("#9BA1AC"))
            helper?.getView<TextView>(R.id.tvLessonTitle)?.setTextColor(Color.parseColor("#9BA1AC"))
            helper?.getView<ImageView>(R.id.ivIndex)?.setImageResource(R.drawable.icon_mine_class_un_index)
        }

        // The number and title are only set when itemData is present.
        itemData?.let {
            helper?.setText(R.id.name, "第 " + (itemData.num) + " 讲")
            helper?.setText(R.id.tvLessonTitle, (itemData.lessonName)+"")
        }
    }

    /**
     * Sets the drawable only when the id differs from the one cached in the view's tag, which
     * avoids reloading the same image on rebinds. A null view or a negative id leaves the view
     * hidden.
     */
    private fun showImageIcon(iconView: ImageView?, id: Int) {
        if (iconView != null && id >= 0) {
            if (iconView.tag != id) {
                iconView.setImageResource(id)
                iconView.tag = id
            }
            iconView.visibility = View.VISIBLE
        }
    }

}
