/*
 * Handles a tap on the English preview entry. Closed, expired and left-class states end with a
 * toast. Otherwise LessonDetailPresenter checks activation, and only a status of 1 marks the
 * lesson bean activated, logs the click and opens the preview the bean names. Every value is read
 * from the fragment's mLessonDetailBean when it is needed, so the bean's current contents decide
 * each step.
 */
package com.soldador.app.activity.classlesson

import android.view.View
import com.solvadex.utils.ToastUtil

class EnglishExerciseClickListener(private val fragment: LessonDetailFragment) : View.OnClickListener {

    /**
     * Any operationalStatus other than 0, 30 or 20 falls through to the activation check,
     * including null when the bean or preview is missing.
     */
    override fun onClick(v: View?) {
        //0 未开放，30 已到期，20 已退班
        when (fragment.mLessonDetailBean?.englishPreview?.operationalStatus) {
            0 -> {
                ToastUtil.showToast("课前预习暂未开放")
                return
            }
            30 -> {
                ToastUtil.showToast("有效期到期")
                return
            }
            20 -> {
                ToastUtil.showToast("已退班，不能看预习")
                return
            }
        }
        LessonDetailPresenter.checkCourseActivation(
            fragment.mLessonDetailBean?.classId.toString(),
            fragment.mLessonDetailBean?.lessonId.toString(),
            1,
            fragment.mLessonDetailBean?.isActivation() ?: 1,
            object : LessonDetailPresenter.OnCheckCourseActivationListener {
                override fun onCheckCourseStatus(status: Int, msg: String) {
                    if (1 == status) {
                        // Once set to 1, later clicks pass 1 as the current activation value.
                        fragment.mLessonDetailBean?.setActivation(1)
                        fragment.mLessonDetailBean?.let {
                            // Only processStatus 20 (logged as "0") or 100 (logged as "1") is
                            // logged; any other status still opens the preview.
                            if (it.englishPreview?.processStatus == 20) {
                                fragment.collectClickEvent("as103_clk_go_preview", "0")
                            } else if (it.englishPreview?.processStatus == 100) {
                                fragment.collectClickEvent("as103_clk_go_preview", "1")
                            }
                        }
                        // A preview value other than 1, 2 or 3 does nothing after the check
                        // passes.
                        when (fragment.mLessonDetailBean?.englishPreview?.preview) {
                            1 -> {
                                fragment.goPlay()
                            }
                            2 -> {
                                fragment.goRead()
                            }
                            3 -> {
                                fragment.showPreviewDialog()
                            }
                        }
                    } else {
                        // For any status other than 1, the presenter's message is shown as given.
                        ToastUtil.showToast(msg)
                    }
                }
            }
        )
    }
}
