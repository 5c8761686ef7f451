/*
 * Dismisses the activity's platform-switch dialog when any of its buttons is clicked, whichever
 * button it was.
 */
package com.callerex.gsl.gsl_saas.live

import android.content.DialogInterface

/**
 * 切换直播平台弹窗关闭事件
 */
class ChangeLivePlatformClickListener(private val listener: LiveEventHandler) :
    DialogInterface.OnClickListener {

    override fun onClick(dialog: DialogInterface?, which: Int) {
        listener.activity.mChangeLivePlatformDialog?.dismiss()
    }

}
