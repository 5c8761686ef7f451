/*
 * Handles a tap on a special course entry. The operational status first turns away closed, expired
 * and left-class lessons with a toast. Any other status goes to LessonDetailPresenter's activation
 * check with 2 as the third argument. When that returns 1, the bean is marked activated and
 * processStatus decides the route: 20 logs "0" and opens the page, while 100 logs "1" and opens
 * the page only when there is no newer version. With any other processStatus, nothing follows the
 * activation.
 */
package com.soldador.app.activity.classlesson

import android.view.View
import com.soldador.routerservice.AxxRouterManager
import com.soldador.routerservice.common.bi.IAxxBiLogService
import com.solvadex.utils.ToastUtil

class SpecialClassClickListener(private val fragment: LessonDetailFragment) : View.OnClickListener {
    override fun onClick(v: View?) {
        //0 未开放，30 已到期，20 已退班
        when (fragment.mLessonDetailBean?.specialCourse?.operationalStatus) {
            0 -> {
                ToastUtil.showToast("暂未开放，本讲结课后开放")
                return
            }
            30 -> {
                ToastUtil.showToast("有效期到期")
                return
            }
            20 -> {
                ToastUtil.showToast("已退班，不能看专题课")
                return
            }
        }
        LessonDetailPresenter.checkCourseActivation(
            fragment.mLessonDetailBean?.classId.toString(),
            fragment.mLessonDetailBean?.lessonId.toString(),
            2,
            fragment.mLessonDetailBean?.isActivation() ?: 1,
            object : LessonDetailPresenter.OnCheckCourseActivationListener {
                override fun onCheckCourseStatus(status: Int, msg: String) {
                    if (1 == status) {
                        fragment.mLessonDetailBean?.setActivation(1)
                        fragment.mLessonDetailBean?.let {
                            if (it.specialCourse?.processStatus == 20) {
                                fragment.collectClickEvent("as103_clk_go_class", "0")
                                // At processStatus 20 no update dialog is offered, and
                                // hasNewVersion goes through as text: for example, 0 becomes "0".
                                fragment.gotoSpecialCoursePage(it.specialCourse?.hasNewVersion.toString())
                            } else if (it.specialCourse?.processStatus == 100) {
                                fragment.collectClickEvent("as103_clk_go_class", "1")
                                // At processStatus 100, a hasNewVersion of 1 leads to the dialog;
                                // every other value, null included, goes to the page with "0".
                                if (it.specialCourse?.hasNewVersion == 1) {
                                    //有更新的版本
                                    fragment.showSpecialClassUpdateDialog()
                                    // The page log uses the BI log service fetched from
                                    // AxxRouterManager, with the fragment's mPageId.
                                    AxxRouterManager.getInstance().getService(IAxxBiLogService::class.java).collectPageLog("as620", fragment.mPageId)
                                } else {
                                    fragment.gotoSpecialCoursePage("0")
                                }
                            }
                        }
                    } else {
                        // A failed check only shows the presenter's message; activation is not set
                        // and no page opens.
                        ToastUtil.showToast(msg)
                    }
                }
            }
        )
    }
}
