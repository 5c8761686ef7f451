/*
 * A FrameLayout that plays a class video through the Polyv player and gets the stream address from
 * one of two room managers, chosen by classType. The constructor inflates the layout, configures
 * the player and attaches its listeners. Setting classType then registers handlers on either the
 * bypass manager or the simulated-live manager and initializes it. Those callbacks fill mPlayUrl
 * and call retry, which starts playback only while the room is living. Errors from the managers
 * and the player are shown in video_error_view, and destory tears down the player, the controller
 * and both managers.
 */
package com.callerex.gsl.gsl_saas.live.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import com.alibaba.fastjson.JSONObject
import com.renvitix.keys.GetSdkKeyCallback
import com.renvitix.keys.SDKKeys
import com.easefun.polyvsdk.PolyvSDKClient
import com.easefun.polyvsdk.video.listener.IPolyvOnInfoListener2
import com.easefun.polyvsdk.video.listener.IPolyvOnVideoPlayErrorListener2
import com.easefun.polyvsdk.video.listener.IPolyvOnVideoPlayeErrorListener
import com.easefun.polyvsdk.video.listener.IPolyvOnVideoStatusListener
import com.easefun.polyvsdk.video.listener.IPolyvOnVideoTimeoutListener
import com.callerex.gsl.common.GslException
import com.callerex.gsl.common.express.GslBuriedPointExpress
import com.callerex.gsl.gsl_saas.R
import com.callerex.gsl.gsl_saas.utils.GslSaasLog
import com.callerex.gsl.gsl_saas.utils.ToastUtil
import com.callerex.gsl.manager.live.bypass.IGslBypassLiveEventHandler
import com.callerex.gsl.manager.live.bypass.IGslBypassLiveManager
import com.callerex.gsl.manager.live.bypass.IGslBypassLiveMessageHandler
import com.callerex.gsl.manager.live.bypass.IGslSimulatedLiveEventHandler
import com.callerex.gsl.manager.live.bypass.IGslSimulatedLiveManager
import com.callerex.gsl.manager.live.bypass.IGslSimulatedLiveMessageHandler
import com.callerex.gsl.manager.live.bypass.bean.GslBypassSignalBean
import com.callerex.gsl.manager.room.GslRoomManager
import com.callerex.gsl.manager.room.constant.GslRoomState
import com.callerex.gsl.manager.signal.GslSignalMessage
import kotlinx.android.synthetic.main.gsl_saas_dt_video_view.view.*

/**
 *
 * demo 播放view
 *
 */
class GSDTVideoView : FrameLayout {
    // DT_TYPE and AI_TYPE are the only values the classType setter accepts; MOD is the module name
    // sent with the buried-point event in correntProgress.
    companion object {
        const val DT_TYPE = 1
        const val AI_TYPE = 2
        const val MOD = "ui"
    }

    // Holds either an address starting with http or a vid; when null or empty, retry reinitializes
    // instead of playing.
    private var mPlayUrl: String? = null
    // Last script address seen; scriptJson compares against it to skip repeated pushes, and
    // getSimulatedLiveParam replaces it with the returned scriptPath.
    private var mScriptUrl: String? = null
    private var mUiViewGroup : GSLCwCustomUiViewGroup? = null

