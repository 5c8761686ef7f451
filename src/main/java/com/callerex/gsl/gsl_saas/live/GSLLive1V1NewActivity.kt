/*
 * Runs the one-to-one live class screen for the local student, wiring room, IM, signal and
 * live-engine callbacks to one layout. onCreate first checks whether another online student is
 * already in the room; if so it logs out and shows a blocking dialog. Otherwise, after the
 * permission check, it registers callbacks in this order: room, views, IM, signal, live. Room
 * state then drives publishing: LIVING publishes the student camera view, while SUSPEND and END
 * unpublish, switch to audience and cover the stage with a text mask. onDestroy always logs out of
 * the room, but releases engine, IM, signal and whiteboard resources only when isHavePermission is
 * true.
 */
package com.callerex.gsl.gsl_saas.live

import android.app.AlertDialog
import android.content.DialogInterface
import android.graphics.Color
import android.os.Bundle
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.callerex.gsl.common.GslCallback
import com.callerex.gsl.common.GslException
import com.callerex.gsl.common.GslRole
import com.callerex.gsl.common.config.GslGlobalConfigurator
import com.callerex.gsl.common.express.GslBuriedPointExpress
import com.callerex.gsl.gsl_saas.R
import com.callerex.gsl.gsl_saas.im.GSLIMDataBinding
import com.callerex.gsl.gsl_saas.im.model.GSLIMMessage
import com.callerex.gsl.gsl_saas.im.view.GSLIMView
import com.callerex.gsl.gsl_saas.live.control.UIController
import com.callerex.gsl.gsl_saas.live.listener.IWhiteBoardViewCallBack
import com.callerex.gsl.gsl_saas.live.view.GSCwWebViewGroup
import com.callerex.gsl.gsl_saas.live.view.GSLLiveToolBar
import com.callerex.gsl.gsl_saas.utils.ToastUtil
import com.callerex.gsl.gsl_saas.utils.convertMessage
import com.callerex.gsl.manager.im.IGslImEventHandler
import com.callerex.gsl.manager.im.IGslImManager
import com.callerex.gsl.manager.im.IGslImMessageHandler
import com.callerex.gsl.manager.im.IGslImMuteState
import com.callerex.gsl.manager.im.message.GslImNoticeMessage
import com.callerex.gsl.manager.im.message.GslImNoticeMessageRevoke
import com.callerex.gsl.manager.im.message.GslImTextMessage
import com.callerex.gsl.manager.live.GslLiveManager
import com.callerex.gsl.manager.live.GslLiveNetQuality
import com.callerex.gsl.manager.live.IGslLiveEventHandler
import com.callerex.gsl.manager.live.entity.GslStreamState
import com.callerex.gsl.manager.live.entity.GslVolumeInfo
import com.callerex.gsl.manager.live.enums.GslStreamStateChangeReasonType
import com.callerex.gsl.manager.room.GslRoomManager
import com.callerex.gsl.manager.room.IGslRoomEventHandler
import com.callerex.gsl.manager.room.constant.GslRoomState
import com.callerex.gsl.manager.room.constant.GslUserState
import com.callerex.gsl.manager.room.entity.GslUser
import com.callerex.gsl.manager.signal.IGslSignalEventHandler
import com.callerex.gsl.manager.signal.IGslSignalManager
import com.callerex.gsl.manager.signal.bean.GsSignalConfigParam
import com.callerex.gsl.service.live.entity.GslStatistics
import com.callerex.gsl.service.live.entity.GslVideoEncoderConfiguration
import com.callerex.gsl.service.live.enums.GslLiveConnectionStateType
import com.callerex.gsl.service.live.enums.GslLiveRoleType
import com.callerex.gsl.service.live.enums.GslLiveViewMode
import com.callerex.gsl.service.live.interfaces.IGslLiveEngine
import com.callerex.gsl.service.live.interfaces.IGslLiveEngineEventHandler
import com.callerex.gsl.service.signal.GslSignalTransceiverState
import com.callerex.gsl.service.signal.IGslSignalTransceiverEventHandler
import java.util.HashMap

class GSLLive1V1NewActivity : GSLLiveBaseActivity() {

    /**
     * Assigned only in initImView, which runs inside the permission callback and only when
     * checkHaveOtherUser returned false.
     */
    private lateinit var imView: GSLIMView
    private lateinit var imDataBinding: GSLIMDataBinding

