/*
 * Plays a main and a secondary playback stream from given start positions in a landscape course
 * room, beside a chat pane, and lays them out in small-class or big-class form, split or full
 * screen. Through the contract's view callbacks, addMainVideo and addSubVideo place players into
 * the teacher panes. The main player's progress feeds a shared playback timer and pulls the
 * secondary player back when the two drift apart. Layout follows the RoomModel singleton's
 * roomMode and siteLive, so setRoomStyle is rerun after either changes. Teacher ratings go out
 * through the presenter, gated by a network flag that a receiver registered in onResume keeps
 * current.
 */
package com.soldador.newgrouplive.ui.activity

import android.content.IntentFilter
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.TextUtils
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout

import androidx.core.content.ContextCompat

import com.easefun.polyvsdk.player.proseminar.PlayingProgressInfo
import com.easefun.polyvsdk.player.proseminar.Proseminar
import com.easefun.polyvsdk.util.PolyvScreenUtils
import com.easefun.polyvsdk.video.PolyvVideoView
import com.easefun.polyvsdk.video.listener.IPolyvOnCompletionListener2
import com.easefun.polyvsdk.video.listener.IPolyvOnPreparedListener2
import com.easefun.polyvsdk.video.listener.IPolyvOnVideoPlayErrorListener2
import com.easefun.polyvsdk.video.listener.IPolyvOnVideoStatusListener
import com.easefun.polyvsdk.video.listener.IPolyvOnVideoTimeoutListener
import com.soldador.axxolcomm.utils.NGLog
import com.soldador.axxolcomm.utils.ReportLog
import com.soldador.axxolcomm.utils.toastCenter
import com.soldador.newgrouplive.R
import com.soldador.newgrouplive.config.Mode
import com.soldador.newgrouplive.config.RoomModel
import com.soldador.newgrouplive.contract.ExcellentCourseContract
import com.soldador.newgrouplive.presenter.NewGroupExcellentCourseActPresenter
import com.soldador.newgrouplive.receiver.NetStateInterface
import com.soldador.newgrouplive.receiver.NetWorkChangeReceiver
import com.soldador.newgrouplive.service.entity.EvaluationEntity
import com.soldador.newgrouplive.service.entity.InteractionSignalMsg
import com.soldador.newgrouplive.service.entity.MessageEntity
import com.soldador.newgrouplive.service.entity.TeacherTagEntity
import com.soldador.newgrouplive.ui.activity.helper.excellentcourse.ExcellentCourseSmallClassLayoutHelper
import com.soldador.newgrouplive.ui.activity.helper.live.NewLiveBigClassLayoutHelper
import com.soldador.newgrouplive.ui.dialog.BaseSignInFragDialog
import com.soldador.newgrouplive.ui.dialog.ExitRoomFragDialog
import com.soldador.newgrouplive.ui.dialog.NewFragDialog
import com.soldador.newgrouplive.ui.interaction.BaseInteractionFragment
import com.soldador.newgrouplive.ui.room.chat.ChatEventHandler
import com.soldador.newgrouplive.ui.room.chat.help.MsgBodySplicingHelper
import com.soldador.newgrouplive.ui.room.inputwindow.ChatSendFragDialog
import com.soldador.newgrouplive.ui.room.live_evaluation.LiveCourseEvaluationView
import com.soldador.newgrouplive.ui.room.live_evaluation.LiveCourseTeacherEvaluationView
import com.soldador.newgrouplive.ui.room.livecontrol.NewGroupLiveMediaToolBar
import com.soldador.newgrouplive.ui.room.popwindow.FacePopupWindow
import com.soldador.newgrouplive.ui.room.videocontrol.NewGroupSubMediaController
import com.soldador.newgrouplive.ui.room.videocontrol.excellentcourse.NewGroupFakeLiveVideoView
import com.soldador.newgrouplive.ui.room.videocontrol.videoview.NewGroupBaseVideoView
import com.soldador.newgrouplive.ui.room.videocontrol.videoview.NewGroupVideoView
import com.soldador.newgrouplive.ui.timer.TimerManage
import com.soldador.newgrouplive.utils.ClipBitmapUtils
import com.soldador.newgrouplive.utils.EyeViewUtils
import com.soldador.newgrouplive.utils.ParseUtil
import com.soldador.newgrouplive.utils.ScreenDisplayUtil
import com.callerex.gsl.manager.playback.IGslPlaybackManager
import com.callerex.gsl.manager.playback.IGslPlaybackMedia
import com.callerex.gsl.manager.playback.IGslPlaybackTimer
import com.callerex.gsl.manager.signal.GslSignalMessage
import com.solvadex.net.GSRequest
import com.solvadex.utils.StatusBarUtil
import kotlinx.android.synthetic.main.newlive_activity_excellent_course.*

/**
 *@Description 直播间精品课
 */
class NewLiveExcellentCourseActivity : BaseGroupLiveActivity<NewGroupExcellentCourseActPresenter>(), ExcellentCourseContract.IView, BaseInteractionFragment.OnInteractionActionListener, LiveCourseTeacherEvaluationView.OnCompleteClickListener, BaseSignInFragDialog.OnSignInListener , NetStateInterface {

    //主屏媒体
    private var mMainMedia: IGslPlaybackMedia? = null
    //副屏媒体
    private var mSubMedia: IGslPlaybackMedia? = null

    // Both helpers are created on first use. initView calls initExcellentCourse on one of them,
    // picked by the room mode at that moment. Later style changes call the half-screen and
    // full-screen setters on whichever helper matches the current mode.
    private val smallClassLayoutHelper: ExcellentCourseSmallClassLayoutHelper by lazy { ExcellentCourseSmallClassLayoutHelper() }
    private val bigClassLayoutHelper: NewLiveBigClassLayoutHelper by lazy { NewLiveBigClassLayoutHelper() }

