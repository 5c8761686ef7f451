/*
 * Plays back a recorded 1v1 session, with the teacher camera, a teacher screen share, student
 * videos, chat and interaction markers. onCreate builds the chat view and then runs one Rx
 * Completable chain that sets up the playback manager, picks a finished playback, connects
 * signaling, builds the main player and its screen-share child, and derives the controller's
 * markers. When the chain completes, timer and IM handlers are registered and the player is
 * prepared; if any step fails, the screen shows a toast and finishes. Assigning the player
 * property wires its callbacks, which then drive the controller, toolbar, indicators, the playback
 * timer and the chat list.
 */
package com.callerex.gsl.saas.playback

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.media.AudioManager
import android.os.Bundle
import android.os.Handler
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.ToastUtils
import com.callerex.gsl.common.GslException
import com.callerex.gsl.common.GslRole
import com.callerex.gsl.common.config.GslGlobalConfigurator
import com.callerex.gsl.common.express.GslBuriedPointExpress
import com.callerex.gsl.gsl_saas.R
import com.callerex.gsl.gsl_saas.im.GSLIMDataBinding
import com.callerex.gsl.gsl_saas.im.model.GSLIMMessage
import com.callerex.gsl.gsl_saas.im.view.GSLIMView
import com.callerex.gsl.gsl_saas.plugin.PluginManager
import com.callerex.gsl.gsl_saas.utils.GslSaasLog
import com.callerex.gsl.gsl_saas.utils.convertMessage
import com.callerex.gsl.gsl_saas_common.utils.asGslCallback
import com.callerex.gsl.manager.im.IGslImMessageHandler
import com.callerex.gsl.manager.im.message.GslImNoticeMessage
import com.callerex.gsl.manager.im.message.GslImNoticeMessageRevoke
import com.callerex.gsl.manager.im.message.GslImTextMessage
import com.callerex.gsl.manager.playback.GslPlaybackMediaType
import com.callerex.gsl.manager.playback.GslPlaybackState
import com.callerex.gsl.manager.playback.IGslPlayback
import com.callerex.gsl.manager.playback.IGslPlaybackManager
import com.callerex.gsl.manager.playback.IGslPlaybackMedia
import com.callerex.gsl.manager.playback.IGslPlaybackTimerEventHandler
import com.callerex.gsl.manager.playback.constant.PlaybackVersion
import com.callerex.gsl.manager.signal.GslSignalMessage
import com.callerex.gsl.manager.signal.IGslSignalManager
import com.callerex.gsl.saas.bean.HdtPointBean
import com.callerex.gsl.saas.bean.InteractBean
import com.callerex.gsl.saas.playback.bean.ImTextBean
import com.callerex.gsl.utils.daemon
import io.reactivex.Completable
import io.reactivex.CompletableObserver
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import kotlinx.android.synthetic.main.gsl_saas_playback_1v1_activity.*

class GslSaasPlayback1V1Activity : GslSaasPlaybackActivity(R.layout.gsl_saas_playback_1v1_activity) {

    companion object {
        /**
         * Module tag sent with every buried-point event posted from this screen.
         */
        const val MOD = "playback1v1"
        fun start(context: Context) {
            val intent = Intent(context, GslSaasPlayback1V1Activity::class.java)
            context.startActivity(intent)
        }
    }

    // Created with no Looper argument, so it posts to the looper of the thread that builds the
    // activity; it runs the periodic progress report in pointRunnable.
    private val handler = Handler()

    /**
     * 工具条
     */
    private val toolbar by lazy {
        // Built on first use; the toolbar.show() call in onCreate is what creates it.
        findViewById<FrameLayout>(R.id.layout_widget_top).let {
            GslSaasPlaybackToolbar(it).apply {
                setOnFinishClickListener { onControlFinishClicked() }
            }
        }
    }

    /**
     * 面板
     */
    private val controller by lazy {
        // The controller, speed panel, loading bar and error bar all attach to the same
        // layout_widget container, each created lazily on first access.
        findViewById<FrameLayout>(R.id.layout_widget).let {
            GslSaasPlaybackController(it).apply {
                setOnPlayingChangeListener { onPlayingChanged(it) }
                setOnSoundClickListener { onControlSoundClicked() }
                setOnSpeedClickListener { onControlSpeedClicked() }
                setOnSeekListener { onControlSeek(it) }
            }
        }
    }

