/*
 * Handles signal-manager events. After initialization it registers a transceiver event handler and
 * then initializes the transceiver. On a kick-off it closes all streams and shows a non-cancelable
 * notice whose only button runs KickOffClickListener. Send failures and errors are ignored.
 */
package com.callerex.gsl.gsl_saas.live

import android.app.AlertDialog
import com.callerex.gsl.common.GslException
import com.callerex.gsl.manager.signal.IGslSignalEventHandler
import com.callerex.gsl.manager.signal.IGslSignalManager

class SignalEventHandler(val activity: GSLLiveActivityByCloudEnjoy) : IGslSignalEventHandler {
    override fun onInitialized() {
        IGslSignalManager.transceiver?.registerEventHandler(
            SignalTransceiverEventHandler()
        )
        IGslSignalManager.transceiver?.initialize()
    }

    override fun onSendMessageFailure(e: GslException) {
    }

    override fun onKickOff() {
        activity.closeAllStream()

        AlertDialog.Builder(activity)
            .setMessage("账号已在其他设备或终端登录")
            .setPositiveButton("知道了，关闭此页面", KickOffClickListener(this))
            .setCancelable(false)
            .show()
    }

    override fun onError(e: GslException) {

    }
}
