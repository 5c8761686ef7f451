/*
 * Shows a tip dialog with the check remark and two buttons. Confirm logs a click, dismisses the
 * dialog and opens the AI correction result. Cancel logs a click and a page log, then dismisses.
 * The remark text comes from checkHomework, while the result ids come from checkHomeworkInlined.
 */
package com.soldador.aicorrection.activity.check

import android.view.View
import com.soldador.aicorrection.R
import com.soldador.aicorrection.activity.check.bean.CheckHomeworkBean
import com.solvadex.utils.dialog.AbsAdapter
import com.solvadex.utils.dialog.DialogUtil

class CheckTipsAdapter(private val checkHomework: CheckHomeworkBean, private val activity: CheckPhotoQrcodeActivity,
    private val checkHomeworkInlined: CheckHomeworkBean?) :
    AbsAdapter() {
  override fun bindListener(onClickListener: View.OnClickListener) {
    bindText(R.id.tvTips, checkHomework.checkRemark)
    bindText(R.id.tvCancel, "取消")
    bindText(R.id.tvConfirm, "看结果")
    bindListener(onClickListener, R.id.tvCancel)
    bindListener(onClickListener, R.id.tvConfirm)
  }

  override fun onClick(v: View, dialog: DialogUtil) {
    super.onClick(v, dialog)
    when (v.id) {
      R.id.tvConfirm -> {
        activity.collectClickEvent("XSD_292")
        dialog.dismiss()
        // When checkHomeworkInlined is null, each of the three ids falls back to an empty string,
        // so the result page is still opened, just without ids.
        activity.toDoAiCorrectionResult(checkHomeworkInlined?.classId ?: "", checkHomeworkInlined?.lessonId
            ?: ""
            , checkHomeworkInlined?.classTypeId ?: "")
      }

      R.id.tvCancel -> {
        activity.collectClickEvent("XSD_291")
        activity.collectPageLog()
        dialog.dismiss()
      }
    }
  }
}
