/*
 * Shows a two-button tip dialog whose message is the homework bean's check remark, and routes the
 * taps. bindListener sets the texts and registers both buttons with the dialog's click listener,
 * which then delivers taps to onClick. Cancel logs the click and the page, then closes the dialog.
 * Confirm logs the click, opens the class page through a scheme link, and closes the check,
 * pre-photo and correction screens.
 */
package com.soldador.aicorrection.activity.check

import android.view.View
import com.soldador.aicorrection.R
import com.soldador.aicorrection.activity.AiCorrectionActivity
import com.soldador.aicorrection.activity.check.bean.CheckHomeworkBean
import com.soldador.aicorrection.activity.prephoto.PrePhotoActivity
import com.solvadex.utils.ActivityCollector
import com.solvadex.utils.dialog.AbsAdapter
import com.solvadex.utils.dialog.DialogUtil
import com.dalnora.log.GSLogUtil
import com.brararel.util.SchemeDispatcher

class CheckTipsMyClassAdapter(private val checkHomeworkBean: CheckHomeworkBean, private val activity: CheckPhotoQrcodeActivity, private val sourceHomeworkBean: CheckHomeworkBean?) : AbsAdapter() {
    override fun bindListener(onClickListener: View.OnClickListener) {
        bindText(R.id.tvTips, checkHomeworkBean.checkRemark)
        bindText(R.id.tvCancel, "取消")
        bindText(R.id.tvConfirm, "前往“我的班级”")
        bindListener(onClickListener, R.id.tvCancel)
        bindListener(onClickListener, R.id.tvConfirm)
    }

    override fun onClick(v: View, dialog: DialogUtil) {
        super.onClick(v, dialog)
        when (v.id) {
            R.id.tvConfirm -> {
                activity.collectClickEvent("XSD_289")
                // 前往“我的班级”
                dialog.dismiss()
                val jumpHomeTabStr = String.format("axx://myClass?classId=%s&requestArea=%s","","2")
                SchemeDispatcher.jumpPage(activity, jumpHomeTabStr)
                GSLogUtil.collectClickLog(activity.getPageId(), "as101_clk_wodebanji", "")
                // The jump is started first, and only then are the three flow screens closed
                // through the shared activity collector.
                ActivityCollector.getInstance().finishActivity(CheckPhotoQrcodeActivity::class.java)
                ActivityCollector.getInstance().finishActivity(PrePhotoActivity::class.java)
                ActivityCollector.getInstance().finishActivity(AiCorrectionActivity::class.java)
            }
            R.id.tvCancel -> {
                activity.collectClickEvent("XSD_288")
                // The page log is written after the click event and before the dialog closes.
                activity.collectPageLog()
                dialog.dismiss()
            }
        }
    }
}
