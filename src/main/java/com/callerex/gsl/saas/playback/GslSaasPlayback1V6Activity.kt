/*
 * Plays back a recorded class with one teacher and several students, and keeps the chat list,
 * interaction markers and plugins in step with the video. initData runs a chain of steps in order:
 * it sets up the playback manager, picks a ready playback and hands it to the timer, sets up the
 * signal stack, builds the teacher camera player and the screen-share child player, and turns
 * signal messages into markers on the progress bar. Only after that chain completes are plugins
 * attached, timer and IM handlers registered, the loading mask faded and the main player prepared.
 * From then on, player callbacks drive the controller and feed the current media position back to
 * the timer. Timer events add or remove a child player for each student stream.
 */
package com.callerex.gsl.saas.playback

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.media.AudioManager
import android.os.Bundle
import android.os.Handler
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.ToastUtils
import com.callerex.gaosil.player.view.GslVideoView
import com.callerex.gsl.common.GslException
import com.callerex.gsl.common.GslRole
import com.callerex.gsl.common.config.GslGlobalConfigurator
import com.callerex.gsl.common.express.GslBuriedPointExpress
import com.callerex.gsl.gsl_saas.R
import com.callerex.gsl.gsl_saas.bean.PluginParams
import com.callerex.gsl.gsl_saas.im.GSLIMDataBinding
import com.callerex.gsl.gsl_saas.im.model.GSLIMMessage
import com.callerex.gsl.gsl_saas.im.view.GSLIMView
import com.callerex.gsl.gsl_saas.plugin.PluginManager
import com.callerex.gsl.gsl_saas.plugin.signin.SignInPlugin
import com.callerex.gsl.gsl_saas.utils.convertMessage
import com.callerex.gsl.gsl_saas.utils.GslSaasLog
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
import com.callerex.gsl.saas.playback.view.GslSaasPlaybackStuContainer
import com.callerex.gsl.utils.CheckUtil
import com.callerex.gsl.utils.daemon
import io.reactivex.Completable
import io.reactivex.CompletableObserver
import io.reactivex.CompletableSource
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import java.util.ArrayList

class GslSaasPlayback1V6Activity : GslSaasPlaybackActivity(R.layout.gsl_saas_playback_1v6_activity) {

    /**
     * Assigned in initImDataBinding during onCreate, and read later by reloadImView, the IM
     * handler and onDestroy.
     */
    private lateinit var imDataBinding: GSLIMDataBinding
    /**
     * Set by initGslPlaybackTimer, and set back to null in onDestroy; every step after the timer
     * step reads it to reach the timer.
     */
    var playback: IGslPlayback? = null
    /**
     * Holds the play state captured in onPause so onResume can restore it; it starts false, so the
     * first onResume leaves the controller stopped until onPlayerPrepared starts it.
     */
    private var playingOnPause: Boolean = false

    /**
     * Kept so onDestroy can cancel an init chain that is still running; each retry of initData
     * overwrites it.
     */
    private var initDisposable: Disposable? = null

    /**
     * Built on first use, which is toolbar.show() in onCreate, and its finish button closes the
     * activity.
     */
    internal val toolbar by lazy {
        GslSaasPlaybackToolbar(findViewById<FrameLayout>(R.id.layout_widget_top)).apply {
            setOnFinishClickListener(::onControlFinishClicked)
        }
    }
    /**
     * Routes every control action (play or pause, sound, speed, seek) to the matching handler
     * method of this activity.
     */
    internal val controller by lazy {
        GslSaasPlaybackController(findViewById<FrameLayout>(R.id.layout_widget)).apply {
            setOnPlayingChangeListener(::onPlayingChanged)
            setOnSoundClickListener(::onControlSoundClicked)
            setOnSpeedClickListener(::onControlSpeedClicked)
            setOnSeekListener(::onControlSeek)
        }
    }
    /**
     * Reads and writes the speed through getSpeed and setSpeed, so the value stays on the current
     * main player.
     */
    private val speedController by lazy {
        GslSaasPlaybackSpeedController(findViewById<FrameLayout>(R.id.layout_widget)).apply {
            speedGetter { getSpeed() }
            speedSetter { setSpeed(it) }
        }
    }

    private val loadingIndicator by lazy {
        GslSaasPlaybackLoadingIndicator(findViewById<FrameLayout>(R.id.layout_widget))
    }
    private val errorIndicator by lazy {
        GslSaasPlaybackErrorIndicator(findViewById<FrameLayout>(R.id.layout_widget))
    }

