package com.callerex.gsl.gslsaascore.router

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.callerex.gsl.GslSDK
import com.callerex.gsl.common.GslCommon
import com.callerex.gsl.common.GslException
import com.callerex.gsl.common.GslRole
import com.callerex.gsl.gslsaascore.Config
import com.callerex.gsl.gslsaascore.GsLiveManager
import com.callerex.gsl.gslsaascore.toastCenter
import com.callerex.gsl.manager.room.GslRoomManager
import com.callerex.gsl.manager.room.IGslRoomEventHandler
import com.callerex.gsl.manager.room.beans.GslAssSceneBean
import com.callerex.gsl.manager.room.constant.GslRoomModeType
import com.callerex.gsl.manager.room.constant.GslRoomState
import com.callerex.gsl.manager.room.entity.GslRoomLoginParam
import com.callerex.gsl.manager.room.entity.GslUser

/**
 * 直播间路由：用 [LiveParams] 登录房间，房间初始化后按房间的模式与状态打开对应的直播间
 * （已结束的房间打开回放：一对一、1vN 小班、云享分组各有回放页），然后关闭自己；登录失败时提示服务端的原因并关闭
 */
class GslRouterActivity : Activity(), IGslRoomEventHandler {

    companion object {
        const val LIVE_1V1 = "com.callerex.gsl.gsl_saas.live.GSLLive1V1NewActivity"
        const val LIVE_CLOUD_ENJOY = "com.callerex.gsl.gsl_saas.live.GSLLiveActivityByCloudEnjoy"
        const val PLAYBACK_1V1 = "com.callerex.gsl.saas.playback.GslSaasPlayback1V1Activity"
        const val PLAYBACK_1V6 = "com.callerex.gsl.saas.playback.GslSaasPlayback1V6Activity"
        const val PLAYBACK_CLOUD_ENJOY = "com.callerex.gsl.saas.playback.GslSaasPlaybackActByCloudEnjoy"
    }

    private var routed = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val params = intent.getSerializableExtra(GsLiveManager.LIVEPARAMS) as? LiveParams
        if (params == null) {
            finish()
            return
        }
        if (!GslCommon.isInitialized()) {
            GslSDK.init(application, GslSDK.Configuration().setApiHost(Config.baseHost))
        }
        // A new room starts from a clean session: the ready flags of an earlier login would report it initialized at once.
        GslRoomManager.getInstance().destroy()
        GslRoomManager.getInstance().init()
        GslRoomManager.getInstance().registerRoomEventHandler(this)
        GslRoomManager.getInstance().login(loginParam(params))
    }

    private fun loginParam(params: LiveParams) = GslRoomLoginParam().apply {
        appId = params.appId?.toIntOrNull() ?: 0
        roomId = params.roomId?.toIntOrNull() ?: 0
        requestId = params.requestId
        random = params.random
        type = when (params.role) {
            "teacher" -> GslRole.TEACHER
            "assistant" -> GslRole.ASSISTANT
            else -> GslRole.STUDENT
        }
        tokenExpire = params.tokenExpire?.toLongOrNull() ?: 0
        expire = params.expire
        userId = params.userId
        userGroup = params.userGroup
        userName = params.userName
        sign = params.sign
        playbackProgressType = params.playbackProgressType
        courseStartTime = params.courseStartTime
        videoResolution = params.videoResolution
        videoBitrate = params.videoBitrate
        videoFps = params.videoFps
    }

    override fun onInitialized() {
        val room = GslRoomManager.getInstance().roomInfo
        val oneToOne = room.type == GslRoomModeType.ROOM_STATE_1V1
        val screen = if (room.state == GslRoomState.ROOM_STATE_END) {
            when (room.type) {
                GslRoomModeType.ROOM_STATE_1V1 -> PLAYBACK_1V1
                GslRoomModeType.ROOM_STATE_1VN -> PLAYBACK_1V6
                else -> PLAYBACK_CLOUD_ENJOY
            }
        } else {
            if (oneToOne) LIVE_1V1 else LIVE_CLOUD_ENJOY
        }
        routed = true
        startActivity(Intent().setClassName(this, screen))
        GslRoomManager.getInstance().registerRoomEventHandler(null)
        finish()
    }

    override fun onError(error: GslException) {
        routed = true
        toastCenter(this, error.message ?: "进入直播间失败")
        GslRoomManager.getInstance().registerRoomEventHandler(null)
        finish()
    }

    override fun onDestroy() {
        if (!routed) {
            GslRoomManager.getInstance().registerRoomEventHandler(null)
        }
        super.onDestroy()
    }

    override fun onLogin() {}

    override fun onLogout() {}

    override fun onUserLogin(user: GslUser) {}

    override fun onUserLogout(user: GslUser) {}

    override fun onRoomSceneChanged(_old: String, _new: String?) {}

    override fun onRoomStateChanged(state: GslRoomState?) {}

    override fun onRoomZhujiaoSceneChanged(bean: GslAssSceneBean) {}

    override fun onParentRoomStateChanged(state: GslRoomState?) {}

    override fun onSubGroupChanged(subGroupId: String) {}
}