    /**
     * Module tag passed to GslBuriedPointExpress.post when an incoming IM message fails to bind.
     */
    private val MOD: String = "GSLLive1V1NewActivity"

    /**
     * Resolved on first access from GslLiveManager.getInstance(); the two managers below are
     * fetched the same way on first use.
     */
    val liveEngine: IGslLiveEngine by lazy {
        GslLiveManager.getInstance().liveEngine
    }
    val liveManager: GslLiveManager by lazy { GslLiveManager.getInstance() }
    val roomManager: GslRoomManager by lazy { GslRoomManager.getInstance() }

    private val globalConfigurator: GslGlobalConfigurator by lazy { GslGlobalConfigurator.getInstance() }
    /**
     * Created lazily with this activity as context; first touched in initView, then used by the
     * room state callback and released in onDestroy.
     */
    private val whiteBoardView: GSCwWebViewGroup by lazy { GSCwWebViewGroup(this) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout must be set before anything else, because every later step looks its views up
        // with findViewById.
        setContentView(R.layout.gsl_saas_live_activity_1v1)
        // When another student is already online, none of the init steps run and the only way out
        // is the dialog's button.
        if (!checkHaveOtherUser()) {
            checkPermiss {
                registerRoomEventCallback()
                initView()
                initIM()
                initSignal()
                initLive()
            }
        }
    }

    /**
     * Every touch that reaches the activity is forwarded to the toolbar first, so the toolbar sees
     * taps that no child view consumed.
     */
    override fun onTouchEvent(event: MotionEvent?): Boolean {
        findViewById<GSLLiveToolBar>(R.id.gslLiveToolBar).onTouchEvent(event)
        return super.onTouchEvent(event)
    }

    /**
     * 检测是否有其他学生
     */
    private fun checkHaveOtherUser(): Boolean {
        // Matches the first user who meets all three conditions: STUDENT role, a userId other than
        // the local one, and an online state. An empty roomUsers map gives null and returns false.
        val list = roomManager.roomUsers.values
        val studentUser =
            list.find { item -> item.role == GslRole.STUDENT && item.userId != globalConfigurator.globalInfo.userId && item.state == GslUserState.USER_STATE_ONLINE }
        // On a match it logs out before showing the dialog, so the page stays open only until the
        // non-cancelable button calls finish.
        if (studentUser != null) {
            // 退出房间
            roomManager.logout()
            //展示弹窗
            AlertDialog.Builder(this@GSLLive1V1NewActivity)
                .setMessage("当前直播间已有学生，请稍后进入")
                .setPositiveButton("我知道了，点击关闭", DialogInterface.OnClickListener { dialog, which -> finish() })
                .setCancelable(false).show()
            // Returning true tells onCreate to skip the permission check and all init steps.
            return true
        } else {
            return false
        }
    }

    private fun registerRoomEventCallback() {
        roomManager.registerRoomEventHandler(object : IGslRoomEventHandler {
            // Only a TEACHER login changes the screen: the teacher label shows that user's
            // userName.
            override fun onUserLogin(user: GslUser) {
                if (user?.role == GslRole.TEACHER) {
                    findViewById<TextView>(R.id.tv_teacher_info).run {
                        text = user.userName
                    }
                }
            }

            // Two separate null-guarded blocks: the first sends any non-null state to the toolbar,
            // the second drives publishing and the mask. A null state changes nothing.
            override fun onRoomStateChanged(state: GslRoomState?) {
                state?.let {
                    findViewById<GSLLiveToolBar>(R.id.gslLiveToolBar).setClassStatus(state)
                }
                state?.let {
                    when (state) {
                        GslRoomState.ROOM_STATE_LIVING -> {
                            //上课状态
                            findViewById<FrameLayout>(R.id.glv_student).getChildAt(0)?.let { startPublish(it) }
                            hideLiveStateMask()
                        }
                        GslRoomState.ROOM_STATE_SUSPEND -> {
                            //暂停
                            stopPublish()
                            showLiveStateMask("课间休息中")
                            whiteBoardView.nativeCallJs("FULL_SCREEN", "isFull", false)
                        }
                        GslRoomState.ROOM_STATE_END -> {
                            //直播结束
                            stopPublish()
                            showLiveStateMask("本次课程已经结束")
                            whiteBoardView.nativeCallJs("FULL_SCREEN", "isFull", false)
                        }
                        else -> {
                        }
                    }
                }
            }

            // The remaining room callbacks are left empty.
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

            override fun onRoomSceneChanged(old: String, new: String?) {
            }

            override fun onSubGroupChanged(subGroupId: String) {
            }

            override fun onUserLogout(user: GslUser) {
            }
        })
    }

