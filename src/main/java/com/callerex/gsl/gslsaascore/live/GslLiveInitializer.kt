/*
 * Builds the activity's GslLive instance and registers two callbacks with the activity. One sets
 * the room listener, fill modes, device-specific rotations and encoder and network parameters from
 * the activity's params. The other is a GslLiveReleaser for destroy. This setup lives in the
 * callback, not in invoke, so the returned object is unconfigured until that callback runs.
 */
package com.callerex.gsl.gslsaascore.live

import com.callerex.gaosil.live.GslLiveImp
import com.callerex.gaosil.live.VideoEncoderParam
import com.callerex.gaosil.live.interfaces.GslLive
import com.callerex.gaosil.live.interfaces.InterfaceRoomListener
import com.callerex.gsl.gslsaascore.utils.DeviceUtils
import com.callerex.gsl.gslsaascore.utils.log

class GslLiveInitializer(private val activity: GSLLive1V1Activity) : () -> GslLive {
    override fun invoke(): GslLive {
        val gslLive: GslLive = GslLiveImp.newInstance(activity)
        activity.doOnCreatedAndDestroy({
            gslLive.listener = activity.log(InterfaceRoomListener::class)
            //设置自己画面的填充模式
            gslLive.setLocalViewFillMode(0)
            // Only on devices that DeviceUtils reports as Mzy are the local view and encoder
            // rotations overridden; others keep the library defaults.
            if (DeviceUtils.isMzyDevice()) {
                gslLive.setLocalViewRotation(1)
                gslLive.setVideoEncoderRotation(2)
            }
            //设置远端画面填充模式
            gslLive.setRemoteViewFillMode(activity.params.userId.toString(),
                    0)
            val videoEncoderParam = VideoEncoderParam(activity.params.videoResolution,
                    0, activity.params.videoBitrate, activity.params.videoFps)
            gslLive.setVideoEncoderParam(videoEncoderParam)
            gslLive.setNetworkQosParam(1)
        }, GslLiveReleaser(gslLive))
        return gslLive
    }
}
