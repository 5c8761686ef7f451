/*
 * Runs the landscape playback screen for a recorded group class. It plays a chain of main-teacher
 * videos and an optional muted sub video kept in step with them, lays out big- or small-class
 * views, and shows interaction panels (vote, red packet, web answer card, English evaluation and
 * English dialog) in answer to the view-interface callbacks. Control enters through initView and
 * initData. After that, callbacks deliver media lists, ticks, question points and signal messages.
 * The main player's progress, completion and error listeners write shared position and error
 * fields, which the sub video sync, network recovery and refresh paths then read. Interaction
 * fragments are created lazily, added at most once under fixed tags and then shown or hidden,
 * while a connectivity receiver registered in onResume drives pausing, prompting and resuming.
 */
package com.soldador.newgrouplive.ui.activity

import android.Manifest
import android.content.IntentFilter
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.ConnectivityManager
import android.os.Bundle
import android.text.TextUtils
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import android.view.animation.Animation
import android.view.animation.TranslateAnimation
import android.widget.Button
import android.widget.RelativeLayout

import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager

import com.easefun.polyvsdk.player.proseminar.PlayingProgressInfo
import com.easefun.polyvsdk.player.proseminar.Proseminar
import com.easefun.polyvsdk.util.PolyvScreenUtils
import com.easefun.polyvsdk.video.listener.IPolyvOnCompletionListener2
import com.easefun.polyvsdk.video.listener.IPolyvOnPlayPauseListener
import com.easefun.polyvsdk.video.listener.IPolyvOnPreparedListener2
import com.easefun.polyvsdk.video.listener.IPolyvOnVideoPlayErrorListener2
import com.easefun.polyvsdk.video.listener.IPolyvOnVideoTimeoutListener
import com.soldador.apppay.PayTest
import com.soldador.axxolcomm.utils.NGLog
import com.soldador.axxolcomm.utils.ReportLog
import com.soldador.axxolcomm.utils.evaluate.VoiceEvaluateBean
import com.soldador.axxolcomm.utils.toastCenter
import com.soldador.newgrouplive.R
import com.soldador.newgrouplive.config.Mode
import com.soldador.newgrouplive.service.constant.NewGroupLiveConstant
import com.soldador.newgrouplive.ui.event.Event
import com.soldador.newgrouplive.config.RoomModel
import com.soldador.newgrouplive.contract.LivePlayBackContract
import com.soldador.newgrouplive.presenter.NewGroupPlayBackActPresenter
import com.soldador.newgrouplive.receiver.NetStateInterface
import com.soldador.newgrouplive.receiver.NetWorkChangeReceiver
import com.soldador.newgrouplive.service.VoteNetService
import com.soldador.newgrouplive.service.callback.OnServerCallback
import com.soldador.newgrouplive.service.entity.CourseCardInfo
import com.soldador.newgrouplive.service.entity.InteractionSignalMsg
import com.soldador.newgrouplive.service.entity.MessageEntity
import com.soldador.newgrouplive.ui.activity.helper.playback.PlayBackBigClassLayoutHelper
import com.soldador.newgrouplive.ui.activity.helper.playback.PlayBackSmallClassLayoutHelper
import com.soldador.newgrouplive.ui.dialog.ExitRoomFragDialog
import com.soldador.newgrouplive.ui.dialog.NewFragDialog
import com.soldador.newgrouplive.ui.dialog.VideoResolutionDialogFragment
import com.soldador.newgrouplive.ui.dialog.VideoSpeedDialogFragment
import com.soldador.newgrouplive.ui.dialog.VideoStreamSwitchDialogFragment
import com.soldador.newgrouplive.ui.interaction.BaseInteractionFragment
import com.soldador.newgrouplive.ui.interaction.NewInteractionAnswerFragment
import com.soldador.newgrouplive.ui.interaction.englishdialog.EnglishDialogFragment
import com.soldador.newgrouplive.ui.interaction.evaluate.EnglishEvaluateFragment
import com.soldador.newgrouplive.ui.interaction.js.inter.InteractionJsCallBack
import com.soldador.newgrouplive.ui.interaction.redpkg.InteractionRedPkgFragment
import com.soldador.newgrouplive.ui.interaction.vote.BaseInteractionVoteFragment
import com.soldador.newgrouplive.ui.interaction.vote.InteractionVoteFragment
import com.soldador.newgrouplive.ui.room.adapter.InteractionAdapter
import com.soldador.newgrouplive.ui.room.adapter.QuestionListAdapter
import com.soldador.newgrouplive.ui.room.videocontrol.NewGroupSubMediaController
import com.soldador.newgrouplive.ui.room.videocontrol.PlaybackSeekBar
import com.soldador.newgrouplive.ui.room.videocontrol.videoview.NewGroupBaseVideoView
import com.soldador.newgrouplive.ui.room.videocontrol.videoview.NewGroupVideoView
import com.soldador.newgrouplive.ui.timer.TimerManage
import com.soldador.newgrouplive.utils.ClipBitmapUtils
import com.soldador.newgrouplive.utils.EyeViewUtils
import com.soldador.newgrouplive.utils.LinearItemDecoration
import com.soldador.newgrouplive.utils.NewGroupLiveReportUtil
import com.soldador.newgrouplive.utils.PreloadPathUtil
import com.soldador.newgrouplive.utils.ScreenDisplayUtil
import com.soldador.newgrouplive.utils.StatisticsParamsUtil
import com.soldador.studycenter.utils.StudyCenterUtils
import com.soldador.weex.hy.GSHybridCallback
import com.callerex.gsl.manager.playback.IGslPlaybackManager
import com.callerex.gsl.manager.playback.IGslPlaybackMedia
import com.callerex.gsl.manager.playback.constant.PlaybackVersion
import com.callerex.gsl.manager.room.GslRoomManager
import com.callerex.gsl.manager.room.constant.GslRoomModeType
import com.callerex.gsl.manager.signal.GslSignalMessage
import com.solvadex.InitBaseLib
import com.solvadex.net.GSRequest
import com.solvadex.utils.FileUtil
import com.solvadex.utils.StatusBarUtil
import com.solvadex.utils.dialog.AbsAdapter
import com.solvadex.utils.dialog.DialogUtil
import com.dalnora.builder.GSConstants
import com.brararel.base.STBaseConfigManager
import com.lzy.okgo.model.Response

import kotlinx.android.synthetic.main.newlive_activity_newgroup_newplayback.*
import kotlinx.android.synthetic.main.newlive_playback_toolbar_layout.media_controller

import org.json.JSONObject

import pub.devrel.easypermissions.AppSettingsDialog
import pub.devrel.easypermissions.EasyPermissions

/**
 * Implements the playback view contract, takes network changes through NetStateInterface, and
 * receives results from interaction fragments and their web pages through the two listener
 * interfaces.
 */