    private fun initView() {
        //学生信息展示
        findViewById<TextView>(R.id.tv_student_info).run {
            // The student label shows the local user's name from the global configurator.
            text = globalConfigurator.globalInfo.userName
        }

        //白板初始化
        whiteBoardView.setWhiteBoardCallBack(object : IWhiteBoardViewCallBack {

            override fun onClick() {
                // Posts a synthetic ACTION_UP at (0,0), with zero times and metaState, to the
                // toolbar's queue, so a whiteboard tap is handled the same way as a forwarded
                // activity touch.
                findViewById<GSLLiveToolBar>(R.id.gslLiveToolBar).post {
                    findViewById<GSLLiveToolBar>(R.id.gslLiveToolBar).onTouchEvent(
                        MotionEvent.obtain(
                            0,
                            0,
                            MotionEvent.ACTION_UP,
                            0F,
                            0F,
                            0
                        )
                    )
                }
            }

            override fun onFullScreenStatusChange(isFullScreen: Boolean) {
                // Full screen hides the right-hand panel with GONE; leaving full screen makes it
                // visible again. The change is posted to the panel's queue.
                findViewById<ConstraintLayout>(R.id.layout_right).post {
                    findViewById<ConstraintLayout>(R.id.layout_right).visibility =
                        if (isFullScreen) View.GONE else View.VISIBLE
                }
            }

            override fun onDoubleClick() {
                super.onDoubleClick()
            }
        })

        // This is where the lazy whiteboard view is first created; it is added to container_web
        // filling both dimensions.
        findViewById<FrameLayout>(R.id.container_web).addView(
            whiteBoardView,
            ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
        )


        //上方title
        findViewById<GSLLiveToolBar>(R.id.gslLiveToolBar).setTitle(roomManager.roomInfo.name)
        // The hands-up and gold tools are disabled on this 1v1 screen.
        findViewById<GSLLiveToolBar>(R.id.gslLiveToolBar).setHandsUpToolEnable(false)
        findViewById<GSLLiveToolBar>(R.id.gslLiveToolBar).setGoldToolEnable(false)
        // Class status is seeded from roomState at view setup; later changes arrive through
        // onRoomStateChanged.
        findViewById<GSLLiveToolBar>(R.id.gslLiveToolBar).setClassStatus(roomManager.roomState)
        findViewById<GSLLiveToolBar>(R.id.gslLiveToolBar).setOnItemClickListener(object : GSLLiveToolBar.OnItemClickListener {
            override fun onBack() {
                finish()
            }

            override fun onSend(s: String) {
                // The drawer opens after sendIMMessage returns, even when that call rejected the
                // text with a toast.
                sendIMMessage(s)
                imView.open1v1Drawer()
            }

        })

    }

    /**
     * The event handler is registered before IGslSignalManager.initialize, so the chain can start:
     * manager initialized, then transceiver handler registered, then transceiver initialize, then
     * connect(null).
     */
    private fun initSignal() {
        IGslSignalManager.registerEventHandler(object : IGslSignalEventHandler {
            override fun onInitialized() {
                IGslSignalManager.getTransceiver()?.registerEventHandler(object : IGslSignalTransceiverEventHandler {
                    override fun onInitialized() {
                        IGslSignalManager.getTransceiver()?.connect(null)
                    }

                    override fun onError(e: GslException) {
                        // Every transceiver error except code -1000203 triggers reconnect(null);
                        // that one code is left without a reconnect.
                        if (-1000203 != e.code) {
                            IGslSignalManager.getTransceiver()?.reconnect(null)
                        }
                    }

                    override fun onConnectStateChanged(state: GslSignalTransceiverState) {
                        super.onConnectStateChanged(state)
                    }
                })

                //建立连接
                IGslSignalManager.getTransceiver()?.initialize()
            }

            // When kicked off, it leaves the live engine before showing a non-cancelable dialog
            // whose button closes the page.
            override fun onKickOff() {
                liveEngine?.leave()
                AlertDialog.Builder(this@GSLLive1V1NewActivity)
                    .setMessage("账号已在其他设备或终端登录")
                    .setPositiveButton("知道了，关闭此页面", DialogInterface.OnClickListener { _, _ ->
                        finish()
                    }).setCancelable(false).show()
            }

            override fun onError(e: GslException) {
            }

            override fun onSendMessageFailure(e: GslException) {
                super.onSendMessageFailure(e)
            }
        })
        // Built with enableClientKicked(true); the handler above must already be registered so its
        // onInitialized fires.
        IGslSignalManager.initialize(null, GsSignalConfigParam.Builder().enableClientKicked(true).build())
    }

