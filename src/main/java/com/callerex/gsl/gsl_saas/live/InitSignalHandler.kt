/*
 * Handles signal-channel events for the live activity: after signalling initializes it attaches a
 * second handler and starts the transceiver, and on kick-off it stops plugins and remote video,
 * then shows a dialog. Failure and error events are ignored.
 */
package com.callerex.gsl.gsl_saas.live

import android.app.AlertDialog

import com.callerex.gsl.common.GslException
import com.callerex.gsl.gsl_saas.live.control.StuVideoManager
import com.callerex.gsl.gsl_saas.plugin.PluginManager
import com.callerex.gsl.manager.signal.IGslSignalEventHandler
import com.callerex.gsl.manager.signal.IGslSignalManager

class InitSignalHandler(private val activity: GSLLiveActivity) : IGslSignalEventHandler {

    override fun onInitialized() {
        // Registered before initialize() so the new handler is already attached, and both calls
        // are skipped if getTransceiver() returns null.
        IGslSignalManager.getTransceiver()?.registerEventHandler(OnInitializedEventHandler())
        IGslSignalManager.getTransceiver()?.initialize()
    }

    override fun onSendMessageFailure(e: GslException) {
    }

    override fun onKickOff() {
        PluginManager.instance.sendCloseAllPluginMsg()
        activity.liveEngine?.stopRemoteView(activity.mGlobalInfo.teaUserId)
        activity.liveEngine?.stopRemoteSubStreamView(activity.mGlobalInfo.teaUserId)
        StuVideoManager.instance.stopAllStuRemoteView()
        // The dialog cannot be cancelled, so it closes only through its button, which finishes the
        // activity.
        AlertDialog.Builder(activity).setMessage("账号已在其他设备或终端登录")
                .setPositiveButton("知道了，关闭此页面") { _, _ -> activity.finish() }
                .setCancelable(false)
                .show()
    }

    override fun onError(e: GslException) {
    }
}
