/*
 * Defines the contract every live-streaming engine backend implements: joining and leaving a room,
 * camera preview and local capture, rendering, muting and sizing remote users' main and sub
 * streams, audio/video encoder and network settings, and video snapshots. Results and events flow
 * back asynchronously through the handler given to registerEventHandler, the listener given to
 * registerAudioFrameListener and the snapshot callback. Rendering methods take plain Android Views
 * as targets, and newLiveviewInstance produces such a View for a given user.
 */
package com.callerex.gsl.service.live.interfaces

import android.content.Context
import android.view.View
import com.callerex.gsl.service.live.entity.GsLiveSnapshot
import com.callerex.gsl.service.live.entity.GslAudioEncoderConfiguration
import com.callerex.gsl.service.live.entity.GslLiveJoinParam
import com.callerex.gsl.service.live.entity.GslLiveNetworkConfiguration
import com.callerex.gsl.service.live.entity.GslVideoEncoderConfiguration
import com.callerex.gsl.service.live.enums.GSlLiveVideoStramType
import com.callerex.gsl.service.live.enums.GslLiveProfileType
import com.callerex.gsl.service.live.enums.GslLiveRoleType
import com.callerex.gsl.service.live.enums.GslLiveViewMode

/**
 * Every member except the two-argument newLiveviewInstance is abstract, so a new engine must
 * implement all of them.
 */
interface IGslLiveEngine {

    /**
     * 获取当前直播服务引擎类型
     */
    fun getEngineType(): String

    /**
     * 获取设备管理
     */
    fun getDeviceManager(context: Context): IGslLiveDeviceManager

    /**
     * 加入直播间
     */
    fun join(param: GslLiveJoinParam)

    /**
     * 离开直播间
     */
    fun leave()

    /**
     * 预览视频
     */
    fun startPreview(frontCamera: Boolean, liveView: View?)

    /**
     * 销毁资源引用
     */
    fun destroy()

    /**
     * 停止预览视频
     */
    fun stopPreview()

    /**
     * 切换到前台
     */
    fun onStart()

    /**
     * 切换到后台
     */
    fun onStop()

    /**
     * 设置本地视频画面填充方式
     */
    fun setLocalViewFillMode(mode: GslLiveViewMode)

    /**
     * 设置加入频道的角色，[GslLiveRoleType]
     */
    fun setRole(role: GslLiveRoleType)

    /**
     * 设置屏蔽所有远端视频，true:屏蔽全部远端视频
     */
    fun muteAllRemoteVideoStream(mute: Boolean)

    /**
     * 设置屏蔽所有远端音频，true:屏蔽全部远端音频
     */
    fun muteAllRemoteAudioStream(mute: Boolean)

    /**
     * 设置屏蔽指定远端视频，true:屏蔽某个远端视频
     */
    fun muteRemoteVideo(userId: String?, mute: Boolean)

    /**
     * 设置屏蔽指定远端音频，true:屏蔽某个远端音频
     */
    fun muteRemoteAudio(userId: String?, mute: Boolean)

    /**
     * 指定远端用户显示
     */
    fun setupRemoteView(userId: String?, liveView: View?)

    /**
     * 指定远端用户辅路显示
     */
    fun setupRemoteSubStreamView(userId: String, liveView: View?)

    /**
     * 设置远端显示方式
     */
    fun setRemoteViewFillMode(userId: String?, mode: GslLiveViewMode)

    /**
     * 设置辅路远端显示方式
     */
    fun setRemoteSubStreamViewFillMode(userId: String, mode: GslLiveViewMode)

    /**
     * 设置观看远端视频分辨率大小，[GSlLiveVideoStramType]
     */
    fun setupRemoteVideoStreamType(userId: String, streamType: GSlLiveVideoStramType)

    /**
     * 停止指定远端用户的视频显示
     */
    fun stopRemoteView(userId: String?)

    /**
     * 停止所有远端用户的视频显示
     */
    fun stopAllRemoteView()

    /**
     * 停止指定远端用户辅流的视频显示
     */
    fun stopRemoteSubStreamView(userId: String)

    /**
     * 注册事件的回调
     */
    fun registerEventHandler(handler: IGslLiveEngineEventHandler)

    /**
     * 设置采集的麦克风音量大小回调时间
     */
    fun enableAudioVolumeEvaluation(intervalMs: Int)

    /**
     * 是否开启本地视频
     */
    fun enableLocalVideo(isOpen: Boolean, liveView: View)

    /**
     * 是否开启本地音频
     */
    fun enableLocalAudio(isOpen: Boolean)

    /**
     * 设置音频数据抛出回调
     */
    fun registerAudioFrameListener(gslAudioFrameListener: GSLAudioFrameListener)

    /**
     * 静音/取消静音本地音频流
     */
    fun muteLocalAudioStream(isMute: Boolean)

    /**
     * 设置音频编码配置
     */
    fun setAudioEncoderConfiguration(audioEncoderConfiguration: GslAudioEncoderConfiguration)

    /**
     * 设置直播配置类型
     */
    fun setLiveProfile(liveProfile: GslLiveProfileType)

    /**
     * 静音/取消静音本地视频流
     */
    fun muteLocalVideoStream(isMute: Boolean)

    /**
     * 指定本地视频显示 view
     */
    @Deprecated("")
    fun publish(liveView: View)

    /**
     * 取消指定本地视频显示 view
     */
    fun unPublish()

    /**
     * @param userId       用于关联回调是哪个人
     * 获取当前用户的 view, context
     */
    fun newLiveviewInstance(userId: String?, context: Context?): View {
        // The default ignores userId and forwards to the deprecated single-argument overload, so
        // an engine that only implements that overload still satisfies callers of this one;
        // override it to make use of userId.
        return newLiveviewInstance(context)
    }

    @Deprecated(
        "Please use newLiveviewInstance(userId: String?, context: Context?)"
    )
    /**
     * Still abstract despite the deprecation, because the default two-argument version above calls
     * it.
     */
    fun newLiveviewInstance(context: Context?): View

    /**
     * 设置视频编码配置
     */
    fun setVideoEncoderConfiguration(videoEncoderConfiguration: GslVideoEncoderConfiguration)

    /**
     * 设置网络配置
     */
    fun setNetworkConfiguration(networkConfiguration: GslLiveNetworkConfiguration)

    /**
     * 实时图片快照
     */
    fun snapshotVideo(snapshotParam: GsLiveSnapshot, callBack: GsLiveSnapshotCallBack)

}