    /** 1为点播双通道，2为ai录播 */
    var classType: Int? = null
        set(value) {
            // The field is stored before the branch, so even an invalid value stays set when the
            // exception is thrown. Every assignment, including one with the same value, registers
            // new handlers and initializes the manager again; retry relies on this.
            field = value
            when (field) {
                DT_TYPE -> initBypassMangner()
                AI_TYPE -> initAIMangner()
                else -> throw IllegalArgumentException("please check your classType parameter")
            }
        }

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    // Inflation must come first because initConfig and initListener reach video_view, pro_bar and
    // video_control through the inflated layout.
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        LayoutInflater.from(context).inflate(R.layout.gsl_saas_dt_video_view, this)
        initConfig()
        initListener()
    }

    fun setWebContainer(webContainer: GSCloudEnjoyWebGroup){
        video_control.setWebContainer(webContainer)
    }

    fun initUiViewGroup(uiViewGroup: GSLCwCustomUiViewGroup){
        mUiViewGroup = uiViewGroup
        // If classType is not set yet, initCatonView receives 0.
        mUiViewGroup?.initCatonView(classType?:0)
    }

    private fun initConfig() {
        //获取播放器 SDK 配置
        SDKKeys.getSdkKey(object : GetSdkKeyCallback {
            override fun onSuccess(sdkKey: JSONObject?) {
                val instance = PolyvSDKClient.getInstance()
                // Each key field is read with a safe call, so a null key object passes nulls for
                // all four credentials.
                instance.settingsWithUserid(sdkKey?.getString("polyvUserid"),
                        sdkKey?.getString("polyvSecretkey"),
                        sdkKey?.getString("polyvReadtoken"),
                        sdkKey?.getString("polyvWritetoken"))
                instance.enableHttpDns(false)
            }
        })
        //设置预加载，在视频没有进行播放之前，会等待到视频加载到一定秒数才会播放，进行预加载开关
        video_view.setOpenPreload(true, 60)
        //设置等待超时的时间：数据读取的超时时间，进行超时的重连进行自动重连后，等待超时的秒数。功能开启：会进行超时重连，重连成功后仍然进行等待，等待超时切换线路
        video_view.setLoadTimeoutSecond(true, 30)
        //进行缓冲超时的配置，默认30秒（上方要求开启setOpenLoadTimeout(true);）
        video_view.setBufferTimeoutSecond(true, 30)
        //设置播放器进行缓冲过程中，要显示的View
        video_view.setPlayerBufferingIndicator(pro_bar!!)
        //seekType = 1 那么调用seekTo的时候，会真正seekTo到你想要的位置。
        //seekType = 2，那么调用seekTo、拖动SeekBar的时候，实际是跳到要seek位置的关键帧。
        video_view.setSeekType(1)
        // Binds video_control to this player so its controls drive video_view.
        video_view.setMediaController(video_control)
    }

    // Handlers are registered before initialize so that onInitialized is caught; each call adds
    // fresh handler objects.
    private fun initAIMangner(){
        IGslSimulatedLiveManager.registerMessageHandler(object :IGslSimulatedLiveMessageHandler{
            override fun scriptJson(url: String) {
                // Only a changed script address triggers a new fetch; an equal one is ignored.
                if (mScriptUrl!=url){
                    mScriptUrl = url
                    getSimulatedLiveParam()
                }
            }

            override fun interactInfoChange(message: GslSignalMessage<*>) {
                video_control.interactInfoChange(message)
            }
        })
        //Live 为 ai 录播回调
        IGslSimulatedLiveManager.registerEventHandler(object :IGslSimulatedLiveEventHandler{
            override fun onInitialized() {
                //5、初始化成功，拉流获取 url
                getSimulatedLiveParam()
            }

            override fun onError(e: GslException) {
                video_error_view?.show(e.code)
                video_view.setPlayerBufferingViewVisibility(View.GONE)
            }
        })
        //4、初始化 录播 api
        IGslSimulatedLiveManager.initialize()
        //注意以上先执行注册，再初始化
    }

    private fun getSimulatedLiveParam() {
        //获取流和点题
        IGslSimulatedLiveManager.getSimulatedLiveParam(mScriptUrl,
                {
                    // Only the first returned entry is used; if it is null, nothing is played, no
                    // error is shown and the buffering view stays as it is.
                    val script = it[0]
                    if (script != null) {
                        mScriptUrl = script.scriptPath
                        mPlayUrl = script.path
                        // Interaction info is fetched before playback. On failure the event list
                        // is set with null, so retry runs on either path.
                        IGslSimulatedLiveManager.getRoomInteractInfo({
                            video_control.setEventList(script.eventListJs, it)
                            retry()
                        },
                                {
                                    video_control.setEventList(script.eventListJs, null)
                                    retry()
                                })
                    }
                },
                {
                    // This one code gets a waiting message instead of the raw code; any other code
                    // is shown as is, and buffering is hidden in both cases.
                    if (it.code.toInt() == -1070103) {
                        video_error_view?.show("暂无视频，请耐心等待")
                    } else {
                        video_error_view?.show(it.code)
                    }
                    video_view.setPlayerBufferingViewVisibility(View.GONE)
                })
    }

    private fun initBypassMangner(){
        IGslBypassLiveManager.registerEventHandler(object : IGslBypassLiveEventHandler{
            override fun onInitialized() {
                // The address is requested only after the manager reports it is initialized; a
                // null url leaves mPlayUrl unchanged and does not start playback.
                IGslBypassLiveManager.getBypassLiveParam({
                    it.url?.let { path ->
                        mPlayUrl = path
                        retry()
                    }
                },{
                    // The bypass path checks -1070104 rather than the simulated path's -1070103
                    // for the same waiting message.
                    if (it.code.toInt() == -1070104){
                        video_error_view?.show("暂无视频，请耐心等待")
                    }else{
                        video_error_view?.show(it.code)
                    }
                    video_view.setPlayerBufferingViewVisibility(View.GONE)
                })
            }

            override fun onError(e: GslException) {
                video_error_view?.show(e.code)
                video_view.setPlayerBufferingViewVisibility(View.GONE)
            }

        })
        IGslBypassLiveManager.registerMessageHandler(object : IGslBypassLiveMessageHandler{
            override fun onBypassLiveParamChange(param: GslBypassSignalBean) {
                param.url?.let { path ->
                    if (path != mPlayUrl){
                        mPlayUrl = path
                        retry()
                    }
                }
            }

        })
        IGslBypassLiveManager.initialize()
    }

    private fun initListener() {
        video_view.setOnVideoTimeoutListener(object : IPolyvOnVideoTimeoutListener {
            override fun onBufferTimeout(cur_position: Int, duration: Int) {
                ToastUtil.toastCenter(context, "视频加载速度缓慢，请切换到低清晰度的视频或调整网络")
            }
        })

        video_view.setOnVideoStatusListener(object : IPolyvOnVideoStatusListener {
            override fun onStatus(status: Int) {
                // Statuses below 60 are shown as errors. For example, 59 shows "视频状态错误:59", while
                // 60 is only logged.
                if (status < 60) {
                    video_error_view?.show("视频状态错误:$status")
                } else {
                    GslSaasLog.d(String.format("状态正常 %d", status))
                }
            }
        })

        video_view.setOnVideoPlayErrorListener(object : IPolyvOnVideoPlayErrorListener2 {
            override fun onVideoPlayError(playErrorReason: Int): Boolean {
                GslSaasLog.e("playErrorReason:$playErrorReason")
                // The loading text shows the reason code, and playback is retried with the current
                // address.
                load_tv.text = "视频加载中($playErrorReason)"
                retry()
                return true
            }
        })

        video_view.setOnVideoPlayerErrorListener(object : IPolyvOnVideoPlayeErrorListener {
            override fun onVideoPlayError(remindTips: String, tipsEn: String, playerErrorReason: String) {
                video_error_view?.show(remindTips)
            }
        })

        video_view.setOnInfoListener(object : IPolyvOnInfoListener2 {
            override fun onInfo(what: Int, extra: Int): Boolean {
                GslSaasLog.d("what:$what|extra:$extra")
                when (what){
                    // 开始缓冲
                    701 ->{
                        mUiViewGroup?.catonView?.bufferingStart()
                    }
                    // 缓冲结束
                    702 ->{
                        mUiViewGroup?.catonView?.bufferingEnd()
                        // The flag is set by correntProgress, so the toast appears only at the
                        // first buffering end after a manual correction; clearing it here stops
                        // later buffering from repeating the toast.
                        if (manualAligning){
                            ToastUtil.toastCenter(context, "你已对齐进度")
                            manualAligning = false
                        }
                    }
                }
                return true
            }
        })
    }

    fun retry(){
        val instance = GslRoomManager.getInstance()
        // Outside the living state, retry does nothing at all.
        if (instance.roomState == GslRoomState.ROOM_STATE_LIVING){
            if (classType!=null && classType == AI_TYPE) {
                // In AI mode, looping is switched on before the video loads.
                if (!video_control.isLoop) {
                    video_control.openLoop()
                }
            }
            if (mPlayUrl.isNullOrEmpty()) {
                // With no address yet, the player is reconfigured and the classType setter reruns,
                // so the manager initializes again and its callbacks fetch an address and call
                // retry.
                initConfig()
                classType = classType
            } else {
                // Addresses starting with http are loaded as a path; anything else is treated as a
                // vid.
                if (mPlayUrl!!.startsWith("http")){
                    video_view.setVideoPath(mPlayUrl!!)
                }else{
                    video_view.setVid(mPlayUrl!!)
                }
                GslSaasLog.d("视频地址：$mPlayUrl")
                video_error_view?.hide()
            }
        }
    }

    // True between a manual progress correction and the next buffering-end event.
    private var manualAligning = false

    /**
     * 手动进度对齐
     */
    fun correntProgress() {
        // Reports the action, marks alignment as pending, then reloads the current address through
        // retry.
        GslBuriedPointExpress.post(MOD, "correctAction")
        manualAligning = true
        retry()
    }

    /**
     * 界面销毁，内存释放
     */
    fun destory(){
        // Applies polyvConfig from the key callback, then destroys the player and controller and
        // releases both managers, whichever classType was used.
        SDKKeys.getSdkKey(object : GetSdkKeyCallback {
            override fun onSuccess(sdkKey: JSONObject?) {
                PolyvSDKClient.getInstance().setConfig(sdkKey?.getString("polyvConfig"))
            }
        })
        video_view.destroy()
        video_control.destroy()
        IGslBypassLiveManager.release()
        IGslSimulatedLiveManager.release()
    }
}