    private fun initLive() {
        // Nothing happens here until liveManager.init(this) at the end triggers onInitialized
        // below.
        liveManager.registerLiveEventHandler(object : IGslLiveEventHandler {
            override fun onInitialized() {
                //老师小视图
                val teacherVideoView = liveEngine.newLiveviewInstance(this@GSLLive1V1NewActivity)
                findViewById<FrameLayout>(R.id.glv_teacher).addView(teacherVideoView)
                //学生预览视图
                val studentVideoView = liveEngine.newLiveviewInstance(this@GSLLive1V1NewActivity)
                findViewById<FrameLayout>(R.id.glv_student).addView(studentVideoView)

                // The engine handler is registered before join, so onJoin and the user callbacks
                // reach it.
                liveEngine.registerEventHandler(object : IGslLiveEngineEventHandler {


                    override fun onUserVideoAvailable(userId: String?, videoAvailable: Boolean) {
                        // Posted to the UI thread because it changes views. Only ids that pass
                        // checkIsTeacher are handled: when video is available the mute cover hides
                        // and the stream binds to the teacher view in fill mode; otherwise the
                        // remote view stops and the cover shows.
                        runOnUiThread {
                            userId?.let {
                                if (checkIsTeacher(userId)) {
                                    if (videoAvailable) {
                                        findViewById<FrameLayout>(R.id.ll_teacher_mute).visibility = View.GONE
                                        liveEngine.setRemoteViewFillMode(
                                            userId,
                                            GslLiveViewMode.GSL_LIVE_VIEW_MODE_FILL
                                        )
                                        liveEngine.setupRemoteView(userId, teacherVideoView)
                                    } else {
                                        liveEngine.stopRemoteView(userId)
                                        findViewById<FrameLayout>(R.id.ll_teacher_mute).visibility = View.VISIBLE
                                    }
                                }
                            }
                        }
                    }

                    override fun onJoin(result: Boolean, elapsed: Long) {
                        // The join result and elapsed values are not read. The teacher label is
                        // filled from the first TEACHER in roomUsers.
                        runOnUiThread {
                            //设置老师昵称
                            val teacherUser =
                                roomManager.roomUsers.values.find { it.role == GslRole.TEACHER }
                            findViewById<TextView>(R.id.tv_teacher_info).run {
                                text = if (teacherUser != null) teacherUser.userName else teacherUser?.userId
                            }

                            // The current roomState picks one of three branches. LIVING publishes
                            // and hides the mask. SUSPEND shows the break mask without a camera
                            // preview. Any other state shows the pre-class tip and starts a local
                            // preview.
                            if (roomManager.roomState == GslRoomState.ROOM_STATE_LIVING) {
                                startPublish(studentVideoView)
                                hideLiveStateMask()
                            } else {
                                //预展示课前状态
                                if (roomManager.roomState == GslRoomState.ROOM_STATE_SUSPEND) {
                                    showLiveStateMask("课间休息中")
                                } else {
                                    showLiveStateMask(resources.getString(R.string.gsl_saas_tip_before))
                                    startPreView(studentVideoView)
                                }
                            }
                        }
                    }

                    override fun onWaring(warn: Int, msg: String?) {
                    }

                    override fun onLeave() {
                    }

                    override fun onClientRoleChanged(oldRole: Int, newRole: String?) {
                    }

                    override fun onError(err: Int, msg: String?) {
                    }

                    override fun onUserJoined(uid: String?) {
                        runOnUiThread {
                            // A null uid becomes "", which fails the prefix check and is ignored.
                            // The name shown comes from the first TEACHER in roomUsers, not from
                            // uid.
                            if (checkIsTeacher(uid ?: "")) {
                                //设置老师昵称
                                val teacherUser =
                                    roomManager.roomUsers.values.find { it.role == GslRole.TEACHER }
                                teacherUser?.let {
                                    findViewById<TextView>(R.id.tv_teacher_info).run {
                                        text = it.userName
                                    }
                                }
                            }
                        }
                    }

                    override fun onUserOffline(uid: String?) {
                        // When a teacher id goes offline, the remote view stops and the mute cover
                        // shows, the same steps as losing video.
                        uid?.let {
                            if (checkIsTeacher(uid)) {
                                //老师视频关闭
                                liveEngine.stopRemoteView(uid)
                                findViewById<FrameLayout>(R.id.ll_teacher_mute).visibility = View.VISIBLE
                            }
                        }
                    }

                    override fun onUserAudioAvailable(userId: String?, audioAvailable: Boolean) {
                        // A null id becomes "" and returns early. For teacher ids only, the
                        // teacher label's sound icon follows audioAvailable.
                        if (!checkIsTeacher(userId ?: "")) {
                            return
                        }
                        audioAvailable.let {
                            findViewById<TextView>(R.id.tv_teacher_info).run {
                                setAudioEnable(this, it)
                            }
                        }
                    }

                    override fun onNetworkQuality(
                        localQuality: GslLiveNetQuality?,
                        remoteQuality: List<GslLiveNetQuality>?
                    ) {
                        // Takes the first remote entry whose userId differs from the local entry's
                        // userId. For example, remote [local id with 1, teacher with 3] picks the
                        // teacher entry, and 3 maps to POOR.
                        val bestNetworkQuality =
                            remoteQuality?.find { it.userId != localQuality?.userId }
                        bestNetworkQuality?.let {
                            // Mapping: 1 gives GOOD, 2–3 give POOR, 4–6 give BAD, and any other
                            // value gives NONE.
                            when (it.quality) {
                                1 -> {
                                    findViewById<GSLLiveToolBar>(R.id.gslLiveToolBar).setNetworkQuality(
                                        GSLLiveToolBar.NetworkQuality.GOOD
                                    )
                                }
                                2, 3 -> {
                                    findViewById<GSLLiveToolBar>(R.id.gslLiveToolBar).setNetworkQuality(
                                        GSLLiveToolBar.NetworkQuality.POOR
                                    )
                                }
                                4, 5, 6 -> {
                                    findViewById<GSLLiveToolBar>(R.id.gslLiveToolBar).setNetworkQuality(
                                        GSLLiveToolBar.NetworkQuality.BAD
                                    )
                                }
                                else -> {
                                    findViewById<GSLLiveToolBar>(R.id.gslLiveToolBar).setNetworkQuality(
                                        GSLLiveToolBar.NetworkQuality.NONE
                                    )
                                }
                            }

                        } ?: let {
                            // A null list, or no entry with a different userId, also shows NONE.
                            findViewById<GSLLiveToolBar>(R.id.gslLiveToolBar).setNetworkQuality(GSLLiveToolBar.NetworkQuality.NONE)
                        }
                    }


                    override fun onStatistics(statis: GslStatistics?) {
                    }

                    override fun onUserVoiceVolume(infos: List<GslVolumeInfo>?) {
                    }

                    override fun onUserSubStreamAvailable(userId: String?, videoAvailable: Boolean) {
                    }

                    override fun onFirstVideoFrame(
                        userId: String?,
                        streamType: Int,
                        width: Int,
                        height: Int
                    ) {
                    }

                    override fun onConnectionStateChanged(state: GslLiveConnectionStateType?) {
                    }
                })

                // Joins with liveManager.joinParam once both views exist and the engine handler is
                // in place.
                liveEngine.join(liveManager.joinParam)
            }

            override fun onError(error: GslException?) {
            }

            override fun onStreamStateChanged(
                streamState: GslStreamState?,
                reason: GslStreamStateChangeReasonType?
            ) {
                // enableAudio false mutes the local audio stream and clears the student sound
                // icon; true unmutes it and shows the icon.
                streamState?.let {
                    liveEngine.muteLocalAudioStream(it.enableAudio.not())
                    findViewById<TextView>(R.id.tv_student_info).run {
                        setAudioEnable(this, it.enableAudio)
                    }
                }
                streamState?.let {
                    // Video follows the same pattern: enableVideo false mutes local video and
                    // shows the student mute cover, true unmutes and hides it. A null streamState
                    // changes nothing.
                    liveEngine.muteLocalVideoStream(it.enableVideo.not())
                    findViewById<FrameLayout>(R.id.ll_student_mute).visibility =
                        if (it.enableVideo) View.GONE else View.VISIBLE
                }
            }

            override fun onLiveStartChangeLivePlatform() {

            }

            override fun onLiveFinishChangeLivePlatform(roomId: Int, userId: String?) {

            }

            override fun onLiveStartChangeLivePlatformByYX() {
                super.onLiveStartChangeLivePlatformByYX()
            }

            override fun onLiveSubGroupResourceChanged() {
            }

        })

        // Starts the live manager; the rest of the live setup runs in onInitialized above.
        liveManager.init(this)
    }

