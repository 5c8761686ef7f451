/*
 * Implements the view contract's course card callbacks on top of BaseLiveActivity. Showing the
 * card makes the PushCourseContainer with id push_course_model visible and pushes the card into
 * it. Hiding sets that container to GONE and clears it. Both write a course_push log entry, and
 * neither does anything while UtilsInitializer.isBeixiao() returns true.
 */
package com.soldador.newgrouplive.ui.activity

import android.view.View
import com.soldador.axxolcomm.utils.ReportLog
import com.soldador.axxolcomm.utils.UtilsInitializer
import com.soldador.newgrouplive.R
import com.soldador.newgrouplive.base.BaseLiveActivity
import com.soldador.newgrouplive.contract.CommonLiveBaseConstract
import com.soldador.newgrouplive.presenter.CommonLivePresenter
import com.soldador.newgrouplive.service.entity.CourseCardInfo
import com.soldador.newgrouplive.ui.extension.PushCourseContainer

abstract class BaseLiveCommonActivity<T : CommonLivePresenter<*, *>> : BaseLiveActivity<T>(),
    CommonLiveBaseConstract.IView {

    override fun showCourseCardInfo(cardInfo: CourseCardInfo) {
        if (UtilsInitializer.isBeixiao()) {
            return
        }
        // If the layout has no push_course_model view, findViewById returns null and both ?. calls
        // do nothing, but the log line below is still written.
        findViewById<PushCourseContainer>(R.id.push_course_model)?.visibility = View.VISIBLE
        findViewById<PushCourseContainer>(R.id.push_course_model)?.pushData(cardInfo)
        ReportLog.log("course_push", "弹出课程推荐卡片")
    }

    override fun hideCourseCardInfo() {
        if (UtilsInitializer.isBeixiao()) {
            return
        }
        findViewById<PushCourseContainer>(R.id.push_course_model)?.visibility = View.GONE
        findViewById<PushCourseContainer>(R.id.push_course_model)?.clearCourseInfo()
        ReportLog.log("course_push", "收起课程推荐卡片")
    }

}
