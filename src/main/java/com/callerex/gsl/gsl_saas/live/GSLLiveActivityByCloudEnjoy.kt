/*
 * Runs the student-side live classroom screen. onCreate sets the data-bound layout, registers
 * plugins and builds the views, then registers the room, signal, live and IM handlers, checks
 * camera and microphone access, and requests the stuck-report configuration. Room, live and IM
 * callbacks write into the shared GslHomeDataObs model and the toolbar, and pass scene events to
 * mPresent. The presenter reaches the three stream-state maps, the containers and the web group
 * through the ICloudEnjoyActView getters. Layout modes move the student video strip between the
 * front and back containers and tell the web page the mode. onDestroy clears the maps and tears
 * down every manager the activity set up.
 */
package com.callerex.gsl.gsl_saas.live

import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView

import androidx.databinding.DataBindingUtil

import com.airbnb.lottie.LottieAnimationView
import com.blankj.utilcode.util.KeyboardUtils
import com.blankj.utilcode.util.ScreenUtils
import com.callerex.gsl.common.GslCallback
import com.callerex.gsl.common.GslException
import com.callerex.gsl.common.GslRole
import com.callerex.gsl.common.config.GslGlobalConfigurator
import com.callerex.gsl.common.config.GslGlobalInfo
import com.callerex.gsl.common.express.GslBuriedPointExpress
import com.callerex.gsl.common.utils.json
import com.callerex.gsl.common.utils.mainHandler
import com.callerex.gsl.gsl_saas.R
import com.callerex.gsl.gsl_saas.bean.PluginParams
import com.callerex.gsl.gsl_saas.databinding.GslSaasActivityLive1v6NewBinding
import com.callerex.gsl.gsl_saas.im.GSLIMDataBinding
import com.callerex.gsl.gsl_saas.im.model.GSLIMMessage
import com.callerex.gsl.gsl_saas.im.model.GslNoticeBean
import com.callerex.gsl.gsl_saas.im.view.GSLIMView
import com.callerex.gsl.gsl_saas.im.view.GSLNoticeView
import com.callerex.gsl.gsl_saas.live.bean.GslHomeDataObs
import com.callerex.gsl.gsl_saas.live.bean.GslStreamConfig
import com.callerex.gsl.gsl_saas.live.bean.UserControlSignal
import com.callerex.gsl.gsl_saas.live.bean.UserDeviceStateChange
import com.callerex.gsl.gsl_saas.live.control.IActByCloudEnjoyListener
import com.callerex.gsl.gsl_saas.live.control.ILiveToolBarNewListener
import com.callerex.gsl.gsl_saas.live.control.StuLinkManagerNew
import com.callerex.gsl.gsl_saas.live.control.UIController
import com.callerex.gsl.gsl_saas.live.listener.ICloudEnjoyActView
import com.callerex.gsl.gsl_saas.live.present.GSLCloudEnjoyActPresent
import com.callerex.gsl.gsl_saas.live.view.GSCloudEnjoyWebGroup
import com.callerex.gsl.gsl_saas.live.view.GSLLiveToolBarNew
import com.callerex.gsl.gsl_saas.live.view.GslFloatIMView
import com.callerex.gsl.gsl_saas.plugin.PluginManager
import com.callerex.gsl.gsl_saas.plugin.countdown.CountDownPlugin
import com.callerex.gsl.gsl_saas.plugin.signin.SignInPlugin
import com.callerex.gsl.gsl_saas.utils.animateWidth
import com.callerex.gsl.gsl_saas.utils.GslSaasLog
import com.callerex.gsl.gsl_saas.utils.ToastUtil
import com.callerex.gsl.gsl_saas.view.GSLInputSoftWindow
import com.callerex.gsl.gsl_saas.view.GslToastHelper
import com.callerex.gsl.manager.im.IGslImEventHandler
import com.callerex.gsl.manager.im.IGslImManager
import com.callerex.gsl.manager.im.IGslImMuteState
import com.callerex.gsl.manager.im.message.GslImTextMessage
import com.callerex.gsl.manager.live.GslLiveManager
import com.callerex.gsl.manager.live.IGsLiveMessageHandler
import com.callerex.gsl.manager.live.IGslLiveManager
import com.callerex.gsl.manager.room.GslRoomManager
import com.callerex.gsl.manager.room.IGslRoomEventHandler
import com.callerex.gsl.manager.room.beans.GslAssSceneBean
import com.callerex.gsl.manager.room.beans.GslLiveStateCache
import com.callerex.gsl.manager.room.beans.GslTrophyData
import com.callerex.gsl.manager.room.constant.GslRoomState
import com.callerex.gsl.manager.room.entity.GslUser
import com.callerex.gsl.manager.signal.GslSignalMessage
import com.callerex.gsl.manager.signal.GslSignalMessageScope
import com.callerex.gsl.manager.signal.IGslSignalManager
import com.callerex.gsl.manager.signal.bean.GsSignalConfigParam
import com.callerex.gsl.service.live.entity.GslAudioEncoderConfiguration
import com.callerex.gsl.service.live.entity.GslLiveNetworkConfiguration
import com.callerex.gsl.service.live.entity.GslVideoEncoderConfiguration
import com.callerex.gsl.service.live.enums.GslLiveAudioMode
import com.callerex.gsl.service.live.enums.GslLiveRoleType
import com.callerex.gsl.service.live.enums.GslLiveQosMode as GslNetworkQosMode
import com.callerex.gsl.service.signal.GslSignalTransceiverState
import com.callerex.gsl.utils.PermissionTest
import com.callerex.gsl.utils.StuckReportUtil

import org.json.JSONObject

import java.util.concurrent.CopyOnWriteArrayList

/**
 * Serves as the presenter's view (ICloudEnjoyActView) and as the bound layout's click listener
 * (IActByCloudEnjoyListener), so most overrides below are called from mPresent or from
 * data-binding click handlers.
 */