    private fun initIM() {
        // The view and its data binding are built before the manager starts, so imDataBinding
        // exists by the time messages can arrive.
        initImView()
        initImManager()
    }

    /**
     * IM view初始化
     */
    private fun initImView() {
        imView = GSLIMView(this)
        // Configured in code with the 1v1 style, a grey name color and black content color,
        // filling imContainer.
        imView.layoutStyle = GSLIMView.style1V1
        imView.nameColor = imView.resources.getColor(R.color.gsl_saas_grey_1)
        imView.contentColor = Color.BLACK
        imView.setLayoutParams(
            LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
        )
        findViewById<LinearLayout>(R.id.imContainer).addView(imView)

        imDataBinding = GSLIMDataBinding(this, imView)
        // currentUserId on GSLIMMessage is set to the local user before any message is converted.
        GSLIMMessage.currentUserId = globalConfigurator.globalInfo.userId
        // The room label is the fixed prefix followed by the global roomId.
        imDataBinding.imViewModel?.setRoomId("房间号 | " + globalConfigurator.globalInfo.roomId)
    }

    /**
     * IM Manager初始化
     */
    private fun initImManager() {
        IGslImManager.registerEventHandler(object : IGslImEventHandler {
            override fun onUserMute(userId: String, mute: Boolean) {
                super.onUserMute(userId, mute)
            }

            override fun onInitialized() {
                // Once the manager is ready, the toolbar's mute flag is seeded from
                // IGslImManager.isMute.
                findViewById<GSLLiveToolBar>(R.id.gslLiveToolBar).isMute = IGslImManager.isMute
            }

            override fun onMute(mute: Boolean, state: IGslImMuteState) {
                // Each mute change updates the toolbar, then shows a toast telling the user
                // whether the teacher closed or opened chat.
                findViewById<GSLLiveToolBar>(R.id.gslLiveToolBar).isMute = mute
                if (mute) {
                    ToastUtil.toastCenter(this@GSLLive1V1NewActivity, getString(R.string.gsl_saas_teacher_close_im))
                } else {
                    ToastUtil.toastCenter(this@GSLLive1V1NewActivity, getString(R.string.gsl_saas_teacher_open_im))
                }
            }

            override fun onError(e: GslException) {
            }
        })
        //消息回调
        IGslImManager.registerMessageHandler(object : IGslImMessageHandler {
            override fun onImTextMessage(message: GslImTextMessage) {
                //文本
                try {
                    // Each text message is converted and appended to the view model. Any exception
                    // is printed, then posted as an imDataBindingException event under MOD. The
                    // msg value is the exception message, or "exception is null" when it has none.
                    imDataBinding?.imViewModel?.add(message.convertMessage())
                } catch (e: Exception) {
                    e.printStackTrace()
                    val map = HashMap<String, String>()
                    map["msg"] = if (e.message == null) "exception is null" else e.message!!
                    GslBuriedPointExpress.post(
                        MOD,
                        "imDataBindingException",
                            map
                    )
                }

            }

            override fun onImNoticeMessage(message: GslImNoticeMessage) {
                //通知
            }

            override fun onImNoticeMessageRevoke(message: GslImNoticeMessageRevoke) {
                //撤回
            }
        })

        // Initialized with no-op success and failure callbacks, after both handlers are
        // registered.
        IGslImManager.initialize(GslCallback.onEvent({}, {}))
    }

