package io.agora.sdk.mediator

import io.agora.rtc.RtcEngine
import io.agora.sdk.RtcManager
import io.agora.sdk.UserManager
import io.agora.sdk.widget.RtcVideoView

/**
 * 把本地或远端的视频画面放进 RtcVideoView。
 */
object VideoMediator {
    @JvmStatic
    fun setupLocalVideo(view: RtcVideoView) {
        val surfaceView = RtcEngine.CreateRendererView(view.context)
        view.setSurfaceView(surfaceView)
        RtcManager.instance().setupLocalVideo(surfaceView, UserManager.mLocalUser?.userId ?: 0)
        RtcManager.instance().muteLocalAudioStream(false)
        RtcManager.instance().muteLocalVideoStream(false)
    }

    @JvmStatic
    fun setupRemoteVideo(view: RtcVideoView, uid: Int) {
        val surfaceView = RtcEngine.CreateRendererView(view.context)
        view.setSurfaceView(surfaceView)
        RtcManager.instance().setupRemoteVideo(surfaceView, uid)
    }
}