class NewLiveGroupPlayBackActivity : BaseLiveCommonActivity<NewGroupPlayBackActPresenter>(), LivePlayBackContract.IView,
    NetStateInterface, BaseInteractionFragment.OnInteractionActionListener, InteractionJsCallBack {
    /**
     * The receiver and its filter are rebuilt on every onResume and unregistered in onPause, so
     * they only listen while the screen is in the foreground.
     */
    private var filter: IntentFilter? = null
    private var netReceiver: NetWorkChangeReceiver? = null

    /**
     * Layout params of the main teacher view, its container and the cover, captured once in
     * initView. setSmallClassLayoutParam reads and edits them, so initView must have run first.
     */
    private var mainTeacherParam: RelativeLayout.LayoutParams? = null
    private var teacherCoverContainerParam: RelativeLayout.LayoutParams? = null
    private var mainTeacherContainerParam: RelativeLayout.LayoutParams? = null
    /**
     * Main player for the chained teacher videos. It is created on the first addMainVideo and
     * later reused by pointing it at a new path.
     */
    internal var mMainVideoView: NewGroupVideoView? = null
    /**
     * Sub player, created on the first addSubVideo. It is muted on each prepare, and the progress
     * listener in bindSubVideoListener pulls its position toward the main video.
     */
    internal var mSubVideoView: NewGroupVideoView? = null
    /**
     * Question points as label and time pairs. The field stays null until the first non-null list
     * arrives; after that the same list object is cleared and refilled, so the adapter keeps its
     * reference.
     */
    internal var mQuestionList: MutableList<Pair<String, Long>>? = null

    override fun getLayoutResId(): Int {
        return R.layout.newlive_activity_newgroup_newplayback
    }

    override fun createPresenter(): NewGroupPlayBackActPresenter {
        return NewGroupPlayBackActPresenter()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Starts the report watch. It is stopped in onPause when the screen is finishing, or in
        // exit.
        ReportLog.startWatch()
    }

    override fun onResume() {
        super.onResume()
        // Resetting mCount and isCancelClick each time the screen returns lets the non-wifi prompt
        // appear once more after a resume.
        mCount = 0
        isCancelClick = false
        netReceiver = NetWorkChangeReceiver()
        val filter = IntentFilter()
        this.filter = filter
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION)
        // Registered for connectivity broadcasts. The receiver calls onNetStateChange on this
        // screen once setNetStateEvent has attached it.
        registerReceiver(netReceiver, filter)
        netReceiver?.setNetStateEvent(this)
    }

    override fun onPause() {
        super.onPause()
        // Unregisters the receiver registered in onResume. The field keeps the old object until
        // the next onResume replaces it.
        netReceiver?.let {
            this.unregisterReceiver(it)
        }
        // Only a finishing pause stops the report watch, so going to the background keeps it
        // running.
        if (isFinishing) {
            ReportLog.stopWatch()
        }
    }

    /**
     *  预加载
     */
    private fun preLoad() {
        // Forces landscape, hides the status bar, keeps the screen on and starts the shared timer
        // and voice evaluation before any video is added. initData calls this after clearing the
        // lists.
        PolyvScreenUtils.setLandscape(this)
        PolyvScreenUtils.hideStatusBar(this)
        mRootView.setBackgroundResource(R.drawable.newlive_shape_default_bg1)
        //点亮屏幕
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        TimerManage.getInstance().start()
        RoomModel.getInstance().initVoiceEvaluate(mContext)
    }

    /**
     * Each of these dialog fragments is created lazily on first access and then reused, so there
     * is a single instance of each for the screen's lifetime.
     */
    internal val mVideoResolutionDialogFragment: VideoResolutionDialogFragment by lazy {
        VideoResolutionDialogFragment()
    }

    internal val mVideoStreamSwitchDialogFragment: VideoStreamSwitchDialogFragment by lazy {
        VideoStreamSwitchDialogFragment()
    }

    internal val mVideoSpeedDialogFragment: VideoSpeedDialogFragment by lazy {
        VideoSpeedDialogFragment()
    }

    /**
     * Tag under which the answer fragment is added to flInteraction. Looking up this tag decides
     * whether to add the fragment or show the existing one.
     */
    private val TAG_NewInteractionAnswerFragment = "New_InteractionAnswerFragment"
    /**
     * Created lazily. initView wires its web view to this screen before any interaction can show
     * it.
     */
    private val mNewInteractionAnswerFragment: NewInteractionAnswerFragment by lazy {
        NewInteractionAnswerFragment()
    }


    override fun initView() {
        // Tapping the panel backdrop closes the panel through the fl_rv branch of onClick.
        fl_rv?.setOnClickListener(this)
        mNewInteractionAnswerFragment.setWebView(this, this)
        // Captured before a layout helper runs. getLayoutParams returns the object each view
        // holds, so later margin edits act on the live views. A parent that is not a
        // RelativeLayout leaves the field null.
        mainTeacherParam = mainTeacher?.layoutParams as? RelativeLayout.LayoutParams
        mainTeacherContainerParam = mainTeacherContainer?.layoutParams as? RelativeLayout.LayoutParams
        teacherCoverContainerParam = teacherCoverContainer?.layoutParams as? RelativeLayout.LayoutParams
        // The room mode at this point decides which helper receives the views. setRoomStyle later
        // makes the same check to pick that helper's half- or full-screen layout.
        if (RoomModel.getInstance().roomMode.isBigClass()) {
            bigClassLayoutHelper.init(
                mContext,
                mVideoContainer,
                leftContainer,
                mainTeacher,
                mainTeacherContainer,
                teacherCoverContainer,
                rightTopContainer,
                assistantTeacherContainer,
                assistantTeacherBorder,
                rightChatContainer
            )
        } else {
            smallClassLayoutHelper.init(
                mContext,
                mVideoContainer,
                leftContainer,
                mainTeacher,
                mainTeacherContainer,
                teacherCoverContainer,
                rightTopContainer,
                assistantTeacherContainer,
                assistantTeacherBorder,
                rightChatContainer
            )
        }
    }

    override fun initData() {
        // Runs presenter setup first, then clears leftover ticks and question points, then applies
        // screen settings, room style and click listeners, in that order.
        presenter.initFun()
        mQuestionList?.clear()
        mInteractionList.clear()
        preLoad()
        setRoomStyle()
        initListener()
    }


    private fun initListener() {
        // All test and panel buttons route to onClick. The toolbar gets its own listener object,
        // which holds this activity.
        mRoomStyle.setOnClickListener(this)
        testVote.setOnClickListener(this)
        mSpliteScreenStyle.setOnClickListener(this)
        ply_english_evaluate.setOnClickListener(this)
        bt_test_push_course.setOnClickListener(this)
        tv_reload_question?.setOnClickListener(this)
        findViewById<Button>(R.id.apppay)?.setOnClickListener(this)
        mPlayBackToolBar?.setOnItemClickListener(PlayBackToolBarItemClickListener(this))
    }

    /**
     * Switches the playback timer between the parent room's stream and this room's own stream. The
     * chosen room's type sets siteLive: sit gives true (half screen) and stand gives false (full
     * screen), while other types leave it unchanged. The first playback of that room's list then
     * becomes the timer's playback, and the layout is redrawn.
     */
    internal fun setVideoStream(isMainTeacherStream: Boolean) {
        if (isMainTeacherStream) {
            RoomModel.getInstance().isMainTeacherStream = true
            val roomType = GslRoomManager.getInstance().parentRoomInfo.type
            roomType?.apply {
                when (this) {
                    GslRoomModeType.ROOM_STATE_1VN_SUBCLASS_SIT -> {
                        RoomModel.getInstance().siteLive = true
                    }
                    GslRoomModeType.ROOM_STATE_1VN_SUBCLASS_STAND -> {
                        RoomModel.getInstance().siteLive = false
                    }
                    else -> {}
                }
            }
            // first() throws NoSuchElementException when the list is empty, so this path needs at
            // least one parent-room playback; the same holds for the own-room list below.
            val mainVideoPlayBack = IGslPlaybackManager.getParentRoomPlaybackList().first()
            IGslPlaybackManager.playbackTimer?.setPlayback(mainVideoPlayBack)
        } else {
            RoomModel.getInstance().isMainTeacherStream = false
            val roomType = GslRoomManager.getInstance().roomInfo.type
            roomType?.apply {
                when (this) {
                    GslRoomModeType.ROOM_STATE_1VN_SUBCLASS_SIT -> {
                        RoomModel.getInstance().siteLive = true
                    }
                    GslRoomModeType.ROOM_STATE_1VN_SUBCLASS_STAND -> {
                        RoomModel.getInstance().siteLive = false
                    }
                    else -> {}
                }
            }
            val mainVideoPlayBack = IGslPlaybackManager.getPlaybackList().first()
            IGslPlaybackManager.playbackTimer?.setPlayback(mainVideoPlayBack)
        }
        // Redraws the layout because siteLive may have changed above.
        setRoomStyle()
    }

    /**
     * Slide-in animation: starts one own width to the right and ends in place, with no vertical
     * movement.
     */
    internal var mShowAction = TranslateAnimation(Animation.RELATIVE_TO_SELF, 1f, Animation.RELATIVE_TO_SELF, 0f,
        Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f)
    /**
     * Slide-out counterpart, moving from place to one own width to the right. The fl_rv branch of
     * onClick plays it over 500 ms when the panel closes.
     */
    private var mHiddenAction =
        TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 1f, Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f)
    /**
     * True while an interaction panel is meant to be up. dispatchTouchEvent stops forwarding
     * touches to the toolbar while it is set, and the permission result reuses it to run
     * dispatchInteraction again.
     */
    private var isInteraction = false
    /**
     * Index into mMainMediaList of the main video now playing. onPrepared and onCompletion keep it
     * in step with the media controller's index.
     */
    private var mMainVideoIndex: Int = 0
    private var mMainMediaList: List<IGslPlaybackMedia> = ArrayList()
    /**
     * Sub media last passed to addSubVideo. The sync listener reads its start and end times from
     * here.
     */
    private var mCurrentSubMedia: IGslPlaybackMedia? = null
    private var mSubVideoUrl = ""
    /**
     * Counts non-wifi prompts since the last resume.
     */
    private var mCount = 0
    /**
     * Set when the user cancels a network dialog. A later wifi event then restarts the playback
     * timer and clears it.
     */
    private var isCancelClick = false
    /**
     * Wall-clock time of the last corrective sub video seek. It limits such seeks to one per 5000
     * ms.
     */
    private var lastSeekTime: Long = 0
    /**
     * Checked with == true before error views are shown or the main video is restarted, so error
     * views stay hidden while offline.
     */
    private var isNetworkConnect: Boolean? = true // 记录当前网络链接状态
    /**
     * Last error code reported by each player. A value of 20001 makes the next prepare seek back
     * to the saved position and makes refreshVideo reload that player's path. The field is cleared
     * to 0 once the seek back happens.
     */
    private var mMainVideoErrorReason = 0
    private var mSubVideoErrorReason = 0
    /**
     * Last non-zero positions from each controller's progress listener. They are used to resume
     * after a reconnect or a reload.
     */
    private var mMainVideoCurrentPosition = 0L
    private var mSubVideoCurrentPosition = 0L
    override fun onClick(view: View?) {
        // Debug toggles, panel closing and test triggers share this handler. The base class
        // handles the click first.
        super.onClick(view)
        when (view?.id) {
            R.id.mRoomStyle -> {
                // Selecting the room-style toggle switches to small class and redraws; deselecting
                // it only redraws.
                mRoomStyle.isSelected = !mRoomStyle.isSelected
                if (mRoomStyle.isSelected) {
                    mRoomStyle.text = "小班"
                    RoomModel.getInstance().roomMode = Mode.SMALL_CLASS
                }
                setRoomStyle()
            }
            R.id.testVote -> {
                // Feeds a red-packet start message with an empty body into the same path a real
                // signal takes.
                handleRegPkg(GslSignalMessage<InteractionSignalMsg>(NewGroupLiveConstant.RED_ENVELOPE_START).apply {
                    body = InteractionSignalMsg()
                })
            }
            R.id.mSpliteScreenStyle -> {
                // Selected means split screen (siteLive false) and deselected means full screen
                // (siteLive true). The layout is redrawn in both cases.
                mSpliteScreenStyle.isSelected = !mSpliteScreenStyle.isSelected
                if (mSpliteScreenStyle.isSelected) {
                    mSpliteScreenStyle.text = "分屏"
                    RoomModel.getInstance().siteLive = false
                } else {
                    mSpliteScreenStyle.text = "全屏"
                    RoomModel.getInstance().siteLive = true
                }
                setRoomStyle()
            }
            R.id.ply_english_evaluate -> {
                ply_english_evaluate.isSelected = !ply_english_evaluate.isSelected
                // Selecting shows the evaluate fragment with fixed sample data and relabels the
                // button 2 seconds later. Deselecting relabels the button at once, hides the
                // fragment and clears isInteraction.
                if (ply_english_evaluate.isSelected) {
                    ply_english_evaluate.postDelayed({
                        //模拟用户点击开始答题后题目状态被改变，修改按钮文案
                        ply_english_evaluate.text = "停止答题"
                    }, 2 * 1000L)
                    showEnglishEvaluate(true)
                } else {
                    isInteraction = false
                    ply_english_evaluate.text = "开始答题"
                    showEnglishEvaluate(false)
                }
            }
            R.id.bt_test_push_course -> {
                // Shows the push course view filled with a sample card.
                val cardInfo = CourseCardInfo()
                cardInfo.price = "1111"
                cardInfo.mallUrl = "https://shop.example/h5-app-live/index.html?code=CODE_PLACEHOLDER"
                push_course_model.visibility = View.VISIBLE
                push_course_model.pushData(cardInfo)
            }
            R.id.tv_reload_question -> {
                // Fetches the question points again; the result comes back through
                // setQuestionPointList.
                presenter.getQuestionPointList()
            }

            R.id.fl_rv -> {
                // Closes the question and interaction panel: plays the slide-out, then hides the
                // panel and every list, tip, empty view and error view inside it. Other methods
                // call onClick(fl_rv) to close the panel the same way.
                mHiddenAction.duration = 500
                fl_rv?.startAnimation(mHiddenAction)
                fl_rv?.visibility = View.GONE
                rv_interaction?.visibility = View.GONE
                rv_question_point?.visibility = View.GONE
                ll_interaction_tip?.visibility = View.GONE
                ll_question_empty?.visibility = View.GONE
                ll_question_error?.visibility = View.GONE
            }
            R.id.apppay -> {
                // Test button that hands a fixed, prebuilt order string to PayTest.
                PayTest().testPushCoursePaySdk(
                    this, 2, "alipay_sdk=alipay-sdk-java-3.6.0.ALL&app_auth_token=" +
                            "APP_AUTH_TOKEN_PLACEHOLDER&app_id=APP_ID_PLACEHOLDER&biz_content=%7B%22ex" +
                            "tend_params%22%3A%7B%22sys_service_provider_id%22%3A%22SERVICE_PROVIDER_ID_PLACEHOLDER%22%7D%2C%22out_trade" +
                            "_no%22%3A%22C10012021030114182600029025%22%2C%22total_amount%22%3A%220.10%22%2C%22subject%2" +
                            "2%3A%228090021030114161559752%22%2C%22timeout_express%22%3A%221m%22%2C%22body%22%3A%228090" +
                            "021030114161559752%22%2C%22product_code%22%3A%22QUICK_MSECURITY_PAY%22%7D&charset=UTF-8&fo" +
                            "rmat=json&method=alipay.trade.app.pay&notify_url=http%3A%2F%2Fnotify.payment.example%2Fzfb%2" +
                            "Fcharge&sign=SIGN_PLACEHOLDER&sign_type=RSA2&" +
                            "timestamp=2021-03-01+14%3A18%3A26&version=1.0"
                )
            }
        }
    }

    /**
     * Shows or hides the evaluate fragment under its tag. When showing and no tagged fragment
     * exists, the lazy instance is added; sample data from getEvaluateData is set either way.
     * Hiding does nothing if the fragment was never added.
     */
    private fun showEnglishEvaluate(isShow: Boolean) {
        val transaction = supportFragmentManager.beginTransaction()
        if (isShow) {
            (supportFragmentManager.findFragmentByTag(TAG_InteractionEngEvaluateFragment) as? EnglishEvaluateFragment)?.let {
                transaction.show(it)
            } ?: let {
                mEngEvaluateFragment.setActionListener(this)
                transaction.add(R.id.flInteraction, mEngEvaluateFragment, TAG_InteractionEngEvaluateFragment).show(
                    mEngEvaluateFragment
                )
            }
            mEngEvaluateFragment.setEvaluateData(getEvaluateData())
            transaction.commitAllowingStateLoss()
        } else {
            (supportFragmentManager.findFragmentByTag(TAG_InteractionEngEvaluateFragment) as? EnglishEvaluateFragment)?.let {
                transaction.hide(it)
                transaction.commitAllowingStateLoss()
            }
        }
    }

    /**
     * Returns fixed sample evaluation data for the test toggle. dispatchInteraction builds the
     * real data from the server response instead.
     */
    private fun getEvaluateData(): VoiceEvaluateBean {
        val data = VoiceEvaluateBean()
        data.recordUrl = "http://text.html"
        data.textContent = "hello kid school good try again text"
        data.evaluateType = "1"
        data.topicSubType = "1"
        data.followTime = "45"
        data.context = this
        return data
    }

    override fun showToast(str: String?) {
        toastCenter(mContext, str)
    }

    override fun seekMessageList(messageList: ArrayList<MessageEntity>?) {
        // Hands the message list for a seek position to the chat panel, which redraws it.
        rightChatContainer?.seekMessageList(messageList)
    }

    /**
     * Maps a seek progress onto the timeline the presenter uses. Old-version playback adds the
     * current main video's start time: with index 1 starting at 60000 and a progress of 5000, the
     * result is 65000. That branch needs a non-empty media list, or the index lookup throws.
     */
    override fun getSeekTimePosition(seekProgress: Long): Long {
        //新版本回放直接使用进度
        return if (presenter.isUseNewVersion) {
            seekProgress
        } else {
            val mainVideoStartTime = mMainMediaList[mMainVideoIndex].startTime
            val currentPosition = seekProgress + mainVideoStartTime
            currentPosition
        }
    }

    override fun sendChatMessage(data: MessageEntity) {
        // Appends one chat message to the right-hand chat panel.
        rightChatContainer?.putMessage(data)
    }

    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        // The toolbar sees each touch first, but only while no interaction is active and the panel
        // is closed. Normal dispatch then runs in every case.
        if (!isInteraction && fl_rv?.visibility != View.VISIBLE) mPlayBackToolBar.dispatchTouchEvent(ev)
        return super.dispatchTouchEvent(ev)
    }

    /**
     * Resets to the first main media, hands the list to the presenter, and releases the old player
     * and controller state before loading. An empty list stops there and leaves no video. The
     * total duration is the sum of all item durations: 300000 and 200000 give 500000.
     */
    override fun addMainVideo(list: List<IGslPlaybackMedia>) {
        mMainVideoIndex = 0
        mMainMediaList = list
        presenter.setMainMediaList(list)
        mMainVideoView?.release()
        media_controller.recycler()
        if (mMainMediaList.isEmpty()) {
            return
        }
        var totalTime = 0
        mMainMediaList.forEach {
            totalTime += it.duration.toInt()
        }
        media_controller.setTotalDuration(totalTime.toLong())
        media_controller.setMediaList(mMainMediaList)
        //初始化视频控件
        if (mMainVideoView == null) {
            // Listeners are bound only when the player is first created, because later calls reuse
            // the same view.
            mMainVideoView = NewGroupVideoView(this)
            mMainVideoView?.initMainVideoLoadingStyle()
            mMainVideoView?.setDisableScreenCAP(this)
            bindOnPreparedListener()
            bindOnPlayPauseListener()
            bindOnCompletionListener()
            bindOnPlayingProgressListener()
            bindOnVideoStatusListener()
            bindOnVideoPlayErrorListener()
            bindOnVideoTimeoutListener()
            bindOnVideoCallBackListener()
            mMainVideoView?.setVideoPath(mMainMediaList[mMainVideoIndex].playUrl)
        } else {
            mMainVideoView?.setVideoPath(mMainMediaList[mMainVideoIndex].playUrl)
        }
        // The controller and total duration are attached on every call, so the view can seek
        // across the whole chain.
        mMainVideoView?.mediaCtrl = media_controller
        mMainVideoView?.setMediaController(media_controller)
        mMainVideoView?.setMaxDuration(media_controller.getTotalDuration())
        // Half screen (siteLive) puts the main video in the assistant slot and clears mainTeacher.
        // Full screen puts it in mainTeacher, enables seeking, hides the cover and pauses the sub
        // video, whose slot the main video takes.
        if (RoomModel.getInstance().siteLive) {
            assistantTeacherCover.visibility = View.GONE
            assistantTeacherContainer.visibility = View.VISIBLE
            assistantTeacherContainer.removeAllViews()
            if (0 != mainTeacher.childCount) {
                mainTeacher.removeAllViews()
            }
            assistantTeacherContainer.addView(mMainVideoView)
        } else {
            mMainVideoView?.seekEnabled = true
            teacherCoverContainer.visibility = View.GONE
            if (0 != assistantTeacherContainer.childCount) {
                assistantTeacherContainer.removeAllViews()
            }
            mainTeacher.removeAllViews()
            mSubVideoView?.pause()
            mainTeacher.addView(mMainVideoView)
        }
    }

    override fun addSubVideo(media: IGslPlaybackMedia) {
        // Ignored once the whole chain has finished. Otherwise it records the media for sync, then
        // either creates the sub player or reuses it, re-adding it to mainTeacher only if that
        // view is empty. Finally it loads the new URL.
        if (media_controller != null && media_controller.mIsPlayComplete) {
            return
        }
        mCurrentSubMedia = media
        val url = media.playUrl
        mSubVideoUrl = url
        teacherCoverContainer.visibility = View.GONE
        if (mSubVideoView == null) {
            mSubVideoView = NewGroupVideoView(this)
            mSubVideoView?.initSubVideoLoadingStyle()
            mSubVideoView?.mediaCtrl = media_controller
            mSubVideoView?.seekEnabled = true
            // The sub player shares the main controller's total duration and is placed in
            // mainTeacher, replacing whatever is there.
            mSubVideoView?.setMaxDuration(media_controller.getTotalDuration())
            bindSubVideoListener()
            mSubVideoView?.setDisableScreenCAP(this)
            mainTeacher.removeAllViews()
            mainTeacher.addView(mSubVideoView)
            mSubVideoView?.setVideoPath(mSubVideoUrl)
        } else {
            if (mainTeacher != null && mainTeacher.childCount == 0) {
                mainTeacher.addView(mSubVideoView)
            }
            mSubVideoView?.setVideoPath(mSubVideoUrl)
        }
    }

    //断网重连恢复视频播放
    fun disconnectionReplayVideo() {
        // Seeks both players back to their last saved positions before starting them, so playback
        // resumes where progress was last recorded.
        mMainVideoView?.seekTo(mMainVideoCurrentPosition)
        mMainVideoView?.start()
        mSubVideoView?.seekTo(mSubVideoCurrentPosition)
        mSubVideoView?.start()
    }

    override fun removeSubVideo(media: IGslPlaybackMedia) {
        // Only pauses. The view stays in place and is reused by the next addSubVideo.
        mSubVideoView?.pause()
    }

    override fun getCurrentSubMedia(): IGslPlaybackMedia? {
        return mCurrentSubMedia
    }


    /**
     * Tick data shown in the interaction list. The adapter holds this same list object.
     */
    internal val mInteractionList: MutableList<PlaybackSeekBar.TickData> = ArrayList()
    private var interactionAdapter: InteractionAdapter? = null
    private var questionAdapter: QuestionListAdapter? = null

    /**
     * Copies the ticks into mInteractionList and builds a new adapter. An empty list returns
     * before the view is touched.
     */
    override fun setTicks(list: List<PlaybackSeekBar.TickData>) {
        mInteractionList.clear()
        mInteractionList.addAll(list)
        if (mInteractionList.isEmpty()) {
            return
        }
        interactionAdapter = InteractionAdapter(mInteractionList)
        rv_interaction.layoutManager = LinearLayoutManager(applicationContext)
        rv_interaction.adapter = interactionAdapter
        rv_interaction.addItemDecoration(LinearItemDecoration(ScreenDisplayUtil.dip2px(applicationContext, 8f), 1))
    }

    override fun lecturerExercise() {
        // Shows or hides the lecturer exercise from the room status flag; a null flag counts as
        // hidden.
        dispatchInteraction(RoomModel.getInstance().roomStatus.teacherRoomExerciseStatus ?: false)
    }

    /**
     * Applies the big- or small-class layout first, then runs the cover, chat and toolbar style
     * calls that apply in both modes.
     */
    private fun setRoomStyle() {
        if (RoomModel.getInstance().roomMode.isBigClass()) {
            setBigClassStyle()
        } else {
            setSmallClassStyle()
        }
        teacherCoverContainer?.setPlayBackStyle()
        assistantTeacherCover?.setPlayBackStyle()
        rightChatContainer?.setChatMessageStyle()
        rightChatContainer?.setPlayBackStyle()
        mPlayBackToolBar?.setClassStyle()
    }

    private val bigClassLayoutHelper: PlayBackBigClassLayoutHelper by lazy {
        PlayBackBigClassLayoutHelper()
    }

    /**
     * siteLive true gives the half-screen layout and false the full-screen one. In big class the
     * background is always black.
     */
    private fun setBigClassStyle() {
        if (RoomModel.getInstance().siteLive) {
            bigClassLayoutHelper.setBigClassHalfScreen()
        } else {
            bigClassLayoutHelper.setBigClassFullScreen()
        }
        rootContainer?.background = ColorDrawable(Color.BLACK)
    }

    private val smallClassLayoutHelper: PlayBackSmallClassLayoutHelper by lazy {
        PlayBackSmallClassLayoutHelper()
    }

    private fun setSmallClassStyle() {
        // Small class sets the clipped background, makes the container and border visible, styles
        // chat and toolbar, then sets sizes and cover margins.
        setSmallClassBg()
        mainTeacherContainer?.visibility = View.VISIBLE
        assistantTeacherBorder?.visibility = View.VISIBLE
        rightChatContainer?.setBackground()
        mPlayBackToolBar?.setBackground()
        setSmallClassLayoutParam()
    }

    private val mPbClipBitmapUtils: ClipBitmapUtils by lazy {
        ClipBitmapUtils()
    }

    private fun setSmallClassBg() {
        // Uses the clipped drawable when ClipBitmapUtils returns one, otherwise the plain
        // resource.
        val bgDrable = mPbClipBitmapUtils.getBgDrable(this, getBgDrawableId())
        rootContainer.background = bgDrable ?: ContextCompat.getDrawable(mContext, getBgDrawableId())
    }

    private fun getBgDrawableId(): Int {
        // Pads get their own background image; every other device uses the default one.
        if (ScreenDisplayUtil.isPad(mContext)) {
            return R.drawable.newlive_default_class_pad
        }
        return R.drawable.newlive_default_class
    }

    private fun setSmallClassLayoutParam() {
        // Picks half or full screen by siteLive, with the matching corner cover, then centres the
        // teacher cover inside its container. Example: a 600 by 340 view, a 560 by 320 container
        // and zero border give margins of 10 top and bottom and 20 left and right. The !! reads
        // throw if initView found no RelativeLayout params.
        if (RoomModel.getInstance().siteLive) {
            smallClassLayoutHelper.setSmallClassHalfScreen()
            mainTeacher.background = ContextCompat.getDrawable(mContext, R.drawable.newlive_smallclass_cover_8dp)
        } else {
            smallClassLayoutHelper.setSmallClassFullScreen()
            mainTeacher.background = ContextCompat.getDrawable(mContext, R.drawable.newlive_smallclass_cover_12dp)
        }
        assistantTeacherContainer.background = ContextCompat.getDrawable(mContext, R.drawable.newlive_smallclass_cover_8dp)
        // A width of 0 dp, so the border adds nothing to the differences below.
        val borderWidth = ScreenDisplayUtil.dip2px(mContext, 0f)
        //主屏
        val mainHeightDiff =
            (mainTeacherParam!!.height + borderWidth - mainTeacherContainerParam!!.height) / 2
        val mainWidthDiff =
            (mainTeacherParam!!.width + borderWidth - mainTeacherContainerParam!!.width) / 2

        //主屏上课
        teacherCoverContainerParam?.topMargin = mainHeightDiff
        teacherCoverContainerParam?.bottomMargin = mainHeightDiff
        teacherCoverContainerParam?.leftMargin = mainWidthDiff
        teacherCoverContainerParam?.rightMargin = mainWidthDiff
    }

    override fun onBackPressed() {
        // Back never finishes the screen directly; it always asks through an exit dialog.
        showExitPlayBackDialog()
    }

    internal fun showExitPlayBackDialog() {
        // Chooses the dialog style by room mode. Both confirm paths report the same click event
        // and then call exit.
        ReportLog.log(TAG, "弹出退出框")
        if (RoomModel.getInstance().roomMode.isBigClass()) {
            showBigclassDialog()
        } else {
            showSmallClassExitLiveDialog()
        }
    }

    private val mExitRoomFragDialog by lazy {
        ExitRoomFragDialog()
    }

    /**
     * Shows the dialog only if it is not already added. The exit callback is set on every call,
     * after show.
     */
    private fun showBigclassDialog() {
        //展示退出弹框
        if (!mExitRoomFragDialog.isAdded) {
            mExitRoomFragDialog.show(supportFragmentManager, "ExitRoomFragDialog")
        }
        mExitRoomFragDialog.setLiveEndCallBack(object : ExitRoomFragDialog.ExitRoomCallBack {
            override fun onExitRoom() {
                collectClickEvent("XSD_432", StatisticsParamsUtil.getInstance().getDefaultStatisticsParams())
                ReportLog.log(TAG, "正常退出中学回放页面")
                exit()
            }
        })
    }

    protected fun showSmallClassExitLiveDialog() {
        // Builds and shows the shared NewFragDialog only when it is not already added. The same
        // instance also serves the network prompt, so while one of the two is showing, the other
        // is not shown.
        if (!mPlayBackNewFragDialog.isAdded) {
            mPlayBackNewFragDialog
                .setTitleText(resources.getString(R.string.newlive_live_dialog_exit_hint))
                .setCancelText(resources.getString(R.string.newlive_live_dialog_cancel))
                .setConfirmText(resources.getString(R.string.newlive_live_dialog_confirm))
                .setLiveEndCallBack(object : NewFragDialog.ExitRoomCallBack {
                    override fun onExitRoom() {
                        collectClickEvent("XSD_432", StatisticsParamsUtil.getInstance().getDefaultStatisticsParams())
                        ReportLog.log(TAG, "正常退出小学回放页面")
                        exit()
                    }

                    override fun onCancel() {
                        mPlayBackNewFragDialog.disDialog()
                    }
                })
            mPlayBackNewFragDialog.show(supportFragmentManager, "showSmallClasspbExitLiveDialog")
        }
    }

    private val mPlayBackNewFragDialog by lazy {
        NewFragDialog()
    }

    override fun setStatusBar() {
        // Makes the status bar translucent over mRootView, with zero alpha.
        StatusBarUtil.setTranslucentForImageView(this, 0, mRootView)
    }

    /**
     * Description：设置播放器准备完成监听器
     */
    private fun bindOnPreparedListener() {
        // On each prepare, the controller's index becomes the current main index and the
        // controller timer restarts. Three cases follow: a pending seek from the controller (as
        // when a seek lands in another video) is applied, then cleared; else a reload after error
        // 20001 seeks back to the saved position; else the playback timer starts from 0. Only the
        // first video sets the timer's main media here; onCompletion sets it for later videos.
        mMainVideoView?.setOnPreparedListener(object : IPolyvOnPreparedListener2 {
            override fun onPrepared() {
                media_controller.mIsPlayComplete = false
                mMainVideoIndex = media_controller.mMediaIndex
                media_controller.initTimer()
                if (mMainVideoIndex == 0) {
                    IGslPlaybackManager.playbackTimer?.setMainMedia(mMainMediaList[mMainVideoIndex])
                }
                if (media_controller.mSeekPosition != 0) {
                    mMainVideoView?.seekTo(media_controller.mSeekPosition.toLong())
                    IGslPlaybackManager.playbackTimer?.start()
                    IGslPlaybackManager.playbackTimer?.seek(media_controller.mSeekPosition.toLong())
                    media_controller.mSeekPosition = 0
                    media_controller.mIsSeekToNextVideo = false
                } else {
                    if (mMainVideoCurrentPosition != 0L && mMainVideoErrorReason == 20001) {
                        mMainVideoErrorReason = 0
                        mMainVideoView?.seekTo(mMainVideoCurrentPosition)
                        IGslPlaybackManager.playbackTimer?.start()
                        IGslPlaybackManager.playbackTimer?.seek(mMainVideoCurrentPosition)
                    } else {
                        IGslPlaybackManager.playbackTimer?.start()
                        IGslPlaybackManager.playbackTimer?.seek(0L)
                    }
                }
            }
        })
    }

    private fun bindOnPlayPauseListener() {
        // Play and pause carry over to the sub video only when the controller marks the action as
        // the user's, and that flag is cleared after one use. Pauses not marked that way leave the
        // sub video alone.
        mMainVideoView?.setOnPlayPauseListener(object : IPolyvOnPlayPauseListener {
            override fun onPlay() {
                if (media_controller.mOperateFromUser) {
                    mSubVideoView?.start()
                    media_controller.mOperateFromUser = false
                }
                collectClickEvent("XSD_430", StatisticsParamsUtil.getInstance().getDefaultStatisticsParams())
            }

            override fun onPause() {
                if (media_controller.mOperateFromUser) {
                    mSubVideoView?.pause()
                    media_controller.mOperateFromUser = false
                }
                collectClickEvent("XSD_429", StatisticsParamsUtil.getInstance().getDefaultStatisticsParams())
            }

            override fun onCompletion() {}
        })
    }

    private fun bindOnPlayingProgressListener() {
        // Keeps the last non-zero main position, so a report of zero does not wipe it.
        media_controller.setOnPlayingProgressListener { progress: Int, progressInfo: PlayingProgressInfo ->
            if (progressInfo.position != 0L) {
                mMainVideoCurrentPosition = progressInfo.position
            }
        }
    }

    private fun bindOnCompletionListener() {
        // Advances through the chain. With three media, finishing index 0 loads index 1, makes it
        // the timer's main media and seeks the timer to 0. Finishing index 2 gives 3, which is
        // past the last item, so the index returns to 0, the chain is marked complete, the timer
        // stops and the sub video pauses.
        mMainVideoView?.setOnCompletionListener(object : IPolyvOnCompletionListener2 {
            override fun onCompletion() {
                NGLog.d("PolyvVideoView: ", "OnCompletion ")
                //当前正在播放第几视频索引
                mMainVideoIndex = media_controller.mMediaIndex
                mMainVideoIndex++
                val nextIndex = mMainVideoIndex
                val totalVideoSize = mMainMediaList.size
                if (mMainVideoIndex <= totalVideoSize - 1) {
                    media_controller.setMediaIndex(mMainVideoIndex)
                    mMainVideoView?.setVideoPath(mMainMediaList[mMainVideoIndex].playUrl)
                    media_controller.isSingleVideoPlayComplete = true
                    //切换下一个定时器起始时间跟着变化
                    IGslPlaybackManager.playbackTimer?.setMainMedia(mMainMediaList[mMainVideoIndex])
                    IGslPlaybackManager.playbackTimer?.seek(0)
                } else {
                    mMainVideoIndex = 0
                    media_controller.mIsPlayComplete = true
                    IGslPlaybackManager.playbackTimer?.stop()
                    mSubVideoView?.pause()
                }
            }
        })
    }

    private fun bindOnVideoStatusListener() {
        mMainVideoView?.setOnVideoStatusListener { }
    }

    private fun bindOnVideoPlayErrorListener() {
        // Records the error code for refreshVideo and the next prepare. The error view is shown
        // only while the network is marked connected.
        mMainVideoView?.setOnVideoPlayErrorListener(object : IPolyvOnVideoPlayErrorListener2 {
            override fun onVideoPlayError(what: Int): Boolean {
                NGLog.d(TAG, "OnVideoPlayError " + what)
                ReportLog.error(TAG, "OnVideoPlayError " + what)
                mMainVideoErrorReason = what
                if (isNetworkConnect == true) {
                    mMainVideoView?.showMainErrorView(true)
                }
                return true
            }
        })
    }

    private fun bindOnVideoTimeoutListener() {
        mMainVideoView?.setOnVideoTimeoutListener(object : IPolyvOnVideoTimeoutListener {
            // Only logs and shows a toast; no retry is made here.
            override fun onBufferTimeout(stage: Int, allowedTime: Int) {
                ReportLog.error(TAG, "OnVideoPlayTimeOut, try to switch network ")
                toastCenter("视频加载速度缓慢，请调整网络")
            }
        })
    }


    private fun bindOnVideoCallBackListener() {
        // Both players' error views call back into refreshVideo.
        mMainVideoView?.setVideoViewListener(object : NewGroupBaseVideoView.VideoViewCallBack {
            override fun refreshData() {
                refreshVideo()
            }
        })
    }

    private fun bindOnVideoCallBackListenerForSub() {
        mSubVideoView?.setVideoViewListener(object : NewGroupBaseVideoView.VideoViewCallBack {
            override fun refreshData() {
                refreshVideo()
            }
        })
    }

    private fun bindSubVideoListener() {
        // The sub player gets its own controller, so its progress events stay separate from the
        // main controller's.
        bindOnVideoCallBackListenerForSub()

        //主、辅视频配置不同controller
        val mediaController = NewGroupSubMediaController(
            this
        )
        mSubVideoView?.setMediaController(mediaController)
        // The sub video is muted on every prepare, and after error 20001 it seeks back to its
        // saved position.
        mSubVideoView?.setOnPreparedListener(object : IPolyvOnPreparedListener2 {
            override fun onPrepared() {
                mSubVideoView?.closeVolume()
                if (mSubVideoCurrentPosition != 0L && mSubVideoErrorReason == 20001) {
                    mSubVideoErrorReason = 0
                    mSubVideoView?.seekTo(mSubVideoCurrentPosition)
                }
            }
        })
        // Keeps the sub video in step with the main one. Each progress report saves the sub
        // position, then compares both videos on a shared timeline and either seeks the sub video
        // or restarts the main video. A null current sub media stops the check.
        mediaController.setOnPlayingProgressListener(object : Proseminar.OnPlayingProgressListener {
            override fun onPlayingProgress(progress: Int, progressInfo: PlayingProgressInfo?) {
                if (progressInfo?.position != 0L) {
                    mSubVideoCurrentPosition = progressInfo?.position ?: 0L
                }
                val subMedia = mCurrentSubMedia
                if (subMedia == null) {
                    NGLog.e("Sub Media is null")
                    return
                }

                // Version 1 playbacks compare absolute times: the sub start and end plus the main
                // video's start time. Other versions use relative sub times and a main start of 0.
                val subMediaStartTime = when (IGslPlaybackManager.playbackTimer?.playback?.playbackVersion) {
                    PlaybackVersion.playbackVersion_V1 -> {
                        subMedia.startTime
                    }
                    else -> {
                        subMedia.relativeStartTime
                    }
                }
                val subMediaEndTime = when (IGslPlaybackManager.playbackTimer?.playback?.playbackVersion) {
                    PlaybackVersion.playbackVersion_V1 -> {
                        subMedia.endTime
                    }
                    else -> {
                        subMedia.relativeEndTime
                    }
                }
                val currentSubMediaTime = subMediaStartTime + mSubVideoCurrentPosition
                //主视频起始时间+主视频当前播放位置
                val mainMediaStartTime =
                    when (IGslPlaybackManager.playbackTimer?.playback?.playbackVersion) {
                        PlaybackVersion.playbackVersion_V1 -> {
                            mMainMediaList[mMainVideoIndex].startTime
                        }
                        else -> {
                            0L
                        }
                    }
                val currentMainMediaTime = mainMediaStartTime + mMainVideoCurrentPosition
                // Sync runs only while the main time lies inside the sub media window; the +1
                // skips the window's first millisecond.
                if (subMediaStartTime + 1 <= currentMainMediaTime && subMediaEndTime > currentMainMediaTime) {
                    val delta = currentMainMediaTime - currentSubMediaTime
                    // A drift over 1500 ms seeks the sub video by that drift, at most once per
                    // 5000 ms, pausing the main video first. Example: a sub time of 103000 and a
                    // main time of 105000 give a delta of 2000, so the sub seeks from 3000 to
                    // 5000.
                    if (Math.abs(delta) > 1500) {
                        val currentTimeMillis = System.currentTimeMillis()
                        if (currentTimeMillis - lastSeekTime > 5000) {
                            lastSeekTime = currentTimeMillis
                            val polyvVideoView = mMainVideoView?.video
                            if (polyvVideoView != null && polyvVideoView.isPlaying) {
                                polyvVideoView.pause()
                            }
                            mSubVideoView?.seekTo(mSubVideoCurrentPosition + delta)
                        }
                    } else {
                        // Within 1500 ms, the main video is restarted if it is paused, unless the
                        // chain has finished or the network is marked down. This resumes the main
                        // video after the pause above.
                        val polyvVideoView = mMainVideoView?.video
                        if (polyvVideoView != null && !polyvVideoView.isPlaying && (media_controller == null || !media_controller.mIsPlayComplete) && isNetworkConnect == true) {
                            mMainVideoView?.video?.start()
                        }
                    }
                } else {
                    NGLog.e("Main media is not in sub media position")
                }
            }
        })
        mSubVideoView?.setOnVideoPlayErrorListener(object : IPolyvOnVideoPlayErrorListener2 {
            // Records the sub error code for refreshVideo and the next prepare. The error view is
            // shown only while connected.
            override fun onVideoPlayError(what: Int): Boolean {
                NGLog.d("PolyvVideoView: ", "OnVideoPlayError " + what)
                mSubVideoErrorReason = what
                if (isNetworkConnect == true) {
                    mSubVideoView?.showErrorView(true)
                }
                return true
            }
        })
    }

    /**
     * Reloads only the players whose last error was 20001, the main one from its current media and
     * the sub one from the saved URL. Both error views are then hidden in every case.
     */
    internal fun refreshVideo() {
        if (mMainVideoErrorReason == 20001) {
            mMainVideoView?.setVideoPath(mMainMediaList[mMainVideoIndex].playUrl)
        }
        if (mSubVideoErrorReason == 20001) {
            mSubVideoView?.setVideoPath(mSubVideoUrl)
        }
        mMainVideoView?.showMainErrorView(false)
        mSubVideoView?.showErrorView(false)
    }

    /**
     * Called by the receiver with a network type string. "Unknown network" means offline: the
     * video stops, error views are hidden, the state is marked disconnected and the method
     * returns. Wifi restarts the timer only if the user had cancelled a prompt. Any other type
     * suspends the timer and prompts. Every connected path then marks the network connected, seeks
     * both players back to their saved positions and starts them.
     */
    override fun onNetStateChange(netType: String?) {
        if (netType == "Unknown network") {
            teacherCoverContainer?.netConnect(false)
            media_controller?.stopVideo()
            mMainVideoView?.showErrorView(false)
            mSubVideoView?.showErrorView(false)
            isNetworkConnect = false
            return
        }
        if (netType == "wifi") {
            if (isCancelClick) {
                IGslPlaybackManager.playbackTimer?.start()
                isCancelClick = false
            }
        } else {
            // On a non-wifi network the prompt is shown at most once per resume, since onResume
            // resets mCount to 0. Later non-wifi events skip the prompt and only resume playback.
            if (mCount == 0) {
                mCount++
                IGslPlaybackManager.playbackTimer?.suspend()
                if (RoomModel.getInstance().roomMode.isBigClass()) {
                    showBigClassNetDialog()
                } else {
                    showSmallClassNetDialog()
                }
            }
        }
        teacherCoverContainer?.netConnect(true)
        isNetworkConnect = true
        disconnectionReplayVideo()
    }

    private fun showBigClassNetDialog() {
        // Continue dismisses the dialog and restarts the playback timer; cancel sets isCancelClick
        // and exits.
        DialogUtil.getInstance().create(this, R.layout.newlive_live_net_layout)
            .show(object : AbsAdapter() {
                override fun bindListener(onClickListener: View.OnClickListener) {
                    bindListener(onClickListener, R.id.tvContinue)
                    bindListener(onClickListener, R.id.tvCancel)
                }

                override fun onClick(v: View?, dialog: DialogUtil?) {
                    super.onClick(v, dialog)
                    when (v?.id) {
                        R.id.tvContinue -> {
                            dialog?.dismiss()
                            IGslPlaybackManager.playbackTimer?.start()
                        }
                        R.id.tvCancel -> {
                            dialog?.dismiss()
                            isCancelClick = true
                            exit()
                        }
                    }
                }
            })
    }

    private fun showSmallClassNetDialog() {
        // Confirm (continue) dismisses the dialog and restarts the timer; cancel sets
        // isCancelClick and exits. Nothing is shown when the shared dialog is already added.
        if (!mPlayBackNewFragDialog.isAdded) {
            mPlayBackNewFragDialog
                .setTitleText(resources.getString(R.string.newlive_live_dialog_net_hint))
                .setCancelText(resources.getString(R.string.newlive_live_dialog_cancel))
                .setConfirmText(resources.getString(R.string.newlive_live_dialog_continue))
                .setLiveEndCallBack(object : NewFragDialog.ExitRoomCallBack {
                    override fun onExitRoom() {
                        mPlayBackNewFragDialog.disDialog()
                        IGslPlaybackManager.playbackTimer?.start()
                    }

                    override fun onCancel() {
                        mPlayBackNewFragDialog.disDialog()
                        isCancelClick = true
                        exit()
                    }

                })
            mPlayBackNewFragDialog.show(supportFragmentManager, "onpbNetStateChange")
        }
    }

    /**
     * Description：退出这堂课(结束回放)
     */
    private fun exit() {
        // Finishes first, then releases the shared room data, presenter, bitmaps, report watch,
        // pending requests, screen-on flag, players, controller, toolbar, chat and eye view. Both
        // exit dialogs and both network-cancel paths end here; onDestroy adds nothing beyond the
        // base class.
        finish()
        RoomModel.getInstance().clearData()
        presenter.onDestroy()
        mPbClipBitmapUtils.release()
        ReportLog.stopWatch()
        GSRequest.cancelHttpRequest("liveInit")
        GSRequest.cancelHttpRequest("liveStatus")
        window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        mMainVideoView?.destroy()
        media_controller.destroy()
        mSubVideoView?.destroy()
        mPlayBackToolBar?.release()
        rightChatContainer?.release()
        EyeViewUtils.getInstance()?.release()
        ReportLog.log("PlayBackActPresenter", "NewLiveGroupPlayBackActivity onDestroy")
    }

    override fun onDestroy() {
        super.onDestroy()
    }


    override fun handleDiamondNum(coinsCount: Int) {
        // Adds earned diamonds to the playback toolbar count.
        mPlayBackToolBar?.addPlaybackDiamond(coinsCount)
    }

    /**
     * Built once, on first use, from the configured base URL, the room id and a prod or qa
     * environment. Later changes to the room do not alter it.
     */
    private val mInteractionUrl: String by lazy {
        val interactionBaseUrl = InitBaseLib.getInstance().configManager.interactionUrl
        var interactionStr = ""
        interactionStr = if (InitBaseLib.getInstance().configManager.isProductEnv) "prod" else "qa"
        val homeworkUrl =
            interactionBaseUrl + "source=livePlayback&roomId=" + RoomModel.getInstance().detailAllInfo.getRoomId() + "&env=" + interactionStr
        ReportLog.log(TAG, "答题卡链接： $homeworkUrl")
        homeworkUrl
    }

    /**
     * Shared evaluate fragment. The test toggle and dispatchInteraction look it up under the same
     * tag, so once added, both find the same instance.
     */
    protected val mEngEvaluateFragment: EnglishEvaluateFragment by lazy {
        EnglishEvaluateFragment()
    }
    protected val TAG_InteractionEngEvaluateFragment = "InteractionEngEvaluateFragment"

    /**
     * Entry point for lecturer exercises. It hides the vote, red-packet and answer panels, records
     * visibility, and closes the question panel when showing. Topic type 7 with layout 4 goes to
     * English evaluation and returns. Topic 10 goes to the English dialog. Everything else,
     * including type 7 with another layout, goes to the web answer card.
     */
    override fun dispatchInteraction(visible: Boolean) {
        hideAllIntraction()
        this.isInteraction = visible
        if (visible) {
            if (fl_rv?.visibility == View.VISIBLE) onClick(fl_rv)
        }
        ReportLog.log(TAG, "dispatchInteraction visible = $visible   topicType = ${RoomModel.getInstance().roomStatus?.topicType}  layoutId = ${RoomModel.getInstance().roomStatus?.layoutId}")
        if ("7" == RoomModel.getInstance().roomStatus?.topicType) {
            if ("4" == RoomModel.getInstance().roomStatus?.layoutId) {
                mEngEvaluateFragment.setActionListener(this)
                if (visible) {
                    // Without microphone permission, a tip dialog asks first. Confirm requests it
                    // with code 125, whose result runs dispatchInteraction again; cancel clears
                    // isInteraction.
                    if (!StudyCenterUtils.appHasPermissions(this, Manifest.permission.RECORD_AUDIO)) {
                        NGLog.d("没有录音权限，去请求")
                        DialogUtil.getInstance()
                            .create(this, R.layout.newlive_dialog_voice_permission_tip)
                            .show(object : AbsAdapter() {
                                override fun bindListener(onClickListener: View.OnClickListener?) {
                                    bindListener(onClickListener, R.id.tvCancel)
                                    bindListener(onClickListener, R.id.tvConfirm)
                                    bindText(
                                        R.id.tvContent,
                                        "为了您的学习体验，我们需要获取您的麦克风权限"
                                    )
                                }

                                override fun onClick(v: View?, util: DialogUtil?) {
                                    super.onClick(v, util)
                                    if (v != null && v.id == R.id.tvConfirm) {
                                        ActivityCompat.requestPermissions(
                                            this@NewLiveGroupPlayBackActivity,
                                            arrayOf(Manifest.permission.RECORD_AUDIO),
                                            125
                                        )
                                    } else {
                                        isInteraction = false
                                    }
                                    util?.dismiss()
                                }
                            })
                    } else {
                        // With permission held, the topic detail is fetched. Empty data clears
                        // isInteraction, and failures fall back to the callback's base handling.
                        VoteNetService.instance.getInteractTopicDetail(RoomModel.getInstance().roomStatus?.exerciseId, RoomModel.getInstance().roomStatus?.source, object : VoteNetService.NewLiveCallback {
                            override fun onDataEmpty() {
                                isInteraction = false
                            }

                            override fun onDataSuccess(respJson: JSONObject) {
                                val data = VoiceEvaluateBean()
                                // Reads data and the first voiceTopicOptions entry. The org.json
                                // getters throw JSONException if a key is missing or the array is
                                // empty.
                                val dataObj = respJson.getJSONObject("data")
                                val obj = dataObj.getJSONArray("voiceTopicOptions").getJSONObject(0)
                                data.recordUrl = obj.getString("recordUrl")
                                data.textContent = obj.getString("textContent")
                                data.evaluateType = obj.getString("evaluateType")
                                data.topicSubType = dataObj.getString("topicSubType")
                                data.followTime = obj.getString("followTime")
                                data.context = this@NewLiveGroupPlayBackActivity
                                val transaction = supportFragmentManager.beginTransaction()
                                val fragment = supportFragmentManager.findFragmentByTag(TAG_InteractionEngEvaluateFragment)
                                // Reuses the tagged fragment if it exists. Otherwise the lazy
                                // instance is added once, guarded by isAdded and isLiveUsed, and a
                                // second attempt is only logged.
                                if (fragment is EnglishEvaluateFragment) {
                                    fragment.setEvaluateData(data)
                                    transaction.show(fragment)
                                    collectPageLog("XSD_439")
                                } else {
                                    ReportLog.log(TAG, "EngEvaluateFragment fragment is null")
                                    mEngEvaluateFragment.setEvaluateData(data)
                                    if (!mEngEvaluateFragment.isAdded && !mEngEvaluateFragment.isLiveUsed) {
                                        mEngEvaluateFragment.isLiveUsed = true
                                        transaction.add(R.id.flInteraction, mEngEvaluateFragment, TAG_InteractionEngEvaluateFragment).show(mEngEvaluateFragment)
                                    } else ReportLog.error(TAG, "mEngEvaluateFragment already add")
                                }
                                transaction.commitAllowingStateLoss()
                            }

                            override fun onDataFail(respJson: JSONObject) {
                                super.onDataFail(respJson)
                            }

                            override fun onResponseError(
                                response: Response<*>?,
                                errorCode: Int,
                                errorMsg: String?
                            ) {
                                super.onResponseError(response, errorCode, errorMsg)
                            }
                        })
                    }
                } else {
                    // Hiding still adds the fragment, hidden, if it was never added, then logs the
                    // previous page.
                    val transaction = supportFragmentManager.beginTransaction()
                    val fragment = supportFragmentManager.findFragmentByTag(TAG_InteractionEngEvaluateFragment)
                    if (fragment is EnglishEvaluateFragment) {
                        transaction.hide(fragment)
                    } else {
                        ReportLog.log(TAG, "EngEvaluateFragment fragment is null")
                        if (!mEngEvaluateFragment.isAdded && !mEngEvaluateFragment.isLiveUsed) {
                            mEngEvaluateFragment.isLiveUsed = true
                            transaction.add(R.id.flInteraction, mEngEvaluateFragment, TAG_InteractionEngEvaluateFragment).hide(mEngEvaluateFragment)
                        } else ReportLog.error(TAG, "mEngEvaluateFragment already add")
                    }
                    transaction.commitAllowingStateLoss()
                    collectPageLog(GSConstants.p?.previousRefer)
                }
                return
            }
        }

        if ("10" == RoomModel.getInstance().roomStatus?.topicType) {
            //英语对话语音题
            ReportLog.log("英语对话语音题", "dispatchInteraction-visible=$visible")
            initEnglishDialogFragment(visible)
        } else {
            x5WebView(visible)
        }
    }

    /**
     * Loads and shows, or hides, the web answer card. Source 4 selects preloaded resources and web
     * client type 4; other sources use type 1. When online homework is enabled, the configured
     * homework URL wins. An empty preload URL returns before commit and clears isInteraction.
     */
    private fun x5WebView(visible: Boolean) {
        val transaction = supportFragmentManager.beginTransaction()
        val fragment =
            supportFragmentManager.findFragmentByTag(TAG_NewInteractionAnswerFragment)
        val source =
            if ("4".equals(RoomModel.getInstance().roomStatus?.source)) 4 else 1
        if (visible) {
            mNewInteractionAnswerFragment.setWebClient(source)
            // If a tagged fragment exists, the URL is loaded into it and it is shown. Otherwise
            // the URL goes into the lazy instance, which is added once.
            if (fragment is NewInteractionAnswerFragment) {
                if ((InitBaseLib.getInstance().configManager as STBaseConfigManager).useOnlineHomework) {
                    fragment.loadUrl(InitBaseLib.getInstance().configManager.homeworkUrl)
                } else {
                    if ("4".equals(RoomModel.getInstance().roomStatus?.source)) {
                        NGLog.i("资源包文件  加载回放互动编辑器类型 第二判断入口 source　＝　４ ")
                        val preloadUrl = PreloadPathUtil.getPreloadUrl()
                        if (TextUtils.isEmpty(preloadUrl)) {
                            ReportLog.log(TAG, "url is null")
                            isInteraction = false
                            return
                        }
                        fragment.loadUrl(preloadUrl)
                    } else {
                        fragment.loadUrl(mInteractionUrl)
                    }
                }
                transaction.show(fragment)
            } else {
                ReportLog.log(TAG, "dispatchInteraction TAG_NewInteractionAnswerFragment is null, so add it")
                if ((InitBaseLib.getInstance().configManager as STBaseConfigManager).useOnlineHomework) {
                    mNewInteractionAnswerFragment.loadUrl(InitBaseLib.getInstance().configManager.homeworkUrl)
                } else {
                    if ("4".equals(RoomModel.getInstance().roomStatus?.source)) {
                        NGLog.i("资源包文件  加载回放互动编辑器类型 第一判断入口 source　＝　４ ")
                        val preloadUrl = PreloadPathUtil.getPreloadUrl()
                        if (TextUtils.isEmpty(preloadUrl)) {
                            ReportLog.log(TAG, "url is null")
                            isInteraction = false
                            return
                        }
                        mNewInteractionAnswerFragment.loadUrl(preloadUrl)
                    } else {
                        mNewInteractionAnswerFragment.loadUrl(mInteractionUrl)
                    }
                }
                if (!mNewInteractionAnswerFragment.isAdded && !mNewInteractionAnswerFragment.isLiveUsed) {
                    mNewInteractionAnswerFragment.isLiveUsed = true
                    transaction.add(R.id.flInteraction, mNewInteractionAnswerFragment, TAG_NewInteractionAnswerFragment).show(mNewInteractionAnswerFragment)
                }
            }
            transaction.commitAllowingStateLoss()
            collectPageLog("XSD_439")
        } else {
            // Hiding also loads an empty local page so the previous page is replaced.
            // hideAllIntraction uses about:blank for the same step.
            if (fragment is NewInteractionAnswerFragment) {
                transaction.hide(fragment)
                fragment.loadUrl(FileUtil.getHtmlPath("tol", "zxEmpty.html"))
            } else {
                ReportLog.error(TAG, "dispatchInteraction fragment is null")
                mNewInteractionAnswerFragment.loadUrl(FileUtil.getHtmlPath("tol", "zxEmpty.html"))
                if (!mNewInteractionAnswerFragment.isAdded && !mNewInteractionAnswerFragment.isLiveUsed) {
                    mNewInteractionAnswerFragment.isLiveUsed = true
                    transaction.add(R.id.flInteraction, mNewInteractionAnswerFragment, TAG_NewInteractionAnswerFragment).hide(mNewInteractionAnswerFragment)
                }
            }
            collectPageLog(GSConstants.p?.previousRefer)
            transaction.commitAllowingStateLoss()
        }
    }

    /**
     * Tags and lazily created single instances for the vote, red-packet and English dialog
     * fragments. Lookups by these tags decide between adding and showing.
     */
    private val TAG_InteractionVoteFragment = "InteractionVoteFragment"
    private val mVoteFragment: InteractionVoteFragment by lazy {
        InteractionVoteFragment()
    }
    private val TAG_InteractionRedPkgFragment = "InteractionRedPkgFragment"
    private val mRedPkgFragment: InteractionRedPkgFragment by lazy {
        InteractionRedPkgFragment()
    }
    protected val TAG_InteractionEnglishDialogFragment = "InteractionEnglishDialogFragment"
    protected val mEnglishDialogFragment: EnglishDialogFragment by lazy {
        EnglishDialogFragment()
    }

    /**
     * Shows the English dialog fragment in a loading state, or hides it. Either way, the fragment
     * is added once under its tag if it is missing.
     */
    private fun initEnglishDialogFragment(visible: Boolean) {
        if (visible) {
            mEnglishDialogFragment.setActionListener(this)
            val transaction = supportFragmentManager.beginTransaction()
            val fragment = supportFragmentManager.findFragmentByTag(TAG_InteractionEnglishDialogFragment)
            if (fragment is EnglishDialogFragment) {
                transaction.show(fragment)
            } else {
                ReportLog.log(TAG, "EnglishDialogFragment fragment is null")
                if (!mEnglishDialogFragment.isAdded && !mEnglishDialogFragment.isLiveUsed) {
                    mEnglishDialogFragment.isLiveUsed = true
                    transaction.add(R.id.flInteraction, mEnglishDialogFragment, TAG_InteractionEnglishDialogFragment).show(mEnglishDialogFragment)
                } else ReportLog.error(TAG, "EnglishDialogFragment already add")
            }
            mEnglishDialogFragment.needLoading(true)
            transaction.commitAllowingStateLoss()
        } else {
            val transaction = supportFragmentManager.beginTransaction()
            val fragment = supportFragmentManager.findFragmentByTag(TAG_InteractionEnglishDialogFragment)
            if (fragment is EnglishDialogFragment) {
                ReportLog.log(TAG, "start hide EnglishDialogFragment")
                transaction.hide(fragment)
            } else {
                if (!mEnglishDialogFragment.isAdded && !mEnglishDialogFragment.isLiveUsed) {
                    mEnglishDialogFragment.isLiveUsed = true
                    ReportLog.log(TAG, "start hide EnglishDialogFragment")
                    transaction.add(R.id.flInteraction, mEnglishDialogFragment, TAG_InteractionEnglishDialogFragment).hide(mEnglishDialogFragment)
                } else ReportLog.error(TAG, "EnglishDialogFragment already add")
            }
            transaction.commitAllowingStateLoss()
            collectPageLog(GSConstants.p?.previousRefer)
        }
    }

    /**
     * Start vote reports a page log with the log id, resets the fragment and fills it with the
     * message body stamped with its type, then shows or adds it and sets isInteraction. Stop vote
     * stores the log id, asks for stats and shows the fragment. Other message types only hide the
     * panels.
     */
    override fun handleVote(message: GslSignalMessage<InteractionSignalMsg>) {
        hideAllIntraction()
        mVoteFragment.setActionListener(this)
        val transaction = supportFragmentManager.beginTransaction()
        val fragment = supportFragmentManager.findFragmentByTag(TAG_InteractionVoteFragment)
        if (fl_rv?.visibility == View.VISIBLE) onClick(fl_rv)
        if (message.type == NewGroupLiveConstant.signal_msg_code_start_vote) {
            val heap: MutableMap<String, Any?> = LinkedHashMap()
            heap["logId"] = message.body?.interactLogId
            val interactionPageReportData =
                NewGroupLiveReportUtil.getInstance().genInteractionPageReportData(NewGroupLiveConstant.INTERACTION_TYPE_VOTE, heap)
            collectPageLog(interactionPageReportData[0], interactionPageReportData[1])

            mVoteFragment.resetData()
            message.body?.messageType = message.type
            mVoteFragment.setVoteData(message.body)
            // The lookup is by tag, so any tagged fragment of the base vote type is reused. The
            // isLiveUsed guard stops the lazy instance from being added twice.
            if (fragment !is BaseInteractionVoteFragment) {
                if (!mVoteFragment.isAdded && !mVoteFragment.isLiveUsed) {
                    mVoteFragment.isLiveUsed = true
                    NGLog.d(TAG, "add 投票页面")
                    transaction.add(R.id.flInteraction, mVoteFragment, TAG_InteractionVoteFragment).show(mVoteFragment)
                } else NGLog.e(TAG, "投票页面多次add")
            } else {
                NGLog.d(TAG, "投票页面已经add了")
                transaction.show(fragment)
            }

            isInteraction = true
            ReportLog.log(TAG, "开始投票 logId = ${message.body?.interactLogId}")
        } else if (message.type == NewGroupLiveConstant.signal_msg_code_stop_vote) {
            if (fragment is BaseInteractionVoteFragment) {
                fragment.lastInteractLogId = message.body?.interactLogId
                fragment.getVoteStat()
                transaction.show(fragment)
            } else {
                if ( !mVoteFragment.isAdded && !mVoteFragment.isLiveUsed) {
                    mVoteFragment.lastInteractLogId = message.body?.interactLogId
                    mVoteFragment.isLiveUsed = true
                    mVoteFragment.getVoteStat()
                    transaction.add(R.id.flInteraction, mVoteFragment, TAG_InteractionVoteFragment).show(mVoteFragment)
                }
            }
            ReportLog.log(TAG, "结束投票 logId = ${message.body?.interactLogId}")
        }
        transaction.commitAllowingStateLoss()
    }

    override fun handleRegPkg(message: GslSignalMessage<InteractionSignalMsg>) {
        // Only a start message shows the packet; any other type just hides all panels. Showing
        // also closes the question panel and reports the page with the log id.
        hideAllIntraction()
        mRedPkgFragment.setActionListener(this)
        val transaction = supportFragmentManager.beginTransaction()
        val fragment = supportFragmentManager.findFragmentByTag(TAG_InteractionRedPkgFragment)
        if (message.type == NewGroupLiveConstant.RED_ENVELOPE_START) {
            if (fragment is InteractionRedPkgFragment) {
                fragment.setRedData(message.body)
                transaction.show(fragment)
            } else {
                mRedPkgFragment.setRedData(message.body)
                if (!mRedPkgFragment.isAdded && !mRedPkgFragment.isLiveUsed) {
                    mRedPkgFragment.isLiveUsed = true
                    transaction.add(R.id.flInteraction, mRedPkgFragment, TAG_InteractionRedPkgFragment).show(mRedPkgFragment)
                }
            }
            isInteraction = true
            if (fl_rv?.visibility == View.VISIBLE) onClick(fl_rv)
            val heap: MutableMap<String, Any?> = LinkedHashMap()
            heap["logId"] = message.body?.interactLogId
            val interactionPageReportData =
                NewGroupLiveReportUtil.getInstance().genInteractionPageReportData(NewGroupLiveConstant.INTERACTION_TYPE_RED_PKG, heap)
            collectPageLog(interactionPageReportData[0], interactionPageReportData[1])
            ReportLog.log(TAG, "开始发红包 logId = ${message.body?.interactLogId}")
        }
        transaction.commitAllowingStateLoss()
    }

    /**
     * Closes the panel, seeks 2000 ms before the tick and plays: a tick at 62000 seeks to 60000.
     * Negative tags skip reporting. Other tags map to report type 1 for vote, 3 for red packet and
     * 2 for lecturer exercise; any other tag reports an empty map.
     */
    override fun onTickCLick(tickData: PlaybackSeekBar.TickData) {
        onClick(fl_rv)
        media_controller?.seekVideo(tickData.keyTime.toInt() - 2000)
        media_controller?.playVideo()
        val heap: MutableMap<String, Any?> = LinkedHashMap()
        if (tickData.tag < 0) {
            return
        }
        when (tickData.tag) {
            NewGroupLiveConstant.signal_msg_code_start_vote -> {
                heap["type"] = 1
            }
            NewGroupLiveConstant.RED_ENVELOPE_START -> {
                heap["type"] = 3
            }
            NewGroupLiveConstant.LECTURER_EXERCISE_SEND -> {
                heap["type"] = 2
            }
        }
        val interactionClickReportData =
            NewGroupLiveReportUtil.getInstance().genInteractionClickReportData(NewGroupLiveConstant.INTERACTION_TYPE_INTERACTION_POINT, heap)
        collectClickEvent(interactionClickReportData[0], interactionClickReportData[1])
    }

    override fun hideAllIntraction() {
        // Hides the vote (after resetting it), red-packet and answer fragments when each is
        // present, and blanks the answer page. The evaluate and English dialog fragments are left
        // as they are.
        val transaction = supportFragmentManager.beginTransaction()
        val fragment = supportFragmentManager.findFragmentByTag(TAG_InteractionVoteFragment)
        if (fragment is BaseInteractionVoteFragment) {
            fragment.resetData()
            transaction.hide(fragment)
        }
        supportFragmentManager.findFragmentByTag(TAG_InteractionRedPkgFragment)?.let {
            transaction.hide(it)
        }
        supportFragmentManager.findFragmentByTag(TAG_NewInteractionAnswerFragment)
            ?.let {
                if (it is NewInteractionAnswerFragment) {
                    transaction.hide(it)
                    it.loadUrl("about:blank")
                }
            }
        transaction.commitAllowingStateLoss()
    }

    override fun startInteraction(interactionType: Int) {

    }

    /**
     * Hides the panel for type 1 (vote), 3 (red packet), 21 (evaluation) or 22 (English dialog)
     * and clears isInteraction, but only when a tagged fragment exists. Other types do nothing.
     */
    override fun stopInteraction(interactionType: Int) {
        when (interactionType) {
            1 -> {
                val transaction = supportFragmentManager.beginTransaction()
                supportFragmentManager.findFragmentByTag(TAG_InteractionVoteFragment)?.let {
                    transaction.hide(it)
                    transaction.commitAllowingStateLoss()
                    isInteraction = false
                }
            }
            3 -> {
                val transaction = supportFragmentManager.beginTransaction()
                supportFragmentManager.findFragmentByTag(TAG_InteractionRedPkgFragment)?.let {
                    transaction.hide(it)
                    transaction.commitAllowingStateLoss()
                    isInteraction = false
                }
            }
            21 -> {
                val transaction = supportFragmentManager.beginTransaction()
                val fragment =
                    supportFragmentManager.findFragmentByTag(TAG_InteractionEngEvaluateFragment)
                fragment?.let {
                    transaction.hide(fragment)
                    transaction.commitAllowingStateLoss()
                    isInteraction = false
                }
                return
            }
            22 -> {
                val transaction = supportFragmentManager.beginTransaction()
                val fragment =
                    supportFragmentManager.findFragmentByTag(TAG_InteractionEnglishDialogFragment)
                fragment?.let {
                    transaction.hide(it)
                    transaction.commitAllowingStateLoss()
                    isInteraction = false
                }
                return
            }
        }
    }

    override fun onAction(interactionType: Int, code: Int, data: Any?) {
        // Only a vote commit clears isInteraction; every other action is ignored.
        if (1 == interactionType) {
            if (code == BaseInteractionFragment.InteractionAction_COMMIT_VODE) {
                isInteraction = false
                return
            }
            return
        }
        return
    }

    override fun diamondNum(interactionType: Int, data: Int) {
        // Diamonds are added for vote and red packet only.
        if (1 == interactionType || 3 == interactionType) {
            mPlayBackToolBar?.addPlaybackDiamond(data)
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)

        // Code 125 comes from the microphone tip dialog. When permission is now held,
        // dispatchInteraction runs again with the saved isInteraction.
        if (requestCode == 125) {
            NGLog.d("英语课且不是小组课的权限结果返回")
            if (StudyCenterUtils.appHasPermissions(
                    this,
                    Manifest.permission.RECORD_AUDIO
                )
            ) {
                NGLog.d("允许了录音权限")
                dispatchInteraction(isInteraction)
            } else {
                NGLog.d("没有允许录音权限，依然进入房间")
            }
        }
    }


    override fun onPermissionsDenied(requestCode: Int, perms: List<String>) {
        super.onPermissionsDenied(requestCode, perms)
        // Code 124 comes from requestPermissions(). A permanent denial opens a dialog that leads
        // to the app settings.
        if (requestCode == 124) {
            if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
                AppSettingsDialog.Builder(this)
                    .setTitle("权限申请")
                    .setRationale("若不允许, 你将无法使用互动语音题功能")
                    .setPositiveButton("去设置")
                    .setNegativeButton("取消").build().show()
            }
        }
    }

    override fun getTopBarDiamondLocation(isShow: Boolean) {
        // Shows or hides the toolbar's top bar, where the diamond count sits.
        mPlayBackToolBar?.showTopBar(isShow)
    }


    override fun updateDamon(coinsCount: Int) {
        mPlayBackToolBar?.addDiamond(coinsCount)
    }

    override fun onPermissionsGranted(requestCode: Int, perms: List<String>) {
        super.onPermissionsGranted(requestCode, perms)
        // Code 126 tells the English dialog fragment that permission has been granted.
        if (requestCode == 126) {
            mEnglishDialogFragment.getPermissionSuccess()
        }
    }

    /**
     * A null list is ignored. Otherwise the list is copied into mQuestionList. An empty list shows
     * the empty view, but only if the panel is open. Non-empty data shows the list when the panel
     * is open, then creates the adapter once or notifies it.
     */
    override fun setQuestionPointList(questionList: List<Pair<String, Long>>?) {
        if (questionList == null) {
            return
        }
        if (mQuestionList == null) {
            mQuestionList = ArrayList()
        }
        mQuestionList?.clear()
        mQuestionList?.addAll(questionList)
        if (mQuestionList?.isEmpty() == true) {
            if (fl_rv?.visibility == View.VISIBLE) {
                ll_question_error?.visibility = View.GONE
                rv_question_point?.visibility = View.GONE
                ll_question_empty?.visibility = View.VISIBLE
            }
            return
        }

        if (fl_rv?.visibility == View.VISIBLE) {
            if (rv_question_point?.visibility == View.GONE) rv_question_point?.visibility = View.VISIBLE
            ll_question_error?.visibility = View.GONE
            ll_question_empty?.visibility = View.GONE
        }
        if (questionAdapter == null) {
            // The adapter wraps mQuestionList itself, so a later clear and addAll followed by
            // notifyDataSetChanged refreshes it.
            questionAdapter = QuestionListAdapter(mQuestionList!!)
            rv_question_point.layoutManager = LinearLayoutManager(applicationContext)
            rv_question_point.adapter = questionAdapter
            rv_question_point.addItemDecoration(LinearItemDecoration(ScreenDisplayUtil.dip2px(applicationContext, 8f), 1))
        } else {
            questionAdapter?.notifyDataSetChanged()
        }
    }

    override fun showQuestionPointUI() {
        // Hands the request to show question points to the toolbar.
        mPlayBackToolBar?.showQuestionPointUI()
    }

    /** An excellent course's playback shows no question points: their panel closes. */
    override fun hideQuestionPointList() {
        fl_rv?.visibility = View.GONE
    }

    /** A seek of the playback timer rebuilds the chat up to that point, as a seek on the bar does. */
    override fun onSeeking(targetTime: Long) {
        Event.dispatchCustomEvent("action_change_message", targetTime)
    }

    override fun hasPermissions(): Boolean {
        return !hasPermissions(Manifest.permission.RECORD_AUDIO)
    }

    override fun requestPermissions() {
        // Request code 124 ties the result to onPermissionsDenied.
        requestPermissions("请求获取录音权限", 124, Manifest.permission.RECORD_AUDIO)
    }

    override fun handleVoice(result: String, voiceUrl: String?, callback: OnServerCallback) {
        // Voice results go to the presenter, which answers through the given callback.
        presenter.handleVoice(result, voiceUrl, callback)
    }

    override fun reqInteractiveDetail(url: String, param: JSONObject, callback: GSHybridCallback?, enableHandleDiamondNum: Boolean) {
        // Passes the detail request to the presenter. The enableHandleDiamondNum flag is not
        // forwarded.
        presenter.reqInteractiveDetail(url, param, callback)
    }

    /**
     * Returns true at once when the permission is held. Otherwise it starts a request with the
     * caller's code and returns false, and the answer arrives later through the permission
     * callbacks.
     */
    override fun checkPermission(permissions: String, hint: String?, requestCode: Int): Boolean {
        ReportLog.log("英语对话语音题", "检查权限，hasPermission=${hasPermissions(permissions)}")
        if (hasPermissions(permissions)) {
            return true
        } else {
            requestPermissions(hint, requestCode, permissions)
            return false
        }
    }

}
