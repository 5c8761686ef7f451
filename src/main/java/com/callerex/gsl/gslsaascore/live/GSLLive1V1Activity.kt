/*
 * Runs a one-to-one live classroom screen for a student: it reads LiveParams from the launching
 * Intent, builds the layout, and joins a signalling channel and a real-time audio/video room.
 * Incoming signals are matched against a fixed table of handlers, parsed with Gson and applied on
 * the UI thread, while room callbacks drive the teacher, student and sub-stream video views. A
 * guarded liveState value decides whether the student only previews, pushes its stream, or stops,
 * and it is re-applied on resume and after an engine switch. The room is entered only after the
 * signal channel reports a connection, which is why onSignalConnected calls enterRoom.
 */
package com.callerex.gsl.gslsaascore.live

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import com.easefun.gspolyvsdk.GSPloyVsdkManager
import com.callerex.gaosil.extension.setVisible
import com.callerex.gaosil.live.VideoEncoderParam
import com.callerex.gaosil.live.entity.GslDef
import com.callerex.gaosil.live.entity.User
import com.callerex.gaosil.live.interfaces.GslLive
import com.callerex.gaosil.live.interfaces.InterfaceRoomListener
import com.callerex.gaosil.signal.GslSignalCenter
import com.callerex.gaosil.signaling.IGslSignalCallBack
import com.callerex.gaosil.signaling.entity.Signal
import com.callerex.gsl.common.express.GslBuriedPointExpress
import com.callerex.gsl.common.utils.NetworkUtils
import com.callerex.gsl.gsl_saas.utils.GslSaasLog
import com.callerex.gsl.gslsaascore.R
import com.callerex.gsl.gslsaascore.live.skin.MediaToolBar
import com.callerex.gsl.gslsaascore.router.LiveParams
import com.callerex.gsl.gslsaascore.signal.bean.BanSignalBean
import com.callerex.gsl.gslsaascore.signal.bean.BreakLinkSignalBean
import com.callerex.gsl.gslsaascore.signal.bean.ChatStatusSignalBean
import com.callerex.gsl.gslsaascore.signal.bean.CourseWareEventSignalBean
import com.callerex.gsl.gslsaascore.signal.bean.EngineChangeSignalBean
import com.callerex.gsl.gslsaascore.signal.bean.GetUserListSignalBean
import com.callerex.gsl.gslsaascore.signal.bean.InviteLinkSignalBean
import com.callerex.gsl.gslsaascore.signal.bean.LiveTrophySignalBean
import com.callerex.gsl.gslsaascore.signal.bean.OnlineSignalBean
import com.callerex.gsl.gslsaascore.signal.bean.ShowLoadingSignalBean
import com.callerex.gsl.gslsaascore.signal.bean.SyncSignalBean
import com.callerex.gsl.gslsaascore.signal.bean.TextSignalBean
import com.callerex.gsl.gslsaascore.utils.GSLObjects
import com.callerex.gsl.gslsaascore.utils.KeyBoardUtil
import com.callerex.gsl.gslsaascore.utils.SkipLog
import com.callerex.gsl.gslsaascore.utils.Sprite
import com.callerex.gsl.gslsaascore.utils.Tools
import com.callerex.gsl.gslsaascore.view.GSLChatView
import com.google.gson.Gson
import com.tencent.trtc.TRTCStatistics
import java.util.UUID
import kotlin.reflect.KClass
import kotlinx.android.synthetic.main.gsl_live_1v1_activity.*
import org.json.JSONObject

class GSLLive1V1Activity : GSLLiveActivity(), IGslSignalCallBack, InterfaceRoomListener {
    companion object {
        //日志定位
        private const val TAG = MOD
        private const val MOD = "GSLLive1V1Activity"
        /**
         * Lives in the companion, so it is shared by every instance; each constructor resets it to
         * true, and only a successful engine switch sets it to false, which makes onEnterRoom
         * re-apply the current state.
         */
        private var mIsFirtIn = true


        /**
         * Builds the launch Intent; onCreate reads the same KEY_PARAMS extra back and finishes the
         * screen when it is absent.
         */
        fun intent(context: Context, params: LiveParams): Intent {
            return Intent(context, GSLLive1V1Activity::class.java).apply {
                putExtra(KEY_PARAMS, params)
            }
        }

        private const val KEY_PARAMS = "PARAMS"

        /**
         * Event names posted to GslBuriedPointExpress together with MOD.
         */
        private const val ELK_AGREE_APPLY_LINK = "agreeApplyLink"
        private const val ELK_APPLY_LINK = "applyLink"
        private const val ELK_BREAK_LINK = "breakLink"
        private const val ELK_CONNECT = "connect"
        private const val ELK_DISCONNECT = "disconnect"
        private const val ELK_ENTER_ROOM = "enterRoom"
        private const val ELK_ENTER_ROOM_FAIL = "enterRoomFail"
        private const val ELK_ENTER_ROOM_SUCCESS = "enterRoomSuccess"
        private const val ELK_INVITE_LINK = "inviteLink"
        private const val ELK_REFUSE_APPLY_LINK = "refuseApplyLink"
        private const val ELK_SWITCH_ROLE = "switchRole"

    }

