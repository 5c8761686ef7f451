/*
 * Shows a retry dialog built from specialcourse_error_dialog over the given activity. A null
 * activity shows nothing. Exit dismisses the dialog and finishes the activity; Retry dismisses it
 * and then calls the listener.
 */
package com.soldador.specialcourse.activity

import android.app.Activity
import android.view.View
import com.soldador.specialcourse.R
import com.solvadex.utils.dialog.AbsAdapter
import com.solvadex.utils.dialog.DialogUtil

object ErrorRetry {

    fun createDialog(activity: Activity?, onRetryLickListener: OnRetryLickListener){
        activity?.apply {
            DialogUtil.getInstance()
                .create(this, R.layout.specialcourse_error_dialog, false, false)
                .show(object : AbsAdapter() {
                    override fun bindListener(onClickListener: View.OnClickListener) {
                        bindListener(onClickListener, R.id.tvExit)
                        bindListener(onClickListener, R.id.tvRetry)
                    }

                    override fun onClick(v: View, dialog: DialogUtil) {
                        // The base handler runs first. The dialog is then closed before onRetry,
                        // so the retried work starts with this dialog already gone.
                        super.onClick(v, dialog)
                        if (R.id.tvExit == v.id) {
                            dialog.dismiss()
                            activity?.finish()
                        } else if (R.id.tvRetry == v.id) {
                            dialog.dismiss()
                            onRetryLickListener.onRetry()
                        }
                    }
                })
        }
    }

}