    //输入聊天框
    private val mInputChatFrag: ChatSendFragDialog by lazy { InputChatFragProvider() }
    //评价
    private var liveEvaView: LiveCourseEvaluationView? = null

    // Created once and reused for every back press in big-class mode. The isAdded check in
    // showBigClassDialog stops a second show of the same fragment while it is on screen.
    private val mExitRoomFragDialog: ExitRoomFragDialog by lazy { ExitRoomFragDialogProvider() }

    //小班退出直播间提示dialog
    private val mExceFragDialog: NewFragDialog by lazy { NewFragDialogProvider() }

    // Built in initView. Both the chat pane and the toolbar open it to pick a quick hot-word
    // message, and initListener attaches the callback that sends the chosen word.
    private var mFacePopWindow: FacePopupWindow? = null

    //精品课带头像底图处理
    private val mEcClipBitmapUtils: ClipBitmapUtils by lazy { ClipBitmapUtils.getEcInstance() }

    //网络变化接收器
    private var netReceiver: NetWorkChangeReceiver? = null
    //网络是否链接
    private var isNetworkConnection = false

    // These hold the layout params objects of the three teacher views, captured once in initView.
    // setSmallClassLayoutParam writes margins straight into teacherCoverContainerParam and reads
    // sizes from the other two. The as? cast gives null when a view's params are not
    // RelativeLayout.LayoutParams.
    private var mainTeacherParam: RelativeLayout.LayoutParams?= null
    private var mainTeacherContainerParam: RelativeLayout.LayoutParams?= null
    private var teacherCoverContainerParam: RelativeLayout.LayoutParams?= null

    override fun createPresenter(): NewGroupExcellentCourseActPresenter? {
        return NewGroupExcellentCourseActPresenter()
    }

    override fun getLayoutResId(): Int {
        return R.layout.newlive_activity_excellent_course
    }