    /**
     * Teacher camera segments set by createMainPlayer; setHdt uses their start and end times to
     * remove the gaps between segments.
     */
    var teacherMediaList: List<IGslPlaybackMedia> = emptyList()
    /**
     * Maps each student media to the child player created for it in onMediaAdd.
     */
    private val playerMap = HashMap<IGslPlaybackMedia, IGslSaasPlaybackPlayer>()
    /**
     * Start time of the first teacher camera segment, used as time zero for marker offsets; it
     * stays 0 when there is no camera media.
     */
    var startTimeForBack: Long = 0
    /**
     * Registered in onComplete for the plugin toolbar-hide action, and hides the toolbar whenever
     * that broadcast arrives.
     */
    val pluginReciver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            toolbar.hide()
        }
    }

    /**
     * Registered on the timer by initEvent; it appends each text message to the IM list as the
     * timer reaches it, and ignores notices and revokes.
     */
    private val gslPlaybackImMessageHandler: IGslImMessageHandler = object : IGslImMessageHandler {
        override fun onImTextMessage(message: GslImTextMessage) {
            GslSaasLog.d("onImTextMessage:$message")
            imDataBinding.imViewModel?.add(message.convertMessage())
        }

        override fun onImNoticeMessage(message: GslImNoticeMessage) {
        }

        override fun onImNoticeMessageRevoke(message: GslImNoticeMessageRevoke) {
        }
    }
    /**
     * Reacts to student streams that start or stop at the timer's current position; teacher media
     * are left alone because the init chain already built their players.
     */
    private val gslPlaybackTimerEventManager: IGslPlaybackTimerEventHandler =
        object : IGslPlaybackTimerEventHandler {
            override fun onMediaAdd(media: IGslPlaybackMedia) {
                GslSaasLog.e("onMediaAdd ${media.userId}---${media.mediaType}---${media.startTime}---${media.playUrl} ")
                // A student stream gets a view slot keyed by userId, and a single-media player
                // bound to that slot only when both the view and the playback version exist.
                if (media.userRole == GslRole.STUDENT) {
                    val view = findViewById<GslSaasPlaybackStuContainer>(R.id.gslStuContainer)
                        .add(media.userId)
                    view?.let { videoView ->
                        playback?.playbackVersion?.let { playbackVersion ->
                            IGslSaasPlaybackPlayer.create(listOf(media), videoView, null, playbackVersion)
                        }
                    }?.apply {
                        playerMap[media] = this
                        // The new player is attached as a child of the main player and then
                        // prepared on its own.
                        this@GslSaasPlayback1V6Activity.player?.addChildPlayer(this)
                        prepare()
                    }
                }
            }

            override fun onMediaRemove(media: IGslPlaybackMedia) {
                GslSaasLog.e("onMediaRemove ${media.toString()} ")
                if (media.userRole == GslRole.STUDENT) {
                    // Frees the student's view slot and detaches the child player; the playerMap
                    // entry itself is left in place.
                    findViewById<GslSaasPlaybackStuContainer>(R.id.gslStuContainer)
                        .remove(media.userId)
                    if (playerMap.containsKey(media)) {
                        playerMap[media]?.let {
                            this@GslSaasPlayback1V6Activity.player?.removeChildPlayer(it)
                        }
                    }
                }
            }

        }

    /**
     * The setter clears every listener on the old player before swapping, so callbacks from a
     * replaced player no longer reach this activity, and then connects the new player to the
     * handler methods.
     */
    private var player: IGslSaasPlaybackPlayer? = null
        set(value) {
            field?.setOnPreparedListener(null)
            field?.setOnStateChangeListener(null)
            field?.setOnBufferedChangeListener(null)
            field?.setOnPositionChangeListener(null)
            field?.setOnMediaChangeListener(null)
            field?.setOnErrorListener(null)

            field = value

            value?.setOnPreparedListener { onPlayerPrepared() }
            value?.setOnStateChangeListener { onPlayerStateChanged(it) }
            value?.setOnBufferedChangeListener { onPlayerBufferedChanged(it) }
            value?.setOnPositionChangeListener { onPlayerPositionChanged(it) }
            value?.setOnMediaChangeListener { i, media -> onMediaChanged(i, media) }
            value?.setOnErrorListener { onPlayerError(it) }
        }
    /**
     * Bound to the looper of the thread that creates the activity, so pointRunnable runs on the
     * main thread.
     */
    private val handler = Handler()

    /**
     * Reports position and duration once on its first run, then again every 5 * 60 * 1000 = 300000
     * ms, which is five minutes.
     */
    var pointRunnable = object : Runnable {
        override fun run() {
            controller ?: return
            GslBuriedPointExpress.post(
                "playback1v6", "currentProgress",
                "currentTime" to controller.position,
                "totalTime" to controller.duration
            )
            handler.postDelayed(this, 5 * 60 * 1000)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Showing the toolbar here also builds it through its lazy delegate.
        toolbar.show()

        //注册插件
        PluginManager.getInstance().registerPlugin(SignInPlugin.instance)
        // The IM binding has to exist before initData, because onPlayerPrepared and the IM handler
        // read it.
        initImDataBinding()
        initViewEvent()
        initData()
    }

    override fun onResume() {
        super.onResume()
        // Restores the play state saved in onPause.
        controller.playing = playingOnPause
    }

    override fun onPause() {
        // Saves the state before forcing a pause, so a pause made by the user stays paused after
        // resume.
        playingOnPause = controller.playing
        controller.playing = false
        super.onPause()
    }

    private fun initDebug() {
    }

    private fun initImDataBinding() {
        findViewById<GSLIMView>(R.id.v_im).layoutStyle =
            GSLIMView.styleNormal
        imDataBinding = GSLIMDataBinding(this, findViewById<GSLIMView>(R.id.v_im))
        imDataBinding.imViewModel?.setRoomId(
            String.format(
                getString(R.string.gsl_saas_room_id_info),
                GslGlobalConfigurator.getInstance().globalInfo.roomId.toString()
            )
        )
    }

    private fun initViewEvent() {

        // One gesture listener is shared by both video views and the IM touch area.
        val touchListener = GestureTouchListener(this)
        findViewById<GslVideoView<*>>(R.id.main_texture).setOnTouchListener(touchListener)
        findViewById<GslVideoView<*>>(R.id.vice_texture).setOnTouchListener(touchListener)
        findViewById<View>(R.id.v_im_focus).setOnTouchListener(touchListener)
        controller.setDialogPlayListener {
            onClickDialogPlay(it)
        }

    }

    /**
     * Called only once the init chain completes, because both handlers are registered on the timer
     * of the selected playback; when playback is null nothing is registered.
     */
    internal fun initEvent(){
        playback?.let {
            GslSaasLog.d("1v6 back 初始化注册管理器事件处理")
            IGslPlaybackManager.getPlaybackTimer(it).registerEventHandler(
                daemon(gslPlaybackTimerEventManager, IGslPlaybackTimerEventHandler::class)
            )
            //注册im监听
            IGslPlaybackManager.getPlaybackTimer(it).registerImMessageHandler(
                gslPlaybackImMessageHandler
            )
        }
    }

    internal fun initData() {
        // The steps run strictly one after another: the timer step sets playback for the rest, the
        // main player has to exist before the vice player adds itself as a child, and
        // createMainPlayer fills startTimeForBack and teacherMediaList before setHdtListData reads
        // them.
        Completable.complete()
            .observeOn(AndroidSchedulers.mainThread())
            .andThen(initGslPlaybackManager())
            .andThen(initGslPlaybackTimer())
            .andThen(initGslSignalManager())
            .andThen(createMainPlayer())
            .andThen(createVicePlayer())
            .andThen(setHdtListData())
            .subscribe (object : CompletableObserver {
                override fun onSubscribe(subscriber: Disposable) {
                    initDisposable = subscriber
                }

                override fun onComplete() {
                    // The plugins get their containers once the timer exists, so they hear its
                    // recorded signals.
                    PluginManager.getInstance().plugins.forEach {
                        it.pluginParentViewIdentifier(this@GslSaasPlayback1V6Activity, PluginParams(2),
                            findViewById(R.id.plugincontainer), findViewById(R.id.plugincontainer_vote_select),
                            findViewById(R.id.plugincontainer_sign_in))
                    }
                    // The receiver is registered only here, so it stays unregistered if init never
                    // completes; onDestroy copes with that case.
                    registerReceiver(pluginReciver, IntentFilter("com.aixuexi.saas.plugin.toolbar.hide"))
                    initEvent()
                    onInitDataComplete()
                }

                // A failure is logged and an error indicator is shown. Its retry runs the whole
                // init chain again.
                override fun onError(cause: Throwable) {
                    GslSaasLog.e("onInitDataError:" + cause.message)
                    errorIndicator.show(
                        R.mipmap.gsl_saas_img_net_error,
                        cause.message ?: "网络异常,点击重试"
                    ) {
                        // The progress loop is removed before the retry because initData posts it
                        // again, and this stops two loops running at once.
                        handler.removeCallbacks(pointRunnable)
                        initData()
                    }
                }
            })
        // Posted on every call to initData, so the first progress report is sent at once, before
        // the chain has finished.
        handler.post(pointRunnable)
    }

    internal fun onInitDataComplete() {
        // Fades the mask out, then removes it from its parent only if it is still attached.
        findViewById<View>(R.id.v_loading_mask).animate()
            .alpha(0f)
            .withEndAction {
                if (findViewById<View>(R.id.v_loading_mask).parent != null) {
                    (findViewById<View>(R.id.v_loading_mask).parent as ViewGroup)
                        .removeView(findViewById<View>(R.id.v_loading_mask))
                }
            }
            .start()

        // Preparing the main player is the point at which playback really begins; onPlayerPrepared
        // follows when the player reports it is ready.
        player?.prepare()
    }

    /**
     * Finds the teacher's screen-capture streams and, if there are any, attaches a player for them
     * as a child of the main player.
     */
    private fun createVicePlayer(): CompletableSource {
        return Completable.fromRunnable {
            //屏幕共享流,不为空说明存在屏幕共享的流,否则不显示
            var mediaList: List<IGslPlaybackMedia>? = null

            playback?.let {
                mediaList = IGslPlaybackManager.getPlaybackTimer(it)?.playback?.medias?.filter {
                    ((it.userRole == GslRole.TEACHER) && (it.mediaType == GslPlaybackMediaType.VIDEO_SCREEN_CAPTURE))//teacher
                }
            }
            GslSaasLog.d("startTimeForBack medias:$mediaList")
            // A null list throws here, and fromRunnable turns that into onError; playback is
            // already non-null at this point because the timer step fails whenever no playback is
            // found.
            if (mediaList?.isNotEmpty()!!) {
                // The screen-share player draws into the view whose id is main_texture.
                val vice_texture = findViewById<GslVideoView<*>>(R.id.main_texture)
                vice_texture?.apply {
                    setScreenScaleType(5)
                }
                playback?.playbackVersion?.let {
                    IGslSaasPlaybackPlayer.create(
                        mediaList!!,
                        findViewById<GslVideoView<*>>(R.id.main_texture),
                        findViewById<TextView>(R.id.tv_debug),
                        it
                    ).apply {
                        // create may return null, in which case nothing is attached.
                        if (this != null) {
                            player?.addChildPlayer(this)
                        }
                    }
                }

            }
        }
    }

    /**
     * Builds progress-bar markers from the playback's signal messages and passes them to the
     * controller.
     */
    private fun setHdtListData(): CompletableSource {
        return Completable.fromRunnable {
            playback?.let {
                val messagesSize: Int? =
                    IGslPlaybackManager.getPlaybackTimer(it)?.playback?.messages?.size
                // A null message list throws at this line, and the step then fails through
                // onError.
                for (j in 0 until messagesSize!!) {
                    GslSaasLog.d("-->messages:${IGslPlaybackManager.getPlaybackTimer(it)?.playback?.messages?.get(j)?.toString()}")
                    GslSaasLog.d("-->messages body:${IGslPlaybackManager.getPlaybackTimer(it)?.playback?.messages?.get(j)?.body?.toString()}")
                }
                val messages: List<GslSignalMessage<String>>? =
                    IGslPlaybackManager.getPlaybackTimer(it)?.playback?.messages
                val messagesSize2 = messages?.size

                val listHdt = ArrayList<HdtPointBean>()
                GslSaasLog.d("setHdtListData #startTimeForBack:${startTimeForBack}")
                // When there are no messages, hdtList is never assigned and the controller keeps
                // its earlier value.
                if (messagesSize2!! > 0) {
                    for (i in 0 until messagesSize2!!) {

                        // Type 1010201 messages have their body parsed as an InteractBean, while
                        // type 1010101 messages get an empty one; every other type is skipped.
                        if ((messages!![i] != null) && (messages!![i]!!.type == 1010201)) {
                            val body = IGslPlaybackManager.getPlaybackTimer(it)?.playback?.messages?.get(i)?.body
                            val json = GsonUtils.fromJson(body, InteractBean::class.java)
                            setHdt(json, messages, i, listHdt, 1010201)
                        } else if ((messages!![i] != null) && (messages!![i]!!.type == 1010101)) {
                            val json = InteractBean()
                            setHdt(json, messages, i, listHdt, 1010101)
                        }
                    }
                    controller.hdtList = listHdt
                }
            }

        }
    }

    /**
     * Turns message t's absolute sendTime into a position on the joined teacher timeline, with the
     * gaps between camera segments cut out and the marker placed one second early.
     */
    private fun setHdt(
        json: InteractBean?,
        listOri: List<GslSignalMessage<String>>?,
        t: Int,
        listHdt: ArrayList<HdtPointBean>?,
        type: Int
    ) {
        var hdtBean = HdtPointBean()
        hdtBean.interactBean = json
        hdtBean.type = type
        GslSaasLog.d("setHdt#teacherMediaList:${teacherMediaList},,size:${teacherMediaList?.size}")
        var offTime = 0L
        var size = teacherMediaList?.size ?: 0
        // 2.设置互动点位时间的位置
        if (teacherMediaList.isNotEmpty()) {
            for (i in 0 until size) {
                if (i in 1 until size) {
                    // The gap before segment i is added before the range test, so a message in
                    // segment i has every earlier gap subtracted from it.
                    offTime += (teacherMediaList[i].startTime - teacherMediaList[i - 1].endTime)
                    GslSaasLog.d("setHdt#teacherMediaList #offTime  before:$offTime,,i:$i,,,,t:$t")
                }

                if (i in 0 until size) {

                    if ((listOri?.get(t)?.sendTime!! >= teacherMediaList[i].startTime) &&
                        listOri?.get(t)?.sendTime!! <= teacherMediaList[i].endTime
                    ) {
                        GslSaasLog.d("setHdt#teacherMediaList #offTime:$offTime,,i:$i,,,,t:$t")

                        // Messages that fall within one second of the timeline start are clamped
                        // to 0, so that subtracting 1000 cannot give a negative position.
                        if (listOri?.get(t)?.sendTime!! - startTimeForBack - offTime <= 1000) {
                            hdtBean.sendTime = 0
                            break
                        }
                        hdtBean.sendTime = listOri!![t].sendTime - startTimeForBack - offTime - 1000
                        break
                    }
                }
            }
        }
        // A message outside every segment is still added, with the sendTime that HdtPointBean
        // starts with.
        listHdt?.add(hdtBean)
    }

    /**
     * Creates the main player from the teacher camera streams and records the timeline base used
     * by setHdt.
     */
    private fun createMainPlayer(): CompletableSource {
        return Completable.fromRunnable {

            val mediaList = playback?.let {
                IGslPlaybackManager.getPlaybackTimer(it)?.playback?.medias?.filter {
                    ((it.userRole == GslRole.TEACHER) && (it.mediaType == GslPlaybackMediaType.VIDEO_CAMERA))//teacher
                }
            }
            if (!mediaList.isNullOrEmpty()) {
                // Assumes the filtered list keeps the timer's media order, so index 0 is treated
                // as the earliest segment.
                startTimeForBack = mediaList[0].startTime
                teacherMediaList = mediaList
            }
            GslSaasLog.d("startTimeForBack:${startTimeForBack},,,,,,teacherMediaList:${teacherMediaList}")
            // Assigning through the setter wires up the listeners; the player renders into the
            // view whose id is vice_texture, and it is null when playback or its version is
            // missing.
            player = playback?.playbackVersion?.let {

                IGslSaasPlaybackPlayer.create(
                    mediaList ?: emptyList(),
                    findViewById<GslVideoView<*>>(R.id.vice_texture),
                    null,
                    it
                )
            }


        }
    }

    private fun initGslPlaybackManager(): CompletableSource {
        return Completable.create(InitGslPlaybackManagerOnSubscribe)
    }

    /**
     * The manager, transceiver and connection are set up in that order, and each waits for the one
     * before it to complete.
     */
    private fun initGslSignalManager(): CompletableSource {
        return Completable.create(InitGslSignalManagerOnSubscribe)
            .andThen(Completable.create(InitGslSignalTransceiverOnSubscribe))
            .andThen(Completable.create(InitGslSignalConnectOnSubscribe))

    }

    private fun initGslPlaybackTimer(): CompletableSource {
        // Picks a playback that is complete and READY, trying version V1_1 first and V1 second.
        return Completable.create { emitter ->
            val playbackList = IGslPlaybackManager.getPlaybackList()
            // 优先使用 V1_1 版本的回放,没有再使用 V1 版本
            playback = playbackList.firstOrNull {
                PlaybackVersion.playbackVersion_V1_1 == it?.playbackVersion
                        && it?.complete!!
                        && it?.state == GslPlaybackState.READY
            }
            playback = playback ?: playbackList.firstOrNull {
                PlaybackVersion.playbackVersion_V1 == it?.playbackVersion
                        && it?.complete!!
                        && it?.state == GslPlaybackState.READY
            }
            // When neither version is ready, the chain fails with GslPlaybackNotReady and its
            // message is shown by the error indicator.
            if (playback == null) {
                emitter.onError(GslPlaybackNotReady())
                return@create
            }
            // Finishing this step is left to setPlayback's callback, which is built from the
            // emitter.
            IGslPlaybackManager.getPlaybackTimer(playback!!)?.setPlayback(playback!!, emitter.asGslCallback())
        }
    }

    internal fun onControlFinishClicked() {
        finish()
    }

    /**
     * Reports the failure with error code 0 and offers a retry on the same player instead of
     * running init again.
     */
    private fun onPlayerError(it: Exception) {
        it.printStackTrace()
        GslBuriedPointExpress.post(
            "playback1v6", "error",
            "errMsg" to "onPlayerError:${it.message}",
            "errCode" to 0
        )
        errorIndicator.show(
            R.mipmap.gsl_saas_img_net_error,
            "网络异常,点击重试"
        ) { player?.retry() }
    }

    private fun onPlayerPrepared() {
        // A player with no duration is shown as 0.
        controller.duration = player?.duration ?: 0
        controller.playing = true

        // 拉起IM回播消息
        reloadImView()
    }

    private fun onPlayerPositionChanged(it: Int) {
        playback?.let { playback ->
            IGslPlaybackManager.getPlaybackTimer(playback).correct((player?.mediaPosition ?: 0).toLong())
            controller.position = it
        }
    }

    private fun onPlayerBufferedChanged(it: Int) {
        controller.buffered = it
    }

    private fun onPlayerStateChanged(it: IGslSaasPlaybackPlayer.State) {
        when (it) {
            IGslSaasPlaybackPlayer.State.IDLE -> {
                loadingIndicator.hide()
            }
            IGslSaasPlaybackPlayer.State.BUFFERING -> {
                // While buffering, the controls are held on screen; once READY they are scheduled
                // to hide again.
                loadingIndicator.show("正在缓冲...")
                controller?.hold()
                toolbar.hold()
            }
            IGslSaasPlaybackPlayer.State.READY -> {
                loadingIndicator.hide()
                GslSaasLog.d("----->State_ready")
                controller?.delayHide()
                toolbar.delayHide()
            }
            IGslSaasPlaybackPlayer.State.ENDED -> {
                loadingIndicator.hide()
                // At the end, the controls are reset to the start and left visible;
                // onPlayingChanged prepares the player again if play is pressed.
                controller.playing = false
                controller.position = 0
                controller.show()
                toolbar.show()
            }
        }
    }

    internal fun onControlSoundClicked() {
        (getSystemService(Context.AUDIO_SERVICE) as AudioManager?)?.adjustVolume(
            AudioManager.ADJUST_SAME,
            AudioManager.FLAG_SHOW_UI
        )
    }

    internal fun onControlSpeedClicked() {
        speedController.show()
    }

    /**
     * When the player moves on to another media, the timer is given the same main media so their
     * times stay aligned.
     */
    private fun onMediaChanged(index: Int, media: IGslPlaybackMedia) {
        playback?.let {
            IGslPlaybackManager.getPlaybackTimer(it).setMainMedia(media)
        }
    }

    internal fun onControlSeek(position: Int) {
        // The seek is relative, and the timer is then pointed at whatever media the player lands
        // on, at that media's position.
        player?.relativeSeek(position)
        player?.media?.let {
            playback?.let { playback ->
                IGslPlaybackManager.getPlaybackTimer(playback).setMainMedia(it)
                IGslPlaybackManager.getPlaybackTimer(playback).seek((player?.mediaPosition ?: 0).toLong())
            }
        }
        // Rebuilt because the visible chat history depends on the new position.
        reloadImView()
        controller.flash()
        toolbar.flash()
        GslBuriedPointExpress.post(
            "playback1v6", "seek",
            "seekTime" to position,
            "totalTime" to controller.duration
        )
    }
    //播放list弹框
    private fun onClickDialogPlay(seekPos: Int) {
        GslSaasLog.d("onClickDialogPlay seekPos:${seekPos}")
        onControlSeek(seekPos)
        GslSaasLog.d("controller?.playing:${controller?.playing}")
        // A seek from the dialog always leaves playback running.
        if (!controller?.playing!!) {
            controller?.playing = true
        }

    }

    /**
     * Rebuilds the chat list from scratch: it takes type 2020201 messages received at or before
     * the player's absolute time (0 when there is no player), and keeps only the last 20.
     */
    private fun reloadImView() {
        imDataBinding.imViewModel?.clear()
        playback?.let {
            val rawList =
                IGslPlaybackManager.getPlaybackTimer(it).playback?.messages?.filter {
                    it.type == 2020201
                            && it.receiveTime <= (player?.absolute ?: 0L)
                }?.takeLast(20)
            val msgList = rawList
                ?.map {
                    val role = when (it.user?.role) {
                        GslRole.TEACHER.code -> {
                            GSLIMMessage.teacherRoleTitle
                        }
                        GslRole.ASSISTANT.code -> {
                            GSLIMMessage.assistRoleTitle
                        }
                        GslRole.STUDENT.code -> {
                            GSLIMMessage.studentRoleTitle
                        }
                        else -> ""
                    }

                    var sendMessageText = ""
                    // A body that fails to parse still gives a message, with empty content.
                    try {
                        val json = GsonUtils.fromJson(it.body, ImTextBean::class.java)
                        sendMessageText = json.text
                    } catch (e: Exception) {
                        GslSaasLog.e("opt ImTextBean e" + e.message)
                        e.printStackTrace()
                    }

                    GSLIMMessage(
                        id = it.code,
                        content = sendMessageText,
                        sendUserId = it.sendUserId,
                        sendUserName = it.sendUserName,
                        sendUserRole = role
                    )
                }

            msgList?.let { list -> imDataBinding.imViewModel?.add(list.toMutableList()) }
        }
    }

    internal fun onPlayingChanged(playing: Boolean) {
        GslSaasLog.d("onPlayingChanged #playing:${playing}")
        if (playing) {
            GslSaasLog.d("onPlayingChanged #playing:${playing},,,state:${player?.state}")
            // An ended player has to be prepared again before start can play it once more.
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

    internal fun setSpeed(speed: Float) {
        ToastUtils.showShort("已调整为${speed}倍速播放")
        controller.speedInfo = "${speed}X"
        player?.speed = speed
    }

    internal fun getSpeed(): Float {
        // Returns 0 when there is no player.
        return player?.speed ?: 0f
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops the periodic progress report so the handler no longer holds this activity, and
        // cancels an init chain still running.
        handler.removeCallbacks(pointRunnable)
        initDisposable?.dispose()
        player?.recycle()
        IGslPlaybackManager.recycle(null)
        IGslPlaybackManager.getPlaybackTimer()?.recycle()
        IGslSignalManager.recycle()
        imDataBinding.destroy()
        PluginManager.getInstance().destroy()
        playback = null

        if (!CheckUtil.isEmpty(pluginReciver)) {
            // unregisterReceiver throws if the receiver was never registered, which happens when
            // init did not complete; the exception is caught here.
            try {
                unregisterReceiver(pluginReciver)
            } catch (e: Exception) {
                GslSaasLog.e("unregisterReceiver(pluginReciver)  e!")
                e.printStackTrace()
            }
        }
    }

    /**
     * Its message is the text the error indicator shows while the playback is not ready.
     */
    private class GslPlaybackNotReady : GslException("回放生成中")

    companion object {
        /**
         * Same value as the module name passed to every GslBuriedPointExpress.post in this class.
         */
        const val MOD = "playback1v6"
        /**
         * Starts the activity with no extras; it finds its playback through IGslPlaybackManager.
         */
        fun start(context: Context) {
            context.startActivity(Intent(context, GslSaasPlayback1V6Activity::class.java))
        }
    }

}