class GSLLiveActivityByCloudEnjoy : GSLLiveBaseActivity(),IActByCloudEnjoyListener, ICloudEnjoyActView {

    companion object {
        /**
         * Module tag passed as the first argument of every GslBuriedPointExpress.post call in this
         * class.
         */
        const val MOD = "ui"
    }

    /**
     * Assigned in onCreate by DataBindingUtil.setContentView; reading it before then throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var mHomeBind: GslSaasActivityLive1v6NewBinding

    /**
     * Holds the UI state shared by the layout, the toolbar and the click handlers, such as room
     * state, mute, full screen, private send, layout mode and whether the input is closed.
     */
    internal val mHomeDataObs = GslHomeDataObs()

    /**
     * Last assistant scene accepted by onRoomZhujiaoSceneChanged; it is compared against each new
     * bean to drop repeats and is exposed through getCurAssSceneBean.
     */
    private var curAssSceneBean: GslAssSceneBean? = null

    /**
     * Remote video state per key; closeAllStream stops the remote view of each entry whose
     * avaiable flag is set and then clears the map.
     */
    internal val mVideoStateMap = HashMap<String, GslLiveStateCache>()

    /**
     * Remote audio state per key; closeAllStream leaves it untouched, so it is only emptied in
     * onDestroy.
     */
    internal val mAudioStateMap = HashMap<String, GslLiveStateCache>()

    /**
     * Sub-stream state per key; closeAllStream stops each available sub-stream view and then
     * clears the map.
     */
    internal val mSubVideoStateMap = HashMap<String, GslLiveStateCache>()
    /**
     * Stays null when the layout has no im_view, and then the float IM view is never bound to IM
     * data.
     */
    internal var imDataBinding: GSLIMDataBinding? = null
    /**
     * Created on first access, which is in initPlugin when the room is web-interactive and
     * otherwise in initView, so it always exists before the room callbacks use it.
     */
    internal val whiteBoardView: GSCloudEnjoyWebGroup by lazy {
        GSCloudEnjoyWebGroup(this)
    }
    /**
     * Last non-zero width of inputLayout, kept so the layout can be widened back after
     * controlInputView has collapsed it to 0.
     */
    var inputLayoutWidth: Int = 0
    /**
     * Created lazily and added in initView at the bottom-end of leftContainerFl; controlLayoutMode
     * shows or hides it.
     */
    internal val floatImView by lazy {
        GslFloatIMView(this)
    }
    /**
     * Built when the activity object is constructed, before onCreate has set the layout, with this
     * activity passed for both parameters.
     */
    internal val mPresent = GSLCloudEnjoyActPresent(this, this)
    internal var stuckUtil:StuckReportUtil?=null
    /**
     * Order matters here: the layout must be set before initPlugin and initView look up views by
     * id, and the views must exist before the room, signal, live and IM handlers are registered,
     * because those handlers write to the toolbar and the model.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mHomeBind = DataBindingUtil.setContentView(this, R.layout.gsl_saas_activity_live_1v6_new)
        mHomeBind.liveSit.model = mHomeDataObs
        mHomeBind.liveSit.listener = this

        initPlugin()
        initView()

        registerRoomCallback()
        initSignal()
        initLive()
        initIM()
        checkDevice()
        initStuckConfig()
        GslBuriedPointExpress.post(MOD, "entryRoomAction");
    }

    /**
     * The result goes to StuckConfigCallback, which holds a reference to this activity.
     */
    private fun initStuckConfig(){
        GslLiveManager.getInstance().requestForStuckReportConfig(StuckConfigCallback(this))
    }

    /**
     * 初始化插件
     */
    private fun initPlugin() {
        // Two plugins are registered, but the loop below configures every plugin the manager
        // holds, including any registered before this activity.
        PluginManager.getInstance().registerPlugin(SignInPlugin());
        PluginManager.getInstance().registerPlugin(CountDownPlugin());

        for (lplugin in PluginManager.getInstance().plugins) {
            // Read again for each plugin; only web-interactive rooms get the web group as a
            // container.
            if (GslRoomManager.getInstance().roomInfo.isWebInteract) {
                lplugin.bindWebContainer(whiteBoardView)
            }
            // Each plugin gets the same PluginParams(1) and the same five container views, and
            // decides for itself which ones it uses.
            lplugin.pluginParentViewIdentifier(
                this, PluginParams(1), findViewById(R.id.plugincontainer)
                , findViewById(R.id.plugincontainer_vote_select)
                , findViewById(R.id.ll_gold_coin)
                , findViewById(R.id.plugincontainer_sign_in)
                , findViewById(R.id.plugincontainer_diagnose_plugin)
            )
        }
        // Reports the names of all registered plugins after they have been configured.
        GslBuriedPointExpress.post(MOD, "registerPlugin","plugins" to PluginManager.getInstance().getAllPluginName());
    }

    /**
     * 检测设备
     */
    private fun checkDevice() {
        // Registers device info with no callback, so nothing here waits for or reacts to its
        // result.
        GslRoomManager.getInstance().addDeviceInfo(this, null)
        // 无可用设备检测
        val isUseDevice = PermissionTest.isDevicePermission(this)
        // PermissionTest returns -2 when the devices are unusable and -1 when permission is
        // missing; any other value is treated as usable. Both failure dialogs close the activity
        // from their button, and each branch posts a different authority code.
        if (isUseDevice == -2) {
            // 摄像头/麦克风不可用
            AlertDialog.Builder(this)
                .setTitle("设备不可用")
                .setMessage("您的摄像头/麦克风不可用，无法参与连麦，请检查设备是否未获取权限或被占用！")
                .setPositiveButton("确定", DialogInterface.OnClickListener { di, i ->
                     finish()
                })
                .show()
            GslBuriedPointExpress.post(MOD, "cameraAuthority","authority" to 1); //0没权限；1不可用；3可用
        } else if (isUseDevice == -1) {
            // 无权限
            AlertDialog.Builder(this)
                .setTitle("没有权限")
                .setMessage("打开摄像头/麦克风权限参与直播学习互动")
                .setPositiveButton("去开启", DialogInterface.OnClickListener { dialog, which ->
                    val intent = Intent()
                    // Opens the system details page for this app's package so the user can grant
                    // the permission; the activity finishes right after, so it does not stay open
                    // behind the settings page.
                    intent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
                    val uri = Uri.fromParts("package", getPackageName(), null)
                    intent.data = uri
                    startActivity(intent)
                    finish()
                })
                .show()
            GslBuriedPointExpress.post(MOD, "cameraAuthority","authority" to 0); //0没权限；1不可用；3可用
        }else{
            GslBuriedPointExpress.post(MOD, "cameraAuthority","authority" to 3); //0没权限；1不可用；3可用
        }
    }

