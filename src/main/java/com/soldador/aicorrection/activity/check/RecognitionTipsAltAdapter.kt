/*
 * Runs the same recognition tip flow as a two-button dialog, logging its own click codes. Confirm
 * logs and dismisses only. Cancel logs a click and a page log, dismisses, then starts
 * uploadThanSubmitHomework on the activity.
 */
package com.soldador.aicorrection.activity.check

import android.view.View
import com.soldador.aicorrection.R
import com.soldador.aicorrection.activity.check.bean.RecognitionHomeworkBean
import com.solvadex.utils.dialog.AbsAdapter
import com.solvadex.utils.dialog.DialogUtil

class RecognitionTipsAltAdapter(private val recognitionHomework: RecognitionHomeworkBean, private val activity: CheckPhotoQrcodeActivity,
    private val recognitionHomeworkInlined: RecognitionHomeworkBean?) :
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
        activity.collectClickEvent("XSD_298")
        dialog.dismiss()
      }

      R.id.tvCancel -> {
        activity.collectClickEvent("XSD_297")
        activity.collectPageLog()
        dialog.dismiss()
        // Upload and submit starts only from the cancel button; confirm never triggers it.
        activity.uploadThanSubmitHomework()
      }
    }
  }
}