    /**
     * Handlers are compared only by parentType and subType (see SignalHandler.equals), so a second
     * entry with the same pair would be dropped by setOf. A null parentType matches any
     * parentType, and the SyncSignalBean entry is matched by parentType 600 with its empty
     * subType. MUTE_CHAT_STATUS passes status through, while CHAT_STATUS passes its negation.
     */
    private val signalHandlers = setOf(
        signalFun<GetUserListSignalBean>(null, "GET_USER_LIST") { onSignalReceivedUserListChanged(it) },
        signalFun<LiveTrophySignalBean>(2, "LIVE_TROPHY") { onSignalReceivedLiveTrophy(it) },
        signalFun<SyncSignalBean>(600, "") { onSignalReceivedSync(it) },

        signalFun<TextSignalBean>(1, "TEXT") { onSignalReceivedText(it) },

        signalFun<ShowLoadingSignalBean>(9999, "SHOW_LOADING") { onSignalReceivedShowLoading(it) },
        signalFun<Any>(9999, "HIDDEN_LOADING") { onSignalReceivedHiddenLoading(it) },
        signalFun<Any>(9999, "GET_NET_STATUS") { onSignalReceivedGetNetStatus(it) },

        signalFun<CourseWareEventSignalBean>(9999, "COURSEWARE_EVNET") { onSignalReceivedCourseWareEvent(it) },
        signalFun<Any>(9999, "ACTION_ONTAP") { onSignalReceivedActionOnTap(it) },

        signalFun<BanSignalBean>(null, "BAN_VIDEO") { onSignalReceivedBanVideo(it) },
        signalFun<BanSignalBean>(null, "BAN_AUDIO") { onSignalReceivedBanAudio(it) },
        signalFun<ChatStatusSignalBean>(9999, "MUTE_CHAT_STATUS") { onSignalReceivedChatStatues(it.status) },

        signalFun<InviteLinkSignalBean>(null, "INVITE_LINK") { onSignalReceivedInviteLink(it) },
        signalFun<BreakLinkSignalBean>(null, "BREAK_LINK") { onSignalReceivedBreakLink(it) },

        signalFun<Any>(4, "LIVE_START") { onSignalReceivedLiveStart(it) },
        signalFun<Any>(4, "LIVE_SUSPEND") { onSignalReceivedLiveSuspend(it) },
        signalFun<Any>(4, "LIVE_END") { onSignalReceivedLiveEnd(it) },
        signalFun<Any>(4, "CROWDOUT") { onSignalReceivedCrowdOut(it) },
        signalFun<OnlineSignalBean>(4, "ONLINE") { onSignalReceivedOnline(it) },

        signalFun<ChatStatusSignalBean>(3, "CHAT_STATUS") { onSignalReceivedChatStatues(!it.status) }, //等同于禁言指令
        signalFun<EngineChangeSignalBean>(4, "CHANGE_LIVE_PLATFORM") { onEngineChange(it.status) } //直播引擎切换事件
    )

    /**
     * Runtime-retained marker for liveState; its constants are the states the setter accepts, and
     * 0 is the unset starting value, which is not one of them.
     */
    @Retention(AnnotationRetention.RUNTIME)
    annotation class LiveState {
        companion object {
            const val ERR = -1
            const val UN_START = 1 //未开始
            const val LIVING = 2 //直播中
            const val PAUSE = 3 //暂停
            const val END = 4 //结束
        }
    }

    private lateinit var params: LiveParams
    /**
     * Created on the first courseware event that needs it, with this activity as its argument.
     */
    private val gsPloyvSdkManager by lazy { GSPloyVsdkManager(this) }

    /**
     * Created lazily but forced in onCreate; both tags are set to MOD so its logged events carry
     * this screen's name.
     */
    private val gslLive by lazy {
        GslLive(this).apply {
            elkTag = MOD
            elkMod = MOD
        }
    }

    private val gson by lazy {
        Gson()
    }

    /**
     * Shared singleton obtained with this activity; it is touched in onCreate so it exists before
     * any signal arrives.
     */
    val gslSignalCenter by lazy {
        GslSignalCenter.getSingleton(this).apply {
            elkTag = MOD
            elkMod = MOD
        }
    }