    fun checkIsTeacher(userId: String): Boolean {
        // Decides teacher status only by the id prefix "11": "1100" counts as a teacher, while
        // "12" and "" do not.
        return userId.startsWith("11")
    }

    /*设置语音状态图标*/
    fun setAudioEnable(teacherInfo: TextView, audioAvailable: Boolean) {
        // Used for both the teacher and the student labels. True puts the sound drawable at the
        // label's end; false clears every compound drawable.
        if (audioAvailable) {
            teacherInfo.setCompoundDrawablesWithIntrinsicBounds(
                0,
                0,
                R.drawable.gsl_saas_1v1_ic_sound,
                0
            );
        } else {
            teacherInfo.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }
    }

    fun showLiveStateMask(tips: String) {
        // The mask is made visible and its text replaced; hideLiveStateMask only hides it and
        // leaves the old text in place.
        findViewById<LinearLayout>(R.id.layout_live_state_mask).visibility = View.VISIBLE
        findViewById<TextView>(R.id.tv_live_state_info).text = tips
    }

    fun hideLiveStateMask() {
        findViewById<LinearLayout>(R.id.layout_live_state_mask).visibility = View.GONE
    }

    private fun sendIMMessage(msg: String) {
        // A null transceiver also fails this check, since null is not CONNECTED, so sending needs
        // an existing, connected transceiver.
        if (IGslSignalManager.getTransceiver()?.state != GslSignalTransceiverState.CONNECTED) {
            ToastUtil.toastCenter(this, getString(R.string.gsl_saas_signal_disconnect_error))
            return
        }

        // Whitespace-only input is rejected, but accepted text is sent untrimmed: "  hi " goes out
        // with its spaces.
        if (msg.trim().isNullOrEmpty()) {
            ToastUtil.toastCenter(this, getString(R.string.gsl_saas_im_text_null))
            return
        }
        val gslImTextMessage = GslImTextMessage(msg)
        IGslImManager.sendImMessage(gslImTextMessage)
    }

