/*
 * Shows a confirmation dialog with the recognition bean's check remark before homework is handed
 * in. The cancel-id button is labelled for direct submission and calls the check screen's
 * upload-then-submit method. The confirm-id button is labelled to keep looking and only closes the
 * dialog.
 */
package com.soldador.aicorrection.activity.check

import android.view.View
import com.soldador.aicorrection.R
import com.soldador.aicorrection.activity.check.bean.RecognitionHomeworkBean
import com.solvadex.utils.dialog.AbsAdapter
import com.solvadex.utils.dialog.DialogUtil

class RecognitionHomeworkUploadAdapter(private val recognitionHomeworkBean: RecognitionHomeworkBean, private val activity: CheckPhotoQrcodeActivity) : AbsAdapter() {
    override fun bindListener(onClickListener: View.OnClickListener) {
        bindText(R.id.tvTips, recognitionHomeworkBean.checkRemark)
        // The cancel view carries the submit label, so the ids do not match the usual cancel and
        // confirm roles.
        bindText(R.id.tvCancel, "直接交")
        bindText(R.id.tvConfirm, "再看看")
        bindListener(onClickListener, R.id.tvCancel)
        bindListener(onClickListener, R.id.tvConfirm)
    }

    override fun onClick(v: View, dialog: DialogUtil) {
        super.onClick(v, dialog)
        when (v.id) {
            R.id.tvConfirm -> {
                // 再看看
                dialog.dismiss()
            }
            R.id.tvCancel -> {
                // 直接交
                dialog.dismiss()
                // The dialog is closed before the upload starts.
                activity.uploadThanSubmitHomework()
            }
        }
    }
}