    /**
     * The signal event handler is registered before initialize is called; client-kicked events are
     * turned on in the config.
     */
    private fun initSignal() {
        IGslSignalManager.registerEventHandler(SignalEventHandler(this))
        val configParam = GsSignalConfigParam.Builder()
            .enableClientKicked(true)
            .build()
        IGslSignalManager.initialize(null, configParam)
    }


    /**
     * Moves the local user back to a pure viewer: it stops every available remote video and
     * sub-stream view, sets the engine role to audience, stops the preview, turns off local audio
     * and mutes both local streams, then clears the video maps. Each engine call is skipped when
     * liveEngine is null, but the maps are cleared either way.
     */
    internal fun closeAllStream() {
        mVideoStateMap.forEach {
            if (it.value.avaiable) {
                GslLiveManager.getInstance().liveEngine?.stopRemoteView(it.value.liveId)
            }
        }

        mSubVideoStateMap.forEach {
            if (it.value.avaiable) {
                GslLiveManager.getInstance().liveEngine?.stopRemoteSubStreamView(it.value.liveId)
            }
        }
        GslLiveManager.getInstance().liveEngine?.setRole(GslLiveRoleType.LIVE_ROLE_AUDIENCE)

        GslLiveManager.getInstance().liveEngine?.stopPreview()
        GslLiveManager.getInstance().liveEngine?.enableLocalAudio(false)
        GslLiveManager.getInstance().liveEngine?.muteLocalVideoStream(true)
        GslLiveManager.getInstance().liveEngine?.muteLocalAudioStream(true)

        mVideoStateMap.clear()
        mSubVideoStateMap.clear()
    }


    /**
     * Only scene and state changes are handled; the other room events are empty overrides. After
     * registering, it fetches the trophy count once to fill the toolbar.
     */
    private fun registerRoomCallback() {
        GslRoomManager.getInstance().registerRoomEventHandler(object : IGslRoomEventHandler {
            override fun onSubGroupChanged(subGroupId: String) {

            }

            override fun onError(error: GslException) {

            }

            override fun onInitialized() {

            }

            override fun onLogin() {

            }

            override fun onLogout() {

            }

            override fun onParentRoomStateChanged(state: GslRoomState?) {

            }

            // Teacher scene changes are dropped while the change-platform dialog is showing, and a
            // null scene is ignored; otherwise the presenter handles the scene under the TEACHER
            // role.
            override fun onRoomSceneChanged(oldScene: String, newScene: String?) {
                if (mChangeLivePlatformDialog != null) {
                    //不处理
                    return
                }
                if (newScene != null) {
                    mPresent.dealSceneEvent(GslRole.TEACHER, newScene)
                }
            }

            // The toolbar is only updated for a non-null state, while the model receives the state
            // even when it is null.
            override fun onRoomStateChanged(state: GslRoomState?) {
                if(null != state){
                    findViewById<GSLLiveToolBarNew>(R.id.gslLiveToolBar).setClassStatus(state)
                }
                mHomeDataObs.setRoomState(state)
                when (state) {
                    // On END or SUSPEND the web page is told to leave full screen, but only when
                    // the model is full screen and not in media flow. Only END releases the web
                    // group, so a suspended class keeps its page.
                    GslRoomState.ROOM_STATE_END, GslRoomState.ROOM_STATE_SUSPEND -> {
                        if (!mHomeDataObs.isMediaFlow()) {
                            if (mHomeDataObs.isFullScreen()) {
                                whiteBoardView.nativeCallJs(
                                    "FULL_SCREEN",
                                    "isFull",
                                    false
                                )
                            }
                        }

                        // 下课释放WebView
                        if (state == GslRoomState.ROOM_STATE_END) {
                            whiteBoardView.release()
                        }
                    }
                    GslRoomState.ROOM_STATE_LIVING -> {

                        //初始化本地课程时间戳
                        if (GslRoomManager.getInstance().roomInfo.startTime == 0L) {
                            GslRoomManager.getInstance().roomInfo.startTime =
                                System.currentTimeMillis() + GslRoomManager.getInstance()
                                    .getRemoteTimeOffset()
                        }

                        // Retries the web content, then stops the loading animation that initView
                        // starts when the room is not yet living.
                        whiteBoardView.retry()
                        if(findViewById<LottieAnimationView>(R.id.lottieView).isAnimating){
                            findViewById<LottieAnimationView>(R.id.lottieView).cancelAnimation()
                        }

                    }
                    else -> {
                    }
                }
                // A null state is posted as the text "null", because toString is called on a
                // nullable value.
                GslBuriedPointExpress.post(MOD, "changeRoomState","stateValue" to state.toString()) //房间状态

           }

            override fun onUserLogin(user: GslUser) {

            }

            override fun onUserLogout(user: GslUser) {

            }

            // A new assistant scene is ignored when a previous bean exists and the number of
            // entries in the new bean's cw whose id equals the current user id equals the size of
            // the previous bean's cw. For example, a previous cw of size 1 and a new cw with one
            // entry for this user gives 1 == 1, so the bean is dropped. The first bean is always
            // accepted, stored, and passed to the presenter as JSON under the ASSISTANT role.
            override fun onRoomZhujiaoSceneChanged(bean: GslAssSceneBean) {
                if (curAssSceneBean != null) {
                    if (bean.cw.filter { it.id == GslGlobalConfigurator.getInstance().globalInfo?.userId }.size == curAssSceneBean!!.cw.size) {
                        return
                    }
                }
                curAssSceneBean = bean
                mPresent.dealSceneEvent(GslRole.ASSISTANT, json(bean))
            }
        })
        // The toolbar is left unchanged when the data is null or the list is empty; when this user
        // has no entry, the count shown is 0.
        mPresent.getTrophyCount({
            if (it != null && it.trophyInfos.isNotEmpty()) {
                val trophy = it.trophyInfos.find { body -> body.userId == GslGlobalConfigurator.getInstance().globalInfo?.userId }
                findViewById<GSLLiveToolBarNew>(R.id.gslLiveToolBar).setTrophyNum(trophy?.getTrophyCount()?:0)
            }
        })
    }

