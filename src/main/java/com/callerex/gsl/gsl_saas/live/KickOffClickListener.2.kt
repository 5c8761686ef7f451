package com.callerex.gsl.gsl_saas.live

import android.content.DialogInterface

class KickOffClickListener(private val owner: SignalEventHandler) : DialogInterface.OnClickListener {
    override fun onClick(di: DialogInterface, i: Int) {
        // The dialog's only button closes the live page.
        owner.activity.finish()
    }

}
