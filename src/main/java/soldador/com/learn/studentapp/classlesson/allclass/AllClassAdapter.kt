/*
 * Shows each class-list entry as an item_all_class row, and on tap builds a myClass scheme URL
 * from the tapped entry's id and passes it to SchemeDispatcher to open that class. convert fills
 * the row in a fixed sequence: top decoration and badge placement by position, then the subject
 * label, the season tag from getPeriod, the status look, the class name, the first teacher, and
 * the date range. Rows are recycled, so most blocks set both the shown and the hidden state rather
 * than relying on layout defaults.
 */
package soldador.com.learn.studentapp.classlesson.allclass

import android.app.Activity
import android.graphics.Color
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.solvadex.base.log.LogUtil
import com.solvadex.utils.LangUtil
import com.solvadex.utils.TypeValue
import com.solvadex.utils.date.DateUtil
import com.solvadex.utils.glide.ImageLoader
import com.brararel.util.SchemeDispatcher

import soldador.com.learn.R
import soldador.com.learn.bean.classlesson.allclass.AllClassListBean

class AllClassAdapter : BaseQuickAdapter<AllClassListBean, BaseViewHolder>(R.layout.item_all_class) {
    init {
        // The listener reads data[i] from the adapter's list at tap time, where i is the tapped
        // adapter position.
        this.setOnItemClickListener { _, _, i ->

            val url = String.format("axx://myClass?classId=%s&requestArea=%s", data[i].id, "1")
            LogUtil.d("url: " + url)
            // The cast requires the adapter's context to be an Activity.
            SchemeDispatcher.jumpPage(mContext as Activity, url)
        }

    }

