/*
 * Plays back a recorded class from the teacher's screen-capture video and keeps chat, interaction
 * markers and screen-share layout in step with the playing position. At creation it runs one
 * RxJava chain in a fixed order: it initialises the playback manager, picks a ready playback and
 * loads it into its timer, connects signalling, builds the player, then derives interaction
 * markers and screen-share intervals from the recorded messages. When the chain completes, plugins
 * get their containers, the IM handler is registered and the player is prepared. From then on,
 * player callbacks drive the controller, the playback timer and the layout, and every seek
 * rebuilds the chat list. When configuration disables seeking, a repeating task re-seeks the video
 * to the class clock.
 */
package com.callerex.gsl.saas.playback

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.media.AudioManager
import android.os.Bundle
import android.os.Handler
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.constraintlayout.widget.ConstraintLayout
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.ToastUtils
import com.easefun.polyvsdk.video.PolyvVideoView
import com.callerex.gaosil.player.view.GslVideoView
import com.callerex.gsl.common.GslException
import com.callerex.gsl.common.GslRole
import com.callerex.gsl.common.config.GslGlobalConfigurator
import com.callerex.gsl.common.express.GslBuriedPointExpress
import com.callerex.gsl.common.utils.json
import com.callerex.gsl.common.utils.parse
import com.callerex.gsl.gsl_saas.R
import com.callerex.gsl.gsl_saas.bean.PluginParams
import com.callerex.gsl.gsl_saas.im.GSLIMDataBinding
import com.callerex.gsl.gsl_saas.im.model.GSLIMMessage
import com.callerex.gsl.gsl_saas.im.view.GSLIMView
import com.callerex.gsl.gsl_saas.live.view.GSCloudEnjoyWebGroup
import com.callerex.gsl.gsl_saas.plugin.PluginManager
import com.callerex.gsl.gsl_saas.plugin.signin.SignInPlugin
import com.callerex.gsl.gsl_saas.utils.GslSaasLog
import com.callerex.gsl.gsl_saas.utils.GslTimeUtil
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
import com.callerex.gsl.manager.playback.constant.PlaybackVersion
import com.callerex.gsl.manager.room.GslRoomManager
import com.callerex.gsl.manager.signal.GslSignalMessage
import com.callerex.gsl.manager.signal.IGslSignalManager
import com.callerex.gsl.saas.bean.HdtPointBean
import com.callerex.gsl.saas.bean.InteractBean
import com.callerex.gsl.saas.playback.bean.ScreenSharedData
import com.callerex.gsl.saas.view.ScaleFrameLayout
import com.callerex.gsl.utils.CheckUtil
import io.reactivex.Completable
import io.reactivex.CompletableEmitter
import io.reactivex.CompletableObserver
import io.reactivex.CompletableOnSubscribe
import io.reactivex.CompletableSource
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import kotlin.math.abs