    private fun initView() {
        // Limits GslToastHelper to one toast on screen at a time, which affects both showMsg
        // overloads.
        GslToastHelper.instance.maxShow = 1
        // The student video strip; the addLinkArea methods move it between containers, and
        // StuLinkManagerNew is initialised with it at the end of this method.
        llVideoStu = mHomeBind.liveSit.llVideoStu
        findViewById<GSLLiveToolBarNew>(R.id.gslLiveToolBar).setHomeData(mHomeDataObs, this@GSLLiveActivityByCloudEnjoy)

        // 课程内容类型
        mLiveType = GslRoomManager.getInstance().roomConfigInfo.additionalLiveContentType
        whiteBoardView.classType = mLiveType
        if (GslRoomManager.getInstance().getRoomState() !== GslRoomState.ROOM_STATE_LIVING) {
            mHomeDataObs.setClassType(mLiveType)
            if (mLiveType == 1 || mLiveType == 2) {
                findViewById<LottieAnimationView>(R.id.lottieView).setAnimation(
                    if (mLiveType == 1) R.raw.dt_load else R.raw.ai_load
                )
                findViewById<LottieAnimationView>(R.id.lottieView).playAnimation()
            }
        }

        whiteBoardView.setWhiteBoardCallBack(WhiteBoardCallBack(this))
        whiteBoardView.setLiveToolBarListener(object : ILiveToolBarNewListener {
            override fun onClickAlignProgress() {
                findViewById<GSLLiveToolBarNew>(R.id.gslLiveToolBar).startRefeshCountDown()
            }
        })
        // The web group fills sitLeftLiveContainer. The float IM view takes 27% of the screen
        // width and 38% of its height; on a 2000x1200 screen that is 540x456 px.
        findViewById<FrameLayout>(R.id.sitLeftLiveContainer).addView(whiteBoardView, FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT))
        val params = FrameLayout.LayoutParams(
            (ScreenUtils.getScreenWidth() * 0.27).toInt(),
            (ScreenUtils.getScreenHeight() * 0.38).toInt()
        )
        params.gravity = Gravity.BOTTOM or Gravity.END
        findViewById<FrameLayout>(R.id.leftContainerFl).addView(
            floatImView, params
        )
        findViewById<GSLLiveToolBarNew>(R.id.gslLiveToolBar).setOnItemClickListener(object : GSLLiveToolBarNew.OnItemClickListener {
            override fun onBack() {
                GslBuriedPointExpress.post(MOD, "closeRoomAction","from" to "button")
                finish()
            }

            override fun onSend(msg: String) {
                sendIMMessage(msg)
            }
            override fun openVideo(open: Boolean) {
                sendMultimediaSignal(open,true)
            }

            override fun openAudio(open: Boolean) {
                sendMultimediaSignal(open,false)
            }

            // For type 1 the player progress is corrected and the reload is reported first; every
            // type then reloads the web group.
            override fun refesh() {
                if(mLiveType == 1){
                    whiteBoardView.getPlayerView()?.correntProgress()
                    GslBuriedPointExpress.post(MOD, "reloadRoomAction");
                }
                whiteBoardView.reload()
                GslBuriedPointExpress.post(MOD, "refresh_click");
            }
        })
        // Sets the toolbar to the current room state at start, since onRoomStateChanged only fires
        // on later changes.
        findViewById<GSLLiveToolBarNew>(R.id.gslLiveToolBar).setClassStatus(GslRoomManager.getInstance().roomState)

