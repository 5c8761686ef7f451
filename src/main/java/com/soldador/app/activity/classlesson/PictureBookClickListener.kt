/*
 * Handles a tap on the picture book entry. Closed, expired and left-class states end with a toast.
 * Otherwise LessonDetailPresenter checks activation, and a status of 1 marks the bean activated,
 * starts the picture book homework screen with the class and lesson ids, then logs the click with
 * a JSON payload. The bean is read again from the fragment inside the callback, so the values it
 * holds at that point are the ones used.
 */
package com.soldador.app.activity.classlesson

import android.view.View
import com.soldador.homework.jump.HomeworkOptions
import com.soldador.homework.jump.JumpDoEnPicBookBuilder
import com.solvadex.utils.ToastUtil
import com.brararel.base.STBaseConstants
import org.json.JSONObject

class PictureBookClickListener(private val fragment: LessonDetailFragment) : View.OnClickListener {
    override fun onClick(v: View?) {
        //0 未开放，30 已到期，20 已退班
        when (fragment.mLessonDetailBean?.pictureBook?.operationalStatus) {
            0 -> {
                ToastUtil.showToast("绘本阅读暂未开放")
                return
            }
            30 -> {
                ToastUtil.showToast("作业有效期已到期")
                return
            }
            20 -> {
                ToastUtil.showToast("已退班，不能阅读绘本")
                return
            }
        }
        LessonDetailPresenter.checkCourseActivation(
            fragment.mLessonDetailBean?.classId.toString(),
            fragment.mLessonDetailBean?.lessonId.toString(),
            5,
            fragment.mLessonDetailBean?.isActivation() ?: 1,
            object : LessonDetailPresenter.OnCheckCourseActivationListener {
                override fun onCheckCourseStatus(status: Int, msg: String) {
                    if (1 == status) {
                        fragment.mLessonDetailBean?.setActivation(1)
                        // The fragment's pageId goes to pad, and the builder carries the class and
                        // lesson ids as strings.
                        HomeworkOptions.getInstance()
                            .with(fragment.activity!!)
                            .pad(fragment.pageId)
                            .start(JumpDoEnPicBookBuilder().setClassId(fragment.mLessonDetailBean?.classId.toString())
                                .setLessonId(
                                    fragment.mLessonDetailBean?.lessonId.toString()
                                ))
                        // The log is built only after the screen is started. With org.json,
                        // putting a null value leaves that key out, so a missing bean drops
                        // lessonId and classId from the payload.
                        val json = JSONObject()
                        json.put("studentId", STBaseConstants.userId)
                        json.put("lessonId", fragment.mLessonDetailBean?.lessonId)
                        json.put("classId", fragment.mLessonDetailBean?.classId)
                        fragment.collectClickEvent("XSD_759", json.toString())
                    } else {
                        // For any status other than 1, only the presenter's message is shown;
                        // nothing is launched or logged.
                        ToastUtil.showToast(msg)
                    }
                }
            }
        )
    }
}