//回放 - 云享
class GslSaasPlaybackActByCloudEnjoy : GslSaasPlaybackActivity(
    R.layout.gsl_saas_playback_cloud_enjoy_activity
){

    /**
     * Built on first access, which is toolbar.show() in onCreate; its finish button closes the
     * activity.
     */
    private val toolbar by lazy {
        GslSaasPlaybackToolbar(findViewById<FrameLayout>(R.id.layout_widget_top)).also {
            it.setOnFinishClickListener {
                onControlFinishClicked()
            }
        }
    }

    /**
     * Forwards play/pause, sound, speed and seek events from the bottom controller to this
     * activity's handlers.
     */
    private val controller by lazy {
        GslSaasPlaybackController(findViewById<FrameLayout>(R.id.layout_widget)).also {
            it.setOnPlayingChangeListener {
                onPlayingChanged(it)
            }
            it.setOnSoundClickListener {
                onControlSoundClicked()
            }
            it.setOnSpeedClickListener {
                onControlSpeedClicked()
            }
            it.setOnSeekListener {
                onControlSeek(it)
            }
            // The bottom bar is shown only when isSeekOperation() is true, that is, when
            // playbackProgressType is 0; in any other mode the position follows correctPlayTime
            // instead of the user.
            if (!isSeekOperation()) {
                it.hideBottomBar = true
            }else{
                it.hideBottomBar = false
            }
        }
    }

    /**
     * Reads and writes the player's speed through getSpeed and setSpeed, so it reports 0 while no
     * player exists.
     */
    private val speedController by lazy {
        GslSaasPlaybackSpeedController(findViewById<FrameLayout>(R.id.layout_widget)).also {
            it.speedGetter { getSpeed() }
            it.speedSetter {setSpeed(it)}
        }
    }

    private val loadingIndicator by lazy {
        GslSaasPlaybackLoadingIndicator(findViewById<FrameLayout>(R.id.layout_widget))
    }

    private val errorIndicator by lazy {
        GslSaasPlaybackErrorIndicator(findViewById<FrameLayout>(R.id.layout_widget))
    }

    /**
     * Added to the view tree and bound to plugins only in web-interactive rooms, but released in
     * onDestroy in every case.
     */
    private val webContainer by lazy {
        GSCloudEnjoyWebGroup(this)
    }

    private var currentVideoIndex = 0

    /**
     * The setter first clears all six listeners on the old player, so a replaced player stops
     * calling back into this activity, then attaches them to the new one; assigning null only
     * detaches.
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

            field?.setOnPreparedListener(this::onPlayerPrepared)
            field?.setOnStateChangeListener(this::onPlayerStateChanged)
            field?.setOnBufferedChangeListener(this::onPlayerBufferedChanged)
            field?.setOnPositionChangeListener(this::onPlayerPositionChanged)
            field?.setOnMediaChangeListener(this::onMediaChanged)
            field?.setOnErrorListener(this::onPlayerError)
        }
    /**
     * Holds the controller's playing flag across onPause/onResume, so a video that was paused by
     * the user stays paused on return.
     */
    private var playingOnPause = false

    /**
     * Kept so onDestroy can dispose the init chain; a retry from onError overwrites it with the
     * new subscription.
     */
    private var initDisposable: Disposable? = null

    private lateinit var imDataBinding: GSLIMDataBinding

    /**
     * Created on the thread that builds the activity; it runs both the progress-correction loop
     * and the progress-report loop, and onDestroy removes all of its callbacks.
     */
    private val handler = Handler()

    var playback: IGslPlayback? = null

    /**
     * relativeStartTime of the first teacher screen-capture segment, set in createMainPlayer;
     * setHdt subtracts it so that marker times count from the start of the video.
     */
    var startTimeForBack:Long = 0

    /**
     * Teacher screen-capture segments in the order of playback.medias; setHdt deducts the gaps
     * between consecutive segments, so it must be filled before setHdtListData runs.
     */
    var teacherMediaList: List<IGslPlaybackMedia> = emptyList()

    /**
     * The sign-in plugin is registered before initData, so it is already in PluginManager.plugins
     * when the init chain completes and the plugins receive their containers.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        toolbar.show()
        PluginManager.instance.registerPlugin(SignInPlugin())
        initImDataBinding()
        initViewEvent()
        initData()
    }

    /**
     * Milliseconds since the course start by the server-adjusted clock; for example an adjusted
     * now of 1_000_600_000 and a courseStartTime of 1_000_000_000 give 600_000, ten minutes into
     * the class. The result is negative before the course starts.
     */
    private fun getStandardTime(): Long {
        return getOffsetTime() - GslGlobalConfigurator.getInstance().getGlobalInfo().courseStartTime
    }

    /**
     * Local wall clock shifted by the room manager's remoteTimeOffset, so the result tracks the
     * server clock rather than the device clock.
     */
    private fun getOffsetTime(): Long {
        return System.currentTimeMillis() + GslRoomManager.getInstance().remoteTimeOffset
    }
    /*
    *   纠正播放进度
    * */
    private fun correctPlayTime(loopTime:Long){
        // Runs only when seeking is disabled. With courseStartTime 0 it returns before scheduling,
        // so the loop never starts. Otherwise it reschedules itself every 5000 ms before any other
        // check, so every early return below skips one pass but keeps the loop alive; onComplete
        // makes the first call with 0.
        if (!isSeekOperation()) {
            val courseStartTime = GslGlobalConfigurator.getInstance().getGlobalInfo().courseStartTime
            if (courseStartTime == 0L) {
                return;
            }
            handler.postDelayed(object : Runnable {
                override fun run() {
                    correctPlayTime(5000L)
                }
            }, loopTime)
            // Each pass returns early before the course start, while paused, or while the duration
            // is under one second.
            val standardTime: Long = getStandardTime()
            if (standardTime < 0) {
                return;
            }
            if (!controller.playing) {
                return
            }
            if ((player?.duration ?: 0) < 1 * 1000) { //如果视频时长未初始化不纠正
                return
            }
            // With CORRECT_OFFSET_TIME of 10000, a drift under 10 s is tolerated: a standard time
            // of 585_000 against a position of 580_000 leaves the video alone.
            if (abs(standardTime - (player?.position ?: 0)) < CORRECT_OFFSET_TIME) {
                return
            }
            //差上几秒，或者已经超过了标准时间也不纠正
            if ((player?.duration ?: 0) - (player?.position ?: 0) < CORRECT_OFFSET_TIME) {
                // Also leaves the video alone when fewer than 10 s of video remain, for example
                // position 3_595_000 of a 3_600_000 duration.
                return
            }
            // When the class clock has passed the end of the video, it jumps to the end and pauses
            // instead of seeking past the duration.
            if (standardTime >= (player?.duration ?: 0)) {
                onControlSeek(player?.duration ?: 0)
                controller.playing = false
                return
            }
            GslSaasLog.d("云享回放进度同步：目标进度：" + standardTime + "|当前视频进度：" + player?.position)
            // Example: duration 3_600_000, position 580_000, standard 600_000 gives a drift of
            // 20_000 and 3_020_000 ms left, so it seeks to 600_000.
            onControlSeek(standardTime.toInt())
        }
    }

    /**
     * Restores the playing flag saved in onPause, so playback resumes only if it was playing when
     * the activity left the foreground.
     */
    override fun onResume() {
        super.onResume()
        controller.playing = playingOnPause
    }

    /**
     * The flag is read before it is forced to false; reversing these two lines would always save
     * false.
     */
    override fun onPause() {
        playingOnPause = controller.playing
        controller.playing = false
        super.onPause()
    }

    /**
     * The style is set on the view before the binding is created; the room-id line is filled only
     * when the binding exposes a view model.
     */
    private fun initImDataBinding() {
        findViewById<GSLIMView>(R.id.v_im).layoutStyle = GSLIMView.styleNormal
        imDataBinding = GSLIMDataBinding(this, findViewById<GSLIMView>(R.id.v_im))
        imDataBinding.imViewModel?.also {
            val text = String.format(getString(R.string.gsl_saas_room_id_info), GslGlobalConfigurator.getInstance().getGlobalInfo().roomId.toString())
            it.setRoomId(text)
        }
    }

    //是否seek操作
    private fun isSeekOperation(): Boolean {
        // Seeking is allowed only for playbackProgressType 0; any other value hides the bottom bar
        // and ties playback to the class clock through correctPlayTime.
        val info = GslGlobalConfigurator.getInstance().getGlobalInfo()
        return info.playbackProgressType == 0
    }

    private fun initViewEvent() {
        // 触摸画面时显示控制栏和标题栏
        val gestureListener = object : View.OnTouchListener {
            // Consumes every touch by returning true, and reacts only on ACTION_UP by briefly
            // showing the controller and the toolbar; the same listener serves both video views
            // and the chat focus view.
            override fun onTouch(v: View?, event: MotionEvent?): Boolean {
                if (event?.action == MotionEvent.ACTION_UP) {
                    controller.flash()
                    toolbar.flash()
                }
                return true
            }
        }

        findViewById<GslVideoView<*>>(R.id.vice_texture).setOnTouchListener(gestureListener)
        findViewById<PolyvVideoView>(R.id.polyv_video) .setOnTouchListener(gestureListener)
        findViewById<View>(R.id.v_im_focus).setOnTouchListener(gestureListener)

        // A dialog choice seeks to the chosen position and then makes sure playback is running.
        controller.setDialogPlayListener {
            onClickDialogPlay(it)
        }

        // The web container goes into the same scaled layout as the video, which
        // checkSharedMediaStart later narrows during screen sharing.
        if (GslRoomManager.getInstance().getRoomInfo().isWebInteract){
            findViewById<ScaleFrameLayout>(R.id.layout_vice_texture).addView(webContainer)
        }
    }

    /**
     * Registers the IM handler on the playback timer so that text messages the timer replays are
     * appended to the chat; onComplete calls it only after the timer holds the playback.
     */
    private fun initEvent() {
        playback?.let { IGslPlaybackManager.getPlaybackTimer(it).registerImMessageHandler(
            gslPlaybackImMessageHandler
        ) }
    }

    /**
     * Every step is a Completable that finishes only when its callback fires, so andThen runs them
     * strictly one after another, and the later steps read the playback, media and timer state
     * stored by the earlier ones. An error at any step skips the rest and goes to onError.
     */
    private fun initData() {

        //按以下顺序执行
        //1.初始化gslPlaybackManage
        //2.初始化GslPlaybackTimer
        //3.初始化GslSignalManager
        //4.获取列表视频并创建Player
        //5.写入HDT列表数据
        //6.检查是否有屏幕共享

        Completable.complete()
            .observeOn(AndroidSchedulers.mainThread())
            .andThen(initGslPlaybackManager())
            .andThen(initGslPlaybackTimer())
            .andThen(initGslSignalManager())
            .andThen(createMainPlayer())
            .andThen(setHdtListData())
            .andThen(setSharedMedia())
            .subscribe(object : CompletableObserver {
                // Stored so onDestroy can cancel a chain that is still waiting on a callback.
                override fun onSubscribe(d: Disposable) {
                    initDisposable = d
                }

                override fun onComplete() {
                    // Skips setup when the chain finishes after the user has already left.
                    if (isFinishing || isDestroyed) return
                    // The plugins get their containers (and, in a web-interactive room, the web
                    // container) once the timer exists, so they hear its recorded signals.
                    PluginManager.instance.plugins.forEach {
                        // Each plugin gets PluginParams(2) and the containers from this layout;
                        // when the toolbar has no gold-coin view, a detached FrameLayout stands in
                        // so the call always receives a view.
                        it.pluginParentViewIdentifier(this@GslSaasPlaybackActByCloudEnjoy, PluginParams(2),
                            findViewById(R.id.plugincontainer), findViewById(R.id.plugincontainer_vote_select),
                            toolbar.llGoldCoinView ?: FrameLayout(this@GslSaasPlaybackActByCloudEnjoy),
                            findViewById(R.id.plugincontainer_sign_in))
                        if (GslRoomManager.getInstance().getRoomInfo().isWebInteract) it.bindWebContainer(webContainer)
                    }
                    // Registered only here, so onDestroy may try to unregister a receiver that was
                    // never registered; its try/catch handles that case.
                    registerReceiver(pluginReciver, IntentFilter("com.aixuexi.saas.plugin.toolbar.hide"))
                    initEvent()
                    onInitDataComplete()
                    // A delay of 0 makes the first correction pass run right away, and later
                    // passes follow at 5000 ms.
                    correctPlayTime(0L)
                }

                override fun onError(e: Throwable) {
                    // Retry reruns initData from the first step, and setSharedMedia clears its
                    // list so intervals are not doubled.
                    errorIndicator.show(R.mipmap.gsl_saas_img_net_error, e.message ?: "") {
                        initData()
                    }
                }
            })

        // Removing before posting keeps a retry from starting a second copy of the five-minute
        // report loop.
        handler.removeCallbacks(pointRunnable)
        handler.post(pointRunnable)
    }

    private fun onInitDataComplete() {
        // The mask fades to transparent and then removes itself from its parent; the parent check
        // covers a mask that is already gone.
        findViewById<View>(R.id.v_loading_mask).animate().alpha(0f).withEndAction {
            if (findViewById<View>(R.id.v_loading_mask).parent != null) {
                (findViewById<View>(R.id.v_loading_mask).parent as ViewGroup).removeView(
                    findViewById(R.id.v_loading_mask)
                )
            }
        }.start()

        // Preparing leads to onPlayerPrepared, which is registered as the prepared listener, and
        // that sets the duration, starts play and loads the chat.
        player?.prepare()
    }

    //获取共享屏信息
    private fun setSharedMedia(): CompletableSource {
        // Pairs messages of type 1012001 into screen-share intervals: a sharingStatus of "1" opens
        // one, the next "0" closes it, and a second "1" while one is open is ignored. For example,
        // "1" at 30_000 and "0" at 90_000 give [30_000, 90_000]. A body without a string
        // sharingStatus throws, which fails the chain. The list is cleared first so a retry starts
        // fresh.
        return Completable.fromRunnable {
            playback?.let { playback ->
                IGslPlaybackManager.getPlaybackTimer(playback).getPlayback()?.messages?.let { listOri ->
                    sharedMediaList.clear()
                    var shareBeing:ScreenSharedData? = null
                    listOri.forEachIndexed { index, message ->
                        if (message.type == 1012001) {
                            val sharingStatus = (parse(message.body.toString(), HashMap::class) as Map<*, *>)
                                        .get("sharingStatus") as String
                            if (shareBeing == null && "1" == sharingStatus) {
                                //记录开始时间
                                shareBeing = ScreenSharedData(message.sendTime)
                            }else if (shareBeing != null && "0" == sharingStatus) {
                                //记录关闭时间
                                shareBeing!!.endTime = message.sendTime
                                sharedMediaList.add(shareBeing!!)
                                shareBeing = null
                            }
                        }
                        // After the last message, an interval still open ends at the player's
                        // duration, or at Long.MAX_VALUE when no player exists, so sharing lasts
                        // to the end.
                        if(index == listOri.size -1){
                            //最后一个结束时间
                            if (shareBeing != null){
                                    shareBeing!!.endTime = player?.duration?.toLong()?:kotlin.Long.MAX_VALUE
                                    sharedMediaList.add(shareBeing!!)
                                    shareBeing = null
                                }
                        }
                    }
                    GslSaasLog.d("setSharedMedia:${json(sharedMediaList)}")
                }
            }
        }
    }
    /**
     * Read on every position change by checkSharedMediaStart; it holds send times as they appear
     * in the messages.
     */
    var sharedMediaList:ArrayList<ScreenSharedData> = ArrayList()
    //写入HDT列表数据
    /*
    *  HDT数据初始化，对齐视频时间戳，扣除视频段之间的间隔时间
    *  从视频的开头位置开始计算时间
    * */
    private fun setHdtListData(): CompletableSource {
        // Builds the markers on the controller's timeline: messages of type 1010201 carry an
        // InteractBean parsed from their JSON body, and those of type 1010101 get an empty one.
        // The list replaces controller.hdtList only when the timer has messages; otherwise the
        // controller keeps its previous list.
        return Completable.fromRunnable {
            playback?.let { playback -> val listOri = IGslPlaybackManager.getPlaybackTimer(playback).getPlayback()?.messages
                val size = listOri?.size ?: 0
                val listHdt = ArrayList<HdtPointBean>()
                if (size > 0) {
                    for (i in 0..size) {
                        if (i < size) {
                            if (listOri?.get(i)?.type == 1010201) {
                                //互动数据处理
                                val bean = GsonUtils.fromJson(
                                    listOri.get(i)?.body as String?,
                                    InteractBean::class.java
                                )
                                //计算时间
                                setHdt(bean, listOri!!, i, listHdt, 1010201)
                            }else if (listOri?.get(i)?.type == 1010101) {
                                //签到数据处理
                                val bean = InteractBean()
                                //计算时间
                                setHdt(bean, listOri!!, i, listHdt, 1010101)
                            }
                        }
                    }
                    //保存HDT
                    controller.hdtList = listHdt

                    // Log lines only: for type 1010201 the label follows interactType 1, 2 or 3,
                    // and any other marker type gets a fixed label. Any exception here is
                    // swallowed, so logging cannot fail the init step.
                    try {
                        listHdt.forEach {
                            var string = ""
                            if (it.type == 1010201) {
                                when(it.interactBean?.interactType)
                                {
                                    1L->{
                                        string = "互动投票"
                                    }
                                    2L->{
                                        string = "互动题"
                                    }
                                    3L->{
                                        string = "红包"
                                    }
                                }
                            } else {
                                string = "互动投票"
                            }
                            GslSaasLog.d("$MOD|发生时间:${GslTimeUtil.generateTime(it.sendTime)}|类型："+it.type+ "|$string")

                        }
                    }catch (e:Exception){

                    }
                }
            }
        }


    }
    /**
     * Maps a message send time onto the stitched video timeline. The loop adds up the gaps between
     * consecutive segments until it reaches the segment that contains the send time, then
     * subtracts startTimeForBack, those gaps and one more second, with a floor of 0. A message
     * outside every segment, or any message when no segments exist, keeps the sendTime that
     * HdtPointBean starts with, yet is still added to the list.
     */
    private fun setHdt(interactBean: InteractBean?, listOri: List<GslSignalMessage<String>>, t: Int, listHdt: ArrayList<HdtPointBean>,type:Int) {
        val hdtPoint = HdtPointBean()
        hdtPoint.interactBean = interactBean
        hdtPoint.type = type

        //计算时间--每一段跨度时间都要剔除
        if (teacherMediaList.isNotEmpty()) {
            var size = teacherMediaList.size
            val message = listOri[t]
            var diff: Long = 0
            for (i in 0 until size) {
                val media = teacherMediaList[i]
                // The gap to the previous segment is added from the second segment on. With
                // segments [10_000, 70_000] and [100_000, 160_000], the diff at i = 1 becomes
                // 30_000.
                if (i in 1..size) {
                    diff += (media.relativeStartTime
                            - teacherMediaList[i-1].relativeEndTime)
                }
                if (i < size) {
                    //判断是否在那个视频的开始时间和结束时间之间
                    if (message.sendTime >= media.relativeStartTime
                        && message.sendTime <= media.relativeEndTime
                    ) {
                        //减去每一个视频段之间的间隔时间差
                        if (message.sendTime-startTimeForBack-diff<=1000){
                            // A marker within one second of the adjusted start is pinned to 0 so
                            // it never goes negative.
                            hdtPoint.sendTime = 0
                        }else{
                            // Continuing the example, with startTimeForBack 10_000, a message at
                            // 120_000 gives 120_000 − 10_000 − 30_000 − 1000 = 79_000.
                            hdtPoint.sendTime = message.sendTime-startTimeForBack-diff-1000
                        }
                        break
                    }
                }
            }
        }
        listHdt.add(hdtPoint)
    }

    //创建播放器播放视频
    private fun createMainPlayer(): CompletableSource {
        // Keeps only the teacher's screen-capture media. When there are any, it records their
        // start and list for setHdt, and a first segment with mimeType "video/polyv" selects the
        // Polyv player; otherwise the GslVideoView is shown, the Polyv view hidden, and a player
        // built for the playback's version. With no playback version, the player stays null.
        return Completable.fromRunnable {
            val playbackTimer = playback?.let { IGslPlaybackManager.getPlaybackTimer(it) }
            val playbackTeacherScreenMedia =
                playbackTimer?.getPlayback()?.medias?.filter {
                    it.userRole == GslRole.TEACHER &&
                            it.mediaType == GslPlaybackMediaType.VIDEO_SCREEN_CAPTURE
                }

            val isPolyv = if (!playbackTeacherScreenMedia.isNullOrEmpty()) {
                startTimeForBack = playbackTeacherScreenMedia?.get(0)?.relativeStartTime ?: 0
                teacherMediaList = playbackTeacherScreenMedia!!
                playbackTeacherScreenMedia[0].mimeType == "video/polyv"
            } else {
                false
            }

            if (isPolyv) {
                player = IGslSaasPlaybackPlayer.createPolyv(
                    playbackTeacherScreenMedia ?: emptyList(),
                    findViewById<PolyvVideoView>(R.id.polyv_video))
            } else {
                findViewById<GslVideoView<*>>(R.id.vice_texture).visibility = View.VISIBLE
                findViewById<PolyvVideoView>(R.id.polyv_video).visibility = View.GONE

                val playbackVersion = playback?.getPlaybackVersion()

                player = playbackVersion?.let {
                    IGslSaasPlaybackPlayer.create(
                        playbackTeacherScreenMedia ?: emptyList(),
                        findViewById<GslVideoView<*>>(R.id.vice_texture),
                        null,
                        playbackVersion
                    )
                }
            }
        }
    }

    /**
     * Turns the manager's init callback into a Completable, so the next step waits for it.
     */
    private fun initGslPlaybackManager(): CompletableSource {
        return Completable.create { emitter ->
            IGslPlaybackManager.init(emitter.asGslCallback())
        }
    }

    /**
     * Takes the first playback that is both version V2_1 and READY. The field is assigned before
     * the null check so later steps and callbacks see the choice. When none exists,
     * GslPlaybackNotReady fails the chain and its message is shown by onError; otherwise the chain
     * waits until the timer has loaded that playback.
     */
    private fun initGslPlaybackTimer(): CompletableSource {
        return Completable.create(object : CompletableOnSubscribe {
            override fun subscribe(emitter: CompletableEmitter) {
                val playback = IGslPlaybackManager.getPlaybackList().firstOrNull {
                    it?.getPlaybackVersion() == PlaybackVersion.playbackVersion_V2_1
                            && it?.state == GslPlaybackState.READY
                }
                this@GslSaasPlaybackActByCloudEnjoy.playback = playback

                if (playback == null) {
                    emitter.onError(GslPlaybackNotReady())
                    return
                }
                val playbackTimer = IGslPlaybackManager.getPlaybackTimer(playback)
                playbackTimer?.setPlayback(playback, emitter.asGslCallback())
            }

        })
    }

    /**
     * Three steps in sequence: initialise, connect, then check isConnected, which turns a connect
     * that reported success but left no connection into an error.
     */
    private fun initGslSignalManager(): CompletableSource {
        return Completable.create { emitter ->
            IGslSignalManager.init(emitter.asGslCallback())
        }
            .andThen(Completable.create { emitter ->
                IGslSignalManager.connect(emitter.asGslCallback())
            })
            .andThen(Completable.create { emitter ->
                if (IGslSignalManager.isConnected()) {
                    emitter.onComplete()
                } else {
                    emitter.onError(GslException("无法连接信令传输服务"))
                }
            })
    }

    private fun onControlFinishClicked() {
        finish()
    }

    /**
     * Logs the failure, reports it with errCode 0, and offers a retry that calls player.retry
     * only, without rerunning the init chain.
     */
    private fun onPlayerError(e: Exception) {
        e.printStackTrace()
        GslBuriedPointExpress.post(MOD, "error",
            "errMsg" to "onPlayerError:" + e.message,
            "errCode" to 0)

        errorIndicator.show(R.mipmap.gsl_saas_img_net_error, e.message ?: "网络异常,点击重试") {
            player?.retry()
        }
    }

    /**
     * The controller gets its duration before playing is set, and the chat is rebuilt for the
     * position that was just prepared.
     */
    private fun onPlayerPrepared() {
        controller.duration = player?.duration ?: 0
        controller.playing = true
        reloadImView()
    }


    //重新加载im界面
    private fun reloadImView() {
        // Clears the chat and refills it with the last 20 recorded text messages of type 2020201
        // sent at or before the player's mediaPosition, with a role title looked up from the
        // sender's role code or an empty one. A message that fails to parse is skipped. Runs after
        // prepare and after each seek; between these, the IM handler appends new messages.
        imDataBinding.imViewModel?.clear()

        playback?.let { playback ->
            var playbackTimer = IGslPlaybackManager.getPlaybackTimer(playback)

            playback.let {
                playbackTimer?.getPlayback()?.messages?.also {listOri->
                        listOri.filter { it.type == 2020201 }
                            .filter { it.sendTime <= (player?.mediaPosition ?: 0) }
                            .takeLast(20)
                            .forEach {
                                try {
                                    val messageBody =
                                        it.body?.run { parse(this, GslImTextMessage.Body::class) }
                                    val role = when (it.user?.role ?: 0) {
                                        GslRole.TEACHER.code -> GSLIMMessage.teacherRoleTitle
                                        GslRole.ASSISTANT.code -> GSLIMMessage.assistRoleTitle
                                        GslRole.STUDENT.code -> GSLIMMessage.studentRoleTitle
                                        else -> ""
                                    }

                                    val message = GSLIMMessage(
                                        it.code,
                                        messageBody?.text,
                                        it.user?.id,
                                        it.user?.name,
                                        role
                                    )
                                    imDataBinding.imViewModel?.add(message)

                                } catch (e: Exception) {

                                }
                            }

                }
            }
        }

    }

    /**
     * On each tick the timer is corrected to mediaPosition, the position inside the current
     * segment, while the controller shows the overall position; the screen-share check uses
     * mediaPosition as well.
     */
    private fun onPlayerPositionChanged(position: Int) {
        playback?.let {
            val playbackTimer = IGslPlaybackManager.getPlaybackTimer(it)
            playbackTimer.correct((player?.mediaPosition ?: 0).toLong())

            controller.position = position
            //检测共享屏区域
            checkSharedMediaStart((player?.mediaPosition ?: 0).toLong())
        }
    }

    //检测共享屏区间
    private fun checkSharedMediaStart(pos :Long){
        // Narrows the video layout to 75% width while pos lies in any interval and restores 100%
        // outside them. With [30_000, 90_000], pos 45_000 gives 0.75 and pos 95_000 gives 1.
        // Layout params are reassigned only when the percentage changes, so most ticks cause no
        // relayout.
        if (sharedMediaList == null || sharedMediaList!!.isEmpty()) {
            return
        }
        //检测时间是否在区间
        val sharedMedia = sharedMediaList!!.firstOrNull { pos in it.beginTime..it.endTime }
        val layoutViceTexture = findViewById<ScaleFrameLayout>(R.id.layout_vice_texture)
        val layoutParams = layoutViceTexture.layoutParams as ConstraintLayout.LayoutParams
        if (sharedMedia!=null){
            //正在共享屏幕
            if (layoutParams.matchConstraintPercentWidth != 0.75F) {
                //修改占比
                layoutParams.matchConstraintPercentWidth = 0.75F
                findViewById<ScaleFrameLayout>(R.id.layout_vice_texture).layoutParams = layoutParams
            }

        }else{
            //没有共享屏幕
            if (layoutParams.matchConstraintPercentWidth != 1F) {
                //修改占比
                layoutParams.matchConstraintPercentWidth = 1F
                findViewById<ScaleFrameLayout>(R.id.layout_vice_texture).layoutParams = layoutParams
            }
        }
    }
    /**
     * Passes the player's buffered amount straight to the controller's progress display.
     */
    private fun onPlayerBufferedChanged(buffered: Int) {
        controller.buffered = buffered
    }

    /**
     * Buffering shows the indicator and holds both bars on screen; READY lets them hide after a
     * delay; ENDED resets the controller to position 0, shows both bars and clears playing, so the
     * next play goes through the re-prepare branch in onPlayingChanged.
     */
    private fun onPlayerStateChanged(state: IGslSaasPlaybackPlayer.State) {
        when(state) {
            IGslSaasPlaybackPlayer.State.IDLE -> {
                loadingIndicator.hide()
            }
            IGslSaasPlaybackPlayer.State.BUFFERING -> {
                loadingIndicator.show("正在缓冲...")
                controller.hold()
                toolbar.hold()
            }
            IGslSaasPlaybackPlayer.State.READY -> {
                loadingIndicator.hide()
                controller.delayHide()
                toolbar.delayHide()
            }
            IGslSaasPlaybackPlayer.State.ENDED -> {
                loadingIndicator.hide()
                controller.playing = false
                controller.position = 0
                controller.show()
                toolbar.show()
            }
            else -> {
            }
        }
    }

    /**
     * ADJUST_SAME with flag 1, AudioManager.FLAG_SHOW_UI, brings up the system volume panel
     * without changing the volume.
     */
    private fun onControlSoundClicked() {
        val audioManager = getSystemService(Context.AUDIO_SERVICE) as AudioManager?
        audioManager?.adjustVolume(AudioManager.ADJUST_SAME, 1)
    }

    /**
     * Opens the speed picker and records that it was shown.
     */
    private fun onControlSpeedClicked() {
        speedController.show()
        GslBuriedPointExpress.post("ui", "showSpeedSelectAction")
    }

    /**
     * Keeps the timer's main media on the segment the player moved to, so the messages it replays
     * follow the current segment.
     */
    private fun onMediaChanged(mediaIndex: Int, media: IGslPlaybackMedia) {
        playback?.let {
            IGslPlaybackManager.getPlaybackTimer(it).setMainMedia(media)
        }
    }

    /**
     * Takes millis on the overall timeline, for example from the user, a dialog or
     * correctPlayTime. After the player seeks, the timer is moved to the player's current segment
     * and its position inside that segment, and the chat is rebuilt, so messages match the new
     * position. The order matters, because the timer reads the player's state after relativeSeek.
     */
    private fun onControlSeek(millis: Int) {
        GslSaasLog.d("$MOD|onControlSeek:$millis")
        player?.relativeSeek(millis)

        player?.media?.let {
            playback?.let { playback ->
                IGslPlaybackManager.getPlaybackTimer(playback).setMainMedia(it)
                IGslPlaybackManager.getPlaybackTimer(playback).seek((player?.mediaPosition ?: 0).toLong())
            }
        }

        reloadImView()

        controller.flash()
        toolbar.flash()

        GslBuriedPointExpress.post(MOD, "seek",
            "seekTime" to millis,
            "totalTime" to controller.duration
        )
        GslSaasLog.d("$MOD|mediaIndex:${player?.mediaIndex}")
        GslSaasLog.d("$MOD|position:${player?.position}")
        GslSaasLog.d("$MOD|mediaPosition:${player?.mediaPosition}")
        GslSaasLog.d("$MOD|mediaDuration:${player?.mediaDuration}")
    }

    /* 弹窗监听，进行跳转并播放 **/
    private fun onClickDialogPlay(seekPos: Int) {
        // Seeks first, then starts playback only when the controller is paused.
        onControlSeek(seekPos)
        if (!controller.playing) {
            controller.playing = true
        }
    }

    private fun onPlayingChanged(playing: Boolean) {
        // A player in ENDED is prepared again before start, so pressing play after the end replays
        // the video.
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
        GslBuriedPointExpress.post("ui", if(playing) "playbackPlayAction" else "playbackPauseAction")
    }

    /**
     * Updates the toast, the label (1.5 shows as "1.5X") and the player's speed, then records the
     * choice.
     */
    private fun setSpeed(speed: Float) {
        ToastUtils.showShort("已调整为${speed}倍速播放")
        controller.speedInfo = "${speed}X"
        player?.speed = speed
        GslBuriedPointExpress.post("ui", "selectSpeedAction", "speed" to speed)
    }

    /**
     * Returns 0f while no player exists.
     */
    private fun getSpeed(): Float {
        return player?.speed ?: 0f
    }

    /**
     * The init chain is disposed so a late callback cannot reach the destroyed activity. The
     * player, managers, timer, signalling and plugins are recycled next, then the receiver is
     * unregistered and the web container released, and last all handler callbacks are removed,
     * which ends both the correction loop and the report loop.
     */
    override fun onDestroy() {
        super.onDestroy()
        initDisposable?.dispose()
        player?.recycle()
        IGslPlaybackManager.recycle(null)
        IGslPlaybackManager.getPlaybackTimer()?.recycle()
        IGslSignalManager.recycle()
        PluginManager.instance.destroy()
        playback = null
        // The try/catch covers the case where the chain never completed and the receiver was never
        // registered, in which case unregistering throws.
        if (!CheckUtil.isEmpty(pluginReciver)) {
            try {
                unregisterReceiver(pluginReciver)
            } catch (e: Exception) {
                GslSaasLog.e("unregisterReceiver(pluginReciver)  e!")
                e.printStackTrace()
            }
        }
        GslBuriedPointExpress.post("ui", "closeRoomAction")
        webContainer.release()
        handler.removeCallbacksAndMessages(null)
    }

    /**
     * Its message is what onError shows when no READY V2_1 playback exists.
     */
    private class GslPlaybackNotReady : GslException("回放生成中")

    private fun initDebug() {
    }

    /**
     * Any broadcast with the action registered in onComplete hides the toolbar, whatever the
     * intent carries.
     */
    val pluginReciver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            toolbar.hide()
        }
    }

    /**
     * Only text messages reach the chat; notice and revoke messages are ignored during playback.
     */
    private val gslPlaybackImMessageHandler = object : IGslImMessageHandler{
        override fun onImTextMessage(message: GslImTextMessage) {
            imDataBinding.imViewModel?.add(message.convertMessage())
        }

        override fun onImNoticeMessage(message: GslImNoticeMessage) {

        }

        override fun onImNoticeMessageRevoke(message: GslImNoticeMessageRevoke) {

        }
    }

    /**
     * Reports the controller's position and duration, then reposts itself every 300000 ms, that is
     * every five minutes, until onDestroy clears the handler.
     */
    var pointRunnable: Runnable = object : Runnable{
        override fun run() {
            if (controller == null) {
                return
            }
            GslBuriedPointExpress.post("playback", "currentProgress",
                "currentTime" to controller.position,
                "totalTime" to controller.duration
            )
            handler.postDelayed(this, 300000)
        }
    }


    /**
     * MOD tags logs and reports; CORRECT_OFFSET_TIME is the 10000 ms drift and tail threshold in
     * correctPlayTime. start passes no extras, since the room and course data come from the global
     * configurator and room manager.
     */
    companion object {
        const val MOD = "playbackCloudEnjoy"
        const val CORRECT_OFFSET_TIME = 10000
        fun start(context: Context) {
            val intent = Intent(context, GslSaasPlaybackActByCloudEnjoy::class.java)
            context.startActivity(intent)
        }
    }
}