    override fun convert(helper: BaseViewHolder?, data: AllClassListBean?) {
        helper?.apply {
            val ivClassAttr = getView<ImageView>(R.id.ivClassAttr)
            // New params are built on every bind and aligned to the parent's end edge. Margins are
            // added only when classAttrId is 1, because the badge stays hidden in every other
            // case.
            val attrLp = RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT)
            attrLp.addRule(RelativeLayout.ALIGN_PARENT_END)
            // Only the first row shows the top line and background. A badge on that row gets a
            // 10dp top margin and a 30dp end margin. A badge on any later row gets a top margin of
            // 0 and keeps the 30dp end margin.
            if (layoutPosition == 0) {
                getView<View>(R.id.vTopLine).visibility = View.VISIBLE
                getView<View>(R.id.vTopBg).visibility = View.VISIBLE
                if (data?.classAttrId == 1) {
                    attrLp.setMargins(0, TypeValue.dp2px(10f), TypeValue.dp2px(30f), 0)
                }
            } else {
                getView<View>(R.id.vTopLine).visibility = View.GONE
                getView<View>(R.id.vTopBg).visibility = View.GONE
                if (data?.classAttrId == 1) {
                    attrLp.setMargins(0, 0, TypeValue.dp2px(30f), 0)
                }
            }

            // The prepared params reach ivClassAttr only in this branch, so a hidden badge keeps
            // whatever params it last had.
            if (data?.classAttrId != null && data.classAttrId == 1) {
                ivClassAttr.layoutParams = attrLp
                ivClassAttr.visibility = View.VISIBLE

            } else {
                ivClassAttr.visibility = View.GONE
            }


            val tvSubject = getView<TextView>(R.id.tvSubject)
            // A null or unlisted subjectId clears the label's text and background.
            when (data?.subjectId) {
                2 -> {
                    tvSubject.text = "数学"
                    tvSubject.setBackgroundResource(R.drawable.bg_class_math)
                }
                3 -> {
                    tvSubject.text = "语文"
                    tvSubject.setBackgroundResource(R.drawable.bg_class_chinese)
                }
                4 -> {
                    tvSubject.text = "英语"
                    tvSubject.setBackgroundResource(R.drawable.bg_class_english)
                }
                5 -> {
                    tvSubject.text = "物理"
                    tvSubject.setBackgroundResource(R.drawable.bg_class_physics)
                }
                6 -> {
                    tvSubject.text = "化学"
                    tvSubject.setBackgroundResource(R.drawable.bg_class_chemistry)
                }
                24 -> {
                    tvSubject.text = "历史"
                    tvSubject.setBackgroundResource(R.drawable.bg_class_history)
                }
                25 -> {
                    tvSubject.text = "地理"
                    tvSubject.setBackgroundResource(R.drawable.bg_class_geography)
                }
                26 -> {
                    tvSubject.text = "政治"
                    tvSubject.setBackgroundResource(R.drawable.bg_class_politics)
                }
                10 -> {
                    tvSubject.text = "生物"
                    tvSubject.setBackgroundResource(R.drawable.bg_class_biology)
                }
                else -> {
                    tvSubject.text = ""
                    tvSubject.background = null
                }

            }

            // A missing period becomes 0, which getPeriod maps to an empty string, so tvPeriod is
            // hidden.
            val period = data?.period ?: 0
            val seasonStr = getPeriod(period)
            //春夏秋冬
            if (!TextUtils.isEmpty(seasonStr)) {
                getView<TextView>(R.id.tvPeriod)?.visibility = View.VISIBLE
                setText(R.id.tvPeriod, seasonStr)
            } else {
                getView<TextView>(R.id.tvPeriod)?.visibility = View.GONE
            }

            val tvStatus = getView<TextView>(R.id.tvStatus)
            // Statuses 2 and 4 share the same label and style, and so do 3 and 5. Each of those
            // fades llContent to 0.4, while 0 and 1 restore full opacity. A null or unlisted
            // status changes nothing, so the text, colour and alpha from this row's previous
            // binding stay in place.
            when (data?.status) {
                0 -> {
                    tvStatus.text = "未开课"
                    val llContent = getView<View>(R.id.llContent)
                    llContent.alpha = 1f
                    // The status text colour is set per status, since a recycled row may still
                    // carry another status's colour.
                    tvStatus.setTextColor(Color.parseColor("#A9DC35"))
                    tvStatus.setBackgroundResource(R.drawable.bg_class_status_un_class)
                }
                1 -> {//开课中
                    tvStatus.text = "开课中"
                    val llContent = getView<View>(R.id.llContent)
                    llContent.alpha = 1f
                    tvStatus.setTextColor(Color.parseColor("#FFFFFF"))
                    tvStatus.setBackgroundResource(R.drawable.bg_class_status_in_class)
                }
                2 -> {//已结课
                    tvStatus.text = "已结课"
                    val llContent = getView<View>(R.id.llContent)
                    llContent.alpha = 0.4f
                    tvStatus.setTextColor(Color.parseColor("#000000"))
                    tvStatus.setBackgroundResource(R.drawable.bg_class_status_end_class)
                }

                3 -> {//已退班
                    tvStatus.text = "已退班"
                    val llContent = getView<View>(R.id.llContent)
                    llContent.alpha = 0.4f
                    tvStatus.setTextColor(Color.parseColor("#000000"))
                    tvStatus.setBackgroundResource(R.drawable.bg_class_status_exit_class)
                }
                4 -> {
                    tvStatus.text = "已结课"
                    val llContent = getView<View>(R.id.llContent)
                    llContent.alpha = 0.4f
                    tvStatus.setTextColor(Color.parseColor("#000000"))
                    tvStatus.setBackgroundResource(R.drawable.bg_class_status_end_class)
                }

                5 -> {
                    tvStatus.text = "已退班"
                    val llContent = getView<View>(R.id.llContent)
                    llContent.alpha = 0.4f
                    tvStatus.setTextColor(Color.parseColor("#000000"))
                    tvStatus.setBackgroundResource(R.drawable.bg_class_status_exit_class)

                }

            }

            setText(R.id.tvClassName, data?.className)
            // Only the first entry of classTeachers is used, for both the name and the avatar.
            if (LangUtil.isNotEmpty(data?.classTeachers)) {
                val teachName = data?.classTeachers?.get(0)?.userName
                setText(R.id.tvTeacName, teachName)
                val ivTeacher = getView<ImageView>(R.id.ivTeacher)
                // A null avatar path is passed as an empty string, and the default teacher header
                // drawable is supplied as the fallback resource.
                ImageLoader.setCircleImageViewResource(ivTeacher, data?.classTeachers?.get(0)?.path
                        ?: "", R.drawable.icon_default_teacher_header)
            } else {
                // With no teachers, the name is cleared and the avatar call is made with an empty
                // path, so a reused row does not keep the previous teacher.
                setText(R.id.tvTeacName, "")
                ImageLoader.setCircleImageViewResource(getView<ImageView>(R.id.ivTeacher), "",
                        R.drawable.icon_default_teacher_header)
            }

            val beginTime = data?.beginTime
            val endTime = data?.endTime
            // Both ends use a month-day pattern joined by "-", for example "03月05日-06月30日". The
            // year is not shown.
            val startDate = DateUtil.format(DateUtil.getDateFromLong(beginTime), "MM月dd日")
            val nextDate = DateUtil.format(DateUtil.getDateFromLong(endTime), "MM月dd日")
            setText(R.id.tvTime, startDate + "-" + nextDate)
        }
    }

    /**
     * Values 1 to 4 each map to a one-character season label. Any other value, including 0,
     * returns an empty string, which convert treats as "hide the tag".
     */
    private fun getPeriod(period: Int): String {
        when (period) {
            1 -> return "春";
            2 -> return "暑";
            3 -> return "秋";
            4 -> return "寒";
        }
        return ""
    }

}