    /**
     * Every assignment runs the setter, so a state arriving from a signal or from params.status
     * goes through the same checks.
     */
    @LiveState
    private var liveState: Int = 0
        set(value) {
            // 只允许合法的状态切换
            if (value != LiveState.ERR && field != 0 && !(field == LiveState.UN_START && value == LiveState.LIVING)
                && !(field == LiveState.LIVING && (value == LiveState.PAUSE || value == LiveState.END)) && !(field == LiveState.PAUSE && value == LiveState.LIVING)
            ) {
                return
            }
            field = value
            notifyLiveStateChanged()
        }
    /**
     * Set from onSignalConnected; containerWebInternet reads it to decide whether touches on the
     * web container also go to the toolbar.
     */
    private var signalConnected: Boolean = false

    init {
        // The first callback re-applies the current state when its flag is true; the second stops
        // pushing the local stream, so a hidden screen never keeps publishing.
        doOnResumeAndPause({
            if (it) {
                notifyLiveStateChanged()
            }
        }, {
            stopLiveFlowPush()
        })
        mIsFirtIn = true
    }

    /**
     * Does nothing until the screen is resumed, so states that arrive in the background take
     * effect through the resume callback registered in init. UN_START previews, LIVING pushes,
     * PAUSE shows a mask that hides after 3000 ms and stops pushing, END shows a lasting mask and
     * stops pushing, and ERR leaves and destroys the room.
     */
    private fun notifyLiveStateChanged() {
        if (!resumed) return
        when (liveState) {
            LiveState.UN_START -> {
                startLivePreview()
            }
            LiveState.LIVING -> {
                startLiveFlowPush()
            }
            LiveState.PAUSE -> {
                showLiveStateMask(R.mipmap.gsl_sass_core_img_livestatus_rest, "课间休息一下哦，马上回来", 3000L)
                stopLiveFlowPush()
            }
            LiveState.END -> {
                showLiveStateMask(R.mipmap.gsl_sass_core_img_livestatus_end, "本次课程已结束")
                stopLiveFlowPush()
            }
            LiveState.ERR -> {
                gslLive.exitRoom()
                gslLive.destroy()
            }
        }
    }

    /**
     * The selected flag of tv_fullscreen is the only storage; setting true hides layout_right and
     * shows the expand label, and false restores them.
     */
    private var isFullscreen: Boolean
        get() = tv_fullscreen.isSelected
        set(value) {
            tv_fullscreen.isSelected = value
            tv_fullscreen.text = if (value) "展\n开" else "收\n起"
            layout_right.visibility = if (value) View.GONE else View.VISIBLE
        }

    /**
     * 课室启动
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        // Window features must be requested before any content is added, so this runs ahead of
        // super.onCreate and setContentView; failures here are ignored and the screen still
        // starts.
        try {
            requestWindowFeature(Window.FEATURE_NO_TITLE)
            window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN)
            window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        } catch (e: Exception) {
        }
        super.onCreate(savedInstanceState)

        (intent.getSerializableExtra(KEY_PARAMS) as LiveParams?)?.let { params = it } ?: run {
            Toast.makeText(this, "页面启动参数为null", Toast.LENGTH_LONG).show()
            finish()
            return
        }

        setContentView(R.layout.gsl_live_1v1_activity)
        initView()
        initElk()

        // Reading both lazy properties forces their initializers to run now rather than at their
        // first later use.
        gslSignalCenter
        gslLive
    }

    private fun initView() {
        tv_student_info.text = params.userName
        tv_room_info.text = "房间号 | ${params.roomId}"

        // Touching the teacher video or its mute mask closes the chat drawer.
        glv_teacher.setOnClickListener {
            view_chat_drawer.close()
        }
        ll_teacher_mute.setOnClickListener {
            view_chat_drawer.close()
        }
        isFullscreen = false
        tv_fullscreen.setOnClickListener {
            isFullscreen = !isFullscreen
        }
        // An empty listener makes the container clickable, so taps on it are consumed there.
        container_web.setOnClickListener { }

        mediaToolBar.setHandUpEnable(false)
        mediaToolBar.setVoiceModeBtnVisible(false)
        mediaToolBar.setOnClickChatListener {
            view_chat_drawer.open()
        }
        mediaToolBar.setOnItemClickListener(object : MediaToolBar.OnItemClickListener {
            override fun onBack() {
                finish()
            }

            override fun onHandUp(currentStatus: Int) {}

            override fun onRefresh() {}

            override fun onSwitch(changeToAudio: Boolean) {}

            override fun onFullScreen(isFull: Boolean) {}

            // The message is added to the list locally because onSignalReceivedText drops TEXT
            // signals whose sender is the current user.
            override fun onSend(msg: String) {
                GslSaasLog.d("--->1V1-onSend:$msg")
                sendIMMessage(gslSignalCenter, msg)
                recycler_chat.addMessage(SendChatMessage(params.userId, params.userName, msg))
            }

        })

        doOnDestroy {
            KeyBoardUtil.unregisterSoftInputChangedListener(this)
        }

    }

    /**
     * Shows the camera locally and the audio icon without publishing; this is the UN_START
     * behaviour.
     */
    private fun startLivePreview() {
        ll_student_mute.visibility = View.GONE
        gslLive.startLocalPreview(true, glv_student)
        tv_student_info.setAudioEnable(true)
    }

