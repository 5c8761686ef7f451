/*
 * Shows a recognition tip dialog with the remark and two choices. Confirm only logs a click and
 * dismisses, leaving the user on the page. Cancel logs a click and a page log, dismisses, then
 * hands off to uploadThanSubmitHomework.
 */
package com.soldador.aicorrection.activity.check

import android.view.View
import com.soldador.aicorrection.R
import com.soldador.aicorrection.activity.check.bean.RecognitionHomeworkBean
import com.solvadex.utils.dialog.AbsAdapter
import com.solvadex.utils.dialog.DialogUtil

class RecognitionTipsAdapter(private val recognitionHomework: RecognitionHomeworkBean, private val activity: CheckPhotoQrcodeActivity, private val recognitionHomeworkInlined: RecognitionHomeworkBean?) :
    AbsAdapter() {
  override fun bindListener(onClickListener: View.OnClickListener) {
    bindText(R.id.tvTips, recognitionHomework.checkRemark)
    bindText(R.id.tvCancel, "直接交")
    bindText(R.id.tvConfirm, "再看看")
    bindListener(onClickListener, R.id.tvCancel)
    bindListener(onClickListener, R.id.tvConfirm)
  }

  override fun onClick(v: View, dialog: DialogUtil) {
    super.onClick(v, dialog)
    when (v.id) {
      R.id.tvConfirm -> {
        activity.collectClickEvent("XSD_295")
        dialog.dismiss()
      }

      R.id.tvCancel -> {
        activity.collectClickEvent("XSD_294")
        activity.collectPageLog()
        dialog.dismiss()
        // Called after dismiss, so the dialog is already closing before the upload and submit
        // begins.
        activity.uploadThanSubmitHomework()

      }
    }
  }
}