    /**
     * 速度面板
     */
    private val speedController by lazy {
        findViewById<FrameLayout>(R.id.layout_widget).let {
            GslSaasPlaybackSpeedController(it).apply {
                // The speed panel reads and writes through getSpeed and setSpeed, so it always
                // reflects the current player's speed.
                speedGetter { getSpeed() }
                speedSetter { setSpeed(it) }
            }
        }
    }

    /**
     * 缓冲条
     */
    private val loadingIndicator by lazy {
        findViewById<FrameLayout>(R.id.layout_widget).let {
            GslSaasPlaybackLoadingIndicator(it)
        }
    }

    /**
     * 错误条
     */
    private val errorIndicator by lazy {
        findViewById<FrameLayout>(R.id.layout_widget).let {
            GslSaasPlaybackErrorIndicator(it)
        }
    }
    /**
     * 正在播放
     *
     * @param playing 是否正在播放
     */
    internal fun onPlayingChanged(playing: Boolean) {
        GslSaasLog.d("onPlayingChanged #playing:$playing")
        // A player that has reached ENDED is prepared again before start, so pressing play after
        // the end replays the media; both branches then restart the auto-hide of controller and
        // toolbar.
        if (playing) {
            if (player?.state == IGslSaasPlaybackPlayer.State.ENDED) {
                player?.prepare()
            }
            controller.delayHide()
            toolbar.delayHide()
            player?.start()
        } else {
            player?.pause()

            controller.delayHide()
            toolbar.delayHide()
        }
    }
    // Set by initGslPlaybackTimer; until then every callback that needs the playback timer does
    // nothing.
    var mPlayback: IGslPlayback? = null
    /**
     * 视频播放器
     */
    private var player: IGslSaasPlaybackPlayer? = null
        set(value) {
            // The old player's six listeners are cleared before the swap, so a replaced player can
            // no longer call back into this activity; a non-null new player then gets all six
            // listeners routed to the handlers below.
            field?.setOnPreparedListener(null)
            field?.setOnStateChangeListener(null)
            field?.setOnBufferedChangeListener(null)
            field?.setOnPositionChangeListener(null)
            field?.setOnMediaChangeListener(null)
            field?.setOnErrorListener(null)

            field = value

            if (field != null) {
                field?.setOnPreparedListener { onPlayerPrepared() }
                field?.setOnStateChangeListener { onPlayerStateChanged(it) }
                field?.setOnBufferedChangeListener { onPlayerBufferedChanged(it) }
                field?.setOnPositionChangeListener { onPlayerPositionChanged(it) }
                field?.setOnMediaChangeListener { index, media -> onMediaChanged(index, media) }
                field?.setOnErrorListener { onPlayerError(it) }
            }
        }
    // Start time of the first teacher camera segment. It is the zero point for marker times, and a
    // value under 1000 triggers the "still generating" toast after loading.
    var startTimeForBack: Long = 0
    // Captured in onPause and restored in onResume, so playback resumes only if it was running
    // when the screen was left.
    private var playingOnPause: Boolean = false

    // Child players for student media, keyed by media, so onMediaRemove can find the player to
    // detach.
    private val playerMap = HashMap<IGslPlaybackMedia, IGslSaasPlaybackPlayer>()

    // Assigned in initImDataBinding during onCreate, before any path that reads it (reloadImView,
    // the IM handler, onDestroy).
    private lateinit var imDataBinding: GSLIMDataBinding