    /**
     * The encoder is configured from the launch parameters before connectAnchor starts publishing
     * into glv_student.
     */
    private fun startLiveFlowPush() {
        gslLive.setVideoEncoderParam(
            VideoEncoderParam(
                params.videoResolution,
                0,
                params.videoBitrate,
                params.videoFps
            )
        )
        tv_student_info.setAudioEnable(true)
        ll_student_mute.visibility = View.GONE
        gslLive.connectAnchor(glv_student)
    }

    /**
     * Mirror of startLiveFlowPush: shows the student mute mask, clears the audio icon and drops
     * the link.
     */
    private fun stopLiveFlowPush() {
        ll_student_mute.visibility = View.VISIBLE
        tv_student_info.setAudioEnable(false)
        gslLive.disLink()
    }

    private fun enterRoom(gslSignalCenter: GslSignalCenter) {
        Log.e(TAG, "开始进入TRTC房间")
        // Set before entering so later onSignalConnected calls do not enter the room a second
        // time.
        liveConnected = true
        gslLive.enterRoom(gslSignalCenter, params.appId, params.userId, params.token, params.liveId)
        GslBuriedPointExpress.post(MOD, ELK_ENTER_ROOM)
    }

    /**
     * Asks for the chat mute status and the user list, records the connection flag, then enters
     * the room on the UI thread only once; each call also registers the network-status callback
     * again.
     */
    override fun onSignalConnected(isConnected: Boolean) {
        gslSignalCenter.getMuteChatStatus(gslLive.self, "student")
        gslSignalCenter.getUserList()
        signalConnected = isConnected
        runOnUiThread {
            if (!liveConnected) {
                enterRoom(gslSignalCenter)
            }
        }
        subscribeNetworkState()
    }

    /**
     * The first callback sends the current network type over the signal channel; the second
     * callback is empty.
     */
    private fun subscribeNetworkState() {
        doOnCreatedAndDestroy({
            sendNetworkStatus(gslSignalCenter, NetworkUtils.getNetworkType().value)
        }, {
        })
    }


    /**
     * reified keeps T's class at runtime, so each handler knows which type Gson must build from
     * the signal content.
     */
    private inline fun <reified T : Any> signalFun(parentType: Int? = null, subType: String, noinline contentHandler: (T) -> Unit) =
        SignalHandler<T>(parentType = parentType, subType = subType, contentType = T::class, contentHandler = contentHandler)

    private fun json(text: Any): String = gson.toJson(text)

