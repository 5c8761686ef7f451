/*
 * Receives send events from the soft input window and forwards the text to the toolbar's item
 * listener, unless the toolbar is muted at that moment, in which case it shows a toast instead.
 */
package com.callerex.gsl.gsl_saas.live.view

import android.content.Context

import com.callerex.gsl.gsl_saas.R
import com.callerex.gsl.gsl_saas.utils.ToastUtil
import com.callerex.gsl.gsl_saas.view.GSLInputSoftWindow

class InputSendListener(
        private val toolBar: GSLLiveToolBar,
        private val context: Context
) : GSLInputSoftWindow.onClickSendListener {
    override fun onSoftDiss(preInputText: String) {
    }

    override fun onSend(content: String) {
        if (toolBar.isMute) {
            ToastUtil.toastCenter(context.applicationContext, context.getString(R.string.gsl_saas_teacher_close_im))
        } else {
            toolBar.mOnItemClickListener?.onSend(content)
        }
    }

}
