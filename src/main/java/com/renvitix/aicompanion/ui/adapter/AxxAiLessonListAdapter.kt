/*
 * Binds one lesson row: an index label, the lesson name, and a status icon chosen by getImage from
 * lessonStatus. It also sets up two optional buttons. Each opens a hybrid web page through
 * AxxRouterManager and passes a JSON string as the "data" extra. The report button appears only
 * for lessonStatus "1", and the analysis button only when analysisId is neither null nor 0.
 */
package com.renvitix.aicompanion.ui.adapter

import android.text.TextUtils
import android.view.View
import android.widget.TextView

import com.renvitix.aicompanion.R
import com.renvitix.aicompanion.entity.AiDetailBean
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.soldador.baselib.util.ext.click
import com.soldador.routerservice.AxxRouterManager
import com.brararel.base.STBaseConstants

import org.json.JSONObject

class AxxAiLessonListAdapter : BaseQuickAdapter<AiDetailBean, BaseViewHolder>(R.layout.aicompanion_item_lesson) {

    override fun convert(holder: BaseViewHolder?, item: AiDetailBean?) {
        // A row where either argument is null is left exactly as it was last bound.
        if (holder == null || item == null) return

        // The lesson number goes into a string template, so 3 becomes "第3讲", and a null lessonNum
        // shows the literal text "null".
        holder?.setText(R.id.lightlessonTvIndex, "第${item?.lessonNum}讲")
            ?.setText(R.id.lightlessonTvLessonName, item?.lessonName)
            ?.setImageResource(R.id.lightlessonIvStatus, getImage(item.lessonStatus))

        val ivReport = holder.getView<TextView>(R.id.ivReport)
        if (ivReport != null) {
            // Visibility is set on both branches because row views are recycled, so a row that
            // showed the button before must hide it again.
            if (TextUtils.equals("1", item?.lessonStatus)) {
                ivReport.visibility = View.VISIBLE
                ivReport?.click {
                    // The lesson and course ids and STBaseConstants.userId are read when the
                    // button is tapped, not when the row is bound.
                    val params = JSONObject()
                    params.put("lessonId", item?.lessonId)
                    params.put("courseId", item?.courseId)
                    params.put("studentId", STBaseConstants.userId)
                    AxxRouterManager.getInstance().build("/hybrid/AxxVerticalWebActivity")
                        .withString("pageName", "studyLessonReport.html")
                        .withString("packageTag", "tol")
                        .withString("data", params.toString())
                        .navigation()
                }
            }else{
                ivReport.visibility = View.GONE
            }
        }


        val ivAnalysis = holder.getView<TextView>(R.id.ivAnalysis)

        // An analysisId of 0 is treated the same as a missing one, so the button is hidden.
        if (item?.analysisId == null || item?.analysisId == 0L) {
            ivAnalysis.visibility = View.GONE
        } else {
            ivAnalysis.visibility = View.VISIBLE
            ivAnalysis.click {
                val params = JSONObject()
                // The branch above has already ruled out null here.
                params.put("analysisId", item.analysisId!!)
                AxxRouterManager.getInstance().build("/hybrid/AxxVerticalWebActivity")
                    .withString("pageName", "pushQuestion.html")
                    .withString("packageTag", "ai")
                    .withString("data", params.toString())
                    .navigation()
            }
        }
    }

    /**
     * Maps "0" to the lock icon and "1" to the complete icon. "2" and every other value, null
     * included, get the learning icon.
     */
    private fun getImage(lessonStudyStatus: String?): Int {
        return when (lessonStudyStatus) {
            "0" -> {
                R.drawable.aicompanion_status_lock
            }
            "1" -> {
                R.drawable.aicompanion_status_complete
            }
            "2" -> {
                R.drawable.aicompanion_status_learn
            }
            else -> {
                R.drawable.aicompanion_status_learn
            }
        }
    }
}
