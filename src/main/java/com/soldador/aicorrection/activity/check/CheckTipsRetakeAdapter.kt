/*
 * Shows a tip dialog with the bean's check remark and a retake button. Its onClick logs each tap
 * with its own event id. Confirm asks for a new photo by posting a retry event on the default
 * EventBus, then closes the check screen. Cancel also logs the page and only closes the dialog.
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

class CheckTipsRetakeAdapter(private val checkHomeworkBean: CheckHomeworkBean, private val activity: CheckPhotoQrcodeActivity, private val sourceHomeworkBean: CheckHomeworkBean?) : AbsAdapter() {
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
                activity.collectClickEvent("XSD_283")
                // 去重拍
                dialog.dismiss()
                // Subscribers on the default bus tell this request apart by the
                // QU_RETRY_TAKE_PHOTO type in what.
                val event = AiCorrectionEventBean()
                event.what = AiCorrectionEventType.QU_RETRY_TAKE_PHOTO
                EventBus.getDefault().post(event)
                // The event is posted before the screen is finished.
                activity.finish()
            }
            R.id.tvCancel -> {
                activity. collectClickEvent("XSD_282")
                activity.collectPageLog()
                dialog.dismiss()
            }
        }
    }
}