    // initListener runs after super.onCreate, so the views and the vote fragment set up by the
    // base class must already exist, since mVoteFragment is read with !!. mFacePopWindow gets its
    // send callback only if initView has created it by this point.
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initListener()
    }

    // preLoad runs first, so the activity is landscape with the status bar hidden before the
    // helpers receive the views. The layout params are cached here for the small-class margin
    // calculation.
    override fun initView() {
        preLoad()
        mFacePopWindow = FacePopupWindow(mContext)

        mainTeacherParam = mainTeacher?.layoutParams as? RelativeLayout.LayoutParams
        mainTeacherContainerParam = mainTeacherContainer?.layoutParams as? RelativeLayout.LayoutParams
        teacherCoverContainerParam = teacherCoverContainer?.layoutParams as? RelativeLayout.LayoutParams

        // Only one helper receives the context and the ten view references. Any mode for which
        // isBigClass is false goes to the small-class helper.
        if (!RoomModel.getInstance().roomMode.isBigClass()) {
            smallClassLayoutHelper.initExcellentCourse(mContext, mVideoContainer, leftContainer,mainTeacher, mainTeacherContainer, teacherCoverContainer, rightTopContainer, assistantTeacherContainer, assistantTeacherBorder, rightChatContainer, assistantTeacherCover)
        } else {
            bigClassLayoutHelper.initExcellentCourse(mContext, mVideoContainer, leftContainer,mainTeacher, mainTeacherContainer, teacherCoverContainer, rightTopContainer, assistantTeacherContainer, assistantTeacherBorder, rightChatContainer, assistantTeacherCover)
        }
    }

    // The presenter must exist here, since it is read with !!. The internal, vote and sign-in
    // fragments all share the fl_web container. setRoomStyle runs last, so the first layout
    // follows whatever roomMode and siteLive hold once the config step has run.
    override fun initData() {
        //获取评价语音key
        RoomModel.getInstance().initVoiceEvaluate(this)
        presenter!!.initConfig()
        initInternalFragment(R.id.fl_web)
        initVoteFragment(R.id.fl_web)
        initSignInFragment(R.id.fl_web)

        setRoomStyle()
    }

    // Forces landscape, hides the status bar, sets the default background and keeps the screen on
    // for the session. onDestroy clears the keep-screen-on flag again.
    private fun preLoad() {
        PolyvScreenUtils.setLandscape(this)
        PolyvScreenUtils.hideStatusBar(this)
        mRootView.setBackgroundResource(R.drawable.newlive_shape_default_bg1)
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)

        // 开始播放计时器
        TimerManage.getInstance().start()
    }

    // Connects the room-style and screen-style buttons to onClick, and routes the chat pane,
    // toolbar and hot-word popup callbacks back into this activity.
    private fun initListener() {
        roomStyle.setOnClickListener(this)
        changeScreenStyle.setOnClickListener(this)
        mVoteFragment!!.setActionListener(this)
        mSignInDialog?.setActionListener(this)

        //聊天区点击监听事件
        rightChatContainer.setChatEventHandler(object: ChatEventHandler {
            // The chat pane and the toolbar both call the same openInputWindow, so one
            // ChatSendFragDialog serves both entry points.
            override fun openInputWindow() {
                this@NewLiveExcellentCourseActivity.openInputWindow()
            }

            override fun openHotWord(imgHotWord: ImageView) {
                //热词点击监听
                if (mFacePopWindow!=null){
                    mFacePopWindow!!.show(imgHotWord)
                }
            }
        })

        //直播间工具条点击监听事件
        mLiveToolBar!!.setOnItemClickListener(object: NewGroupLiveMediaToolBar.OnItemClickListener{

            // The toolbar's back button and the device back key both lead to showExitLiveDialog,
            // so leaving goes through the same confirmation dialog either way.
            override fun onBackLiveRoom() {
                showExitLiveDialog()
            }

            override fun onChangeChatRole() {
                rightChatContainer?.changeMessageRole()
            }
            override fun onInteractionQuestionClick(isShow: Boolean, switchDefinitionVisibility: Int, showAtView: View) {
                TODO("Not yet implemented")
            }

            override fun openChatInputWindow() {
                //直播间聊天输入框
                openInputWindow ()
            }

            // The toolbar path calls setIsPadView before showing the popup, while the chat pane
            // path shows it without that call.
            override fun openHotWord(isOpenHotWord: Boolean?, mHotWord: FrameLayout) {
                //推荐热词点击监听
                mFacePopWindow?.setIsPadView()
                //展开热词弹框
                if (mFacePopWindow!=null){
                    mFacePopWindow!!.show(mHotWord)
                }
            }

            override fun openSwitchResolution() {
            }

            override fun onRefreshLiveRoom() {
            }

            //保护眼睛
            override fun switchProtectEye(isOpen: Boolean) {
                // Turns the eye-protection layer over rootContainer on or off. If getInstance
                // yields null, the safe call skips it.
                EyeViewUtils.getInstance()?.openEye(isOpen, mContext, rootContainer)
            }
        })

        //热词选中后发送消息
        mFacePopWindow?.setFacePopClickCallBack(object : FacePopupWindow.FacePopClickCallBack {
            // Builds the chat message from the streak prefix plus the chosen word. The contains
            // checks run in order and the first match wins. A word containing "1" sends prefix+"1"
            // even if it also contains "2" or "666", and "666" is picked only when neither "1" nor
            // "2" appears. Those three fixed words go out with isClickFacePop false, and any other
            // word is sent whole with the default flag. The popup is dismissed after RoomModel
            // takes the message.
            override fun clickPopFace(faceEmail: String?) {
                val prefix = getLianduiPrefix()
                val msg = if (faceEmail?.contains("1")!!) {
                    MessageEntity.obtain(content = prefix + "1", isClickFacePop = false)
                } else if (faceEmail!!.contains("2")) {
                    MessageEntity.obtain(content = prefix + "2", isClickFacePop = false)
                } else if (faceEmail.contains("666")) {
                    MessageEntity.obtain(content = prefix + "666", isClickFacePop = false)
                } else {
                    MessageEntity.obtain(content = prefix + faceEmail)
                }
                NGLog.d("LianDui_", "精品课热词发送消息：$msg")
                RoomModel.getInstance().sendImMessage(msg)
                mFacePopWindow?.dismissPopWindow()
            }
        })
    }

    //连对消息前缀
    private fun getLianduiPrefix(): String {
        // getLianduiData must return at least two entries for this student, since indexes 0 and 1
        // are read. Entry 0 is parsed as the count, and only that count shapes the prefix.
        val lianduiData = RoomModel.getInstance().getLianduiData(RoomModel.getInstance().studentId)
        val lianduiCount = ParseUtil.parseInt(lianduiData[0])
        val lianduiName = lianduiData[1]
        val suffix: String? = MsgBodySplicingHelper.appendLianDuiSuffix(lianduiCount)
        // A null or empty suffix from the helper becomes "", so the message then carries no
        // prefix.
        return if (TextUtils.isEmpty(suffix)) "" else suffix!!
    }

    // Each button flips its own selected state and then reruns setRoomStyle, so the layout follows
    // the new RoomModel values.
    override fun onClick(v: View?) {
        super.onClick(v)
        when (v?.id) {
            R.id.roomStyle -> {
                //小班大班
                roomStyle!!.isSelected = !roomStyle.isSelected
                // Selecting switches the room to SMALL_CLASS. Deselecting changes only the
                // selected flag, so roomMode and the label stay as they were.
                if (roomStyle!!.isSelected) {
                    roomStyle!!.text = "小班"
                    RoomModel.getInstance().roomMode = Mode.SMALL_CLASS
                }
                setRoomStyle()
            }
            R.id.changeScreenStyle -> {
                //分屏全屏
                changeScreenStyle!!.isSelected = !changeScreenStyle!!.isSelected
                // Selected sets the label 分屏 and siteLive false, which setRoomStyle turns into
                // isFullScreen true. Unselected sets 全屏 and siteLive true.
                if (changeScreenStyle!!.isSelected) {
                    changeScreenStyle!!.text = "分屏"
                    RoomModel.getInstance().siteLive = false
                } else {
                    changeScreenStyle!!.text = "全屏"
                    RoomModel.getInstance().siteLive = true
                    RoomModel.getInstance().roomInfo
                }
                setRoomStyle()
            }
        }
    }

    // After this call isFullScreen is the inverse of siteLive. For example, siteLive true gives
    // isFullScreen false and the helpers' half-screen layouts. Covers are reset first, then the
    // mode layout is applied, and the chat pane and toolbar are restyled last.
    private fun setRoomStyle() {
        RoomModel.getInstance().isFullScreen = !RoomModel.getInstance().siteLive

        //设置讲次，时间
        teacherCoverContainer?.setIntCoverStatus()
        teacherCoverContainer?.setInitDefaultCover()

        if (RoomModel.getInstance().roomMode.isBigClass()) {
            setBigClassStyle()
        } else {
            setSmallClassStyle()
        }

        rightChatContainer?.setChatMessageStyle()

        mLiveToolBar?.setLiveToolBarStyle()
    }

    // siteLive picks the half-screen big-class layout and otherwise full screen. The root
    // background becomes plain black, replacing any small-class image set earlier.
    private fun setBigClassStyle() {
        if (RoomModel.getInstance().siteLive) {
            bigClassLayoutHelper.setBigClassHalfScreen()
        } else {
            bigClassLayoutHelper.setBigClassFullScreen()
        }
        //大班模式不用底图
        rootContainer?.background = ColorDrawable(Color.BLACK)
    }

    // Makes the main teacher container and the assistant border visible, and restyles the
    // assistant cover and toolbar. It then applies the split or full-screen sizes and the cover
    // margins.
    private fun setSmallClassStyle() {
        setSmallClassBg()
        mainTeacherContainer?.visibility = View.VISIBLE
        assistantTeacherBorder?.visibility = View.VISIBLE
        assistantTeacherCover?.onSmallClassStyle()
        mLiveToolBar?.setBackground()
        setSmallClassLayoutParam()
    }

    //设置小班背景图
    private fun setSmallClassBg() {
        // getBgDrable may return null, and then the plain resource with the same id is used. On a
        // pad, both paths use the pad-specific drawable id.
        val bgDrable = mEcClipBitmapUtils.getBgDrable(this, getBgDrawableId())
        rootContainer?.background = if (bgDrable == null ) ContextCompat.getDrawable(mContext, getBgDrawableId()) else bgDrable
    }

    private fun getBgDrawableId(): Int {
        return if (ScreenDisplayUtil.isPad(mContext)) R.drawable.newlive_default_class_pad else R.drawable.newlive_default_class
    }

    // Picks the half- or full-screen small-class layout with a matching corner drawable for the
    // main teacher pane. Only the siteLive path clears the chat background, and only the other
    // path changes the toolbar chat image. teacherCoverContainer is then centred over the main
    // teacher area with equal margins. Each margin is half the size difference plus dp20. For
    // example, with dp20 at 0, a mainTeacher 600 px high and a container 500 px high give top and
    // bottom margins of (600 + 0 − 500) / 2 = 50.
    private fun setSmallClassLayoutParam() {
        if (RoomModel.getInstance().siteLive) {
            smallClassLayoutHelper.setSmallClassHalfScreen()
            mainTeacher?.background = ContextCompat.getDrawable(mContext, R.drawable.newlive_smallclass_cover_8dp)
            rightChatContainer.background = ColorDrawable(Color.TRANSPARENT)
        } else {
            smallClassLayoutHelper.setSmallClassFullScreen()
            mLiveToolBar?.setSmallClassChatImage()
            mainTeacher?.background = ContextCompat.getDrawable(mContext, R.drawable.newlive_smallclass_cover_12dp)
        }
        assistantTeacherContainer?.background = ContextCompat.getDrawable(mContext, R.drawable.newlive_smallclass_cover_8dp)
        val dp20 = ScreenDisplayUtil.dip2px(mContext,0f)
        // Sizes are read with !!, so the cached params must be non-null before any small-class
        // style is applied. Integer division drops a leftover pixel, so a difference of 101 gives
        // 50 on each side.
        val paddingY = (mainTeacherParam?.height!!+dp20 - mainTeacherContainerParam?.height!!)/2
        val paddingX = (mainTeacherParam?.width!!+dp20 - mainTeacherContainerParam?.width!!)/2
        teacherCoverContainerParam?.topMargin = paddingY
        teacherCoverContainerParam?.bottomMargin = paddingY
        teacherCoverContainerParam?.leftMargin = paddingX
        teacherCoverContainerParam?.rightMargin = paddingX
    }

    //如果是在直播过程中，返回按钮弹出提示框是否退出直播间
    protected fun showExitLiveDialog() {
        // Big-class rooms get the shared exit dialog, and every other mode gets the small-class
        // dialog with its own texts.
        if (RoomModel.getInstance().roomMode.isBigClass()) showBigClassDialog() else showSmallClassExcExitLiveDialog()
    }

    //大班退出直播间
    private fun showBigClassDialog() {
        // The callback is set after show on every call, even when the dialog is already up. The
        // reused instance therefore ends up holding a callback that finishes this activity.
        if (!mExitRoomFragDialog.isAdded) {
            mExitRoomFragDialog.show(supportFragmentManager, "ExitRoomFragDialog")
        }

        mExitRoomFragDialog.setLiveEndCallBack(object : ExitRoomFragDialog.ExitRoomCallBack {
            override fun onExitRoom() {
                finish()
            }
        })
    }

    //小班直播中退出直播间
    private fun showSmallClassExcExitLiveDialog() {
        // Texts and callback are set only when the dialog is not already showing. Confirm finishes
        // the activity and cancel just dismisses, leaving the reused instance ready for the next
        // back press.
        if (!mExceFragDialog.isAdded){
            mExceFragDialog.setTitleText(getResources().getString(R.string.newlive_live_dialog_exit_hint))
                    .setCancelText(getResources().getString(R.string.newlive_live_dialog_cancel))
                    .setConfirmText(getResources().getString(R.string.newlive_live_dialog_confirm))
                    .setLiveEndCallBack(object : NewFragDialog.ExitRoomCallBack {
                        override fun onExitRoom() {
                            finish()
                        }

                        override fun onCancel() {
                            mExceFragDialog.disDialog()
                        }
                    })
            mExceFragDialog.show(supportFragmentManager, "showSmallClassExcExitLiveDialog")
        }
    }

    /**
     * 打开输入框
     */
    fun openInputWindow() {
        // The isAdded check keeps a second tap from showing the same dialog fragment again while
        // it is open, which the fragment manager would reject.
        if (!mInputChatFrag.isAdded) {
            mInputChatFrag.show(supportFragmentManager, "public_chat")
        }
    }



    override fun setStatusBar() {
        StatusBarUtil.setTranslucentForImageView(this, 0, mRootView)
    }

    override fun showToast(tips: String?) {
        mContext.toastCenter(tips)
    }

    override fun sendChatMessage(data: MessageEntity) {
        rightChatContainer?.putMessage(data)
    }

    override fun lecturerExercise() {
        // A null exercise status counts as false, so dispatchInteraction always gets a plain
        // Boolean.
        val teacherRoomExerciseStatus = RoomModel.getInstance().roomStatus.teacherRoomExerciseStatus
        dispatchInteraction(teacherRoomExerciseStatus ?: false)
    }

    override fun handleVote(message: GslSignalMessage<InteractionSignalMsg>) {
        handleVoteFragment(message)
    }

    override fun handleRegPkg(message: GslSignalMessage<InteractionSignalMsg>) {
        handleRegPkgFragment(message)
    }

    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        // Unless an interaction is showing, the toolbar sees every touch first, and its result is
        // ignored. The event then goes through normal dispatch in both cases.
        if (!mIsInteracionShowing) {
            mLiveToolBar?.dispatchTouchEvent(ev)
        }
        return super.dispatchTouchEvent(ev)
    }

    override fun onBackPressed() {
        //回退键
        showExitLiveDialog()
    }

    // Only interaction types 1 and 3 add to the toolbar's diamond count, so a result with type 2
    // is dropped.
    override fun diamondNum(interactionType: Int, data: Int) {
        //答题接收钻石
        if (interactionType == 1 || interactionType == 3) {
            mLiveToolBar?.addLiveDiamond(data)
        }
    }

    // Unlike diamondNum, the sign-in, vote and direct add paths pass the amount to the toolbar
    // without any type filter.
    override fun signInDiamondNum(interactionType: Int, data: Int) {
        //签到接收钻石
        mLiveToolBar?.addLiveDiamond(data)
    }

    override fun handleDiamondNum(coinsCount: Int) {
        //投票接收钻石
        mLiveToolBar?.addLiveDiamond(coinsCount)
    }

    override fun addDiamondNum(coinsCount: Int) {
        mLiveToolBar?.addLiveDiamond(coinsCount)
    }

    // Replaces the main stream. The start position is stored first because the prepared listener
    // seeks there. An existing player is released and reused, so listeners are registered only
    // when the view is first built. With siteLive, the main video goes into the assistant pane.
    // Otherwise it replaces whatever sits in the main teacher pane, the secondary player is paused
    // and the cover is hidden.
    override fun addMainVideo(media: IGslPlaybackMedia, startPos: Long) {
        ReportLog.log(TAG, "addMainVideo exec playUrl =" + mMainMedia?.playUrl + " userId = " + RoomModel.getInstance().studentId)
        mMainVideoStartPosition = startPos
        mMainMedia = media
        if (mMainVideoView != null) {
            mMainVideoView!!.release()
        }
        //切空数据源
        mLiveToolBar.getMedalController().recycler()
        if (mMainVideoView == null) {
            mMainVideoView = NewGroupFakeLiveVideoView(this)
            mMainVideoView?.initMainVideoLoadingStyle()
            mMainVideoView?.setDisableScreenCAP(this)
            onMainVideoPreparedListener()
            onMainVideoCompletionListener()
            onMainVideoPlayingProgressListener()
            onMainVideoStatusListener()
            onMainVideoPlayErrorListener()
            onMainVideoTimeoutListener()
            onMainVideoErrorCallBackListener()
        }
        // mMainMedia was just assigned from a non-null parameter, so the !! holds. The path is set
        // before the toolbar's controller is attached.
        mMainVideoView?.setVideoPath(mMainMedia!!.playUrl)
        mMainVideoView?.setMediaController(mLiveToolBar.getMedalController())

        if (RoomModel.getInstance().siteLive) {
            assistantTeacherContainer?.removeAllViews()
            assistantTeacherContainer?.addView(mMainVideoView)
        } else {
            mSubVideoView?.pause()
            mainTeacher?.removeAllViews()
            teacherCoverContainer?.visibility = View.GONE
            mainTeacher?.addView(mMainVideoView)
        }
    }

    // Ignored once the main stream has completed, so a late secondary stream cannot refill the
    // pane after the end covers appear. The player and its controller are created together once,
    // then reused. The secondary player is added to the main teacher pane after clearing it. When
    // siteLive is false, it therefore displaces the main player that addMainVideo placed there.
    override fun addSubVideo(media: IGslPlaybackMedia) {
        if (mMainVideoComplete) return
        ReportLog.log(TAG, "addSubVideo exec playUrl =" + media.playUrl + " userId = " + RoomModel.getInstance().studentId)
        mSubMedia = media
        if (mSubVideoView == null) {
            mSubVideoView = NewGroupVideoView(this)
            subMediaController = NewGroupSubMediaController(this)
            mSubVideoView?.initSubVideoLoadingStyle()
            mSubVideoView?.setDisableScreenCAP(this)
            onSubVideoPreparedListener()
            onSubVideoCompletionListener()
            onSubVideoPlayingProgressListener()
            onSubVideoPlayErrorListener()
            onSubVideoErrorCallBackListener()
        }

        mSubVideoView?.setVideoPath(media.playUrl)
        mSubVideoView?.setMediaController(subMediaController)
        if (mainTeacher.childCount > 0) mainTeacher.removeAllViews()
        mainTeacher.addView(mSubVideoView)
    }

    // True hides both covers and false shows both. The progress listeners also hide the covers
    // once playback is detected.
    override fun setVideoCoverStatus(beginNow: Boolean) {
        if (beginNow) {
            assistantTeacherCover.visibility = View.GONE
            teacherCoverContainer.visibility = View.GONE
        } else {
            assistantTeacherCover.visibility = View.VISIBLE
            teacherCoverContainer.visibility = View.VISIBLE
        }

    }

    // Passes one flag to both the chat pane and the toolbar, so the two reflect the same role
    // setting.
    override fun setChatRoleStatus(showAllMsg: Boolean) {
        //设置消息界面样式 true顶部
        rightChatContainer?.setChatRoleStatus(showAllMsg)
        mLiveToolBar?.setChatRoleStatus(showAllMsg)
    }

    /** ---------------------------------------------主视频监听start-------------------------------------------------------- */
    /**
     * 主视频是否播放完成
     */
    private var mMainVideoComplete = false
    /**
     * 主频错误类型
     */
    private var mMainVideoErrorReason: Int = 0
    /**
     * 主频当前播放时间
     */
    private var mMainVideoCurrentPosition: Long = 0
    /**
     * 主频初始播放时间
     */
    private var mMainVideoStartPosition: Long = 0

    // Created once by addMainVideo and kept for the activity's life. release runs before each new
    // stream, and destroy runs only in onDestroy. The completion flag, error reason and positions
    // above are shared by the prepared, progress, error and retry handlers.
    private var mMainVideoView: NewGroupFakeLiveVideoView? = null

    /**
     * 监听准备完成事件
     */
    private fun onMainVideoPreparedListener() {
        // On prepare, liveTimeEntity is first checked against the stream duration. If the class is
        // already over, the player is released and the end covers are shown. Otherwise the
        // completion flag is reset, the toolbar timer is reinitialised, and the shared playback
        // timer is bound to this media. The player and the timer are then moved to one position.
        if (mMainVideoView != null) {
            mMainVideoView?.setOnPreparedListener(object : IPolyvOnPreparedListener2 { //准备完成事件
                override fun onPrepared() {
                    val liveTimeEntity = RoomModel.getInstance().liveTimeEntity
                    if (liveTimeEntity!=null){
                        if (liveTimeEntity.isClassOver(mMainVideoView?.duration)){
                            ReportLog.log(TAG, "精品课已下课")
                            mMainVideoView?.release()
                            classOver()
                            return
                        }
                    }

                    mMainVideoComplete = false
                    mLiveToolBar!!.getMedalController().initTimer()
                    var replayTimer: IGslPlaybackTimer? = IGslPlaybackManager.getPlaybackTimer()
                    if (replayTimer != null) {
                        replayTimer.setMainMedia(mMainMedia!!)
                    }
                    // Resuming after a failure needs both a saved position and a recorded error.
                    // For example, an error at 125000 ms followed by a retry seeks the player and
                    // timer to 125000 and clears the error. A fresh stream, or an error before any
                    // progress was saved, goes to mMainVideoStartPosition. The timer is started
                    // and then seeked to the same position as the player.
                    if (mMainVideoCurrentPosition != 0L && mMainVideoErrorReason != 0) {
                        mMainVideoErrorReason = 0
                        mMainVideoView?.seekTo(mMainVideoCurrentPosition)
                        replayTimer = IGslPlaybackManager.getPlaybackTimer()
                        if (replayTimer != null) {
                            replayTimer.start()
                        }
                        replayTimer = IGslPlaybackManager.getPlaybackTimer()
                        if (replayTimer != null) {
                            replayTimer.seek(mMainVideoCurrentPosition)
                        }
                    } else {
                        mMainVideoView?.seekTo(mMainVideoStartPosition)
                        replayTimer = IGslPlaybackManager.getPlaybackTimer()
                        if (replayTimer != null) {
                            replayTimer.start()
                        }
                        replayTimer = IGslPlaybackManager.getPlaybackTimer()
                        if (replayTimer != null) {
                            replayTimer.seek(mMainVideoStartPosition)
                        }
                    }
                }
            })
        }
    }

    /**
     * 监听播放完成事件
     */
    private fun onMainVideoCompletionListener() {
        // Marks the main stream as finished, which blocks later addSubVideo calls and stops
        // progress-driven corrections. The shared timer stops, the secondary player pauses, both
        // covers switch to their end state and the main teacher pane is emptied.
        if (mMainVideoView != null) {
            mMainVideoView?.setOnCompletionListener(object : IPolyvOnCompletionListener2 { //播放完成事件
                override fun onCompletion() {
                    ReportLog.log(TAG, "精品课-onMainVideoCompletion")
                    mMainVideoComplete = true
                    IGslPlaybackManager.getPlaybackTimer()?.stop()
                    mSubVideoView?.pause()

                    teacherCoverContainer.visibility = View.VISIBLE
                    teacherCoverContainer.liveEnd()
                    assistantTeacherCover.visibility = View.VISIBLE
                    assistantTeacherCover.liveEnd()
                    mainTeacher.removeAllViews()
                }
            })
        }
    }

    /**
     * 设置视频播放进度监听
     */
    private fun onMainVideoPlayingProgressListener() {
        // Registered on the toolbar's controller, which addMainVideo also attaches to the main
        // player, so it reports main-stream progress. A report at position 0 is skipped and never
        // overwrites the saved resume point.
        mLiveToolBar!!.getMedalController().setOnPlayingProgressListener(object : Proseminar.OnPlayingProgressListener {
            override fun onPlayingProgress(token: Int, playingProgressInfo: PlayingProgressInfo) {
                if (playingProgressInfo.position != 0L) {
                    mMainVideoCurrentPosition = playingProgressInfo.position
                    if (!mMainVideoComplete) {
                        IGslPlaybackManager.getPlaybackTimer()?.correct(mMainVideoCurrentPosition)
                        // While the main stream runs, the shared timer is corrected on every tick.
                        // A playing secondary stream is pulled to the main position once the two
                        // are 4000 ms or more apart. For example, main at 64000 and secondary at
                        // 59500 differ by 4500 and cause a seek, while 61000 differs by 3000 and
                        // is left alone.
                        if (mSubVideoView?.isPlaying == true && Math.abs(mMainVideoCurrentPosition - mSubVideoCurrentPosition) >= 4000) {
                            NGLog.d("视频进度矫正 mMainVideoCurrentPosition = $mMainVideoCurrentPosition mSubVideoCurrentPosition = $mSubVideoCurrentPosition")
                            mSubVideoView?.seekTo(mMainVideoCurrentPosition)
                        }
                    }
                    // Covers are hidden only once the inner PolyvVideoView found by id reports
                    // playing, not on every progress tick.
                    val videoView: PolyvVideoView? = mMainVideoView?.findViewById(R.id.videoView)
                    if (videoView!=null && videoView.isPlaying()){
                        assistantTeacherCover.visibility = View.GONE
                        teacherCoverContainer.visibility = View.GONE
                    }
                }
            }
        })
    }

    /**
     * 监听视频状态事件
     */
    private fun onMainVideoStatusListener() {
        mMainVideoView?.setOnVideoStatusListener(IPolyvOnVideoStatusListener { })
    }

    /**
     * 网络中断导致播放失败回调
     */
    private fun onMainVideoPlayErrorListener() {
        // The reason is kept so the next prepare resumes at the saved position and refreshVideo
        // reloads this stream. The player then shows its main error view.
        mMainVideoView?.setOnVideoPlayErrorListener(object : IPolyvOnVideoPlayErrorListener2 {
            override fun onVideoPlayError(playErrorReason: Int): Boolean {
                ReportLog.log(TAG, "play error playErrorReason = $playErrorReason")
                NGLog.e("bindOnVideoPlayErrorListener: " + playErrorReason + " , currentPosition: " + mMainVideoView?.currentPosition)
                mMainVideoErrorReason = playErrorReason
                //播放失败显示错误节面
                mMainVideoView?.showMainErrorView(true)
                return true
            }
        })
    }

    private fun onMainVideoTimeoutListener() {
        //视频超时
        mMainVideoView?.setOnVideoTimeoutListener(IPolyvOnVideoTimeoutListener { _, _ -> })
    }

    // The retry action on either player's error view calls the same refreshVideo, which decides
    // per stream what to reload.
    private fun onMainVideoErrorCallBackListener() {
        //错误视频重播
        mMainVideoView?.setVideoViewListener(object : NewGroupBaseVideoView.VideoViewCallBack {
            override fun refreshData() {
                ReportLog.log(TAG, "精品课-主视频错误重试")
                refreshVideo()
            }
        })
    }


    /** --------------------------------------------主视频监听end-------------------------------------------------------- */

    /** ---------------------------------------------副视频监听start-------------------------------------------------------- */
    private var mSubVideoView: NewGroupVideoView? = null
    /**
     * 副频错误类型
     */
    private var mSubVideoErrorReason = 0
    /**
     * 副频当前播放时间
     */
    private var mSubVideoCurrentPosition: Long = 0
    /** --------------------------------------------副视频监听end-------------------------------------------------------- */
    /**
     * 副视频控制器
     */
    private var subMediaController: NewGroupSubMediaController? = null


    /**
     * 监听准备完成事件
     */
    private fun onSubVideoPreparedListener() {
        // After a secondary error with a saved position, playback resumes there. Otherwise it
        // starts at mMainVideoStartPosition, so a fresh secondary stream begins at the main
        // stream's start point. The main progress check then keeps the two within the drift limit.
        if (mSubVideoView != null) {
            mSubVideoView?.setOnPreparedListener(object : IPolyvOnPreparedListener2 { //准备完成事件
                override fun onPrepared() {
                    if (mSubVideoCurrentPosition != 0L && mSubVideoErrorReason != 0) {
                        mSubVideoErrorReason = 0
                        mSubVideoView?.seekTo(mSubVideoCurrentPosition)
                    } else {
                        mSubVideoView?.seekTo(mMainVideoStartPosition)
                    }
                }
            })
        }
    }

    /**
     * 监听播放完成事件
     */
    private fun onSubVideoCompletionListener() {
        // The end of the secondary stream shows the end cover and empties the main teacher pane
        // only when siteLive is true. Otherwise nothing on screen changes.
        if (mSubVideoView != null) {
            mSubVideoView?.setOnCompletionListener(object : IPolyvOnCompletionListener2 { //播放完成事件
                override fun onCompletion() {
                    ReportLog.log(TAG, "精品课-副视频播放完回调")
                    if (RoomModel.getInstance().siteLive) {
                        teacherCoverContainer!!.visibility = View.VISIBLE
                        teacherCoverContainer!!.liveEnd()
                        mainTeacher?.removeAllViews()
                    }
                }
            })
        }
    }

    /**
     * 设置视频播放进度监听
     */
    private fun onSubVideoPlayingProgressListener() {
        // addSubVideo creates the controller together with the player just before calling this, so
        // the null check passes there. A null progress report is stored as position 0, while a
        // non-null report at 0 is skipped. The cover is hidden only while the main stream is
        // unfinished and the inner player reports playing.
        if (subMediaController!=null){
            subMediaController!!.setOnPlayingProgressListener(object : Proseminar.OnPlayingProgressListener {
                override fun onPlayingProgress(token: Int, playingProgressInfo: PlayingProgressInfo?) {
                    if (playingProgressInfo == null || playingProgressInfo!!.position != 0L) {
                        mSubVideoCurrentPosition = playingProgressInfo?.position ?: 0
                        if (!mMainVideoComplete) {
                            val videoView: PolyvVideoView? = mSubVideoView?.findViewById(R.id.videoView)
                            if (videoView != null && videoView.isPlaying()) {
                                teacherCoverContainer?.visibility = View.GONE
                            }
                        }
                    }
                }
            })
        }

    }

    /**
     * 监听视频播放异常事件
     */
    private fun onSubVideoPlayErrorListener() {
        // Stores the reason for the prepared listener's resume check and refreshVideo's reload
        // decision, then shows the secondary error view.
        mSubVideoView?.setOnVideoPlayErrorListener(object : IPolyvOnVideoPlayErrorListener2 {
            override fun onVideoPlayError(playErrorReason: Int): Boolean {
                NGLog.e("mSubVideoView: " + "bindOnVideoPlayErrorListener: " + playErrorReason + " , currentPosition: " + mSubVideoView?.currentPosition)
                mSubVideoErrorReason = playErrorReason
                //播放失败显示错误节面
                mSubVideoView?.showErrorView(true)
                return true
            }
        })
    }

    /**
     * 错误视频重播
     */
    private fun onSubVideoErrorCallBackListener() {
        mSubVideoView?.setVideoViewListener(object : NewGroupBaseVideoView.VideoViewCallBack {
            override fun refreshData() {
                refreshVideo()
            }
        })
    }


    // Reloads only streams that have both a recorded error reason and media. For example, a failed
    // main stream with a healthy secondary one reloads just the main URL. Both error views are
    // hidden regardless. The error reasons stay set until a prepared listener clears them, which
    // happens only when a position had been saved.
    private fun refreshVideo() {
        if (mMainVideoErrorReason != 0 && mMainMedia != null) {
            mMainVideoView?.setVideoPath(mMainMedia!!.playUrl)
        }

        if (mSubVideoErrorReason != 0 && mSubMedia != null) {
            mSubVideoView?.setVideoPath(mSubMedia!!.playUrl)
        }

        //隐藏错误节面
        mMainVideoView?.showMainErrorView(false)
        mSubVideoView?.showErrorView(false)
    }

    //下课后显示结束封面
    private fun classOver() {
        // Used when the main stream prepares after the class end time. Unlike the completion
        // handler, it does not set the covers' visibility itself.
        assistantTeacherCover.liveEnd()
        teacherCoverContainer.liveEnd()
    }

    // A new receiver is registered on each resume, and the one held is unregistered on each pause,
    // keeping the pair balanced. Until the receiver reports a state, isNetworkConnection keeps its
    // last value, which starts as false.
    override fun onResume() {
        super.onResume()

        netReceiver = NetWorkChangeReceiver()
        val intentFilter = IntentFilter()
        intentFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE")
        registerReceiver(netReceiver,intentFilter)
        netReceiver!!.setNetStateEvent(this)
    }

    override fun onPause() {
        super.onPause()
        netReceiver?.let { unregisterReceiver(it) }
    }
    /*** -----老师评价语------*/
    /**
     * 主讲和助教老师的评价
     * @param evaluationTags
     */
    override fun showCourseEvaluation(evaluationTags: TeacherTagEntity) {
        // A fresh evaluation view is built on each call, with this activity listening for its save
        // clicks. Each teacher gets one entry from the room info and the fetched tags. Ids and
        // names are read through safe calls, so missing room info leaves them null.
        liveEvaView = LiveCourseEvaluationView(this)
        liveEvaView?.setOnSaveEvaluationListener(this)
        //主讲老师
        val mainTeacherEvaluationInfo = EvaluationEntity()
        mainTeacherEvaluationInfo.teacherId = RoomModel.getInstance().roomInfo?.courseLessonDto?.learningClassDto?.teacherId?.toInt()
        mainTeacherEvaluationInfo.teacherName = RoomModel.getInstance().roomInfo?.courseLessonDto?.learningClassDto?.teacherName
        mainTeacherEvaluationInfo.teacherHeadUrl = evaluationTags.teacherHead
        mainTeacherEvaluationInfo.teacherType = 1   //主讲老师：1
        mainTeacherEvaluationInfo.tagList = evaluationTags.teacherTagList
        //辅导老师
        val tutorEvaluationInfo = EvaluationEntity()
        tutorEvaluationInfo.teacherId = RoomModel.getInstance().roomInfo?.courseLessonDto?.learningClassDto?.assistantId?.toInt()
        tutorEvaluationInfo.teacherName = RoomModel.getInstance().roomInfo?.courseLessonDto?.learningClassDto?.assistantName
        tutorEvaluationInfo.teacherHeadUrl = evaluationTags.tutorHead
        tutorEvaluationInfo.teacherType = 2 //辅导老师：2
        tutorEvaluationInfo.tagList = evaluationTags.tutorTagList
        liveEvaView?.showLiveCourseEvaluation(this, mainTeacherEvaluationInfo, tutorEvaluationInfo)
    }

    /**
     * 保存评价
     */
    override fun onCompleteClick() {
        // When offline, nothing is sent and the tutor submit button is enabled again so the
        // student can retry. Otherwise the presenter saves both entries held by the view. Replies
        // arrive in onSaveEvaluationSuccess or onSaveEvaluationError.
        if (!isNetworkConnection) {
            showToast("网络异常，请重新提交")
            liveEvaView?.setTutorEnableSubmit(true)
            return
        }
        presenter?.saveEvaluation(liveEvaView?.mainTeacherEvaluationInfo,liveEvaView?.tutorEvaluationInfo)
    }

    override fun onSaveEvaluationSuccess() {
        liveEvaView?.showEvaluationSuccess()
    }

    // A failed save re-enables submitting, the same way the offline path does.
    override fun onSaveEvaluationError() {
        showToast("系统开小差，请重新提交")
        liveEvaView?.setTutorEnableSubmit(true)
    }

    // Any type other than the literal "Unknown network", null included, counts as connected.
    override fun onNetStateChange(netType: String?) {
        isNetworkConnection = "Unknown network" != netType
    }

    override fun onNoCommitVoteReqServer(axgStudentId: String?, comboCount: Int, comboTag: String) {
    }

    // Clears RoomModel data, detaches the presenter, frees the clipped background and cancels the
    // liveInit and liveStatus requests. It then destroys both players and drops pending handler
    // messages. Finally it releases the popup, toolbar, chat pane, input dialog and eye layer, and
    // clears keep-screen-on.
    override fun onDestroy() {
        super.onDestroy()
        RoomModel.getInstance().clearData()
        presenter?.onDestroy()
        mEcClipBitmapUtils.release()
        GSRequest.cancelHttpRequest("liveInit")
        GSRequest.cancelHttpRequest("liveStatus")
        mMainVideoView?.destroy()
        mSubVideoView?.destroy()
        mHandler.removeCallbacksAndMessages(null)
        mFacePopWindow?.release()
        mFacePopWindow?.dismissPopWindow()
        window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        mLiveToolBar?.release()
        rightChatContainer?.release()
        mInputChatFrag.release()
        EyeViewUtils.getInstance()?.release()

        ReportLog.log("NewLiveExcellentCourseActivity", "NewLiveGroupLiveActivity onDestroy")

    }
}