    /**
     * 预览
     */
    fun startPreView(videoView: View) {
        // Starts the local preview on the given view, then shows the student as video-on and
        // audio-on regardless of streamState.
        liveEngine.startPreview(true, videoView)
        findViewById<FrameLayout>(R.id.ll_student_mute).visibility = View.GONE
        findViewById<TextView>(R.id.tv_student_info).run {
            setAudioEnable(this, true)
        }
    }

    fun startPublish(videoView: View) {
        // The UI is updated from streamState first. The mute cover is only hidden when video is
        // enabled and is never shown here; the sound icon follows enableAudio.
        liveManager.streamState.let {
            if (it.enableVideo) {
                findViewById<FrameLayout>(R.id.ll_student_mute).visibility = View.GONE
            }
            findViewById<TextView>(R.id.tv_student_info).run {
                setAudioEnable(this, it.enableAudio)
            }
        }
        // The role becomes broadcaster and the default encoder configuration is applied before
        // publishing the view.
        liveEngine.setRole(GslLiveRoleType.LIVE_ROLE_BROADCASTER)
        liveEngine.setVideoEncoderConfiguration(GslVideoEncoderConfiguration())
        liveEngine.publish(videoView)
        //设置默认推流状态
        liveEngine.muteLocalVideoStream(!liveManager.streamState.enableVideo)
        liveEngine.muteLocalAudioStream(!liveManager.streamState.enableAudio)
    }

    private fun stopPublish() {
        // The UI is set to the stopped state first: the student mute cover shows and the sound
        // icon is cleared, before the stream is unpublished.
        findViewById<FrameLayout>(R.id.ll_student_mute).visibility = View.VISIBLE
        findViewById<TextView>(R.id.tv_student_info).run {
            setAudioEnable(this, false)
        }
        liveEngine.unPublish()
        // 无论是否是房间初始身份时候多说，暂停结束时候当前身份一律切换为观众
        liveEngine.setRole(GslLiveRoleType.LIVE_ROLE_AUDIENCE)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Room logout, room destroy and hiding the input window always run. The IM, live, signal,
        // toolbar and whiteboard teardown below runs only when isHavePermission is true.
        roomManager.logout()
        roomManager.destroy()
        UIController.hideInputWindow()
        if (isHavePermission) {
            imDataBinding?.destroy()
            liveEngine.leave()
            liveManager.destroy()
            IGslSignalManager.recycle()
            IGslImManager.recycle(GslCallback.onEvent({}, {}))
            findViewById<GSLLiveToolBar>(R.id.gslLiveToolBar).releaseCountDown()
            whiteBoardView.release()
        }
    }
}