    // Subscription of the loading chain, kept so onDestroy can cancel a chain that is still
    // running.
    private var initDisposable: Disposable? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The chat binding is built before initData because a completed chain prepares the player,
        // and onPlayerPrepared reloads the chat through imDataBinding.
        toolbar.show()
        PluginManager.getInstance().unregisterAllPlugin()
        initImDataBinding()
        initViewEvent()
        initData()
    }

    override fun onResume() {
        super.onResume()
        controller.playing = playingOnPause
    }

    override fun onPause() {
        // The state is read before it is forced to false; otherwise onResume would always restore
        // "paused".
        playingOnPause = controller.playing
        controller.playing = false
        super.onPause()
    }

    /**
     * 初始化IM模块
     */
    private fun initImDataBinding() {
        val imView = GSLIMView(this)
        imView.nameColor = imView.resources.getColor(R.color.gsl_saas_grey_1)
        imView.contentColor = Color.BLACK//聊天内容颜色
        imView.layoutStyle = GSLIMView.style1V1
        val para = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        imView.layoutParams = para
        imContainer.addView(imView)

        imDataBinding = GSLIMDataBinding(this, imView)

        // Sets the static current-user id on GSLIMMessage from the global config before any
        // message is built.
        GSLIMMessage.currentUserId = GslGlobalConfigurator.getInstance().globalInfo.userId
        //初始化数据(直播房间号等)
        imDataBinding.imViewModel?.apply {
            setRoomId("房间号 | " + GslGlobalConfigurator.getInstance().globalInfo.roomId)
        }
    }

    private fun initViewEvent() {
        //主视频手势滑动
        val gestureTouchListener = object : View.OnTouchListener {
            // Gesture type: -1 means undecided, HORIZONTALLY is 0, VERTICAL is 1. The first scroll
            // of a touch sequence fixes it, and it is reset to -1 on release.
            private val VERTICAL = 1//垂直滑动
            private val HORIZONTALLY = 0//水平滑动
            private var mGestureDetector: GestureDetector? = null
            private var mCurrentGestureType = -1


            init {
                mGestureDetector = GestureDetector(this@GslSaasPlayback1V1Activity, object : GestureDetector.OnGestureListener {
                    override fun onShowPress(e: MotionEvent?) {
                    }

                    override fun onSingleTapUp(e: MotionEvent?): Boolean {

                        // A single tap toggles both the controller and the toolbar together.
                        controller.doToggle()
                        toolbar.doToggle()

                        return true
                    }

                    override fun onDown(e: MotionEvent?): Boolean {
                        return true
                    }

                    override fun onFling(e1: MotionEvent?, e2: MotionEvent?, velocityX: Float, velocityY: Float): Boolean {
                        return true
                    }

                    override fun onScroll(e1: MotionEvent?, e2: MotionEvent?, distanceX: Float, distanceY: Float): Boolean {
                        // The axis with the larger absolute distance wins; for example, distanceX
                        // -12 and distanceY 4 give 12 - 4 > 0, so horizontal. Equal magnitudes
                        // leave the type undecided, so a later scroll decides.
                        if (mCurrentGestureType == -1 && (Math.abs(distanceX) - Math.abs(distanceY) > 0)) {
                            mCurrentGestureType = HORIZONTALLY
                        } else if (mCurrentGestureType == -1 && (Math.abs(distanceX) - Math.abs(distanceY) < 0)) {
                            mCurrentGestureType = VERTICAL
                        }

                        // A horizontal drag while the controller is hidden drops back to
                        // undecided, so the next scroll event chooses the axis again.
                        if (mCurrentGestureType == HORIZONTALLY) {
                            if (!controller.isShowing) {
                                mCurrentGestureType = -1
                            }
                        }
                        return true
                    }

                    override fun onLongPress(e: MotionEvent?) {
                    }
                })
            }

            override fun onTouch(v: View?, event: MotionEvent?): Boolean {

                // Checked before the detector sees the event: releasing a horizontal drag resets
                // the state and flashes the controller.
                if (event?.action == MotionEvent.ACTION_UP && mCurrentGestureType == HORIZONTALLY) {
                    mCurrentGestureType = -1
                    controller?.flash()
                }
                mGestureDetector?.onTouchEvent(event)


                // Always consumes the event, so the views under these surfaces never receive the
                // touches.
                return true
            }

        }

        // One listener instance serves both views, so they share a single gesture state.
        main_texture.setOnTouchListener(gestureTouchListener)
        v_im_focus.setOnTouchListener(gestureTouchListener)

        //弹窗
        controller.setDialogPlayListener {
            onClickDialogPlay(it)
        }
    }

    /**
     * 注册IM监听事件
     */
    internal fun initEvent() {
        // Does nothing while mPlayback is null; it registers the timer event handler (wrapped by
        // daemon) and the chat handler on the playback's timer.
        mPlayback?.let { playback ->
            // 初始化注册管理器事件处理
            GslSaasLog.d("1v1 back 初始化注册管理器事件处理")
            IGslPlaybackManager.getPlaybackTimer(playback)?.registerEventHandler(daemon(gslPlaybackTimerEventManager, IGslPlaybackTimerEventHandler::class))
            IGslPlaybackManager.getPlaybackTimer(playback)?.registerImMessageHandler(gslPlaybackImMessageHandler)
        }
    }

    internal fun initData() {
        // Starting from complete() observed on the main thread makes each following step subscribe
        // on the main thread. The order matters: the manager must exist before a playback is
        // chosen, and the main player must exist before the screen-share child is attached to it.
        // createMainPlayer also fills teacherMediaList, which setHdtListData needs.
        Completable.complete().observeOn(AndroidSchedulers.mainThread())
                .andThen(initGslPlaybackManager())
                .andThen(initGslPlaybackTimer())
                .andThen(initGslSignalManager())
                .andThen(createMainPlayer())
                .andThen(createVicePlayer())
                .andThen(setHdtListData())
                .subscribe(object : CompletableObserver {

                    override fun onSubscribe(d: Disposable) {
                        initDisposable = d
                        GslSaasLog.d("1v1 onSubscribe")
                    }

                    // Any failing step ends here, whether it is no ready playback, a signaling
                    // failure or an exception thrown inside a fromRunnable step. The error is
                    // reported with errCode 0 and the screen closes.
                    override fun onError(e: Throwable) {
                        GslSaasLog.d("1v1 onError $e")
                        GslSaasLog.d("无法加载")
                        ToastUtils.showShort("无法加载")
                        GslBuriedPointExpress.post(MOD, "error", "errMsg" to e.toString(), "errCode" to 0)
                        this@GslSaasPlayback1V1Activity.finish()
                    }

                    override fun onComplete() {
                        GslSaasLog.d("1v1 onComplete")
                        initEvent()
                        onInitDataComplete()
                        // Runs after the handlers are registered and the player is prepared.
                        if (startTimeForBack < 1000) ToastUtils.showShort("正在生成回放，请稍后再试")
                    }
                })

        // Posted at once, whatever the chain's outcome; the runnable reposts itself.
        handler.post(pointRunnable)
    }

    internal fun onInitDataComplete() {
        //加载完成
        v_loading_mask.animate().apply {
            alpha(0f)
            withEndAction {
                (v_loading_mask.parent as ViewGroup).removeView(v_loading_mask)
            }
        }.start()
        // Preparing leads to onPlayerPrepared through the listener set in the player setter.
        player?.prepare()
    }

    // Builds a player from the teacher's screen-capture media, renders it into main_texture, and
    // adds it as a child of the main player so both are driven together.
    private fun createVicePlayer() = Completable.fromRunnable {
        //如果有老师分享屏幕的情况
        val medias = mPlayback?.let { playback ->
            IGslPlaybackManager.getPlaybackTimer(playback)?.playback?.medias?.filter {
                it.userRole == GslRole.TEACHER && it.mediaType == GslPlaybackMediaType.VIDEO_SCREEN_CAPTURE
            }
        }
        GslSaasLog.d("startTimeForBack medias:" + medias)
        // If there is no playback, the list is null and this throws; the chain then reports it
        // through onError. An empty list skips the screen-share setup.
        if (medias?.isNotEmpty()!!) {
            //设置老师主屏幕的缩放方式
            main_texture?.setScreenScaleType(5)
            val viceMediaPlayer: IGslSaasPlaybackPlayer? = mPlayback?.playbackVersion?.let {
                IGslSaasPlaybackPlayer.create(medias!!, main_texture, null, it)
            }
            viceMediaPlayer?.let {
                player?.addChildPlayer(viceMediaPlayer)
            }

        }

    }

    // Turns the playback's signal messages into marker beans. Type 1010201 has its body parsed
    // into an InteractBean, type 1010101 gets an empty InteractBean, and every other type is
    // skipped. The result is handed to the controller only when there is at least one message.
    private fun setHdtListData() = Completable.fromRunnable {
        if (mPlayback != null) {
            val messages = IGslPlaybackManager.getPlaybackTimer(mPlayback!!)?.playback?.messages
            for (j in 0 until messages?.size!!) {
                GslSaasLog.d("-->messages:" + messages!![j].toString())
                GslSaasLog.d("-->messages body:" + messages!![j].body?.toString())
            }
            // Fetched a second time for the marker scan.
            var listOri = IGslPlaybackManager.getPlaybackTimer(mPlayback!!)?.playback?.messages
            var listHdt = arrayListOf<HdtPointBean>()
            GslSaasLog.d("setHdtListData #startTimeForBack:$startTimeForBack")
            if (listOri?.size!! > 0) {
                for (i in 0 until (listOri?.size ?: 0)) {
                    if (i < (listOri?.size ?: 0) && listOri!![i]?.type == 1010201) {
                        val interactBean = GsonUtils.fromJson(listOri!![i]?.body, InteractBean::class.java)
                        setHdt(interactBean, listOri, i, listHdt, 1010201)
                    } else if (i < (listOri?.size ?: 0) && listOri!![i]?.type == 1010101) {
                        val interactBean = InteractBean()
                        setHdt(interactBean, listOri, i, listHdt, 1010101)
                    }
                }
                controller.hdtList = listHdt
            }
        }
    }

    // Teacher camera segments in the order the filter returned them, set by createMainPlayer.
    var teacherMediaList: List<IGslPlaybackMedia> = listOf()

    // Maps a message's send time onto the playback timeline, which leaves out the gaps between
    // consecutive teacher segments. offTime adds up the gaps before segment i, and the first
    // segment containing the send time wins. Example: segments [1000,5000] and [8000,12000],
    // startTimeForBack 1000, sendTime 9500. At i=1 the gap is 8000-5000=3000; 9500-1000-3000=5500
    // > 1000, so the marker is at 4500. A result of 1000 or less becomes 0. A message outside
    // every segment keeps HdtPointBean's initial sendTime.
    private fun setHdt(interactBean: InteractBean?, listOri: List<GslSignalMessage<String>>?, t: Int, listHdt: ArrayList<HdtPointBean>?, type: Int) {
        val hdtPointBean: HdtPointBean = HdtPointBean()
        hdtPointBean.interactBean = interactBean
        hdtPointBean.type = type
        //滞后时间
        var offTime: Long = 0

        GslSaasLog.d("setHdt#teacherMediaList:" + teacherMediaList + ",,size:" + teacherMediaList.size)
        var count = teacherMediaList.size
        if (teacherMediaList?.isNotEmpty() == true) {
            for (i in 0 until count) {
                if (i > 0 && i < count) {
                    offTime += teacherMediaList.get(i).startTime - teacherMediaList.get(i - 1).endTime
                    GslSaasLog.d("setHdt#teacherMediaList #offTime  before:" + offTime + ",,i:" + i + ",,,,t:" + t)
                }

                if (i < count && (listOri?.get(t)?.sendTime!! >= teacherMediaList.get(i).startTime) && listOri?.get(t)?.sendTime!! <= teacherMediaList.get(i).endTime) {
                    GslSaasLog.d("setHdt#teacherMediaList #offTime:" + offTime + ",,i:" + i + ",,,,t:" + t)
                    if ((listOri?.get(t)?.sendTime!! - startTimeForBack - offTime) > 1000) {
                        hdtPointBean.sendTime = listOri!![t].sendTime - startTimeForBack - offTime - 1000
                    } else {
                        hdtPointBean.sendTime = 0
                    }
                    break
                }

            }
        }

        // Every message passed in produces a bean, even one that matched no segment.
        listHdt?.add(hdtPointBean)
    }

    private fun createMainPlayer() = Completable.fromRunnable {
        //主视频数据
        val medias = mPlayback?.let { playback ->
            IGslPlaybackManager.getPlaybackTimer(playback)?.playback?.medias?.filter {
                it.userRole == GslRole.TEACHER && it.mediaType == GslPlaybackMediaType.VIDEO_CAMERA
            }
        }
        // Throws if there is no playback or no camera media, which fails the chain. The first
        // filtered segment defines the timeline start.
        startTimeForBack = medias?.get(0)?.startTime!!
        teacherMediaList = medias as List<IGslPlaybackMedia>
        GslSaasLog.d("startTimeForBack:$startTimeForBack,,,,,,teacherMediaList:$teacherMediaList")
        // The teacher camera renders into vice_texture. Assigning player runs the setter, which
        // wires all the player callbacks.
        player = mPlayback?.playbackVersion?.let { IGslSaasPlaybackPlayer.create(medias, vice_texture, null, it) }
    }

    private fun initGslPlaybackManager() = Completable.create {
        // The emitter is handed to the manager as its callback through asGslCallback, so the step
        // finishes when the manager reports back.
        val callback = it.asGslCallback()
        IGslPlaybackManager.init(callback)
    }

    private fun initGslPlaybackTimer() = Completable.create {
        val callback = it.asGslCallback()
        // A playback of version V1_1 is preferred and V1 is the fallback; either must be complete
        // and in READY state. If neither exists, the chain fails with GslPlaybackNotReady.
        mPlayback = IGslPlaybackManager.getPlaybackList().find { it?.playbackVersion == PlaybackVersion.playbackVersion_V1_1 && it?.complete == true && it?.state == GslPlaybackState.READY }
        mPlayback = mPlayback ?: IGslPlaybackManager.getPlaybackList().find { it?.playbackVersion == PlaybackVersion.playbackVersion_V1 && it?.complete == true && it?.state == GslPlaybackState.READY }
        if (mPlayback == null) {
            it.onError(GslPlaybackNotReady())
        } else {
            IGslPlaybackManager.getPlaybackTimer(mPlayback!!)?.setPlayback(mPlayback!!, callback)
        }
    }

    // Three steps run in order: initialize, connect, then check that a signal object exists,
    // failing the chain with an error if it does not.
    private fun initGslSignalManager() =
            Completable.create {
                IGslSignalManager.initialize(it.asGslCallback())
            }.andThen(
                    Completable.create {
                        val callback = it.asGslCallback()
                        IGslSignalManager.connect(callback)
                    }
            ).andThen(
                    Completable.create { emitter ->
                        if (IGslSignalManager.getSignal() != null) {
                            emitter.onComplete()
                        } else {
                            emitter.onError(GslException("无法连接信令传输服务"))
                        }
                    }
            )

    val pluginReciver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            // Any broadcast delivered to this receiver hides the toolbar.
            toolbar.hide()
        }
    }

    /**
     * 完成点击
     */
    internal fun onControlFinishClicked() {
        finish()
    }

    /**
     * 出错
     */
    private fun onPlayerError(it: Exception) {
        it.printStackTrace()
        // Logs the error, reports it with errCode 0, and shows the network-error bar; tapping the
        // bar asks the player to retry.
        GslBuriedPointExpress.post(MOD, "error", "errMsg" to "onPlayerError:${it.message}", "errCode" to 0)
        errorIndicator.show(R.mipmap.gsl_saas_img_net_error, "网络异常,点击重试") {
            player?.retry()
        }
    }

    /**
     * 播放器准备好
     */
    private fun onPlayerPrepared() {
        // The controller gets the duration (0 without a player) and starts playing, and the chat
        // is rebuilt up to the current position.
        controller.duration = player?.duration ?: 0
        controller.playing = true

        reloadImView()
    }

    private val gslPlaybackTimerEventManager = object : IGslPlaybackTimerEventHandler {
        override fun onMediaAdd(media: IGslPlaybackMedia) {
            GslSaasLog.e("onMediaAdd ${media.userId}---${media.mediaType}---${media.startTime}---${media.playUrl} ")
            // For student media only: the mute placeholder is hidden, and a player on stu_texture
            // is created, remembered, attached as a child of the main player and prepared.
            if (media.userRole == GslRole.STUDENT) {
                stu_mute.visibility = View.GONE
                mPlayback?.playbackVersion?.let { playBackVersion ->
                    val player = IGslSaasPlaybackPlayer.create(listOf(media), stu_texture, null, playBackVersion)
                    player?.let { mediaPlayer ->
                        playerMap.put(media, mediaPlayer)
                        this@GslSaasPlayback1V1Activity.player?.addChildPlayer(mediaPlayer)
                        mediaPlayer.prepare()
                    }

                }
            }
        }

        override fun onMediaRemove(media: IGslPlaybackMedia) {
            GslSaasLog.e("onMediaRemove ${media.toString()} ")
            if (media.userRole == GslRole.STUDENT) {
                // The placeholder is shown again, and a known student player is detached from the
                // main player.
                stu_mute.visibility = View.VISIBLE

                if (playerMap.containsKey(media)) {
                    playerMap[media]?.let { mediaPlayer ->
                        this@GslSaasPlayback1V1Activity.player?.removeChildPlayer(mediaPlayer)
                    }
                }
            }

        }
    }

    var pointRunnable: Runnable = object : Runnable {
        override fun run() {
            // Reports the controller's position and duration, then reschedules itself every 5 * 60
            // * 1000 = 300000 ms until onDestroy clears the handler.
            if (controller == null) return
            GslBuriedPointExpress.post(MOD, "currentProgress","currentTime" to controller.position,"totalTime" to controller.duration)
            handler?.postDelayed(this, 5 * 60 * 1000)
        }
    }

    /**
     * 缓冲状态回调
     */
    private fun onPlayerStateChanged(it: IGslSaasPlaybackPlayer.State) {
        when (it) {
            IGslSaasPlaybackPlayer.State.IDLE -> {
                loadingIndicator.hide()
            }
            IGslSaasPlaybackPlayer.State.BUFFERING -> {
                // While buffering, the controller and toolbar are held, so they do not auto-hide
                // during the wait.
                loadingIndicator.show("正在缓冲...")
                controller.hold()
                toolbar.hold()
            }
            IGslSaasPlaybackPlayer.State.READY -> {
                loadingIndicator.hide()
                GslSaasLog.d("----->State_ready")
                controller.delayHide()
                toolbar.delayHide()
            }
            // At the end, the position is reset to 0 and both panels are shown; the next play goes
            // through the ENDED branch of onPlayingChanged.
            IGslSaasPlaybackPlayer.State.ENDED -> {
                loadingIndicator.hide()
                controller.playing = false
                controller.position = 0
                controller.show()
                toolbar.show()
            }
        }
    }

    /**
     * 缓冲位置回调
     */
    private fun onPlayerBufferedChanged(it: Int) {
        controller.buffered = it
    }

    /**
     * 播放位置变更
     */
    private fun onPlayerPositionChanged(it: Int) {
        // The timer is corrected with the player's position inside the current media, while the
        // controller gets the position from the callback; both happen only once a playback is
        // chosen.
        mPlayback?.let { playback ->
            IGslPlaybackManager.getPlaybackTimer(playback)?.correct((player?.mediaPosition?:0).toLong())
            controller.position = it
        }
    }

    /**
     * 视频切换
     */
    private fun onMediaChanged(index: Int, media: IGslPlaybackMedia) {
        // Keeps the timer's main media in step with whichever media the player switches to.
        mPlayback?.let { IGslPlaybackManager.getPlaybackTimer(mPlayback!!)?.setMainMedia(media) }
    }

    /**
     * 声音
     */
    internal fun onControlSoundClicked() {
        // ADJUST_SAME with FLAG_SHOW_UI shows the system volume panel without changing the volume.
        val manager: AudioManager? = getSystemService(Context.AUDIO_SERVICE) as AudioManager?
        manager?.adjustVolume(AudioManager.ADJUST_SAME, AudioManager.FLAG_SHOW_UI)
    }

    /**
     * 速度
     */
    internal fun onControlSpeedClicked() {
        speedController.show()
    }

    /**
     * 跳转
     */
    internal fun onControlSeek(position: Int) {
        // After the relative seek, the timer gets the player's current media and in-media
        // position, so later student-media events follow the new time. The chat is rebuilt for the
        // new position.
        player?.relativeSeek(position)

        player?.media?.let { media ->
            mPlayback?.let {
                IGslPlaybackManager.getPlaybackTimer(mPlayback!!)?.setMainMedia(media)
                IGslPlaybackManager.getPlaybackTimer(mPlayback!!)?.seek((player?.mediaPosition?:0).toLong())
            }
        }
        reloadImView()

        controller.flash()
        toolbar.flash()

        GslBuriedPointExpress.post(MOD, "seek","seekTime" to position,"totalTime" to controller.duration)
    }

    /**
     * 点击弹窗 继续播放
     */
    private fun onClickDialogPlay(seekPos: Int) {
        GslSaasLog.d("onClickDialogPlay seekPos:$seekPos")
        // Seeks first, then starts playback only if the controller is not already playing.
        onControlSeek(seekPos)

        GslSaasLog.d("controller?.playing:${controller?.playing}")
        if (controller?.playing != true) {
            controller?.playing = true
        }
    }

    /**
     * 刷新IM view
     */
    private fun reloadImView() {
        // Rebuilds the chat from scratch: messages of type 2020201 received at or before the
        // player's absolute time (0 without a player), limited to the last 20. With 35 matches,
        // only the latest 20 are shown.
        imDataBinding.imViewModel?.clear()

        //刷新IM数据 (展示当前时间之前的消息)
        mPlayback?.let { playback ->
            IGslPlaybackManager.getPlaybackTimer(playback)?.playback?.messages?.filter {
                it.type == 2020201 && it.receiveTime <= (player?.absolute
                        ?: 0)
            }?.also { imMessages ->
                imMessages.takeLast(20).map { message ->
                    val roleTitle = when (message.user?.role ?: 0) {
                        GslRole.TEACHER.code -> {
                            GSLIMMessage.teacherRoleTitle
                        }
                        GslRole.ASSISTANT.code -> {
                            GSLIMMessage.assistRoleTitle
                        }
                        GslRole.STUDENT.code -> {
                            GSLIMMessage.studentRoleTitle
                        }
                        else -> {
                            ""
                        }
                    }

                    var contentMessage: String = ""
                    // A body that fails to parse is logged and leaves the content empty, so one
                    // bad message never stops the rebuild.
                    try {
                        contentMessage = (GsonUtils.fromJson(message.body as String, ImTextBean::class.java) as ImTextBean).text
                                ?: ""
                    } catch (e: Exception) {
                        GslSaasLog.e("opt ImTextBean e" + e.message)
                        e.printStackTrace()
                    }
                    GSLIMMessage(id = message.code,
                            content = contentMessage,
                            sendUserId = message.sendUserId,
                            sendUserName = message.sendUserName,
                            sendUserRole = roleTitle)

                }.also { messages ->
                    imDataBinding.imViewModel?.add(messages.toMutableList())
                }

            }
        }
    }

    // Live chat from the timer: text messages are added to the view, while notice and revoke
    // messages are ignored.
    private val gslPlaybackImMessageHandler = object : IGslImMessageHandler {

        override fun onImNoticeMessage(message: GslImNoticeMessage) {

        }

        override fun onImNoticeMessageRevoke(message: GslImNoticeMessageRevoke) {
        }

        override fun onImTextMessage(message: GslImTextMessage) {
            imDataBinding.imViewModel?.add(
                    message.convertMessage()
            )
        }
    }

    // Shows a toast, sets the controller label (speed 1.5 gives "1.5X") and applies the speed to
    // the player.
    internal fun setSpeed(speed: Float) {
        ToastUtils.showShort("已调整为${speed}倍速播放")
        controller.speedInfo = "${speed}X"
        player?.speed = speed
    }

    internal fun getSpeed(): Float {
        // Returns 0 when there is no player yet.
        return player?.speed ?: 0F;
    }

    override fun onDestroy() {
        super.onDestroy()
        // The init chain is cancelled and the player released first, then the manager, timer and
        // signal resources, the IM binding and any pending progress callbacks.
        initDisposable?.dispose()
        player?.recycle()

        IGslPlaybackManager.recycle(null)
        IGslPlaybackManager.getPlaybackTimer()?.recycle()
        IGslSignalManager.recycle()
        imDataBinding.destroy()
        handler?.removeCallbacksAndMessages(null)
    }

    private fun initDebug() {}

    /**
     * 回放生成中报错
     */
    internal class GslPlaybackNotReady: GslException("回放生成中")
}
