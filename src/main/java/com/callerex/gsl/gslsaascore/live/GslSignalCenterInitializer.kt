/*
 * Creates the live room's signal center from the activity's params: app, token, user, room and
 * live ids, plus extras with the user name, a fixed version and an app flag. It also passes a
 * logging callback and the local-resource setting. After init, the center's web view is made
 * transparent. In the created callback, the stage manager singleton is bound to the center and the
 * container_web frame, with SignalCenterReleaser registered for destroy.
 */
package com.callerex.gsl.gslsaascore.live

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.widget.FrameLayout
import com.callerex.gaosil.signal.GslSignalCenter
import com.callerex.gaosil.signaling.IGslSignalCallBack
import com.callerex.gaosil.signaling.entity.GslWebConfig
import com.callerex.gaosil.stage.GslStageManager
import com.callerex.gsl.gslsaascore.R
import com.callerex.gsl.gslsaascore.utils.log

class GslSignalCenterInitializer(private val activity: GSLLive1V1Activity) : () -> GslSignalCenter {
    override fun invoke(): GslSignalCenter {
        val singalCenter = GslSignalCenter()
        val appId = activity.params.appId
        val token = activity.params.token
        val userId = activity.params.userId
        val roomId = activity.params.roomId
        val liveId = activity.params.liveId
        val map = mapOf(
            "userName" to  activity.params.userName,
            "version" to  "2.4.0",
            "isApp" to "1"
        )
        val callBack: IGslSignalCallBack = activity.log(IGslSignalCallBack::class)
        val config = GslWebConfig()
        config.useLocalResource = activity.params.isUseLocalResource

        singalCenter.init(activity, appId, token, userId, roomId, liveId,
            map, callBack, config)
        // The !! makes a web view that is still null after init throw here, before any stage
        // setup.
        val gslAgentWebView = singalCenter.webview!!
        // The background colour and drawable are both set transparent so views beneath the web
        // view show through.
        gslAgentWebView.setBackgroundColor(Color.TRANSPARENT)
        gslAgentWebView.background = ColorDrawable(Color.TRANSPARENT)
        activity.doOnCreatedAndDestroy({
            GslStageManager.getInstance().init(singalCenter,
                activity.findViewById<FrameLayout>(R.id.container_web), null)
        }, SignalCenterReleaser)
        return singalCenter
    }
}
