/*
 * Shows the retake tip dialog with the bean's check remark but writes no click or page logs.
 * Confirm dismisses the dialog, posts a retry-photo event on the default EventBus and finishes the
 * check screen. Cancel only dismisses. The base adapter's onClick still runs first for either tap.
 */
package com.soldador.aicorrection.activity.check

import android.view.View
import com.soldador.aicorrection.R
import com.soldador.aicorrection.activity.check.bean.CheckHomeworkBean
import com.soldador.aicorrection.event.AiCorrectionEventBean
import com.soldador.aicorrection.event.AiCorrectionEventType
import com.solvadex.utils.dialog.AbsAdapter
import com.solvadex.utils.dialog.DialogUtil
import org.greenrobot.eventbus.EventBus

class CheckTipsRetakeQuietAdapter(private val checkHomeworkBean: CheckHomeworkBean, private val activity: CheckPhotoQrcodeActivity, private val sourceHomeworkBean: CheckHomeworkBean?) : AbsAdapter() {
    override fun bindListener(onClickListener: View.OnClickListener) {
        bindText(R.id.tvTips, checkHomeworkBean.checkRemark)
        bindText(R.id.tvCancel, "取消")
        bindText(R.id.tvConfirm, "去重拍")
        bindListener(onClickListener, R.id.tvCancel)
        bindListener(onClickListener, R.id.tvConfirm)
    }

    override fun onClick(v: View, dialog: DialogUtil) {
        super.onClick(v, dialog)
        when (v.id) {
            R.id.tvConfirm -> {
                // 去重拍
                dialog.dismiss()
                // A new event object is built for each confirm tap, and only its what field is
                // set.
                val event = AiCorrectionEventBean()
                event.what = AiCorrectionEventType.QU_RETRY_TAKE_PHOTO
                EventBus.getDefault().post(event)
                // The event is posted before the screen is finished.
                activity.finish()
            }
            R.id.tvCancel -> {
                // Nothing is logged here, unlike the logged retake dialogs.
                dialog.dismiss()
            }
        }
    }
}
