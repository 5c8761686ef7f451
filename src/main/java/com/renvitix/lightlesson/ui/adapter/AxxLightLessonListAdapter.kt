/*
 * Binds each lesson to a list row that shows its number, its name and a status icon, and opens the
 * answer screen for that lesson when the row is tapped. The status string picks the icon and hides
 * the navigation arrow when it is "0". The owner sets classId, which is passed to the answer
 * screen along with the lesson's id.
 */
package com.renvitix.lightlesson.ui.adapter

import android.content.Intent
import android.text.TextUtils
import android.view.View
import com.renvitix.lightlesson.R
import com.renvitix.lightlesson.entity.LessonDetailBean
import com.renvitix.lightlesson.ui.AxxLightLessonsAnswerActivity
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.solvadex.utils.ToastUtil
import com.solvadex.utils.customevent.OnNoDoubleClickListener

class AxxLightLessonListAdapter : BaseQuickAdapter<LessonDetailBean, BaseViewHolder>(R.layout.lightlesson_item_lesson) {
    var classId: String? = ""
    override fun convert(holder: BaseViewHolder?, item: LessonDetailBean?) {
        holder?.apply {
            item?.apply {
                // For lessonNum 3 the index text is "3.".
                setText(R.id.lightlessonTvIndex, "$lessonNum.")
                    .setText(R.id.lightlessonTvLessonName, lessonName)
                    .setImageResource(R.id.lightlessonIvStatus, getImage(lessonStudyStatus))
                    .setVisible(R.id.lightlessonIvNav, !TextUtils.equals(lessonStudyStatus, "0"))
            }

            // A new listener is set on every bind, so a tap always uses the item most recently
            // bound to this reused row.
            itemView?.setOnClickListener(object : OnNoDoubleClickListener() {
                override fun onNoDoubleClick(v: View) {
                    // Locked lessons cannot be opened
                    if (TextUtils.equals("0", item?.lessonStudyStatus)) {
                        ToastUtil.showToast("先完成讲次视频里面的所有题目，才能学本讲")
                        return
                    }
                    mContext.startActivity(
                        Intent(mContext, AxxLightLessonsAnswerActivity::class.java).apply {
                            // The answer activity receives the extras under the keys "lessonId"
                            // and "classId". classId is read when the row is tapped, so a later
                            // change to the field also applies to rows that are already bound.
                            putExtra("lessonId", item?.lessonId)
                            putExtra("classId", classId)
                        }
                    )
                }

            })
        }
    }


    /**
     * Any status other than "0" or "1", including null, gets the learn icon.
     */
    private fun getImage(lessonStudyStatus: String?): Int {
        return when (lessonStudyStatus) {
            "0" -> R.drawable.lightlesson_status_lock
            "1" -> R.drawable.lightlesson_status_complete
            else -> R.drawable.lightlesson_status_learn
        }
    }
}
