/*
 * Finishes the signal handler's activity when any dialog button is pressed.
 */
package com.callerex.gsl.gsl_saas.live

import android.content.DialogInterface

class KickOffClickListener(private val handler: SignalEventHandler) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        handler.activity.finish()
    }

}