        llVideoStu?.let { StuLinkManagerNew.getInstance().init(it,this@GSLLiveActivityByCloudEnjoy) }
    }

    /**
     * A true open flag sends a body of 0 and false sends 1, and isVideo picks between the two
     * message codes. The message goes only to the teacher when mPresent.teaUserId is non-empty,
     * and to the whole room otherwise.
     */
    private fun sendMultimediaSignal(type:Boolean,isVideo: Boolean){
        val message =
            GslSignalMessage<UserControlSignal>(if(isVideo) 1012111 else 1012112)
        message.body = UserControlSignal(if(type) 0 else 1);
        if (mPresent.teaUserId.isEmpty()) {
            message.scope = GslSignalMessageScope.ROOM
        } else {
            message.scope = GslSignalMessageScope.USER
            message.receiveUserList = arrayListOf(mPresent.teaUserId)
        }
        IGslSignalManager.sendMessage(message)
    }

    /**
     * Uses the same routing as sendMultimediaSignal; onPause sends 0 and onResume sends 1.
     */
    private fun sendDevicesStateSignal(type: Int) {
        val message =
            GslSignalMessage<UserDeviceStateChange>(1012201)
        message.body = UserDeviceStateChange(type);
        if (mPresent.teaUserId.isEmpty()) {
            message.scope = GslSignalMessageScope.ROOM
        } else {
            message.scope = GslSignalMessageScope.USER
            message.receiveUserList = arrayListOf(mPresent.teaUserId)
        }
        IGslSignalManager.sendMessage(message)
    }

    /**
     * Content type read from the room config in initView; it picks the loading animation and the
     * refresh behaviour.
     */
    private var mLiveType = 0

    /**
     * While this is non-null, teacher scene changes are ignored. It is dismissed on the
     * change-platform timeout and in onDestroy.
     */
    internal var mChangeLivePlatformDialog: AlertDialog? = null

    internal var audioCount = 0

    internal var delayRefreshIm: Runnable? = null

    internal var fullScreenStartTime = 0L
    /**
     * Registers the live event handler and a 10 s (10 * 1000 ms) change-platform timeout before
     * init(this), then registers the message handler.
     */
    internal fun initLive() {
        GslLiveManager.getInstance()
            .registerLiveEventHandler(LiveEventHandler(this@GSLLiveActivityByCloudEnjoy))

        // 设置切换直播平台超时回调
        GslLiveManager.getInstance()
            .setChangePlatformTimeout(
                10 * 1000,
                object : IGslLiveManager.TimeoutCallback {
                    // On timeout, only an open change-platform dialog is dismissed; if none is
                    // open, nothing happens.
                    override fun onTimeout() {
                        if (mChangeLivePlatformDialog != null) {
                            // 取消切换
                            mChangeLivePlatformDialog?.dismiss()
                        }
                    }
                })
        GslLiveManager.getInstance().init(this)
        GslLiveManager.getInstance().registerMessageHandler(object : IGsLiveMessageHandler{
            override fun onInviteMessage() {

            }

            override fun onAgreeMessage() {

            }

            override fun onStopMessage() {

            }

            // A value of 1 announces that hand raising has started; any other value is shown as
            // the round having ended.
            override fun onHandStatus(handStatus: Int) {
                if(handStatus == 1){
                    showSysMsg("老师发起举手了，踊跃报名吧")
                }else{
                    showSysMsg("本轮举手已结束")
                }
            }

            // Shows this user's count with an animation, or 0 when the user is not in the list;
            // the full-screen flag and leftContainerFl are passed on for the animation.
            override fun onSendTrophyData(trophyData: GslTrophyData) {
                val trophy = trophyData.trophyInfos.find { body -> body.userId == GslGlobalConfigurator.getInstance().globalInfo?.userId }
                findViewById<GSLLiveToolBarNew>(R.id.gslLiveToolBar).setTrophyNumWithAnim(mHomeDataObs.isFullScreen(),trophy?.getTrophyCount()?:0,findViewById<FrameLayout>(R.id.leftContainerFl))
            }

            // Forwards the raw message to the web page unchanged, under the key "signal".
            override fun onShowOrHideTrophyList(msg: String) {
                whiteBoardView.nativeCallJs(
                    "TO_WEB_ACTION_PASS_SIGNAL",
                    JSONObject()
                        .put("signal", msg)
                )
            }

        })
    }

    /**
     * A non-zero global value overrides the server's student setting. For example, a global
     * bitrate of 0 with student.br 600 gives 600, while a global bitrate of 800 gives 800. qos 2
     * maps to CLEAR and 1 to SMOOTH; ap 3 maps to MUSIC, 2 to DEFAULT and 1 to SPEECH. Other codes
     * leave the new configuration's defaults. Without student settings, only non-zero globals are
     * applied, and network and audio use default configurations.
     */
    internal fun setStreamConfig(dataBean: GslStreamConfig.DataBean?) {
        val videoBitrate: Int = GslGlobalConfigurator.getInstance().globalInfo?.videoBitrate?:0
        val videoFps: Int = GslGlobalConfigurator.getInstance().globalInfo?.videoFps?:0
        val videoResolution: Int = GslGlobalConfigurator.getInstance().globalInfo?.videoResolution?:0
        val streamConfig = dataBean?.getStreamConfig()
        val student: GslStreamConfig.DataBean.StreamConfigBean.StudentBean? = streamConfig?.getStudent()
        if (student != null) {
            val configuration = GslVideoEncoderConfiguration()
            configuration.bitrate = if(videoBitrate == 0) student.br else videoBitrate
            configuration.fps = if(videoFps == 0) student.fr else videoFps
            configuration.resolution = configuration.transResolution(if(videoResolution == 0) student.res else videoResolution)

            // The minimum bitrate always comes from the server value; no global setting overrides
            // it.
            configuration.miniBitrate = student.lbr
            GslLiveManager.getInstance().liveEngine?.let {
                it.setVideoEncoderConfiguration(configuration)
            }


            val networkConfiguration = GslLiveNetworkConfiguration()
            when (student.qos) {
                2 -> {
                    networkConfiguration.qosMode = GslNetworkQosMode.CLEAR
                }
                1 -> {
                    networkConfiguration.qosMode = GslNetworkQosMode.SMOOTH
                }
            }
            GslLiveManager.getInstance().liveEngine?.let {
                it.setNetworkConfiguration(networkConfiguration)
            }


            val audioConfiguration = GslAudioEncoderConfiguration()
            when (student.ap) {
                3 -> {
                    audioConfiguration.audioMode = GslLiveAudioMode.MUSIC
                }
                2 -> {
                    audioConfiguration.audioMode = GslLiveAudioMode.DEFAULT
                }
                1 -> {
                    audioConfiguration.audioMode = GslLiveAudioMode.SPEECH
                }
            }
            GslLiveManager.getInstance().liveEngine?.let {
                it.setAudioEncoderConfiguration(audioConfiguration)
            }
        } else {
            val configuration = GslVideoEncoderConfiguration()
            if(videoBitrate != 0){
                configuration.bitrate = videoBitrate;
            }
            if(videoFps != 0){
                configuration.fps = videoFps;
            }
            if(videoResolution != 0){
                configuration.resolution = configuration.transResolution(videoResolution);
            }

            GslLiveManager.getInstance().liveEngine?.let {
                it.setVideoEncoderConfiguration(configuration)
            }

            GslLiveManager.getInstance().liveEngine?.let {
                it.setNetworkConfiguration(GslLiveNetworkConfiguration())
            }
            GslLiveManager.getInstance().liveEngine?.let {
                it.setAudioEncoderConfiguration(GslAudioEncoderConfiguration())
            }
        }
    }

    /**
     * Builds the IM view binding first, then registers the IM handlers and initializes the IM
     * manager.
     */
    private fun initIM() {
        initImView()
        initImManager()
    }

    private fun initImManager() {
        IGslImManager.registerEventHandler(object : IGslImEventHandler {
            // Stores the mute flag in the model, which the input, hot-word and private-send
            // handlers check before acting.
            override fun onMute(mute: Boolean, state: IGslImMuteState) {
                mHomeDataObs.setRoomMute(mute)
                if (mute) {
                    showSysMsg(this@GSLLiveActivityByCloudEnjoy.getString(R.string.gsl_saas_teacher_close_im))
                } else {
                    showSysMsg(this@GSLLiveActivityByCloudEnjoy.getString(R.string.gsl_saas_teacher_open_im))
                }
                GslBuriedPointExpress.post(MOD, "muteRoom","muteValue" to mute)
            }

            override fun onUserMute(userId: String, mute: Boolean) {

            }

            override fun onInitialized() {
                // Syncs the model with the manager's mute flag once initialization completes.
                mHomeDataObs.setRoomMute( IGslImManager.isMute)
            }

            override fun onError(e: GslException) {
                GslSaasLog.e("GSLLiveActivity IM收到错误回调:$e\n")
            }
        })
        IGslImManager.registerMessageHandler(ImMessageHandler(this))
        // Initialization result callbacks are both empty; errors arrive through onError above.
        IGslImManager.initialize(GslCallback.onEvent({}, {}))
        IGslImManager.loadNoticeMessage(
            {
                // Each notice id is parsed from text to Int, and an id that is not a number
                // becomes null instead of failing.
                val viewData = mutableListOf<GslNoticeBean>()
                it.notices.forEach { bean ->
                    viewData.add(
                        GslNoticeBean(
                            bean.noticeId?.toIntOrNull(),
                            bean.title,
                            bean.imageUrl,
                            bean.createTime
                        )
                    )
                }
                findViewById<GSLNoticeView>(R.id.notice_view)?.add(viewData)
            },
            NoticeLoadErrorHandler
        )
    }




    /**
     * Sets GSLIMMessage.currentUserId, which is static, to this user so messages can be matched to
     * the local user. It then links the float IM view to the same data binding.
     */
    private fun initImView() {
        findViewById<GSLIMView>(R.id.im_view)?.let {
            it.layoutStyle = GSLIMView.styleNormal
            imDataBinding = GSLIMDataBinding(this@GSLLiveActivityByCloudEnjoy, it)
            GSLIMMessage.currentUserId = GslGlobalConfigurator.getInstance().globalInfo?.userId
            it.hideRoomInfo()
        }
        imDataBinding?.bindFloatImView(floatImView)

        // If globalInfo is null, the room id is shown as the text "null".
        mHomeDataObs.setRoomInfo(
            String.format(
                getString(R.string.gsl_saas_room_id_info),
                GslGlobalConfigurator.getInstance().globalInfo?.roomId.toString()
            )
        )
    }

    private var llVideoStu: LinearLayout? = null

    /**
     * Checks run in order: a transceiver that is missing or not CONNECTED shows a disconnect
     * message, blank text shows an empty-text message, and only then is the message sent.
     */
    private fun sendIMMessage(msg: String) {
        val signalTransceiver = IGslSignalManager.getTransceiver()
        if (signalTransceiver?.getState() !== GslSignalTransceiverState.CONNECTED) {
            showSysMsg(
                getString(R.string.gsl_saas_signal_disconnect_error)
            )
        } else if (msg.trim().isEmpty()) {
            showSysMsg(
                getString(R.string.gsl_saas_im_text_null)
            )
        } else {
            val imMessage = GslImTextMessage(msg)
            // In private mode the receivers are a teacher id and the sender's own id. The teacher
            // id is the last TEACHER role found in the user map, or "" when there is none or
            // globalInfo is null.
            if (mHomeDataObs.isSendPrivate()) {
                imMessage.scope = GslSignalMessageScope.USER
                val globalInfo: GslGlobalInfo? = GslGlobalConfigurator.getInstance().globalInfo
                var teacherId = ""
                val users = globalInfo?.userList
                if (globalInfo != null && users != null) {
                    users.entries.forEach {
                        if (it.value.role == GslRole.TEACHER) {
                            teacherId = it.value.userId
                        }
                    }
                }
                imMessage.setReceiveUserList(
                    arrayListOf(
                        teacherId,
                        GslGlobalConfigurator.getInstance().globalInfo?.userId ?: ""
                    )
                )
            }
            IGslImManager.sendImMessage(imMessage)
            GslBuriedPointExpress.post(MOD, "sendMessageAction","message" to imMessage.toString());
        }
    }

    /**
     * 是不是主播
     * @param userId String
     * @return Boolean
     */
    internal fun isAnchor(userId: String): Boolean {
        // True for any id that begins with "11"; isTeacher uses the same test.
        return userId.startsWith("11")
    }

    override fun isTeacher(userId: String): Boolean {
        return isAnchor(userId)
    }

    override fun getHomeDataObs(): GslHomeDataObs {
        return mHomeDataObs
    }

    override fun getNoticeView(): GSLNoticeView {
        return findViewById(R.id.notice_view)
    }

    override fun getSubVideoStateMap(): HashMap<String, GslLiveStateCache> {
        return mSubVideoStateMap
    }

    override fun getVideoStateMap(): HashMap<String, GslLiveStateCache> {
        return mVideoStateMap
    }

    override fun getAudioStateMap(): HashMap<String, GslLiveStateCache> {
        return mAudioStateMap
    }

    override fun getSubContainer(): ViewGroup {
        return findViewById(R.id.sitLeftLiveContainer)
    }

    override fun getAnchorContainer(): ViewGroup {
        return findViewById(R.id.teaViewLL)
    }

    override fun getWbView(): GSCloudEnjoyWebGroup {
        return whiteBoardView
    }

    override fun getVideoWallPlace(): ViewGroup {
        return findViewById(R.id.videoWallPlace)
    }

    override fun getCurAssSceneBean(): GslAssSceneBean? {
        return curAssSceneBean
    }

    /**
     * Queued through GslToastHelper, which initView limits to one toast at a time; showSysMsg
     * instead shows a centred toast through ToastUtil.
     */
    override fun showMsg(msg: String) {
        GslToastHelper.instance.addToast(this@GSLLiveActivityByCloudEnjoy, msg)
    }

    override fun showMsg(msg: String, showTime: Long) {
        GslToastHelper.instance.addToast(this@GSLLiveActivityByCloudEnjoy, msg, showTime)
    }

    override fun showSysMsg(msg: String) {
        ToastUtil.toastCenter(this,msg)
    }

    override fun getPointExpress(): GslBuriedPointExpress {
        return GslBuriedPointExpress
    }



    /**
     * 布局模式
     * 1,头像模式;2,全屏模式;3,中间模式;
     */
    override fun controlLayoutMode(mode: Int) {

        when (mode) {
            1 -> {
                addLinkAreaToFront()
                mHomeDataObs.setHideIMArea(true)
                floatImView.show(1)
            }
            2 -> {
                addLinkAreaToBack()
                mHomeDataObs.setFullScreen(true)
                floatImView.show(2)
            }
            3 -> {
                addLinkAreaToFront()
                mHomeDataObs.setFullScreen(false)
                mHomeDataObs.setHideIMArea(false)
                floatImView.hide()
            }
            else -> {
                addLinkAreaToFront()
                mHomeDataObs.setFullScreen(false)
                mHomeDataObs.setHideIMArea(false)
                floatImView.hide()
            }
        }
        mHomeDataObs.setLayoutMode(mode)
        mPresent.updateAnchorView(mode)
        findViewById<GSLLiveToolBarNew>(R.id.gslLiveToolBar).showBottomImInputGroup(mHomeDataObs.isFullScreen() || mHomeDataObs.isHideIMArea())
        whiteBoardView.nativeCallJs("TO_WEB_EVENT_LAYOUT_MODE", "mode", mode)
        KeyboardUtils.hideSoftInputByToggle(this)
    }

    override fun updateVideoStatus(enable: Boolean) {
        findViewById<GSLLiveToolBarNew>(R.id.gslLiveToolBar).updateVideoStatus(enable)

    }

    override fun updateAudioStatus(enable: Boolean) {
        findViewById<GSLLiveToolBarNew>(R.id.gslLiveToolBar).updateAudioStatus(enable)

    }

    override fun displayAudioAndVideoBtn(display: Boolean) {
        findViewById<GSLLiveToolBarNew>(R.id.gslLiveToolBar).displayAudioAndVideoBtn(display)

    }

    /**
     * Returns early when backLinkAreaGroup already has a child, so repeated calls do not re-add
     * the strip. Live views are refreshed with false only when the presenter has a subView. The
     * strip is detached from its current parent first, because a view with a parent cannot be
     * added to another group.
     */
    override fun addLinkAreaToBack() {
        val frontLinkAreaGroup = findViewById<FrameLayout>(R.id.backLinkAreaGroup)
        if (frontLinkAreaGroup.childCount > 0) {
            return
        }
        if (mPresent.subView != null) {
            StuLinkManagerNew.getInstance().refeshAllLiveView(false);
        }
        llVideoStu?.let {
            val parent = it.parent
            if (parent != null) {
                (parent as? ViewGroup)?.removeView(llVideoStu)
            }
        }
        findViewById<FrameLayout>(R.id.backLinkAreaGroup).addView(llVideoStu)
    }


    /**
     * Returns early when the front group already has a child. Unlike addLinkAreaToBack, it always
     * refreshes the live views, with true, before moving the strip.
     */
    override fun addLinkAreaToFront() {
        val frontLinkAreaGroup = findViewById<FrameLayout>(R.id.frontLinkAreaGroup)
        if (frontLinkAreaGroup.childCount > 0) {
            return
        }
        StuLinkManagerNew.getInstance().refeshAllLiveView(true);
        llVideoStu?.let {
            val parent = it.parent
            if (parent != null) {
                (parent as? ViewGroup)?.removeView(llVideoStu)
            }
        }
        findViewById<FrameLayout>(R.id.frontLinkAreaGroup).addView(llVideoStu)
    }

    /**
     * Passes each unhandled touch to the toolbar before the default handling.
     */
    override fun onTouchEvent(event: MotionEvent?): Boolean {
        findViewById<GSLLiveToolBarNew>(R.id.gslLiveToolBar).onTouchEvent(event)
        return super.onTouchEvent(event)
    }

    /**
     * Mute is checked both when the window opens and when Send is pressed, since the teacher may
     * mute the room in between. Sending clears the stored draft, and dismissing the window keeps
     * the typed text in the model.
     */
    override fun imInputOnClick(view: View) {
        if (mHomeDataObs.isRoomMute()) {
            showSysMsg(this@GSLLiveActivityByCloudEnjoy.getString(R.string.gsl_saas_teacher_close_im))
        } else {
            UIController.showInputWindow(
                findViewById(R.id.im_input_tv),
                this@GSLLiveActivityByCloudEnjoy,
                object : GSLInputSoftWindow.onClickSendListener {
                    override fun onSend(content: String) {
                        if (mHomeDataObs.isRoomMute()) {
                            showSysMsg(this@GSLLiveActivityByCloudEnjoy.getString(R.string.gsl_saas_teacher_close_im))
                        } else {
                            sendIMMessage(content)
                            mHomeDataObs.setInputText("")
                        }
                    }

                    override fun onSoftDiss(preInputText: String) {
                        mHomeDataObs.setInputText(preInputText)
                    }
                })
        }
    }

    /**
     * Each hot word chosen in the dialog is sent through sendIMMessage, so it goes through the
     * same connection and blank-text checks.
     */
    override fun hotWorldOnClick(view: View) {
            if (mHomeDataObs.isRoomMute()) {
                showSysMsg(this@GSLLiveActivityByCloudEnjoy.getString(R.string.gsl_saas_teacher_close_im))
            } else {
                UIController.showHotWorldDialog(this@GSLLiveActivityByCloudEnjoy) {
                    sendIMMessage(it)
                }
            }
    }

    override fun sendPrivateOnClick(view: View) {
            if (mHomeDataObs.isRoomMute()) {
                showSysMsg(this@GSLLiveActivityByCloudEnjoy.getString(R.string.gsl_saas_teacher_close_im))
            } else {
                // Toggles private mode, which sendIMMessage reads to address the teacher only.
                mHomeDataObs.setSendPrivate(!mHomeDataObs.isSendPrivate())
            }
    }

    override fun fullScreenOnClick(view: View) {
            mHomeDataObs.setFullScreen(!mHomeDataObs.isFullScreen())
    }

    /**
     * Does nothing while the IM tab is disabled. Any view other than tab_im selects the notice
     * tab, which scrolls the notices to the bottom.
     */
    override fun imTabOnClick(view: View) {
        // 是否显示IM
        if (!mHomeDataObs.isImTabEnable()) {
            return
        }
        mHomeDataObs.setSelectTabIm(findViewById<TextView>(R.id.tab_im).id == view.id)
        if (!mHomeDataObs.isSelectTabIm()) {
            val noticeView = findViewById<GSLNoticeView>(R.id.notice_view)
            noticeView?.scrollToBottom()
            GslBuriedPointExpress.post(MOD, "boardTabAction");
        }else{
            GslBuriedPointExpress.post(MOD, "imTabAction");
        }
    }

    /**
     * The width is saved only when it is non-zero, so a collapsed layout never overwrites it. With
     * a width of 400 and the input open, the float IM slides to translationX 400 and the layout
     * shrinks to 0; on the next call the float returns to 0 and the layout grows back to 400. The
     * flag is flipped after both animations start, so the decisions use the state from before the
     * click.
     */
    override fun controlInputView(view: View) {
        if (findViewById<LinearLayout>(R.id.inputLayout).width != 0) {
            inputLayoutWidth = findViewById<LinearLayout>(R.id.inputLayout).width
        }
        floatImView.animate()
            .translationX(if (mHomeDataObs.getInputClosed()) 0f else inputLayoutWidth.toFloat())
            .setDuration(300L)
        findViewById<LinearLayout>(R.id.inputLayout).animateWidth(
            if (mHomeDataObs.getInputClosed()) inputLayoutWidth else 0,
            300L
        )
        mHomeDataObs.setInputClosed(!mHomeDataObs.getInputClosed())
    }

    /**
     * Marks the app as backgrounded so onResume knows to report the return, stops the toolbar
     * timer, and sends device state 0.
     */
    override fun onPause() {
        super.onPause()
        isBackRun = true
        findViewById<GSLLiveToolBarNew>(R.id.gslLiveToolBar).timerFinish()

        sendDevicesStateSignal(0)
        GslBuriedPointExpress.post(MOD, "devicesState","msg" to "用户退到后台")
    }


    /**
     * State 1 is sent only after an earlier pause, so the first resume after onCreate sends
     * nothing.
     */
    override fun onResume() {
        super.onResume()
        if(isBackRun){
            sendDevicesStateSignal(1)
            GslBuriedPointExpress.post(MOD, "devicesState","msg" to "用户回到前台")
        }
        isBackRun = false
    }


    private var isBackRun = false


    /**
     * The tracking event is posted after the default back handling has started finishing the
     * activity.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        GslBuriedPointExpress.post(MOD, "closeRoomAction","from" to "systemBack");
    }

    /**
     * Clears the stream maps and releases the web group, then logs out of and destroys the room
     * manager, and releases the global config, toolbar, plugins, student link manager, IM binding,
     * live manager, signal and IM managers, toast helper and UI controller.
     */
    override fun onDestroy() {
        super.onDestroy()

        mVideoStateMap.clear()
        mSubVideoStateMap.clear()
        mAudioStateMap.clear()
        whiteBoardView.release()

        GslRoomManager.getInstance().logout()
        GslRoomManager.getInstance().destroy()
        GslGlobalConfigurator.getInstance().release()
        findViewById<GSLLiveToolBarNew>(R.id.gslLiveToolBar)?.unregisterSoftInputChangedListener(this)
        findViewById<GSLLiveToolBarNew>(R.id.gslLiveToolBar)?.release()

        PluginManager.getInstance().destroy()
        StuLinkManagerNew.destroyStuVideoManager()
        imDataBinding?.destroy()
        GslLiveManager.getInstance().destroy()
        IGslSignalManager.recycle()
        IGslImManager.recycle(GslCallback.onEvent({}, {}))
        GslToastHelper.instance.release()
        GslBuriedPointExpress.post(MOD,"closeRoomAction")
        UIController.release()
        mChangeLivePlatformDialog?.dismiss()
        mChangeLivePlatformDialog = null


        // Clears every pending callback and message on mainHandler, not only those tied to a
        // particular view.
        mainHandler.removeCallbacksAndMessages(null)
    }

    /**
     * Copy-on-write list: it can be read while another thread adds to it without
     * ConcurrentModificationException, but every write copies the whole array.
     */
    internal val msgList: CopyOnWriteArrayList<GSLIMMessage>
         = CopyOnWriteArrayList()

}
