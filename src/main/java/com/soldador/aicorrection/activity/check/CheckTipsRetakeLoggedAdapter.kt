/*
 * Matches the plain retake dialog in texts and flow, but records its taps under the ids XSD_286
 * and XSD_285. bindListener fills in the remark and registers both buttons. onClick dismisses the
 * dialog and, on confirm, posts a retry-photo event and finishes the check screen. Cancel writes a
 * page log before it dismisses.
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

class CheckTipsRetakeLoggedAdapter(private val checkHomeworkBean: CheckHomeworkBean, private val activity: CheckPhotoQrcodeActivity, private val sourceHomeworkBean: CheckHomeworkBean?) : AbsAdapter() {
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
                // Only the event id separates this confirm path from the other retake dialog's.
                activity.collectClickEvent("XSD_286")
                // 去重拍
                dialog.dismiss()
                val event = AiCorrectionEventBean()
                event.what = AiCorrectionEventType.QU_RETRY_TAKE_PHOTO
                // Any subscriber to AiCorrectionEventBean on the default bus gets this event.
                EventBus.getDefault().post(event)
                activity.finish()
            }
            R.id.tvCancel -> {
                activity.collectClickEvent("XSD_285")
                activity.collectPageLog()
                dialog.dismiss()
            }
        }
    }
}
