/*
 * Handles the end-of-watch response for ProseminarActivity. An accepted report is stored on the
 * activity, flips the controller's report UI, opens a result dialog chosen by finishEnum, posts
 * TASK_COMPLETE and shows the option fragment. A rejected report or a transport error opens the
 * ErrorRetry dialog, whose retry calls activity.endToWatch() again.
 */
package com.soldador.specialcourse.activity

import com.easefun.polyvsdk.player.proseminar.ProseminarMediaController
import com.soldador.specialcourse.R
import com.soldador.specialcourse.bean.SpecialClassReportEntity
import com.soldador.specialcourse.event.SpecialCourseEventType
import com.solvadex.base.event.EventBean
import com.solvadex.net.callback.GSHttpResponse
import com.solvadex.net.callback.GSJsonCallback
import com.lzy.okgo.model.Response
import org.greenrobot.eventbus.EventBus

class EndToWatchCallback(private val activity: ProseminarActivity) : GSJsonCallback<SpecialClassReportEntity>(){

    override fun onResponseSuccess(
        response: Response<*>?,
        code: Int,
        result: GSHttpResponse<SpecialClassReportEntity>
    ) {
        // Both handlers stop here once the activity is finishing or destroyed, so no dialog or
        // view is touched on a dead window.
        if (activity.isFinishing || activity.isDestroyed) return
        activity.dismissLoadingDialog()
        // A body with status 0 counts as failure and leads to the retry dialog.
        if(result.body != null && result.status != 0) {
            activity.getHomeworkResp.specialClassReport = result.body
            activity.findViewById<ProseminarMediaController>(R.id.proMediaController)
                .uiReport(true)
            // finishEnum 2 opens the not-over dialog and 1 the over dialog. Any other value opens
            // neither, and a null option fragment also skips the dialog.
            if (activity.finishEnum == 2) {
                activity.getOptionFragment()?.showResultNotOverDialog(result.body)
            }
            //提交作业完成
            if (activity.finishEnum == 1) {
                activity.getOptionFragment()?.showResultOverDialog(result.body)
            }
            // Posted for any finishEnum, as long as the report was accepted.
            EventBus.getDefault().post(EventBean(SpecialCourseEventType.TASK_COMPLETE))
            activity.optionFragmentVisibility(true)
        }else{
            ErrorRetry.createDialog(activity, object :OnRetryLickListener{
                override fun onRetry() {
                    activity.endToWatch()
                }
            })
        }
    }

    override fun onResponseError(response: Response<*>?, code: Int, result: String?) {
        if (activity.isFinishing || activity.isDestroyed) return
        activity.dismissLoadingDialog()
        ErrorRetry.createDialog(activity, object :OnRetryLickListener{
            override fun onRetry() {
                activity.endToWatch()
            }
        })
    }
}