    override fun onSignalReceived(entity: Signal) {
        try {
            // The first handler whose subType equals the signal's and whose parentType is null or
            // equal wins; a signal with no match is only logged.
            signalHandlers.find {
                (it.parentType == null || entity.parentType == it.parentType)
                        && entity.subType == it.subType
            }?.run {
                Log.d(TAG, "onSignalReceived(√) : ${entity.parentType},${entity.subType} : ${entity.content}")
                // The content is turned back into a string and parsed into the handler's type; a
                // parse failure is caught below and only printed.
                val content = gson.fromJson(entity.content.toString(), this.contentType.java)
                // The cast is sound because contentType and contentHandler come from the same
                // signalFun call with the same T.
                @Suppress("UNCHECKED_CAST")
                val handler = contentHandler as (Any) -> Unit
                runOnUiThread { handler(content) }
            } ?: run { Log.d(TAG, "onSignalReceived(×) : ${entity.parentType},${entity.subType} : ${entity.content}") }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Identity is parentType plus subType only; contentType and the handler are left out of equals
     * and hashCode so the handler set keys on the signal address.
     */
    data class SignalHandler<T : Any>(
        val parentType: Int? = null,
        val subType: String,
        val contentType: KClass<T>,
        val contentHandler: (T) -> Unit
    ) {
        override fun equals(other: Any?) = when (other) {
            is SignalHandler<*> -> parentType == other.parentType && subType == other.subType
            else -> false
        }

        override fun hashCode(): Int = GSLObjects.hash(parentType, subType)
    }


    /**
     * Goes through the liveState setter, so it starts pushing only from UN_START or PAUSE.
     */
    private fun onSignalReceivedLiveStart(data: Any?) {
        liveState = LiveState.LIVING
    }

    private fun onSignalReceivedLiveSuspend(data: Any?) {
        GslBuriedPointExpress.post(MOD, ELK_DISCONNECT)
        liveState = LiveState.PAUSE
    }

    private fun onSignalReceivedLiveEnd(data: Any?) {
        GslBuriedPointExpress.post(MOD, ELK_DISCONNECT)
        liveState = LiveState.END
    }


    /**
     * Only an online signal whose user role is teacher changes the screen, by showing that user's
     * name.
     */
    private fun onSignalReceivedOnline(data: OnlineSignalBean) {
        if (data.user?.role == "teacher") { //老师在线
            tv_teacher_info.text = data.user?.userName
        }
    }

    /**
     * True once enterRoom has been called, so later signal connections do not re-enter.
     */
    private var liveConnected: Boolean = false
    /**
     * An empty status is ignored, and statuses other than success, fail and doing do nothing.
     */
    private fun onEngineChange(status: String?) {
        status!!.let {
            if (it.isNotEmpty()) {
                GslSaasLog.d("web changeLivePlatform1v1 state:${it}")
                when (it) {
                    "success" -> {
                        GslBuriedPointExpress.post(MOD, "web_changeLivePlatform1v1_success")
                        runOnUiThread {
                            // On success: stop pushing if currently LIVING, leave only the room
                            // and enter it again with the same parameters. Clearing mIsFirtIn
                            // makes onEnterRoom re-apply the current state for the new engine, and
                            // onEnterRoom also hides the switch tip.
                            gslLive?.let { it ->
                                liveState.takeIf { status ->
                                    status == LiveState.LIVING
                                }?.run {
                                    //先停止推流
                                    stopLiveFlowPush()
                                }

                                it.exitOnlyRoom()
                                it.enterRoom(
                                    gslSignalCenter,
                                    params.appId,
                                    params.userId,
                                    params.token,
                                    params.liveId
                                )
                                mIsFirtIn = false
                            }
                        }
                    }

                    "fail" -> {
                        GslBuriedPointExpress.post(MOD, "web_changeLivePlatform1v1_fail")
                        hiddenChangeEnginetip()
                    }

                    "doing" -> {
                        GslBuriedPointExpress.post(MOD, "web_changeLivePlatform1v1_doing")
                        runOnUiThread {
                            if (fl_change_engine != null) {
                                fl_change_engine.visibility = View.VISIBLE
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Runs on the UI thread because engine-change statuses and room callbacks may arrive
     * elsewhere.
     */
    private fun hiddenChangeEnginetip() {
        runOnUiThread {
            if (fl_change_engine != null) {
                fl_change_engine.visibility = View.GONE
            }
        }
    }

    /**
     * ERR is accepted from any state, so the room is left and destroyed if the screen is resumed;
     * the dialog cannot be cancelled and its only button finishes the screen.
     */
    private fun onSignalReceivedCrowdOut(data: Any?) {
        liveState = LiveState.ERR
        AlertDialog.Builder(this)
            .setMessage("您在其他设备进入了直播间")
            .setPositiveButton("知道了,关闭此页面") { _, _ -> finish() }
            .setCancelable(false)
            .show()
    }

    /**
     * Every teacher entry writes the teacher name, so with several teachers the last one in the
     * list is shown.
     */
    private fun onSignalReceivedUserListChanged(data: GetUserListSignalBean) {
        data.userList!!.all!!.forEach {
            if (it.role!! == "teacher") {
                tv_teacher_info.text = it.userName!!
            }
        }
    }

    /**
     * Only the trophy addressed to this user animates. The count is trophyNum when present,
     * otherwise the current count plus one, for example 4 becoming 5. The icon pops from
     * ll_base_left (175 ms to scale 1.3, 150 ms back to 1), flies 325 ms to glv_student at scale
     * 0.2, then the counter is updated and the icon fades for 325 ms.
     */
    private fun onSignalReceivedLiveTrophy(data: LiveTrophySignalBean) {
        if (data.userFlag == params.userId) {
            val count = data.trophyNum ?: (trophyCount + 1)
            val content = findViewById<View>(android.R.id.content)

            Sprite(content)
                .texture(R.drawable.gsl_record_player_ic_trophy_show)
                .action(Sprite.PlaySound(this, "music/receive_trophy.ogg"))
                .action(Sprite.Show(Sprite.Attrs().location(content, ll_base_left).scale(0f).alpha(0f)))
                .action(Sprite.Animate(175, Sprite.Attrs().scale(1.3f).alpha(1f)))
                .action(Sprite.Animate(150, Sprite.Attrs().scale(1f)))
                .action(Sprite.Animate(325, Sprite.Attrs().location(content, glv_student).scale(0.2f)))
                .action(Sprite.Run(Runnable { trophyCount = count }))
                .action(Sprite.Animate(325, Sprite.Attrs().alpha(0f)))
                .action(Sprite.Hide())
        }
    }

    /**
     * Replaces the trophy count with this user's entry in the synced map, or 0 when the user has
     * none.
     */
    private fun onSignalReceivedSync(data: SyncSignalBean) {
        this.trophyCount = data.cls!!.us!![params.userId] ?: 0
    }

    /**
     * The setter also updates the label, capped for display: 999 shows 999 and 1000 shows 999+.
     */
    private var trophyCount = 0
        set(value) {
            field = value
            tv_student_trophy.text = if (value > 999) "999+" else value.toString()
        }

    private fun onSignalReceivedText(data: TextSignalBean) {
        // Messages from the current user are skipped because onSend already added them; any
        // missing field also drops the message. A teacher sender gets the 老师 label and everyone
        // else gets none.
        if (!gslLive.isSelf(data.userFlag) && data.userFlag != null && data.userName != null && data.userRole != null && data.message != null) {
            (when (data.userRole) {
                "teacher" -> RecvChatMessage(data.userFlag!!, data.userName!!, "老师", data.message!!)
                else -> RecvChatMessage(data.userFlag!!, data.userName!!, null, data.message!!)
            }).let(recycler_chat::addMessage)
        }
    }

    /**
     * Shows the web loading overlay with the text from the signal; HIDDEN_LOADING hides it and
     * clears the text.
     */
    private fun onSignalReceivedShowLoading(data: ShowLoadingSignalBean) {
        webLoading.visibility = View.VISIBLE
        tvLoading.text = data.message
    }

    private fun onSignalReceivedHiddenLoading(data: Any?) {
        webLoading.visibility = View.GONE
        tvLoading.text = ""
    }

    /**
     * Answers a status request with the same NET_STATUS_CHANGED signal that subscribeNetworkState
     * sends.
     */
    private fun onSignalReceivedGetNetStatus(data: Any?) {
        sendNetworkStatus(gslSignalCenter, NetworkUtils.getNetworkType().value)
    }

    /**
     * Ignored while the screen is not resumed. Switching courseware or preparing a page change
     * releases the player, and the player actions forward their videoInfo or widgetsInfo as JSON
     * only when it is present.
     */
    private fun onSignalReceivedCourseWareEvent(data: CourseWareEventSignalBean) {
        if (!resumed) return
        when (data.action) {
            "SWITCH_COURSEWARE", "PLAYER_BEFORE_GO_PAGE" -> gsPloyvSdkManager.release()
            "PLAYER_GO_PAGE" -> {
                if (data.actionInfo?.videoInfo != null) {
                    gsPloyvSdkManager.goPage(json(data.actionInfo!!.videoInfo!!))
                }
            }
            "PLAYER_VIDEO_SEEK" -> {
                if (data.actionInfo?.videoInfo != null) {
                    gsPloyvSdkManager.seek(json(data.actionInfo!!.videoInfo!!))
                }
            }
            "PLAYER_VIDEO_PLAY_PAUSE" -> {
                if (data.actionInfo?.videoInfo != null) {
                    gsPloyvSdkManager.playOrPause(json(data.actionInfo!!.videoInfo!!))
                }
            }
            "PLAYER_INFO_POLLING" -> {
                if (data.actionInfo?.widgetsInfo != null) {
                    gsPloyvSdkManager.checkTimeline(json(data.actionInfo!!.widgetsInfo!!))
                }
            }
            else -> Unit
        }
    }

    /**
     * A tap reported from the courseware toggles the toolbar through controlBar.
     */
    private fun onSignalReceivedActionOnTap(data: Any?) {
        mediaToolBar.controlBar()
    }

    /**
     * Applies only to the current user; the mute mask follows the ban flag and the local camera is
     * muted to match.
     */
    private fun onSignalReceivedBanVideo(data: BanSignalBean) {
        if (gslLive.isSelf(data.user!!.userId)) {
            ll_student_mute.setVisible(data.isMute)
            gslLive.muteLocalVideo(data.isMute)
        }
    }

    /**
     * Applies only to the current user; the local microphone is muted and the audio icon cleared
     * while the ban lasts.
     */
    private fun onSignalReceivedBanAudio(data: BanSignalBean) {
        if (gslLive.isSelf(data.user!!.userId)) {
            gslLive.muteLocalAudio(data.isMute)
            tv_student_info.setAudioEnable(!data.isMute)
        }
    }

    /**
     * Shows the audio icon as the right-hand drawable when enabled and removes it otherwise,
     * keeping the other three sides empty.
     */
    private fun TextView.setAudioEnable(enable: Boolean) {
        setCompoundDrawablesWithIntrinsicBounds(0, 0, if (enable) R.drawable.gsl_sass_core_ic_audio else 0, 0)
    }

    /**
     * An invite addressed to this user publishes the local stream without going through liveState.
     */
    private fun onSignalReceivedInviteLink(data: InviteLinkSignalBean) {
        if (gslLive.isSelf(data.user!!.userId!!)) {
            ll_student_mute.visibility = View.GONE
            gslLive.connectAnchor(glv_student)
        }
    }

    /**
     * A break addressed to this user stops publishing and shows the mute mask, without changing
     * liveState.
     */
    private fun onSignalReceivedBreakLink(data: BreakLinkSignalBean) {
        if (gslLive.isSelf(data.user!!.userId!!)) {
            ll_student_mute.visibility = View.VISIBLE
            gslLive.disLink()
        }
    }

    private fun onSignalReceivedChatStatues(isMute: Boolean) {
        mediaToolBar?.setForbidden(isMute)
    }


    override fun onConnectionLost() {
    }

    override fun onConnectionRecovery() {
    }

    override fun onError(errCode: Int, errMsg: String) {

    }

    override fun onWarning(errCode: Int, errMsg: String) {

    }

    /**
     * 用户进入房间
     *
     * @param userId
     */
    override fun onUserEnter(userId: String, isAnchor: Boolean) {

    }

    override fun onClassStatus(status: Int) {
    }

    /**
     * 用户退出房间
     *
     * @param userId
     */
    override fun onUserExit(userId: String, reason: Int, isAnchor: Boolean) {

    }

    /**
     * Only the anchor's camera is shown, in glv_teacher; when it stops, the remote view is stopped
     * and the teacher mute mask shown.
     */
    override fun onUserVideoAvailable(userId: String, available: Boolean, isAnchor: Boolean) {
        if (isAnchor) {
            runOnUiThread {
                if (available) {
                    ll_teacher_mute.setVisible(false)
                    gslLive.startRemoteView(userId, glv_teacher)
                } else {
                    ll_teacher_mute.setVisible(true)
                    gslLive.stopRemoteView(userId)
                }
            }
        }
    }

    override fun onFirstVideoFrame(userId: String?, streamType: Int, width: Int, height: Int) {
        if (userId == null) { // 视频开启通知
            ll_student_mute.setVisible(false)
        } else { // 远端，主播已开启摄像头
            if (userId == gslLive.anchor) {
                ll_teacher_mute.setVisible(false)
            }
        }
    }

    override fun onFirstAudioFrame(userId: String) {

    }

    /**
     * Only the anchor's audio state is reflected, as the icon on the teacher name.
     */
    override fun onUserAudioAvailable(userId: String, available: Boolean) {
        if (gslLive.anchor == userId) {
            runOnUiThread {
                tv_teacher_info.setAudioEnable(available)
            }
        }
    }

    /**
     * The sub-stream is not filtered by anchor: any user's available sub-stream is shown in
     * glv_sub and hidden when it stops.
     */
    override fun onUserSubStreamAvailable(userId: String, available: Boolean, isAnchor: Boolean) {
        runOnUiThread {
            if (available) {
                glv_sub.setVisible(true)
                gslLive.startRemoteSubStreamView(userId, glv_sub)
            } else {
                glv_sub.setVisible(false)
                gslLive.stopRemoteSubStreamView(userId)
            }
        }
    }

    @SkipLog
    override fun onUserVoiceVolume(userVolumes: java.util.ArrayList<GslDef.TRTCVolumeInfo>, totalVolume: Int) {
    }

    /**
     * The first remote entry whose userId begins with 11 drives the toolbar indicator: quality 1
     * is GOOD, 2 or 3 POOR, 4 to 6 BAD, and any other value NONE. With no such entry the indicator
     * is also NONE.
     */
    override fun onNetworkQuality(localQuality: GslDef.TRTCQuality, remoteQuality: java.util.ArrayList<GslDef.TRTCQuality>) {
        val teacherQuality = remoteQuality.find { it.userId.startsWith("11") }
        teacherQuality?.let {
            when (it.quality) {
                1 -> mediaToolBar.setNetworkQuality(MediaToolBar.NetworkQuality.GOOD)
                2, 3 -> mediaToolBar.setNetworkQuality(MediaToolBar.NetworkQuality.POOR)
                4, 5, 6 -> mediaToolBar.setNetworkQuality(MediaToolBar.NetworkQuality.BAD)
                else -> mediaToolBar.setNetworkQuality(MediaToolBar.NetworkQuality.NONE)
            }
        } ?: run {
            mediaToolBar.setNetworkQuality(MediaToolBar.NetworkQuality.NONE)
        }
    }

    override fun onStatistics(info: TRTCStatistics) {

    }

    override fun onSignalError(code: Int, msg: String) {
    }

    override fun onSignalUserJoin(userFlag: String, groupFlag: String, role: String, bodyMessage: String) {

    }

    override fun onSignalUserLeave(userId: String, groupFlag: String, role: String, bodyMessage: String) {

    }

    override fun onGetMuteChatStatus(isMute: Boolean) {

    }

    override fun onGetUserList(users: MutableList<User>?) {
    }

    /**
     * 进入房间回调
     */
    override fun onEnterRoom(elapsed: Long) {
        // The engine-switch tip is hidden whether entry succeeded or failed.
        GslSaasLog.d("onEnterRoom time:$elapsed")
        hiddenChangeEnginetip()
        // A positive elapsed means success; otherwise the value is posted as the error code.
        if (elapsed > 0) {
            // params.status seeds the state only on first entry, while liveState is still 0; after
            // an engine switch the existing state is kept.
            if (this.liveState == 0) this.liveState = params.status
            GslBuriedPointExpress.post(MOD, ELK_ENTER_ROOM_SUCCESS)
            // On a re-entry after an engine switch params.status is not applied, so the current
            // state is applied again explicitly to restart
            // preview or push on the new engine.
            if (!mIsFirtIn) {
                this.notifyLiveStateChanged()
            }
        } else {
            GslBuriedPointExpress.post(MOD, ELK_ENTER_ROOM_FAIL, "errorCode" to elapsed)
        }
    }

    override fun onInviteLink() {

    }

    override fun onRefuseApply(isRefuse: Boolean) {

    }

    override fun onBreakLine(userId: String) {

    }

    override fun onBanAudio(userId: String?, isMute: Boolean) {

    }

    override fun onBanVideo(userId: String?, isMute: Boolean) {

    }

    override fun onExitRoom(reason: Int) {

    }

    override fun onSwitchRole(errorCode: Int, errorMsg: String) {
        GslBuriedPointExpress.post(MOD, ELK_SWITCH_ROLE, "errorCode" to errorCode, "errorMessage" to errorMsg)
    }

    /**
     * True when the touch is on the web container while the signal channel is not connected.
     */
    private fun containerWebInternet(ev: MotionEvent) = Tools.isInView(ev, container_web) && !signalConnected

    /**
     * Touches outside the top bar, bottom bar, web container and fullscreen button, or inside the
     * web container while the signal is disconnected, are also passed to the toolbar. Normal
     * dispatch always runs afterwards, so views still receive every touch.
     */
    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {

        if ((!Tools.isInView(ev, topBar)
                        && !Tools.isInView(ev, bottomBar)
                        && !Tools.isInView(ev, container_web)
                        && !Tools.isInView(ev, tv_fullscreen))
                || containerWebInternet(ev)
        ) {
            Log.e(TAG, "dispatchTouchEvent showbar")
            mediaToolBar.dispatchTouchEvent(ev)
        }
        return super.dispatchTouchEvent(ev)
    }

    private fun showLiveStateMask(img: Int, info: String, autoHideDelay: Long? = null) {
        // A ViewStub leaves its parent once inflated, so the parent check inflates the mask only
        // the first time; inflating again would throw.
        stub_live_state_mask?.takeIf { it.parent != null }?.inflate()
        layout_live_state_mask.visibility = View.VISIBLE
        iv_live_state_img.setImageResource(img)
        tv_live_state_info.text = info
        // Only the pause mask passes a delay (3000 ms); the end mask stays visible.
        if (autoHideDelay != null) {
            layout_live_state_mask.postDelayed({
                layout_live_state_mask.visibility = View.GONE
            }, autoHideDelay)
        }
    }

    /**
     * Sends a TEXT signal with parentType 1, the same address the TEXT handler matches, carrying
     * the student's name, id and role; failures are only printed.
     */
    private fun sendIMMessage(center: GslSignalCenter, msg: String) {
        try {
            val jsonObject = JSONObject()
            jsonObject.put("userName", params.userName)
            jsonObject.put("userFlag", params.userId)
            jsonObject.put("userRole", "student")
            jsonObject.put("message", msg)
            center.sendCommonSignal(Signal(1, "TEXT", "", "", jsonObject))
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Sends the network type as NET_STATUS_CHANGED with parentType 9999; failures are only
     * printed.
     */
    fun sendNetworkStatus(center: GslSignalCenter, status: Int) {
        try {
            val jsonObject = JSONObject()
            jsonObject.put("status", status)
            center.sendCommonSignal(Signal(9999, "NET_STATUS_CHANGED", "", "", jsonObject))
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun initElk() {
    }

    override fun onDestroy() {
        super.onDestroy()

        messageListView.release()
    }

    /**
     * Messages sent by this user, aligned to the end and labelled 我. The id is random per
     * instance, but a data class compares only constructor properties, so two messages with the
     * same sender and text are equal despite different ids.
     */
    private data class SendChatMessage(override val senderId: String,
            override val senderName: String,
            override val content: String) : GSLChatView.ChatMessage {
        override val gravity: Int = Gravity.END
        override val senderRole: String? = "我"
        override val id: String = UUID.randomUUID().toString()
    }

    /**
     * Messages from others, aligned to the start; the role label comes from onSignalReceivedText
     * and is null for non-teachers.
     */
    private data class RecvChatMessage(override val senderId: String,
            override val senderName: String,
            override val senderRole: String?,
            override val content: String) : GSLChatView.ChatMessage {
        override val gravity: Int = Gravity.START
        override val id: String = UUID.randomUUID().toString()
    }

}
