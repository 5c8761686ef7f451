/*
 * Runs a landscape group live classroom. It picks the big-class or small-class layout helper from
 * the room mode and implements LiveGroupLiveContract.IView, so that signalling and media-engine
 * callbacks passed on by NewLiveGroupLiveActPresenter end up here as UI changes. The RoomModel
 * singleton is the shared state throughout: live status mode (UN_LIVE, TEACHER_LIVING,
 * ASSISTANT_LIVING), siteLive, the stage and hands-up flags, the mute flags and roomStatus are
 * read and written across many methods, so the order of those writes decides which branch later
 * callbacks take. initView lays out the room, and initData then configures the presenter, styles
 * the room and wires the listeners. lectureCourse, assistantLesson and joinRoom move the student
 * between the teacher room and the assistant room, while onDestroy tears down views, handlers,
 * helpers and the background executor.
 */
package com.soldador.newgrouplive.ui.activity

import android.Manifest
import android.Manifest.permission.CAMERA
import android.Manifest.permission.RECORD_AUDIO
import android.content.DialogInterface
import android.content.IntentFilter
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.util.Log
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.annotation.IdRes
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import com.alibaba.fastjson.JSONObject
import com.callerex.gsl.manager.live.GslLiveManager
import com.callerex.gsl.manager.live.entity.GslVolumeInfo
import com.callerex.gsl.manager.signal.GslSignalMessage
import com.callerex.gsl.service.live.entity.GSLAudioFrame
import com.callerex.gsl.service.live.entity.GslLiveJoinParam
import com.callerex.gsl.service.live.enums.GslLiveRoleType
import com.callerex.gsl.service.live.enums.GslLiveViewMode
import com.cyratra.frameanimation.FrameAnimationView
import com.dalnora.builder.GSConstants
import com.dalnora.log.GSLogUtil
import com.easefun.polyvsdk.util.PolyvScreenUtils
import com.soldador.axxolcomm.utils.NGLog
import com.soldador.axxolcomm.utils.ReportLog
import com.soldador.axxolcomm.utils.evaluate.VoiceEvaluateBean
import com.soldador.axxolcomm.utils.toastCenter
import com.soldador.axxolcomm.web.cache.PreloadWebView
import com.soldador.newgrouplive.R
import com.soldador.newgrouplive.config.LiveStatusMode
import com.soldador.newgrouplive.config.Mode
import com.soldador.newgrouplive.config.RoomModel
import com.soldador.newgrouplive.config.StreamChangedStatusMode
import com.soldador.newgrouplive.contract.LiveGroupLiveContract
import com.soldador.newgrouplive.presenter.NewLiveGroupLiveActPresenter
import com.soldador.newgrouplive.receiver.NetStateInterface
import com.soldador.newgrouplive.receiver.NetWorkChangeReceiver
import com.soldador.newgrouplive.service.constant.NewGroupLiveConstant
import com.soldador.newgrouplive.service.entity.CourseCardInfo
import com.soldador.newgrouplive.service.entity.EvaluationEntity
import com.soldador.newgrouplive.service.entity.InteractionSignalMsg
import com.soldador.newgrouplive.service.entity.LiveInitEntity
import com.soldador.newgrouplive.service.entity.MessageEntity
import com.soldador.newgrouplive.service.entity.PKResultEntity
import com.soldador.newgrouplive.service.entity.PraiseListEntity
import com.soldador.newgrouplive.service.entity.SignalMessageBodyEntity
import com.soldador.newgrouplive.service.entity.Student
import com.soldador.newgrouplive.service.entity.TeacherTagEntity
import com.soldador.newgrouplive.service.entity.TotalResultEntity
import com.soldador.newgrouplive.ui.activity.helper.live.NewLiveBigClassLayoutHelper
import com.soldador.newgrouplive.ui.activity.helper.live.NewLiveSmallClassLayoutHelper
import com.soldador.newgrouplive.ui.dialog.BaseConfirmDialogFragment
import com.soldador.newgrouplive.ui.dialog.BaseSignInFragDialog
import com.soldador.newgrouplive.ui.dialog.ExitRoomFragDialog
import com.soldador.newgrouplive.ui.dialog.GroupLessionReportDialog
import com.soldador.newgrouplive.ui.dialog.GroupLessonDialogFragment
import com.soldador.newgrouplive.ui.dialog.NewFragDialog
import com.soldador.newgrouplive.ui.dialog.SettlementDialogFragment
import com.soldador.newgrouplive.ui.dialog.SwitchRoomDialog
import com.soldador.newgrouplive.ui.dialog.VideoResolutionDialogFragment
import com.soldador.newgrouplive.ui.event.Event
import com.soldador.newgrouplive.ui.extension.PushCourseContainer
import com.soldador.newgrouplive.ui.interaction.BaseInteractionFragment
import com.soldador.newgrouplive.ui.interaction.englishdialog.EnglishDialogFragment
import com.soldador.newgrouplive.ui.interaction.evaluate.EnglishEvaluateFragment
import com.soldador.newgrouplive.ui.interaction.homework.HomeworkFragment
import com.soldador.newgrouplive.ui.interaction.reloadtopic.ReloadTopicView
import com.soldador.newgrouplive.ui.popup.InteractionQuestionRefreshPopup
import com.soldador.newgrouplive.ui.room.chat.ChatEventHandler
import com.soldador.newgrouplive.ui.room.chat.NewGroupLiveMessage
import com.soldador.newgrouplive.ui.room.chat.help.MsgBodySplicingHelper
import com.soldador.newgrouplive.ui.room.cover.AssistantCover
import com.soldador.newgrouplive.ui.room.cover.BigClassCover
import com.soldador.newgrouplive.ui.room.groupanim.GroupAnimationView
import com.soldador.newgrouplive.ui.room.grouplesson.SmallGroupLessonView
import com.soldador.newgrouplive.ui.room.grouplesson.SmallGroupMineVolumeView
import com.soldador.newgrouplive.ui.room.grouplesson.handsupspeak.HandsUpSpeakBtnView
import com.soldador.newgrouplive.ui.room.grouplesson.handsupspeak.HandsUpSpeakController
import com.soldador.newgrouplive.ui.room.grouplesson.handsupspeak.HandsUpSpeakVideoView
import com.soldador.newgrouplive.ui.room.grouplesson.handsupspeak.HandsupDialogFragment
import com.soldador.newgrouplive.ui.room.groupstove.SmallStoveLiveVideo
import com.soldador.newgrouplive.ui.room.inputwindow.ChatSendFragDialog
import com.soldador.newgrouplive.ui.room.live_evaluation.LiveCourseEvaluationView
import com.soldador.newgrouplive.ui.room.live_evaluation.LiveCourseTeacherEvaluationView
import com.soldador.newgrouplive.ui.room.livecontrol.NewGroupLiveBarAnim
import com.soldador.newgrouplive.ui.room.livecontrol.NewGroupLiveMediaToolBar
import com.soldador.newgrouplive.ui.room.popwindow.FacePopupWindow
import com.soldador.newgrouplive.ui.room.popwindow.MarkQuestionPopupWindow
import com.soldador.newgrouplive.ui.room.praise.PraiseView
import com.soldador.newgrouplive.ui.timer.TimerManage
import com.soldador.newgrouplive.ui.view.LecturerViewDrawHelperSlideWrapper
import com.soldador.newgrouplive.ui.view.PKTitleLayout
import com.soldador.newgrouplive.ui.view.ViewDrawHelperSlideWrapper
import com.soldador.newgrouplive.utils.ClipBitmapUtils
import com.soldador.newgrouplive.utils.EyeViewUtils
import com.soldador.newgrouplive.utils.LiveAnimDelayUtils
import com.soldador.newgrouplive.utils.LiveFileUtil
import com.soldador.newgrouplive.utils.NewGroupLiveReportUtil
import com.soldador.newgrouplive.utils.OnLiveChangeStreamAnimListener
import com.soldador.newgrouplive.utils.ParseUtil
import com.soldador.newgrouplive.utils.ScreenDisplayUtil
import com.soldador.newgrouplive.utils.SettingUtils
import com.soldador.newgrouplive.utils.StatisticsParamsUtil
import com.soldador.studycenter.utils.StudyCenterUtils
import com.soldador.newgrouplive.utils.Tools
import com.soldador.newgrouplive.utils.permission.EasyPermission
import com.solvadex.base.log.LogUtil
import com.solvadex.net.GSRequest
import com.solvadex.routers.AxxRouter
import com.solvadex.routers.login.ILoginService
import com.solvadex.utils.FileUtil
import com.solvadex.utils.SharedPreferenceUtil
import com.solvadex.utils.StatusBarUtil
import com.solvadex.utils.dialog.AbsAdapter
import com.solvadex.utils.dialog.DialogUtil
import com.solvadex.utils.net.NetworkUtil
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import kotlin.Pair
import org.json.JSONException

/**
 * Holds the same string as the literal "HomeworkFragment" that showHomework and hideHomework use
 * as their fragment tag. If the two ever differ, findFragmentByTag misses the attached fragment
 * and the add path runs instead.
 */
const val TAG_HomeworkFragment: String = "HomeworkFragment"
/**
 * The microphone and camera permissions, always checked and requested together. Both link-mic
 * buttons request them under code 123, and onRequestPermissionsResult checks this same array to
 * decide whether everything was granted.
 */
private val LIVE_PERMISSIONS = arrayOf(
    RECORD_AUDIO,
    CAMERA
)


/**
 * The activity implements the listener interfaces of the fragments, dialogs and popups it creates,
 * so those components call straight back into it. For example, it is passed as the retry listener
 * of mInteractionQuestionRefreshPopup, as the action listener of the sign-in and vote fragments,
 * and as the dismiss listener of SettlementDialogFragment.
 */
open class NewLiveGroupLiveActivity : BaseGroupLiveActivity<NewLiveGroupLiveActPresenter>(),
    LiveGroupLiveContract.IView, NetStateInterface,
    BaseInteractionFragment.OnInteractionActionListener, BaseSignInFragDialog.OnSignInListener,
    GroupLessonDialogFragment.CameraClickListener,
    InteractionQuestionRefreshPopup.OnRetryInteractionQuestionListener,
    LiveCourseTeacherEvaluationView.OnCompleteClickListener,
    EasyPermission.PermissionCallback, LiveCourseEvaluationView.OnEvaluationFinishListener,
    DialogInterface {
    // Rebuilt with netReceiver in every onResume; it carries only the connectivity-change action.
    private var filter: IntentFilter? = null

    private var groupContainerParam: ViewGroup.LayoutParams? = null

    // The most recently shown member dialog. onDestroy removes the camera listener from this one
    // only.
    private var groupLessonDialogFragment: GroupLessonDialogFragment? = null

    // Written by likeCountStartRunnable: true once RoomModel.timeInterval is 0 and polling has
    // stopped, false while another poll is scheduled.
    private var isClickLikeReport = false

    // True only after englishDialogOnJoin reports a successful voice-room join. exitVoiceEngine
    // clears it before leaving, so a second exit call does nothing.
    private var isCreatevoiceEngine: Boolean = false

    // Set by netErrorViewIsShow and cleared when receiverFirstVideoFrame gets a matching frame.
    // While it is set, the stream-unavailable callbacks do not show the loading icons on the
    // covers.
    private var isFirstFrameReceiverTimeOut = false

    // Keeps the flag passed by the link-mic hand button, so that after a permission grant
    // raiseHand runs only when the request started from that button.
    private var isFromBtnClick: Boolean = false

    // The same role as isFromBtnClick, for the lecture link-mic button; it is checked after a
    // grant in main-teacher mode.
    private var isFromLectureBtnClick: Boolean = false

    // Only onNetStateChange writes this flag, so it stays false until the first connectivity
    // broadcast arrives. While it is false, onCompleteClick refuses to submit the course
    // evaluation.
    private var isNetworkConnection = false //是否是联网状态

    // One-shot guard: the lecture link-mic drag area is measured only on the first focus gain in
    // main-teacher mode.
    private var lectureWindowHasFocus:Boolean = false

    /**
     * 讲师连麦布局高度
     */
    private var lianMaiHeight = 0

    // Created by showCourseEvaluation. Until then the evaluation callbacks meet null, and their ?.
    // calls do nothing.
    private var liveEvaView: LiveCourseEvaluationView? = null

    // Looked up in initView and used only when the user confirms the kick-off dialog, to log out
    // after the activity finishes.
    private var loginService: ILoginService? = null

    // Counts non-wifi network warnings since the last onResume. onNetStateChange shows the warning
    // only while this is 0, so at most one appears per resume.
    private var mCount = 0

    // Public so that LiveToolBarItemClickListener can show it. It is null until initView creates
    // it with mContext, and onDestroy releases it.
    public var mFacePopWindow: FacePopupWindow? = null

    // This and the next two params are captured once in initView. setSmallClassLayoutParam reads
    // the first two with !! and writes margins into the third, so the as? casts must succeed,
    // meaning those views need RelativeLayout parents.
    private var mainTeacherParam: RelativeLayout.LayoutParams? = null

    private var mainTeacherContainerParam: RelativeLayout.LayoutParams? = null

    // The mic-request confirm dialog. It is built on the first teacher request and reused
    // afterwards, and onSmallStoveMicroMute dismisses it if it is still up.
    private var microDialog: BaseConfirmDialogFragment? = null

    // Registered in onResume, then unregistered and nulled in onPause, so a receiver exists only
    // while the activity is resumed.
    private var netReceiver: NetWorkChangeReceiver? = null

    // Set to true when SwitchRoomDialog is shown. From then on showExitLiveDialog returns at once,
    // so neither back press nor the toolbar back item opens an exit dialog.
    private var switchRoomShowing: Boolean = false

    // setSmallClassLayoutParam writes this object's margins to centre the teacher cover inside
    // mainTeacher.
    private var teacherCoverContainerParam: RelativeLayout.LayoutParams? = null

    // One-shot guard: the student link-mic drag area is measured only on the first focus gain
    // outside TEACHER_LIVING.
    private var windowHasFocus:Boolean = false

    // One chat-input dialog is reused for every open. openInputWindow shows it only when it is not
    // added, rankingPublish dismisses it, and onDestroy releases it. Because by lazy builds on
    // first access, the release call creates it if it was never opened.
    private val mInputChatFrag by lazy { ChatSendFragDialog.create(true) }

    // A reused exit dialog for big-class rooms; showBigClassDialog sets its style and callback
    // again on every call.
    private val mExitRoomFragDialog by lazy { ExitRoomFragDialog() }

    // Shared by the small-class exit dialog and the small-class network warning. Both set it up
    // and show it only when it is not added, so while one is up a call for the other is skipped,
    // together with its texts and callback.
    private val mNewFragDialog by lazy { NewFragDialog() }

    //图片裁剪类
    private val mClipBitmapUtils by lazy { ClipBitmapUtils() }

    // Internal so that LiveToolBarItemClickListener can show it and set its callback;
    // dismissVideoResolutionDialog dismisses it only when it is added.
    internal val mVideoResolutionDialogFrag by lazy { VideoResolutionDialogFragment() }

    // The last parameter passed to joinRoom. joinRoom dereferences it with !!, so callers must
    // pass a non-null param.
    private var gsLiveJoinParm: GslLiveJoinParam? = null

    // The tip popup that showMarkTip places at the toolbar's question-mark icon.
    private val mMarkTipPopupWindow by lazy { MarkQuestionPopupWindow(this) }

    // Internal so that LiveToolBarItemClickListener can set it up and show it; the toolbar hide
    // listener in initListener dismisses it.
    internal val mInteractionQuestionRefreshPopup by lazy { InteractionQuestionRefreshPopup(this) }

    // initView calls init on only one of the two helpers, chosen by roomMode. setTitleStyle,
    // lecturerExercise and onDestroy still reach this one, so in a big-class room it can be
    // created without init.
    private val smallClassLayoutHelper by lazy { NewLiveSmallClassLayoutHelper() }

    // Initialized in initView only for big-class rooms; setBigClassStyle switches it between half
    // and full screen.
    private val bigClassLayoutHelper by lazy { NewLiveBigClassLayoutHelper() }

    /**举手上麦控制*/
    private val mHandsUpSpeakController by lazy { HandsUpSpeakController() }

    // Runs the lottie asset copies off the main thread, one at a time. onDestroy calls shutdown,
    // which lets copies already queued finish but accepts no new ones.
    private val executor: ExecutorService = Executors.newSingleThreadExecutor()

    /**
     * 讲师连麦布局位置
     * Filled by getLocationInWindow on first focus; until then it stays [0, 0] and lianMaiHeight
     * stays 0.
     */
    private val lianMaiLocation by lazy { IntArray(2) }

    // Built on first access, so the H5 parameters are the RoomModel values at that moment; later
    // changes to roomInfo or the ids do not reach the fragment. Every roomInfo field is read
    // through a ?. chain, so a missing roomInfo does not throw here.
    private val mHomeworkFragment: HomeworkFragment by lazy {
        val h5Params = JSONObject()
        val roomInfo: LiveInitEntity? = RoomModel.getInstance().roomInfo
        h5Params.put("lessonId", roomInfo?.courseLessonDto?.lessonId)
        h5Params.put("roomId", roomInfo?.assistantLiveRoomSignDto?.roomId)
        h5Params.put("parentRoomId", roomInfo?.teacherLiveRoomSignDto?.roomId)
        h5Params.put("diyLessonId", RoomModel.getInstance().diyLessonId)
        h5Params.put("axgStudentId", RoomModel.getInstance().studentId)
        h5Params.put("studentName", roomInfo?.liveRoomUserInfo?.userName)
        h5Params.put("courseId", RoomModel.getInstance().courseId)
        h5Params.put("tutorId", roomInfo?.courseLessonDto?.learningClassDto?.assistantId)
        HomeworkFragment.newInstance(
            PreloadWebView.getInstance().getWebView(this),
            h5Params
        )
    }

    // 点赞倒计时
    private val likeCountStartRunnable = object : Runnable {
        // Requests the like count, then schedules itself again after RoomModel.timeInterval
        // milliseconds, a value re-read on every run; 0 ends the chain. Example: with timeInterval
        // 5000, showPraise triggers one request at once and one every 5 s after that, until
        // closePraise removes the callback.
        override fun run() {
            Log.d("tag", "timeInterval = ${RoomModel.getInstance().timeInterval}")
            getPresenter().reqPraiseLikeCount()
            if (RoomModel.getInstance().timeInterval == 0L) {
                isClickLikeReport = true
            } else {
                isClickLikeReport = false
                mHandler.postDelayed(this, RoomModel.getInstance().timeInterval)
            }
        }
    }

    //显示关闭按钮计时器
    private val showCloseBtnRunnable = object : Runnable {
        // showPraise posts this 20000 ms after the praise view appears. closePraise removes it if
        // the view is closed sooner.
        override fun run() {
            Log.d("tag", "closeRunnable")
            findViewById<PraiseView>(R.id.praiseContainer)?.showCloseBtn()
        }
    }

    override fun getLayoutResId() = R.layout.newlive_activity_newgrouplive

    override fun createPresenter() = NewLiveGroupLiveActPresenter()

    // Runs before initData. It captures the layout params that setSmallClassLayoutParam needs
    // later and sets up the layout helper for the current room mode. It then creates the
    // interaction fragments: most go into fl_web, while the list and ranking fragments go into
    // mInteractiveContainer.
    override fun initView() {
        val mContainer :RelativeLayout = findViewById(R.id.rootContainer)
        // Black is the starting background; setSmallClassBg later replaces it with the small-class
        // drawable, and setBigClassStyle sets black again.
        mContainer.background = ColorDrawable(Color.BLACK)
        mFacePopWindow = FacePopupWindow(mContext)
        // Each as? cast gives null when the view is missing or its params are of another type;
        // setSmallClassLayoutParam then fails on its !! reads.
        mainTeacherParam=findViewById<RelativeLayout>(R.id.mainTeacher)?.layoutParams as? RelativeLayout.LayoutParams
        mainTeacherContainerParam=findViewById<FrameLayout>(R.id.mainTeacherContainer)?.layoutParams as? RelativeLayout.LayoutParams
        teacherCoverContainerParam=findViewById<BigClassCover>(R.id.teacherCoverContainer)?.layoutParams as? RelativeLayout.LayoutParams
        groupContainerParam=findViewById<ConstraintLayout>(R.id.cl_group)?.layoutParams
        // Both branches pass the same views in the same order and differ only in the helper, so
        // any change to this argument list has to be made in both.
        if (!RoomModel.getInstance()!!.roomMode.isBigClass()) {
            smallClassLayoutHelper.init(
                mContext,
                findViewById<RelativeLayout>(R.id.mVideoContainer),
                findViewById<RelativeLayout>(R.id.leftContainer),
                findViewById<RelativeLayout>(R.id.mainTeacher),
                findViewById<FrameLayout>(R.id.mainTeacherContainer),
                findViewById<BigClassCover>(R.id.teacherCoverContainer),
                findViewById<RelativeLayout>(R.id.rightTopContainer),
                findViewById<RelativeLayout>(R.id.assistantTeacherContainer),
                findViewById<FrameLayout>(R.id.assistantTeacherBorder),
                findViewById<NewGroupLiveMessage>(R.id.rightChatContainer),
                findViewById<SmallGroupLessonView>(R.id.smallGroupLesson),
                findViewById<AssistantCover>(R.id.assistantTeacherCover),
                findViewById<SmallGroupMineVolumeView>(R.id.mineVolumeView),
                findViewById<HandsUpSpeakVideoView>(R.id.onStageContainer), findViewById<HandsUpSpeakBtnView>(R.id.handUpContainer), findViewById<PKTitleLayout>(R.id.pkContainer))
        } else {
            bigClassLayoutHelper.init(
                mContext,
                findViewById<RelativeLayout>(R.id.mVideoContainer),
                findViewById<RelativeLayout>(R.id.leftContainer),
                findViewById<RelativeLayout>(R.id.mainTeacher),
                findViewById<FrameLayout>(R.id.mainTeacherContainer),
                findViewById<BigClassCover>(R.id.teacherCoverContainer),
                findViewById<RelativeLayout>(R.id.rightTopContainer),
                findViewById<RelativeLayout>(R.id.assistantTeacherContainer),
                findViewById<FrameLayout>(R.id.assistantTeacherBorder),
                findViewById<NewGroupLiveMessage>(R.id.rightChatContainer),
                findViewById<SmallGroupLessonView>(R.id.smallGroupLesson),
                findViewById<AssistantCover>(R.id.assistantTeacherCover),
                findViewById<SmallGroupMineVolumeView>(R.id.mineVolumeView),
                findViewById<HandsUpSpeakVideoView>(R.id.onStageContainer), findViewById<HandsUpSpeakBtnView>(R.id.handUpContainer), findViewById<PKTitleLayout>(R.id.pkContainer))
        }
        // Voice evaluation is set up before the interaction fragments below are created.
        RoomModel.getInstance()!!.initVoiceEvaluate(this)
        //初始化lottieResource
        initLottieResource()
        //创建fragment
        initInternalFragment(R.id.fl_web)
        // interactType 2 is the only value for which reLiveInitTopicCard may show the reload card.
        reLiveInitTopicCard(RoomModel.getInstance()!!.roomStatus?.interactType == 2)
        initVoteFragment(R.id.fl_web)
        initSignInFragment(R.id.fl_web)
        initInternalListFragment(R.id.mInteractiveContainer)
        initRedRankingFragment(R.id.mInteractiveContainer)
        // Overridden below: after the base setup, it may reopen homework that was pushed before
        // the student entered.
        initHomeworkFragment(R.id.fl_web)
        loginService = AxxRouter.getService<ILoginService>(ILoginService::class.java)
    }

    // Restores the reload-topic card for a student who re-enters during an exercise. The card is
    // wanted only when the teacher is pushing an exercise or a voice-talk exercise is running, the
    // mode counts as main teacher, and isShow is true. For example, exercise status true, a
    // main-teacher mode and interactType 2 give showCard true. When any part is false, the method
    // returns early and leaves the card's visibility unchanged.
    private fun reLiveInitTopicCard(isShow: Boolean) {
        // Comparing with == true counts a null roomStatus or a null flag as false.
        val duringThePush  = RoomModel.getInstance()!!.roomStatus?.teacherRoomExerciseStatus == true
        val duringConversationExercises = RoomModel.getInstance()!!.roomStatus?.voiceTalkExerciseStatus == true
        val showCard = (duringThePush || duringConversationExercises) && RoomModel.getInstance()!!.liveStatusMode.isMainTeacher() && isShow
        NGLog.d("ReloadTopicView", "showCard=$showCard,isShow：$isShow,推题中：${RoomModel.getInstance()!!.roomStatus?.teacherRoomExerciseStatus}，互动题类型：${RoomModel.getInstance()!!.roomStatus?.interactType}，主讲直播：${RoomModel.getInstance()!!.liveStatusMode.isMainTeacher()}, source= ${RoomModel.getInstance()!!.roomStatus?.source}")
        if (!showCard) {
            return
        }
        // answered equal to 1 becomes the answered flag that initReloadTopicCard passes on to
        // updateHint.
        initReloadTopicCard(showCard, RoomModel.getInstance()!!.roomStatus?.answered == 1)
    }

    // Source "4" always hides the card, even when showCard is true. Otherwise visibility follows
    // showCard, and updateHint gets true for topicType "10" or an answered question; for example,
    // topicType "3" with answered null gives false.
    override fun initReloadTopicCard(showCard: Boolean, answered: Boolean?) {
        ReportLog.log(TAG, "initReloadTopicCard-showCard=$showCard ,answered=$answered ,source=${RoomModel.getInstance()!!.roomStatus?.source}")
        if (RoomModel.getInstance()!!.roomStatus?.source == "4") {
            findViewById<ReloadTopicView>(R.id.reload_topic)?.visibility = View.GONE
            return
        }
        findViewById<ReloadTopicView>(R.id.reload_topic)?.visibility = if (showCard) View.VISIBLE else View.GONE
        if (showCard) {
            findViewById<ReloadTopicView>(R.id.reload_topic)?.updateHint(
                RoomModel.getInstance()!!.roomStatus?.topicType == "10" || answered == true
            )
        }
    }

    // In ASSISTANT_LIVING with a positive pushHomeworkLogId, this builds a signal message carrying
    // that log id and hands it to showHomework, the same path a live homework push takes. A null
    // id counts as 0 and shows nothing.
    override fun initHomeworkFragment(@IdRes webViewId: Int) {
        super.initHomeworkFragment(webViewId)
        if (RoomModel.getInstance()!!.liveStatusMode == LiveStatusMode.ASSISTANT_LIVING) {
            if ((RoomModel.getInstance()!!.roomStatus?.pushHomeworkLogId ?: 0L) > 0L) {
                val body = GslSignalMessage<SignalMessageBodyEntity>()
                body.body = SignalMessageBodyEntity()
                body.body?.logId = RoomModel.getInstance()!!.roomStatus?.pushHomeworkLogId.toString()
                showHomework(body)
            }
        }

    }


    /**
     * 资源copy
     */
    private fun initLottieResource() {
        // The copy runs only when the group animation view reports that it will show group
        // animations. The two copies run in order on the single executor thread, so they never
        // overlap.
        if (findViewById<GroupAnimationView>(R.id.group_animation_view).isShowGroupAnim) {
            executor.execute {
                //资源导入
                LiveFileUtil.copyLottieImg(this)
                LiveFileUtil.copyLottieImage(this, "imgpk", "${filesDir}/imgpk")
            }
        }
    }

    // Runs after initView. presenter.initConfig comes first, setRoomStyle runs before
    // initListener, and the video countdown starts last.
    override fun initData() {
        presenter.initConfig()
        preLoad()
        // The stage button follows RoomModel.isHttpOnStage: it reads "下台" and is selected when the
        // student is already on stage, otherwise it reads "上台" and is unselected.
        findViewById<Button>(R.id.onStage).text = if (RoomModel.getInstance().isHttpOnStage) "下台" else "上台"
        findViewById<Button>(R.id.onStage).isSelected = RoomModel.getInstance().isHttpOnStage
        // A small-group room already in TEACHER_LIVING loads its members now and keeps the group
        // result hidden.
        if (RoomModel.getInstance().liveStatusMode == LiveStatusMode.TEACHER_LIVING && RoomModel.getInstance().isSmallGroupClass) {
            findViewById<SmallGroupLessonView>(R.id.smallGroupLesson)?.initGroupMember()
            findViewById<GroupAnimationView>(R.id.group_animation_view)?.isShowGroupResult(false)
        }
        // Outside TEACHER_LIVING the praise status is requested; in TEACHER_LIVING the
        // question-refresh entry on the toolbar is shown instead.
        if (RoomModel.getInstance().liveStatusMode != LiveStatusMode.TEACHER_LIVING) {
            //获取点赞次数
            presenter.reqPraiseStatus()
        } else {
            findViewById<NewGroupLiveMediaToolBar>(R.id.mLiveToolBar).setQuestionRefreshVisibility(View.VISIBLE)
        }
        //初始化控制
        setRoomStyle()
        initListener()

        presenter.startVideoCountDown()
    }

    // Forces landscape and hides the status bar. It keeps the screen on until onDestroy clears the
    // flag, starts TimerManage and clears any PK animations left from before.
    private fun preLoad() {
        PolyvScreenUtils.setLandscape(this)
        PolyvScreenUtils.hideStatusBar(this)//隐藏状态栏
        mRootView.setBackgroundResource(R.drawable.newlive_shape_default_bg1)
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        TimerManage.getInstance().start()
        findViewById<PKTitleLayout>(R.id.pkContainer)?.clearAllAnimation()
    }

    /**
     * 初始化监听事件
     */
    private fun initListener() {
        // These buttons, together with btnhandsdown, btnhandsup, muteAudio, english_evaluate and
        // bt_push_course below, all route to onClick.
        findViewById<Button>(R.id.mRoomStyle).setOnClickListener(this@NewLiveGroupLiveActivity)
        findViewById<Button>(R.id.mSpliteScreenStyle).setOnClickListener(this@NewLiveGroupLiveActivity)
        findViewById<Button>(R.id.onStage).setOnClickListener(this@NewLiveGroupLiveActivity)
        findViewById<Button>(R.id.startPk).setOnClickListener(this@NewLiveGroupLiveActivity)
        //签到
        mSignInDialog.setActionListener(this)
        //投票点击
        mVoteFragment.setActionListener(this)
        findViewById<Button>(R.id.btnhandsdown).setOnClickListener(this@NewLiveGroupLiveActivity)
        findViewById<Button>(R.id.btnhandsup).setOnClickListener(this@NewLiveGroupLiveActivity)
        findViewById<Button>(R.id.muteAudio).setOnClickListener(this@NewLiveGroupLiveActivity)
        // The group member view takes the activity as its click listener; member item clicks
        // arrive in onClick under R.id.rlItem.
        findViewById<SmallGroupLessonView>(R.id.smallGroupLesson).setOnClickLis(this@NewLiveGroupLiveActivity)
        findViewById<Button>(R.id.english_evaluate).setOnClickListener(this@NewLiveGroupLiveActivity)
        findViewById<Button>(R.id.bt_push_course).setOnClickListener(this@NewLiveGroupLiveActivity)
        // When the toolbar hides, the question-refresh popup shown from it is dismissed with it.
        findViewById<NewGroupLiveMediaToolBar>(R.id.mLiveToolBar).setToolBarListener(object : NewGroupLiveBarAnim.OnLiveToolBarListener {
            override fun onDismissToolBar() {
                mInteractionQuestionRefreshPopup.dismiss()
            }

            override fun onShowToolBar() {
            }
        })
        // Turning small-stove audio on or off goes through a presenter request.
        findViewById<NewGroupLiveMessage>(R.id.rightChatContainer).setOnSmallStoveAudioChangedListener { presenter.requestSmallStoveOpenAudio() }
        findViewById<NewGroupLiveMessage>(R.id.rightChatContainer).setSmallStoveRequestPermissionListener(object : SmallStoveLiveVideo.OnSmallStoveRequestPermissionListener {
            // A small-stove permission request uses the view's own request code; the outcome comes
            // back through EasyPermission to onPermissionGranted or onPermissionDenied.
            override fun onRequestPermission(requestCode: Int, rationale: String, permission: String) {
                EasyPermission.with(this@NewLiveGroupLiveActivity)
                        .rationale(rationale)
                        .isRequestPermissionDialog(false)
                        .addRequestCode(requestCode)
                        .permissions(permission)
                        .request()
            }
        })
        // One listener instance serves all toolbar items for the activity's lifetime.
        findViewById<NewGroupLiveMediaToolBar>(R.id.mLiveToolBar).setOnItemClickListener(LiveToolBarItemClickListener(this@NewLiveGroupLiveActivity))
        findViewById<NewGroupLiveMessage>(R.id.rightChatContainer).setChatEventHandler(object : ChatEventHandler {
            override fun openInputWindow() {
                this@NewLiveGroupLiveActivity.openInputWindow()
            }

            // Unlike LiveToolBarItemClickListener.openHotWord, this route opens the hot-word popup
            // without checking room mute or self mute.
            override fun openHotWord(imgHotWord: ImageView) {
                if (mFacePopWindow != null) {
                    mFacePopWindow!!.show(imgHotWord)
                }
            }

        })
        mFacePopWindow?.apply {
            setFacePopClickCallBack(object : FacePopupWindow.FacePopClickCallBack {
                // Sends a hot word as a chat message with the team prefix. The checks run in the
                // order "1", "2", "666", so any word containing "1" is sent as prefix plus "1";
                // for example "12" sends "1". Any other word is sent whole, with the default last
                // argument. A null word throws at the first check because of the !!.
                override fun clickPopFace(faceEmail: String?) {
                    val leadRightPre = getLianduiPrefix()
                    val messageEntity =
                            if (faceEmail?.contains("1")!!) {
                                MessageEntity.obtain(null, null, "${leadRightPre}1", 0, false)
                            } else if (faceEmail.contains("2")) {
                                MessageEntity.obtain(null, null, "${leadRightPre}2", 0, false)
                            } else if (faceEmail.contains("666")) {
                                MessageEntity.obtain(null, null, "${leadRightPre}666", 0, false)
                            } else {
                                MessageEntity.obtain(null, null, "${leadRightPre}$faceEmail", 0)
                            }
                    NGLog.d("LianDui_", "热词发送消息 $messageEntity")
                    // The message goes out through RoomModel, and the popup closes after sending.
                    RoomModel.getInstance().sendImMessage(messageEntity)
                    mFacePopWindow?.dismissPopWindow()
                }
            })
        }
        // Runs when the student leaves the stage. Stream pushing stops first; then the group view
        // hears about the down-stage, the room is restyled without the loading cover, the
        // controller resets and the like result is fetched. With no PK data in RoomModel, both
        // scores are passed as the text "null", because toString on a null value gives that text.
        mHandsUpSpeakController.setCallback { // 退出麦位
            presenter.endOnStageAndStopPushStream()
            //处理下台逻辑
            findViewById<SmallGroupLessonView>(R.id.smallGroupLesson).onDownStage()
            setRoomStyle(false)
            mHandsUpSpeakController.resetView()
            presenter.getGiveLikeResult()
            //更新PK比分
            val pkTotal = RoomModel.getInstance().groupPkEntity?.pkData?.let { entity ->
                entity.totalResult
            }
            findViewById<PKTitleLayout>(R.id.pkContainer).updatePkTopScore(pkTotal?.groupScore.toString(), pkTotal?.pkGroupScore.toString())
            // PK title visibility comes back from roomStatus; a null roomStatus passes null.
            setTitleStyle(RoomModel.getInstance().roomStatus?.showPKProgress())
        }
        //关闭赞画布
        findViewById<PraiseView>(R.id.praiseContainer).setClosePraiseViewListener { closePraise() }
        findViewById<PKTitleLayout>(R.id.pkContainer)?.apply {
            setPKTitleStateSwitchListener { setTitleStyle() }
        }

        //处理连麦按钮回调
        findViewById<ViewDrawHelperSlideWrapper>(R.id.lianMaiContainer).setHandOnClickListener {
            // The flag tells requestPermission, and later onRequestPermissionsResult, whether this
            // click may raise the hand.
            isFromBtnClick = it
            requestPermission()
        }
        //讲台连麦
        findViewById<LecturerViewDrawHelperSlideWrapper>(R.id.lectureLianMaiContainer).setHandOnClickListener {
            isFromLectureBtnClick = it
            val entity = RoomModel.getInstance().lectureLinkMicEntity
            // Status "2" means the hand is already raised, so this click cancels it without asking
            // for permissions.
            if ("2" == entity?.lianMaiRaiseHandStatus) {
                raiseHandOrCancelHand()
                return@setHandOnClickListener
            }
            if (!StudyCenterUtils.appHasPermissions(this@NewLiveGroupLiveActivity, *LIVE_PERMISSIONS)) {
                // Uses request code 123, the same as the student link-mic route;
                // onRequestPermissionsResult tells the two apart by whether the mode is main
                // teacher.
                ActivityCompat.requestPermissions(this@NewLiveGroupLiveActivity, LIVE_PERMISSIONS, 123)
            } else {
                if (isFromLectureBtnClick) {
                    raiseHandOrCancelHand()
                }
            }
        }
        findViewById<ReloadTopicView>(R.id.reload_topic)?.setOnReloadClickListener(object : ReloadTopicView.OnReloadClickListener {
            // Reload retries the question only while no interaction is showing and the teacher is
            // still pushing the exercise. For topicType "10" nothing more happens; for other types
            // the answer fragment goes back to question view and the interaction is dispatched.
            // Once the exercise is over, the card is hidden instead.
            override fun reloadTopic() {
                NGLog.d("ReloadTopicView", "重新获取，mIsInteracionShowing=$mIsInteracionShowing")
                if (!mIsInteracionShowing && RoomModel.getInstance().roomStatus?.teacherRoomExerciseStatus == true) {
                    ReportLog.newBiUpload("interactiveNALoadUrlByFetchAgain", "interactiveTraceLog", "重新获取互动题", ReportLog.el_info, RoomModel.getInstance().exerciseMsgId)
                    if ("10" != RoomModel.getInstance().roomStatus?.topicType) {
                        mNewInteractionAnswerFragment?.checkAnswer(false)
                        dispatchInteraction(true)
                    }
                } else {
                    ReportLog.log(TAG, "老师已收题，关闭卡片,mIsInteracionShowing=$mIsInteracionShowing")
                    findViewById<ReloadTopicView>(R.id.reload_topic)?.visibility = View.GONE
                }
            }

            override fun checkAnswer() {
                // Uses the same guard as reloadTopic. TopicType "10" opens the English dialog
                // result; other types switch the answer fragment to result view and show the web
                // view.
                NGLog.d("ReloadTopicView", "查看题目,mIsInteracionShowing=$mIsInteracionShowing")
                if (!mIsInteracionShowing && RoomModel.getInstance().roomStatus?.teacherRoomExerciseStatus == true) {
                    ReportLog.newBiUpload("interactiveNAFetchResult", "interactiveTraceLog", "获取互动题答题结果", ReportLog.el_info, RoomModel.getInstance().exerciseMsgId)
                    if ("10" == RoomModel.getInstance().roomStatus?.topicType) {
                        mEnglishDialogFragment?.showResult(true)
                        dispatchInteraction(true)
                    } else {
                        mNewInteractionAnswerFragment?.checkAnswer(true)
                        x5WebView(true)
                    }
                } else {
                    ReportLog.log(TAG, "老师已收题，关闭卡片,mIsInteracionShowing=$mIsInteracionShowing")
                    findViewById<ReloadTopicView>(R.id.reload_topic)?.visibility = View.GONE
                }
            }
        })
    }

    // Builds the prefix for hot-word messages from the student's team data. Element 0 is parsed as
    // the status that picks the helper's suffix, and TextUtils.isEmpty turns a null or empty
    // suffix into "". getLianduiData must return at least two elements, because elements 0 and 1
    // are both indexed.
    private fun getLianduiPrefix(): String {
        val studentTag = RoomModel.getInstance().getLianduiData(RoomModel.getInstance().studentId)
        val studentStatus = ParseUtil.parseInt(studentTag[0])
        val leadRightPre = studentTag[1]

        val leadRightSuffix = MsgBodySplicingHelper.appendLianDuiSuffix(studentStatus)
        return if (TextUtils.isEmpty(leadRightSuffix)) {
            ""
        } else {
            leadRightSuffix
        }
    }

    // Entry point for the student link-mic button. A raised hand (status "2") goes straight to
    // raiseHand, which cancels it. Otherwise, missing permissions are requested under code 123 and
    // the raise waits for the result; with permissions already granted, the hand is raised only if
    // the click came from the button.
    private fun requestPermission() {
        val linkMicStatusEntity = RoomModel.getInstance().linkMicStatusEntity
        if (linkMicStatusEntity?.lianMaiRaiseHandStatus == "2") {
            NGLog.i(TAG, "requestPermission() 取消举手无需请求权限")
            raiseHand()
            return
        }
        if(!StudyCenterUtils.appHasPermissions(this, *LIVE_PERMISSIONS)){
            ActivityCompat.requestPermissions(this, LIVE_PERMISSIONS, 123);
        } else {
            if (isFromBtnClick) {
                raiseHand()
            }
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // EasyPermission gets every result, so small-stove requests reach onPermissionGranted and
        // onPermissionDenied; codes 123 and 125 are then handled here.
        EasyPermission.onRequestPermissionsResult(
            this, requestCode, permissions, grantResults
        )
        // 检测是否所有的权限都已经授权
        if (requestCode == 123) {
            //说明用户允许了全部直播所需权限
            if (StudyCenterUtils.appHasPermissions(this, *LIVE_PERMISSIONS)) {
                //排除大咖讲座
                if (!RoomModel.getInstance().liveStatusMode.isMainTeacher()) {
                    // Outside main-teacher mode, a full grant completes the student link-mic
                    // raise; in main-teacher mode it completes the lecture raise. Each happens
                    // only when its own click flag is set.
                    if (isFromBtnClick) {
                        raiseHand()
                        NGLog.i(TAG, "从系统设置返回有权限有效点击")
                    }
                } else {
                    if (isFromLectureBtnClick) {
                        raiseHandOrCancelHand()
                    }
                }
            } else {
                //说明用户拒绝了某个权限|不再提示
                val notAgains = StudyCenterUtils.appHasForeverDeniedResults(this, *LIVE_PERMISSIONS)
                // Permanently denied permissions produce a settings hint that lists their names,
                // comma-separated, in the order the helper returns them; microphone then camera
                // gives the two resource strings joined by ",". A plain denial is only logged.
                if (notAgains.size > 0) {
                    val permissionContent = StringBuffer()
                    notAgains.forEach{
                        if (permissionContent.isNotEmpty()) {
                            permissionContent.append(",")
                        }
                        when (it) {
                            Manifest.permission.RECORD_AUDIO -> {permissionContent.append(mContext.getText(R.string.newlive_microphone))}
                            Manifest.permission.CAMERA -> {permissionContent.append(mContext.getText(R.string.newlive_camera))}
                            else -> {}
                        }
                    }

                    NGLog.i(TAG, "onRequestPermissionsResult: 禁止不在提示弹窗")
                    showNoPermissionHintDialog(permissionContent.toString())

                } else {
                    NGLog.i(TAG, "onRequestPermissionsResult:某个权限被拒绝")
                }
            }

        }
        // 英语课且不是小组课的权限结果返回
        if (requestCode == 125) {
            // Code 125 is the record-audio request for English lessons outside small groups. On a
            // grant, the current interaction is dispatched again with its present showing state;
            // on a denial, the voice question stays hidden.
            ReportLog.log(TAG, "英语课且不是小组课的权限结果返回")
            if (StudyCenterUtils.appHasPermissions(this,Manifest.permission.RECORD_AUDIO)) {
                ReportLog.log(TAG, "允许了录音权限")
                dispatchInteraction(mIsInteracionShowing)
            } else {
                ReportLog.log(TAG, "没有允许录音权限，不显示语音题")
            }
        }
    }

    override fun onPermissionGranted(requestCode: Int, permissions: MutableList<String>?) {
        // After the base handling, the chat panel receives the grant for its small-stove request.
        super.onPermissionGranted(requestCode, permissions)
        findViewById<NewGroupLiveMessage>(R.id.rightChatContainer).onSmallStovePermissionGranted(requestCode, permissions)
    }

    override fun onPermissionDenied(requestCode: Int, permissions: MutableList<String>?) {
        super.onPermissionDenied(requestCode, permissions)
        // Denials are followed up only in small-stove lessons, where the never-ask-again settings
        // prompt may appear; permissions must not be null there because of the !!.
        if (RoomModel.getInstance().isSmallStoveLesson) {
            EasyPermission.checkDeniedPermissionsNeverAskAgain(this, requestCode,
                    "示例应用需要" + getPermissionTips(permissions!!) + "权限才能进行操作，是否前往设置？", permissions)
        }
    }

    private fun showNoPermissionHintDialog(permissionContent: String) {
        // Hint dialog for permanently denied permissions. "去开启" opens the app settings and leaves
        // the dialog up, while "取消" dismisses it.
        DialogUtil.getInstance().create(this, R.layout.newlive_lianmai_dialog_permission).show(object : AbsAdapter() {
            override fun bindListener(onClickListener: View.OnClickListener) {
                bindText(R.id.tv_content, "示例应用需要\"${permissionContent}\"权限才能进行操作，是否前往设置？")
                bindText(R.id.bt_cancel, "取消")
                bindText(R.id.bt_go_open, "去开启")
                bindListener(onClickListener, R.id.bt_cancel)
                bindListener(onClickListener, R.id.bt_go_open)
            }

            override fun onClick(v: View?, dialog: DialogUtil?) {
                super.onClick(v, dialog)
                if (v != null && v.id == R.id.bt_go_open) {
                    SettingUtils.permissionSetting(this@NewLiveGroupLiveActivity)
                } else if (v != null && v.id == R.id.bt_cancel && dialog != null) {
                    dialog.dismiss()
                }
            }
        })
    }

    override fun onClick(v: View) {
        // Handles the button ids registered in initListener plus member items (rlItem); the base
        // onClick runs first.
        super.onClick(v)
        when (v.id) {
            R.id.mRoomStyle -> {
                // Selecting switches RoomModel to SMALL_CLASS and relabels the button. Deselecting
                // leaves both the mode and the label as they were, and the room is restyled either
                // way.
                findViewById<Button>(R.id.mRoomStyle).isSelected = !findViewById<Button>(R.id.mRoomStyle).isSelected
                if (findViewById<Button>(R.id.mRoomStyle).isSelected) {
                    findViewById<Button>(R.id.mRoomStyle).text = "小班"
                    RoomModel.getInstance().roomMode = Mode.SMALL_CLASS
                }
                setRoomStyle()
            }
            R.id.mSpliteScreenStyle -> {
                // Selecting sets siteLive to false with the label "分屏", and deselecting sets it to
                // true with "全屏"; setRoomStyle then sets isFullScreen to the opposite of siteLive.
                findViewById<Button>(R.id.mSpliteScreenStyle).isSelected = !findViewById<Button>(R.id.mSpliteScreenStyle).isSelected
                if (findViewById<Button>(R.id.mSpliteScreenStyle).isSelected) {
                    findViewById<Button>(R.id.mSpliteScreenStyle).text = "分屏"
                    RoomModel.getInstance().siteLive = false
                } else {
                    findViewById<Button>(R.id.mSpliteScreenStyle).text = "全屏"
                    RoomModel.getInstance().siteLive = true
                    RoomModel.getInstance().roomInfo
                }
                setRoomStyle()
            }
            R.id.onStage -> {
                // Selecting lets the controller accept hands and sets handsupUserId to a fixed id.
                // Deselecting resets the controller and fetches the like result. isOnStage takes
                // the button's state before the restyle.
                findViewById<Button>(R.id.onStage).isSelected = !findViewById<Button>(R.id.onStage).isSelected
                if (findViewById<Button>(R.id.onStage).isSelected) {
                    mHandsUpSpeakController.canRaiseHand(true)
                    RoomModel.getInstance().handsupUserId = "1079304"
                    findViewById<Button>(R.id.onStage).text = "下台"
                } else {
                    findViewById<Button>(R.id.onStage).text = "上台"
                    mHandsUpSpeakController.resetView()
                    presenter.getGiveLikeResult()
                }
                RoomModel.getInstance().isOnStage = findViewById<Button>(R.id.onStage).isSelected
                setRoomStyle()
            }
            R.id.startPk -> {
                presenter.reqPKFinalResult()
            }
            R.id.rlItem -> {
                // Member items react only in TEACHER_LIVING, and only when the view's tag is an
                // Int index.
                if (RoomModel.getInstance().liveStatusMode != LiveStatusMode.TEACHER_LIVING) {
                    return
                }
                //小组课成员item
                val tag = v.tag
                if (tag is Int) {
                    val positionPair = findViewById<SmallGroupLessonView>(R.id.smallGroupLesson).getItemXY(tag)
                    val sizePair = findViewById<SmallGroupLessonView>(R.id.smallGroupLesson).getItemSize()
                    NGLog.d("sizePair = $sizePair positionPair = $positionPair")
                    val groupMember = SmallGroupLessonView.getGroupMemberByIndex(tag)
                    //排除离线和上台的情况
                    if (groupMember?.isOffline == true && tag != 0 || groupMember?.isOnStage == true) {
                        Event.dispatchCustomEvent("action_wake_up_status_bar")
                        return
                    }
                    // Index 0 is looked up by axgStudentId and also wakes the status bar; the
                    // other indexes use lolUserId. The dialog opens only when that id is non-null.
                    if (tag == 0) {
                        groupMember?.axgStudentId?.let { axgStudentId ->
                            Event.dispatchCustomEvent("action_wake_up_status_bar", true)
                            showGroupLessonDialogFragment(sizePair, positionPair, axgStudentId, tag)
                        }
                    } else {
                        groupMember?.lolUserId?.let { lolUserId ->
                            showGroupLessonDialogFragment(sizePair, positionPair, lolUserId, tag)
                        }
                    }
                }
            }
            R.id.btnhandsup -> {
                val selUser = RoomModel.getInstance().handsupUserId
                // An empty handsupUserId or the student's own id selects self-speaking; any other
                // id selects another speaker.
                if (selUser.isNullOrEmpty() || selUser == RoomModel.getInstance().studentId) {
                    mHandsUpSpeakController.selectedSelfSpeak()
                } else {
                    mHandsUpSpeakController.selectedOtherSpeak()
                }
            }
            R.id.btnhandsdown -> {
                mHandsUpSpeakController.handsUpSpeakEnd()
            }
            R.id.muteAudio -> {
                // Video is muted for photo taking, then the camera permission is checked with type
                // 1 and an empty string.
                takePhotoMuteVideo(true)
                checkCameraPermission(1,"")
            }

            R.id.english_evaluate -> {
                // Toggles the English evaluation fragment. On select, it reuses a fragment found
                // by tag or adds mEngEvaluateFragment to fl_web, refreshes the data and commits.
                // On deselect, it hides the found fragment, and nothing is committed when none is
                // attached.
                val fragmentTransaction = supportFragmentManager.beginTransaction()
                findViewById<Button>(R.id.english_evaluate).isSelected = !findViewById<Button>(R.id.english_evaluate).isSelected
                if (findViewById<Button>(R.id.english_evaluate).isSelected) {
                    findViewById<Button>(R.id.english_evaluate).text = "停止答题"
                    val englishEvaluateFrag = supportFragmentManager.findFragmentByTag(TAG_InteractionEngEvaluateFragment)
                    if (englishEvaluateFrag != null && englishEvaluateFrag is EnglishEvaluateFragment) {
                        fragmentTransaction.show(englishEvaluateFrag)
                    } else {
                        mEngEvaluateFragment.setActionListener(this)
                        fragmentTransaction.add(R.id.fl_web, mEngEvaluateFragment, TAG_InteractionEngEvaluateFragment).show(mEngEvaluateFragment)
                    }
                    mEngEvaluateFragment.setEvaluateData(getEvaluateData())
                    fragmentTransaction.commitAllowingStateLoss()
                } else {
                    val englishEvaluateFrag = supportFragmentManager.findFragmentByTag(TAG_InteractionEngEvaluateFragment)
                    findViewById<Button>(R.id.english_evaluate).text = "开始答题"
                    if (englishEvaluateFrag != null && englishEvaluateFrag is EnglishEvaluateFragment) {
                        fragmentTransaction.hide(englishEvaluateFrag)
                        fragmentTransaction.commitAllowingStateLoss()
                    }
                }
            }
            R.id.bt_push_course -> {
                // Fills a course card with fixed values and shows the push-course view with it.
                val info = CourseCardInfo()
                info.price = "1111"
                info.mallUrl = "http://shop-test.example/h5-app-live/index.html?code=sdafdasf"
                findViewById<PushCourseContainer>(R.id.push_course_model).visibility = View.VISIBLE
                findViewById<PushCourseContainer>(R.id.push_course_model).pushData(info)
            }
        }
    }

    /**
     * Shows the English dialog interaction, reusing an existing fragment if one is attached.
     */
    private fun showEnglishDialog() {
        // At most one of the two branches touches the transaction. A fragment found by tag is
        // shown; otherwise the member fragment is added once, guarded by isAdded and the
        // isLiveUsed flag it sets. needLoading(true) and the commit run in every case, even when
        // nothing was added or shown.
        mEnglishDialogFragment!!.setActionListener(this)
        val transaction = supportFragmentManager.beginTransaction()
        val interactionDialogFragment = supportFragmentManager.findFragmentByTag(TAG_InteractionEnglishDialogFragment)
        if (interactionDialogFragment != null && interactionDialogFragment is EnglishDialogFragment) {
            ReportLog.log(TAG + "英语对话语音题", "start show EnglishDialogFragment")
            transaction.show(interactionDialogFragment)
        } else if (!mEnglishDialogFragment!!.isAdded && !mEnglishDialogFragment!!.isLiveUsed) {
            mEnglishDialogFragment!!.isLiveUsed = true
            ReportLog.log(TAG + "英语对话语音题", "findFragmentByTag=null")
            transaction.add(R.id.fl_web, mEnglishDialogFragment!!, TAG_InteractionEnglishDialogFragment).show(mEnglishDialogFragment!!)
        }
        mEnglishDialogFragment?.needLoading(true)
        transaction.commitAllowingStateLoss()
    }

    // Fixed sample data for the English evaluation button, with the activity as context.
    private fun getEvaluateData(): VoiceEvaluateBean {
        val voiceEvaluateBean = VoiceEvaluateBean()
        voiceEvaluateBean.recordUrl = "http://text.html"
        voiceEvaluateBean.textContent = "hello kid school good try again text"
        voiceEvaluateBean.evaluateType = "1"
        voiceEvaluateBean.topicSubType = "1"
        voiceEvaluateBean.followTime = "45"
        voiceEvaluateBean.context = this
        return voiceEvaluateBean
    }

    private fun showGroupLessonDialogFragment(sizePair: Pair<Int, Int>, positionPair: Pair<Int, Array<Int>>, it: String, tag: Any) {
        // The string form of tag becomes the fragment tag, so the dialog is named after the member
        // index; the activity listens for camera clicks from it.
        groupLessonDialogFragment = GroupLessonDialogFragment.newInstance(sizePair, positionPair, it)
        groupLessonDialogFragment?.addCameraClickListener(this@NewLiveGroupLiveActivity)
        groupLessonDialogFragment?.show(this@NewLiveGroupLiveActivity.supportFragmentManager, tag.toString())
    }

    override fun setStatusBar() {
        StatusBarUtil.setTranslucentForImageView(this, 0, mRootView)
    }

    override fun onKickOff() {
        // Handles a login from elsewhere. It shows the kick-out overlay, notifies a visible
        // English dialog fragment with code 4, stops the presenter through both onDestroy
        // overloads and ends the lecture link-mic before the modal dialog appears. Confirming
        // dismisses the dialog, finishes the activity and then logs out.
        ReportLog.log(TAG, "展示互踢UI")
        findViewById<View>(R.id.kick_out_view).visibility = View.VISIBLE
        // checkEnglishDialogVisible also releases RoomModel's English dialog data whenever it
        // returns false.
        if (checkEnglishDialogVisible()) {
            ReportLog.log("英语对话语音题", "自己被踢下线")
            mEnglishDialogFragment?.userLogout(4, "被踢下线")
        }
        presenter.onDestroy(this)
        presenter.onDestroy()
        lectureEndLianMai()
        DialogUtil.getInstance().create(this, R.layout.newlive_dialog_kick_off)
                .show(object : AbsAdapter() {
                    override fun bindListener(onClickListener: View.OnClickListener?) {
                        bindListener(onClickListener, R.id.tvConfirm)
                    }

                    override fun onClick(v: View?, dialog: DialogUtil?) {
                        super.onClick(v, dialog)
                        dialog?.dismiss()
                        finishActivity()
                        loginService?.loginOut(this@NewLiveGroupLiveActivity)
                    }

                })
    }

    override fun showToast(str: String?) {
        // A null string shows no toast.
        str?.let {
            toastCenter(mContext, it)
        }
    }

    public fun finishActivity() {
        // Guards against a second finish while finishing or after destroy; such a second call only
        // logs.
        if (!isFinishing && !isDestroyed) {
            finish()
        } else {
            ReportLog.log("test", ", avoid repeated destruction")
        }
    }

    override fun sendChatMessage(data: MessageEntity) {
        findViewById<NewGroupLiveMessage>(R.id.rightChatContainer)?.putMessage(data)
    }

    override fun dimissFacePopWindow() {
        mFacePopWindow?.dismissPopWindow()
    }

    override fun dismissVideoResolutionDialog() {
        // Dismisses only when the dialog is added; dismissAllowingStateLoss avoids the state-loss
        // exception after onSaveInstanceState.
        if (mVideoResolutionDialogFrag.isAdded) {
            mVideoResolutionDialogFrag.dismissAllowingStateLoss()
        }
    }

    /**
     * Requests the interaction question info again.
     */
    override fun onRetryInteractionQuestion() {
        // Wakes the toolbar, then requests the question info for the teacher room. A null roomId
        // becomes the text "null" through toString. The sixth argument is "1" in main-teacher mode
        // and "2" otherwise, and the last two arguments are empty.
        findViewById<NewGroupLiveMediaToolBar>(R.id.mLiveToolBar).wakeUpStatusBar(true)
        presenter.requestInteractionQuestionInfo(
                RoomModel.getInstance().roomInfo?.teacherLiveRoomSignDto?.roomId.toString() + "",
                RoomModel.getInstance().diyLessonId,
                RoomModel.getInstance().courseId,
                RoomModel.getInstance().studentId,
                RoomModel.getInstance().roomInfo?.courseLessonDto?.learningClassDto?.teacherId.toString(),
                if (RoomModel.getInstance().liveStatusMode.isMainTeacher()) "1" else "2",
                "",
                ""

        )
    }

    override fun onLeave() {
        // The student's own volume view goes offline, and the group view is told the student left.
        findViewById<SmallGroupMineVolumeView>(R.id.mineVolumeView)?.onOffline()
        findViewById<SmallGroupLessonView>(R.id.smallGroupLesson)?.onLeave()
    }

    override fun startHandsUp(message: GslSignalMessage<InteractionSignalMsg>) {
        // isOnStage and the log id are stored before the restyle, so setRoomStyle and the
        // controller see the new stage state; false skips the loading cover.
        RoomModel.getInstance().isOnStage = true
        RoomModel.getInstance().handsUpLogId = message.body?.logId
        mHandsUpSpeakController.canRaiseHand(true)
        setRoomStyle(false)
    }

    override fun stopHandsUp(message: GslSignalMessage<InteractionSignalMsg>) {
        // The stage state is cleared first. Then raised hands are cancelled, the room is restyled,
        // PK title visibility comes back from roomStatus and the controller cancels hands-up.
        RoomModel.getInstance().isOnStage = false
        findViewById<SmallGroupLessonView>(R.id.smallGroupLesson).cancelRaiseHand()
        setRoomStyle(false)
        setTitleStyle(RoomModel.getInstance().getRoomStatus()?.showPKProgress())
        mHandsUpSpeakController.cancelHandsUp()
    }

    override fun startSpeaking(hasPersonSpeak: Boolean) {
        // With a speaker and an empty handsupUserId, only the raised hands are cleared. Otherwise
        // the speaker goes up in the group view, and the controller takes self or other mode by
        // comparing the id with studentId. Without any speaker, the controller shows that nobody
        // raised a hand.
        if (hasPersonSpeak) {
            if (!TextUtils.isEmpty(RoomModel.getInstance().handsupUserId)) {
                findViewById<SmallGroupLessonView>(R.id.smallGroupLesson).onUpStage(RoomModel.getInstance().handsupUserId)
                if (RoomModel.getInstance().handsupUserId == RoomModel.getInstance().studentId) {
                    mHandsUpSpeakController.selectedSelfSpeak()
                } else {
                    mHandsUpSpeakController.selectedOtherSpeak()
                }
            }
        } else {
            mHandsUpSpeakController.noBodyRaiseHand()
        }
        findViewById<SmallGroupLessonView>(R.id.smallGroupLesson).cancelRaiseHand()
    }

    override fun stopSpeaking() {
        // Every call marks the sub engine as done.
        if (!RoomModel.getInstance().isSubEngineDone) {
            RoomModel.getInstance().isSubEngineDone = true
        }

        // Off stage, only isForceEnd is cleared. On stage, isOnStage is cleared before
        // handsUpSpeakEnd, so the controller already sees the student off stage.
        if (!RoomModel.getInstance().isOnStage) {
            NGLog.d("NewLiveGroupLiveActPresenter", "stopSpeaking,isForceEnd=" + RoomModel.getInstance().isForceEnd)
            RoomModel.getInstance().isForceEnd = false
            return
        }
        RoomModel.getInstance().isOnStage = false
        mHandsUpSpeakController.handsUpSpeakEnd()
    }

    /**
     * Switches the stage member between the main and the sub engine,
     * depending on whether the member is in the given id list.
     */
    override fun startPushSpeakingSteam(axgIds: String?) {
        // Does nothing while off stage. After a successful hands-up with a known stage member,
        // axgIds is split on "," and matched exactly: "a,b" with member "b" picks the main engine
        // (isLiveStream true), but "a, b" does not match because of the space and picks the sub
        // engine. The controller switches its push, 1 for main and 2 for sub, only when the stage
        // member is this student.
        if (!RoomModel.getInstance().isOnStage) return
        if (RoomModel.getInstance().getHandsupResultSuccess && SmallGroupLessonView.getStageMember() != null) {
            if (axgIds != null) {
                try {
                    if (axgIds.split(",").contains(SmallGroupLessonView.getStageMember()?.axgStudentId)) {
                        ReportLog.log(TAG + "上台发言", "startPushSpeakingSteam-切换到主引擎")
                        RoomModel.getInstance().isLiveStream = true
                        if ((SmallGroupLessonView.getStageMember()?.axgStudentId ?: null) == RoomModel.getInstance().studentId) {
                            mHandsUpSpeakController.startPushSpeakingSteam(1)
                        }
                    } else {
                        ReportLog.log(TAG + "上台发言", "startPushSpeakingSteam-切换到子引擎")
                        RoomModel.getInstance().isLiveStream = false
                        if ((SmallGroupLessonView.getStageMember()?.axgStudentId ?: null) == RoomModel.getInstance().studentId) {
                            mHandsUpSpeakController.startPushSpeakingSteam(2)
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        } else {
            // Before a hands-up result or a stage member exists, isLiveStream is only recorded
            // from the id list, for the first engine-switch signal after entry.
            RoomModel.getInstance().isLiveStream = SmallGroupLessonView.isLiveStream(axgIds)
            ReportLog.log(TAG + "上台发言", "第一次进入收到切引擎信令,isLiveStream=" + RoomModel.getInstance().isLiveStream)
        }
    }

    override fun likeSpeaker(message: GslSignalMessage<InteractionSignalMsg>) {
        // Both the liker and the speaker ids from the signal go to the group view.
        findViewById<SmallGroupLessonView>(R.id.smallGroupLesson)?.onLikeSpeaker(message.body?.axgStudentId, message.body?.speakAxgStudentId)
    }

    override fun studentHansUp(message: GslSignalMessage<InteractionSignalMsg>) {
        // Only the raising student's id is passed on; the stage state is left alone.
        findViewById<SmallGroupLessonView>(R.id.smallGroupLesson)?.onStudentHandsUp(message.body?.axgStudentId)
    }

    override fun studentHansUpAfterStage(message: GslSignalMessage<InteractionSignalMsg>) {
        // The group view is updated first; then the id from the message replaces handsupUserId
        // before the same self-or-other choice that startSpeaking makes. A null id stops after the
        // group view update.
        findViewById<SmallGroupLessonView>(R.id.smallGroupLesson)?.onStudentHansUpAfterStage(message.body?.axgStudentId)

        RoomModel.getInstance().handsupUserId = message.body?.axgStudentId
        if (!TextUtils.isEmpty(RoomModel.getInstance().handsupUserId)) {
            findViewById<SmallGroupLessonView>(R.id.smallGroupLesson).onUpStage(RoomModel.getInstance().handsupUserId)
            if (RoomModel.getInstance().handsupUserId == RoomModel.getInstance().studentId) {
                mHandsUpSpeakController.selectedSelfSpeak()
            } else {
                mHandsUpSpeakController.selectedOtherSpeak()
            }
        }
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        // Touches drive the toolbar's show and hide only while no interaction is on screen; the
        // base handling runs either way.
        if (!mIsInteracionShowing) {
            findViewById<NewGroupLiveMediaToolBar>(R.id.mLiveToolBar).onTouchEvent(event)
        }
        return super.onTouchEvent(event)
    }

    override fun onRoomMute(isRoomMute: Boolean) {
        // The reopening toast is held back while self-muted. The chat is disabled if either mute
        // is on; for example, room unmuted but self muted keeps it disabled.
        if (isRoomMute) {
            showToast("老师关闭了讨论区，请认真听讲")
        } else {
            if (!RoomModel.getInstance().isSelfMute) {
                showToast("老师开启了讨论区")
            }
        }
        findViewById<NewGroupLiveMessage>(R.id.rightChatContainer)?.onRoomMute(isRoomMute || RoomModel.getInstance().isSelfMute)
    }

    override fun onSelfMute(isSelfMute: Boolean) {
        // Mirrors onRoomMute: the unmute toast is skipped while the room is muted, and the chat
        // state combines both flags.
        if (isSelfMute) {
            showToast("学习师禁言了你，请认真听课")
        } else if (!RoomModel.getInstance().isRoomMute) {
            showToast("学习师解禁了你，可以发言啦")
        }
        findViewById<NewGroupLiveMessage>(R.id.rightChatContainer)?.onRoomMute(RoomModel.getInstance().isRoomMute || isSelfMute)
    }

    override fun groupingAnim() {
        // After grouping, the members load, the sub room is joined, the record timer restarts and
        // the group result appears, in that order.
        findViewById<SmallGroupLessonView>(R.id.smallGroupLesson)?.initGroupMember()
        presenter.joinSubRoom()
        presenter.resetAndStartRecordTimer(true)
        findViewById<GroupAnimationView>(R.id.group_animation_view)?.isShowGroupResult(true)
    }

    override fun showPraise(praiseListEntity: PraiseListEntity) {
        // Data is set before the view shows. Like polling starts at once, and the close button is
        // scheduled 20 s later.
        findViewById<PraiseView>(R.id.praiseContainer)?.setData(praiseListEntity)
        mHandler.post(likeCountStartRunnable)
        mHandler.postDelayed(showCloseBtnRunnable, 20000)
        findViewById<PraiseView>(R.id.praiseContainer)?.visibility = View.VISIBLE
        findViewById<PraiseView>(R.id.praiseContainer)?.praiseEnterAnim()
    }

    override fun closePraise() {
        // Removes both runnables. INVISIBLE keeps the praise view's space in the layout.
        mHandler.removeCallbacks(likeCountStartRunnable)
        mHandler.removeCallbacks(showCloseBtnRunnable)
        findViewById<PraiseView>(R.id.praiseContainer)?.visibility = View.INVISIBLE

    }

    override fun updateLikeCount() {
        // The praise view updates its own count.
        findViewById<PraiseView>(R.id.praiseContainer)?.updateLikeCount()
    }

    override fun lecturerLesson(isLiving: Boolean) {
        // Signal for the main teacher's class start or end. lectureCourse(false) runs first and
        // reads roomStatus itself. When the class has ended, a showing interaction is hidden, the
        // sub room is left, and the end cover shows unless the assistant is live.
        Log.d("callback", "收到主讲上下课信令")
        lectureCourse(false)
        if (!isLiving) {
            if (mIsInteracionShowing)
                hideAllInteraction()
            leaveSubRoom()
            if (RoomModel.getInstance().getLiveStatusMode() != LiveStatusMode.ASSISTANT_LIVING) {
                showLiveEndCover()
            }
        }
    }

    private fun leaveSubRoom() {
        // Only small-group rooms push streams in a sub room, so other rooms skip this step.
        if (RoomModel.getInstance().isSmallGroupClass) {
            presenter.stopPushAudioStream()
            presenter.stopPushVideoStream()
            presenter.leaveSubRoom()
        }
    }

    // The start branch tests roomStatus.assistantRoomLiveStatus, not isLiving, and moves the mode.
    // UN_LIVE becomes ASSISTANT_LIVING and joins the assistant room. TEACHER_LIVING becomes
    // ASSISTANT_LIVING with a stream change and hides the main-teacher content. ASSISTANT_LIVING
    // drops to UN_LIVE when the teacher room is reported not live. The end branch runs on isLiving
    // false; unless the main teacher is live, it leaves the engine and shows the end cover.
    @Throws(JSONException::class)
    override fun assistantLesson(isLiving: Boolean) {
        //上课
        if (RoomModel.getInstance().roomStatus.assistantRoomLiveStatus == true) {
            // Small-stove lessons reload the student list when the assistant class starts.
            if (RoomModel.getInstance().isSmallStoveLesson) {
                presenter.requestSmallStoveStudentInfo()
            }
            findViewById<NewGroupLiveMediaToolBar>(R.id.mLiveToolBar)!!.setQuestionRefreshVisibility(View.GONE)
            findViewById<BigClassCover>(R.id.teacherCoverContainer)?.showLiving()
            if(RoomModel.getInstance().isSmallGroupClass){
                RoomModel.getInstance().enableSubGroupMessageFilter()
                presenter.resetAndStartRecordTimer(false)
                // isOnStage is cleared before stopSpeaking, so stopSpeaking takes its off-stage
                // path: it marks the sub engine done and clears isForceEnd without calling the
                // controller.
                if(RoomModel.getInstance().isOnStage){
                    RoomModel.getInstance().isOnStage = false
                    stopSpeaking()
                }
            }
            when {
                RoomModel.getInstance().getLiveStatusMode() == LiveStatusMode.UN_LIVE -> {
                    LogUtil.d(TAG+" onChangeStreamByChangeStatus 直播未开始")
                    RoomModel.getInstance().setLiveStatusMode(LiveStatusMode.ASSISTANT_LIVING)
                    // Joins with the assistant join param, then forces the split layout through
                    // changeAssistantRoomStyle.
                    joinRoom(GslLiveManager.getInstance().joinParam)
                    changeAssistantRoomStyle()
                    ReportLog.log("LiveActPresenter", "收到助教上课通知--开始加入助教房间")
                }
                RoomModel.getInstance().getLiveStatusMode() == LiveStatusMode.TEACHER_LIVING -> {
                    LogUtil.d(TAG+" onChangeStreamByChangeStatus 主讲正在上课")
                    RoomModel.getInstance().setLiveStatusMode(LiveStatusMode.ASSISTANT_LIVING)
                    // The mode is already ASSISTANT_LIVING when the stream change runs, so
                    // callbacks during the switch see the assistant mode.
                    onAssistantOrMainChangeStream(StreamChangedStatusMode.TEACHER_ASSISTANT_LIVE_CHANGE_STREAM)
                    hideMainTeacherInfo()
                    ReportLog.log("LiveActPresenter", "收到助教上课通知--主讲上课中，收到助教上课消息，开始切换至助教")
                }
                RoomModel.getInstance().getLiveStatusMode() == LiveStatusMode.ASSISTANT_LIVING -> {
                    val mainTeacherOnLine: Boolean? = RoomModel.getInstance().roomStatus?.teacherRoomLiveStatus
                    Log.d("callback", "爱学习在线-收到助教下课通知----主讲是否上课:$mainTeacherOnLine")
                    // Only an explicit false changes the mode; a null teacher status leaves
                    // ASSISTANT_LIVING in place.
                    if (mainTeacherOnLine == false) {
                        RoomModel.getInstance().setLiveStatusMode(LiveStatusMode.UN_LIVE)
                    }
                    //正在上课了就不处理了
                }
                else -> {
                }
            }
        }
        //下课
        if (!isLiving) {
            // The assistant's end signal does not end a main-teacher class in progress.
            if (RoomModel.getInstance().getLiveStatusMode() != LiveStatusMode.TEACHER_LIVING) {
                RoomModel.getInstance().setLiveStatusMode(LiveStatusMode.UN_LIVE)
                GslLiveManager.getInstance().liveEngine?.leave()
                showLiveEndCover()
            }
        }
    }

    private fun onAssistantOrMainChangeStream(assistantOrMain: StreamChangedStatusMode) {
        // In small-group rooms while the group animation is executing, the stream changes at once
        // with no switch animation. Otherwise the frame animation plays and the change runs from
        // its onLiveRoomStyleChange callback.
        if((RoomModel.getInstance().isSmallGroupClass) && findViewById<GroupAnimationView>(R.id.group_animation_view)!!.isExecuteGroupAnim()){
            onChangeStreamByChangeStatus(assistantOrMain)
            LogUtil.d(TAG+" onChangeStreamByChangeStatus 不执行切流动画")
        }else{
            findViewById<FrameAnimationView>(R.id.fav_animation)!!.visibility = View.VISIBLE
            LiveAnimDelayUtils.startLiveStreamChangeAnimation(findViewById<FrameAnimationView>(R.id.fav_animation)!!,object : OnLiveChangeStreamAnimListener {
                override fun onLiveRoomStyleChange() {
                    LogUtil.d(TAG+" onChangeStreamByChangeStatus 执行切流动画")
                    onChangeStreamByChangeStatus(assistantOrMain)
                }
            })
        }
    }

    private fun onChangeStreamByChangeStatus(assistantOrMain: StreamChangedStatusMode) {
        when (assistantOrMain) {
            StreamChangedStatusMode.TEACHER_MAIN_CHANGE_STREAM -> {
                // Emergency switch to the main teacher. Small-group full-screen rooms turn on the
                // sub-group filter, then lectureCourse(true) changes the mode and takes its direct
                // path, with no second animation.
                LogUtil.d(TAG+" onChangeStreamByChangeStatus 主讲-应急切流")
                //应急主讲切流
                if(RoomModel.getInstance().isSmallGroupClass){
                    if(!RoomModel.getInstance().siteLive){
                        RoomModel.getInstance().enableSubGroupMessageFilter()
                    }
                }
                lectureCourse(true)
            }
            StreamChangedStatusMode.TEACHER_MAIN_LIVE_CHANGE_STREAM -> {
                // Switch from the assistant to the main teacher. It shows the assistant cover and
                // the loading icon, restarts the video countdown, leaves the current engine,
                // reports entry and clears the chat; small groups also reload their lesson info.
                // No join call is made in this method.
                LogUtil.d(TAG+" onChangeStreamByChangeStatus 主讲上课-切流")
                //主讲上课切流
                findViewById<AssistantCover>(R.id.assistantTeacherCover)!!.visibility = View.VISIBLE
                findViewById<BigClassCover>(R.id.teacherCoverContainer)?.loadingIconIsShow(true)
                presenter.startVideoCountDown()
                //断开助教互动
                GslLiveManager.getInstance().liveEngine?.leave()
                //加入主讲教室
                presenter.reportStudentEnterRoom()
                findViewById<NewGroupLiveMessage>(R.id.rightChatContainer)!!.clearChatMessage()
                if (RoomModel.getInstance().isSmallGroupClass) {
                    presenter.reqSmallGroupLessonInfo()
                }
            }
            StreamChangedStatusMode.TEACHER_ASSISTANT_LIVE_CHANGE_STREAM -> {
                // Switch from the main teacher to the assistant. It shows loading, restarts the
                // countdown, leaves the old engine, reports entry and clears the chat.
                LogUtil.d(TAG+" onChangeStreamByChangeStatus 辅导上课-切流")
                //助教上课切流
                findViewById<BigClassCover>(R.id.teacherCoverContainer)!!.loadingIconIsShow(true)
                presenter.startVideoCountDown()
                //先断开老的直播间推流
                GslLiveManager.getInstance().liveEngine?.leave()
                presenter.reportStudentEnterRoom()
                findViewById<NewGroupLiveMessage>(R.id.rightChatContainer)!!.clearChatMessage()
            }
            else->{}
        }
    }

    private fun hideMainTeacherInfo() {
        // Clears everything tied to the main teacher when the assistant takes over: course card,
        // interaction, vote, ranking, sub room, mute state, lecture link-mic and reload card.
        // Small groups keep the sub-group filter on.
        hideCourseCardInfo()
        dispatchInteraction(false)
        hideVoteFragment()
        rankingPublish(false)
        leaveSubRoom()
        findViewById<NewGroupLiveMessage>(R.id.rightChatContainer)?.initRoomMute()
        stopLectureLianMai()
        //主讲下课隐藏问答榜
        initReloadTopicCard(false)
        if(RoomModel.getInstance().isSmallGroupClass){
            RoomModel.getInstance().enableSubGroupMessageFilter()
        }
    }

    private fun lectureCourse(isSwitchStream: Boolean) {
        // Applies the main teacher's live status. When live, UN_LIVE joins the parent room and
        // restyles; ASSISTANT_LIVING hides homework and link-mic and changes stream, directly if
        // isSwitchStream is true and animated otherwise; TEACHER_LIVING only shows the toolbar
        // entry. When not live, TEACHER_LIVING drops to UN_LIVE and leaves the engine. Inside
        // apply, liveStatusMode, siteLive and isSmallGroupClass are RoomModel's, while
        // findViewById, presenter and joinRoom are the activity's.
        RoomModel.getInstance().apply {
            if (roomStatus.teacherRoomLiveStatus == true) { //上课开始
                findViewById<NewGroupLiveMediaToolBar>(R.id.mLiveToolBar).setQuestionRefreshVisibility(View.VISIBLE)
                if (liveStatusMode == LiveStatusMode.UN_LIVE) {
                    liveStatusMode = LiveStatusMode.TEACHER_LIVING
                    // Full-screen small groups filter sub-group messages and request group info
                    // before the join.
                    if (isSmallGroupClass && !siteLive) {
                        RoomModel.getInstance().enableSubGroupMessageFilter()
                        presenter.reqSmallGroupLessonInfo()
                    }
                    joinRoom(GslLiveManager.getInstance().parentJoinParam)
                    ReportLog.log(
                        "LiveActPresenter",
                        "isSwitchStream = $isSwitchStream 收到主讲上课通知--开始加入主讲房间"
                    )
                    // The chat is cleared only in full-screen mode.
                    if (!siteLive) {
                        findViewById<NewGroupLiveMessage>(R.id.rightChatContainer).clearChatMessage()
                    }
                    setRoomStyle()
                    Log.d("callback", "示例课堂-收到主讲上课通知--开始加入主讲房间")
                } else if (liveStatusMode == LiveStatusMode.ASSISTANT_LIVING) {
                    Log.d("callback", "示例课堂-收到主讲上课通知--助教上课中，收到上课消息，开始切换至主讲")
                    // The mode is set before the stream change, so callbacks during the change see
                    // TEACHER_LIVING.
                    liveStatusMode = LiveStatusMode.TEACHER_LIVING
                    hideHomework()
                    findViewById<ViewDrawHelperSlideWrapper>(R.id.lianMaiContainer)?.visibility =
                        View.INVISIBLE
                    findViewById<ViewDrawHelperSlideWrapper>(R.id.lianMaiContainer)?.apply {
                        stopPushLocalVideoStream()
                    }

                    if (isSwitchStream) {
                        onChangeStreamByChangeStatus(StreamChangedStatusMode.TEACHER_MAIN_LIVE_CHANGE_STREAM)
                    } else {
                        onAssistantOrMainChangeStream(StreamChangedStatusMode.TEACHER_MAIN_LIVE_CHANGE_STREAM)
                    }
                    ReportLog.log(
                        "LiveActPresenter",
                        "isSwitchStream = $isSwitchStream 收到主讲上课通知--助教上课中，收到上课消息，开始切换至主讲"
                    )
                }
            } else { //上课结束
                if (liveStatusMode == LiveStatusMode.TEACHER_LIVING) {
                    liveStatusMode = LiveStatusMode.UN_LIVE
                    GslLiveManager.getInstance().liveEngine?.leave()
                }
            }
        }
    }

    /***
     * 直播结束状态覆盖
     */
    private fun showLiveEndCover() {
        // Removes the teacher and assistant video views and puts both covers and the chat into the
        // ended state, then resets the speak message count.
        findViewById<RelativeLayout>(R.id.mainTeacher).removeAllViews()
        findViewById<RelativeLayout>(R.id.assistantTeacherContainer).removeAllViews()
        findViewById<BigClassCover>(R.id.teacherCoverContainer).liveEnd()
        findViewById<AssistantCover>(R.id.assistantTeacherCover).liveEnd()
        findViewById<NewGroupLiveMessage>(R.id.rightChatContainer).liveEnd()
        presenter.resetSpeakMsgCount()
    }

    /***
     * 课堂演练
     */
    override fun lecturerExercise(showPKTitle: Int?) {
        // The PK title is shown only to small-group students who are not on stage. A big-class
        // mode in that case is logged as a course-creation error, and no title is shown.
        if (!RoomModel.getInstance().isOnStage && RoomModel.getInstance().isSmallGroupClass) {
            RoomModel.getInstance().let {
                if (it.roomMode.isBigClass()) {
                    ReportLog.error(TAG, "当前为初高中小组课，课程创建错误")
                } else {
                    smallClassLayoutHelper.showPKTitle(showPKTitle)
                }
            }
        }
        RoomModel.getInstance().apply {
            // Main-teacher modes show or hide the interaction by the exercise status, with null
            // counting as false.
            if (liveStatusMode.isMainTeacher()) {
                dispatchInteraction(roomStatus.teacherRoomExerciseStatus ?: false)
            }
        }
    }

    /**
     * 按当前直播状态切换房间样式
     */
    override fun liveLeave() {
        // Returns once the activity is destroyed. Otherwise it joins and restyles for the current
        // mode, or shows the end cover in UN_LIVE.
        if (isDestroyed) return
        when (RoomModel.getInstance()?.liveStatusMode) {
            LiveStatusMode.TEACHER_LIVING -> {
                mainTeacherChangeRoomStyle()
                ReportLog.log(
                    "LiveActPresenter",
                    "liveLeave 收到主讲上课通知--助教上课中，收到上课消息，切换至主讲"
                )
            }
            LiveStatusMode.ASSISTANT_LIVING -> {
                assistantTeacherChangeRoomStyle()
                ReportLog.log(
                    "LiveActPresenter",
                    "liveLeave 收到辅导上课通知--主讲上课中，收到上课消息，切换至辅导"
                )
            }
            LiveStatusMode.UN_LIVE -> {
                showLiveEndCover()
            }
            else -> {
            }
        }
    }

    /**
     * 切换主讲
     */
    private fun mainTeacherChangeRoomStyle() {
        // Joins the parent room. Small groups in full-screen mode turn on the sub-group filter,
        // then the chat is cleared and the room is restyled.
        joinRoom(GslLiveManager.getInstance().parentJoinParam)
        if (RoomModel.getInstance().isSmallGroupClass) {
            if (!RoomModel.getInstance()!!.siteLive) {
                NGLog.d("joinSubRoom")
                RoomModel.getInstance().enableSubGroupMessageFilter()
            }
        }
        findViewById<NewGroupLiveMessage>(R.id.rightChatContainer).clearChatMessage()
        setRoomStyle()
    }

    /**
     * 切换辅导
     */
    private fun assistantTeacherChangeRoomStyle() {
        // Joins the assistant room before forcing the split layout.
        joinRoom(GslLiveManager.getInstance().joinParam)
        changeAssistantRoomStyle()
    }

    private fun changeAssistantRoomStyle() {
        // The assistant class always runs with siteLive true: a false value is flipped and the
        // room restyled, and when it is already true only the loading icon shows.
        RoomModel.getInstance().apply {
            if (!siteLive) {
                siteLive = true
                setRoomStyle()
            } else {
                findViewById<BigClassCover>(R.id.teacherCoverContainer).showLoadingStatusIcon()
            }
        }
    }

    override fun joinRoom(gslLiveJoinParam: GslLiveJoinParam?) {
        // Small-stove lessons set the broadcaster role before joining, and the join dereferences
        // the stored param with !!.
        gsLiveJoinParm = gslLiveJoinParam
        if (RoomModel.getInstance().isSmallStoveLesson) {
            GslLiveManager.getInstance().liveEngine.setRole(GslLiveRoleType.LIVE_ROLE_BROADCASTER)
        }
        GslLiveManager.getInstance().liveEngine?.join(gsLiveJoinParm!!)
        LogUtil.d("$TAG onChangeStreamByChangeStatus 加入房间")
    }

    override fun userJoin(userId: String) {
        // Only ids ending in "viewer" that belong to the student's own group, while on stage,
        // switch to the main stream and notify the controller.
        if (userId.endsWith("viewer")) {
            if (presenter.isMySelfMember(userId) && RoomModel.getInstance().isOnStage) {
                RoomModel.getInstance().isLiveStream = true
                mHandsUpSpeakController.userJoin(userId)
            }
        }
    }

    override fun netErrorViewIsShow(isShow: Boolean) {
        // Sets the first-frame timeout flag whether isShow is true or false, then shows or hides
        // the teacher cover along with its poor-network state.
        NGLog.i("netErrorViewIsShow 网络连接超时：")
        isFirstFrameReceiverTimeOut = true
        findViewById<BigClassCover>(R.id.teacherCoverContainer)?.apply {
            visibility = if (isShow) View.VISIBLE else View.GONE
        }
        findViewById<BigClassCover>(R.id.teacherCoverContainer).onPoorNetwork(isShow)
    }

    override fun receiverFirstVideoFrame(streamType: Int) {
        // Stream types are handled as follows. siteLive with 2 clears the timeout and the
        // poor-network state, stops the countdown and starts the small-stove preview. siteLive
        // with 0 or 1 only hides the assistant cover. Full screen with 0 or 1 hides the assistant
        // cover, clears the timeout and stops the countdown. Full screen with 2 does nothing.
        NGLog.i("第一帧回调 receiverFirstVideoFrame streamType: $streamType")
        RoomModel.getInstance().apply {
            if (siteLive && streamType == 2) {
                isFirstFrameReceiverTimeOut = false
                findViewById<BigClassCover>(R.id.teacherCoverContainer).onPoorNetwork(false)
                presenter.stopVideoCountDown()
                findViewById<NewGroupLiveMessage>(R.id.rightChatContainer).smallStoveStartPreview()
            } else if (siteLive && (streamType == 0 || streamType == 1)) {
                findViewById<AssistantCover>(R.id.assistantTeacherCover).visibility = View.GONE
            } else if (1 == streamType || streamType == 0) {
                if (!siteLive) {
                    findViewById<AssistantCover>(R.id.assistantTeacherCover).visibility = View.GONE
                    isFirstFrameReceiverTimeOut = false
                    findViewById<BigClassCover>(R.id.teacherCoverContainer).onPoorNetwork(false)
                    presenter.stopVideoCountDown()
                }
            }
        }
    }

    override fun userVideoAvailable(userId: String, available: Boolean) {
        // Streams of students on stage carry "lol_s" in their user id
        if (userId.contains("lol_s")) {
            // Stage streams reach the controller only for members of the student's own group while
            // on stage, and they never reach the teacher views below.
            NGLog.d("NewLiveGroupLiveActPresenter", "main_userVideoAvailable-学生id=${RoomModel.getInstance().studentId},主引擎上台学生id=" + userId + ",是否为本组-" + presenter.isMySelfMember(userId))
            if (presenter.isMySelfMember(userId) && RoomModel.getInstance().isOnStage) {
                mHandsUpSpeakController.startPullSpeakingSteam(userId, available)
            }
            return
        }
        // Every non-stage video callback refreshes the resolution view first.
        findViewById<NewGroupLiveMediaToolBar>(R.id.mLiveToolBar).setupResolutionView()
        if (available) {
            Log.d("callback","爱学习在线-收到视频直播流")
            // Full-screen rooms that are not small-stove show the remote video at full size in
            // mainTeacher; all other rooms put it into assistantTeacherContainer with default
            // params.
            if (!RoomModel.getInstance().siteLive && !RoomModel.getInstance().isSmallStoveLesson) {
                NGLog.d("userVideoAvailable callback 站播全屏视频区域")
                // A new view replaces whatever the container held. An exception from addView, for
                // example for a null view, is logged, and the remote view is still set up.
                val view = GslLiveManager.getInstance().liveEngine?.newLiveviewInstance(this)
                val mainTeacher = findViewById<RelativeLayout>(R.id.mainTeacher)
                mainTeacher.removeAllViews()
                try {
                    mainTeacher.addView(view, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
                } catch (e: Exception) {
                    ReportLog.log(TAG, "站播全屏视频区域 userVideoAvailable : $e")
                }
                GslLiveManager.getInstance().liveEngine?.setRemoteViewFillMode(
                    userId,
                    GslLiveViewMode.GSL_LIVE_VIEW_MODE_FILL
                )
                GslLiveManager.getInstance().liveEngine?.setupRemoteView(
                    userId,
                    view
                )
                return
            }
            val view = GslLiveManager.getInstance().liveEngine?.newLiveviewInstance(this)
            val assistantTeacherContainer = findViewById<RelativeLayout>(R.id.assistantTeacherContainer)
            assistantTeacherContainer.removeAllViews()
            try {
                assistantTeacherContainer.addView(view)
            } catch (e: Exception) {
                ReportLog.log(TAG, "坐播 三分屏助教视频区域 userVideoAvailable : $e")
            }
            GslLiveManager.getInstance().liveEngine?.setRemoteViewFillMode(
                userId,
                GslLiveViewMode.GSL_LIVE_VIEW_MODE_FILL
            )
            GslLiveManager.getInstance().liveEngine?.setupRemoteView(
                userId,
                view
            )
        } else {
            Log.d("callback","爱学习在线-视频直播流断开")
            // On loss, nothing happens when the teacher room is not live or the device is offline;
            // the !! means a null status throws. The loading icons show only while the first-frame
            // timeout flag is unset.
            val teacherRoomLiveStatus = RoomModel.getInstance().roomStatus?.teacherRoomLiveStatus
            if (!teacherRoomLiveStatus!!) return
            if (!NetworkUtil.isConnected(this)) return
            if (!isFirstFrameReceiverTimeOut) {
                findViewById<BigClassCover>(R.id.teacherCoverContainer).showLoadingStatusIcon()
                findViewById<AssistantCover>(R.id.assistantTeacherCover).showLoadingStatusIcon()
            }
        }
    }

    override fun userSubStreamAvailable(userId: String, available: Boolean) {
        if (available) {
            // Small-group rooms in TEACHER_LIVING ignore the sub stream. Otherwise it fills
            // mainTeacher, replacing what was there, and view!! throws if the engine returns no
            // view.
            if (RoomModel.getInstance().isSmallGroupClass && RoomModel.getInstance().liveStatusMode == LiveStatusMode.TEACHER_LIVING) {
                return
            }
            Log.d("callback","爱学习在线-收到播放课件录屏流")
            val view = GslLiveManager.getInstance().liveEngine?.newLiveviewInstance(this)
            val mainTeacher = findViewById<RelativeLayout>(R.id.mainTeacher)
            mainTeacher.removeAllViews()
            try {
                mainTeacher.addView(
                    view,
                    ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT
                    )
                )
            } catch (e: Exception) {
                ReportLog.log(TAG, "userSubStreamAvailable $e")
            }
            GslLiveManager.getInstance().liveEngine?.setRemoteSubStreamViewFillMode(
                userId,
                GslLiveViewMode.GSL_LIVE_VIEW_MODE_FILL
            )
            GslLiveManager.getInstance().liveEngine?.setupRemoteSubStreamView(
                userId,
                view!!
            )
        } else {
            Log.d("callback","爱学习在线-播放课件录屏流断开")
            // Loss handling matches userVideoAvailable, except that only the teacher cover shows
            // loading.
            val teacherRoomLiveStatus = RoomModel.getInstance().roomStatus?.teacherRoomLiveStatus
            if (!teacherRoomLiveStatus!!) return
            if (!NetworkUtil.isConnected(mContext?.applicationContext)) return
            if (!isFirstFrameReceiverTimeOut) {
                findViewById<BigClassCover>(R.id.teacherCoverContainer).showLoadingStatusIcon()
            }
        }
    }

    fun showExitLiveDialog(isLiveEngineStyle: Boolean = false) {
        // Blocked once the switch-room dialog has appeared; otherwise the room mode picks the
        // big-class or small-class dialog.
        if (switchRoomShowing) return
        ReportLog.log(TAG, "弹出退出框")
        if (RoomModel.getInstance().roomMode.isBigClass()) showBigClassDialog(isLiveEngineStyle) else showSmallClassExitLiveDialog(
            isLiveEngineStyle
        )
    }

    private fun showBigClassDialog(isLiveEngineStyle: Boolean = false) {
        // The dialog is shown only when it is not added, but its style and exit callback are set
        // on every call, so the latest values apply even when it was already up.
        if (!mExitRoomFragDialog.isAdded) mExitRoomFragDialog.show(
            supportFragmentManager,
            "ExitRoomFragDialog"
        )
        mExitRoomFragDialog.setIsLiveEngineChangedStyle(isLiveEngineStyle)
        mExitRoomFragDialog.setLiveEndCallBack(object : ExitRoomFragDialog.ExitRoomCallBack {
            override fun onExitRoom() {
                collectClickEvent(
                    "XSD_424",
                    StatisticsParamsUtil.getInstance().defaultStatisticsParams
                )
                ReportLog.log(TAG, "正常退出中学直播间")
                finishActivity()
            }
        })
    }

    private fun showSmallClassExitLiveDialog(isLiveEngineStyle: Boolean = false) {
        // Texts, style and callback are set only when the dialog is not added, so a call while it
        // is showing, including from the network warning, changes nothing.
        if (!mNewFragDialog.isAdded) {
            mNewFragDialog
                .setTitleText(resources.getString(R.string.newlive_live_dialog_exit_hint))
                .setCancelText(resources.getString(R.string.newlive_live_dialog_cancel))
                .setConfirmText(resources.getString(R.string.newlive_live_dialog_confirm))
                .setIsLiveEngineChangedStyle(isLiveEngineStyle)
                .setLiveEndCallBack(object : NewFragDialog.ExitRoomCallBack {
                    override fun onExitRoom() {
                        collectClickEvent(
                            "XSD_424",
                            StatisticsParamsUtil.getInstance().defaultStatisticsParams
                        )
                        ReportLog.log(TAG, "正常退出小学直播间")
                        finishActivity()
                    }

                    override fun onCancel() {
                        mNewFragDialog.disDialog()
                    }
                })
            mNewFragDialog.show(supportFragmentManager, "showSmallClassExitLiveDialog")
        }
    }

    private fun setRoomStyle(isShowLoad: Boolean = true) {
        // Call this after changing RoomModel: isFullScreen is derived from siteLive, and the class
        // style, chat and toolbar all restyle from the model's current values. isShowLoad false
        // keeps the cover's current status, which the stage-state callbacks rely on.
        RoomModel.getInstance().isFullScreen = !RoomModel.getInstance().siteLive
        if (isShowLoad) findViewById<BigClassCover>(R.id.teacherCoverContainer)?.setIntCoverStatus()
        findViewById<BigClassCover>(R.id.teacherCoverContainer)?.setInitDefaultCover()
        if (RoomModel.getInstance().roomMode.isBigClass()) setBigClassStyle() else setSmallClassStyle()
        findViewById<NewGroupLiveMessage>(R.id.rightChatContainer)?.setChatMessageStyle()
        findViewById<NewGroupLiveMediaToolBar>(R.id.mLiveToolBar)?.setLiveToolBarStyle()
    }

    override fun clickCamera(status: Boolean) {
        // Camera on restarts the record timer; camera off records the timer statistics.
        if (status) {
            presenter.resetAndStartRecordTimer(false)
        } else {
            presenter.statisticsTimer()
        }
    }

    private fun setBigClassStyle() {
        // siteLive picks half screen, otherwise full screen; the root background stays black in
        // both cases.
        if (RoomModel.getInstance().siteLive) {
            bigClassLayoutHelper.setBigClassHalfScreen()
        } else {
            bigClassLayoutHelper.setBigClassFullScreen()
        }
        findViewById<RelativeLayout>(R.id.rootContainer)?.background = ColorDrawable(Color.BLACK)
    }

    private fun setSmallClassStyle() {
        // The hands-up views are attached on every restyle, before the background and layout
        // params are applied; the group lesson view is hidden here.
        mHandsUpSpeakController.setHandsUpSpeakView(
            findViewById<HandsUpSpeakVideoView>(R.id.onStageContainer),
            findViewById<HandsUpSpeakBtnView>(R.id.handUpContainer)
        )
        setSmallClassBg()
        findViewById<FrameLayout>(R.id.mainTeacherContainer)?.visibility = View.VISIBLE
        findViewById<FrameLayout>(R.id.assistantTeacherBorder)?.visibility = View.VISIBLE
        findViewById<SmallGroupLessonView>(R.id.smallGroupLesson)?.visibility = View.GONE
        findViewById<AssistantCover>(R.id.assistantTeacherCover)?.onSmallClassStyle()
        findViewById<NewGroupLiveMediaToolBar>(R.id.mLiveToolBar)?.setBackground()
        setSmallClassLayoutParam()
    }

    private fun setSmallClassBg() {
        // Prefers the clipped drawable; when the helper returns null, the plain resource with the
        // same id is used.
        val drawable: Drawable? = mClipBitmapUtils.getBgDrable(this@NewLiveGroupLiveActivity, bgDrawableId)
        val rootContainer = findViewById<RelativeLayout>(R.id.rootContainer)!!
        if (drawable != null) {
            rootContainer.background = drawable;
        } else {
            rootContainer.background = ContextCompat.getDrawable(mContext, bgDrawableId);
        }
    }

    private val bgDrawableId: Int

        // Pads use their own background drawable, and phones use the default one.
        private get() = if (ScreenDisplayUtil.isPad(mContext)) {
            R.drawable.newlive_default_class_pad
        } else {
            R.drawable.newlive_default_class
        }

    private fun setSmallClassLayoutParam() {
        // After the helper picks half or full screen, the cover margins are computed to centre the
        // cover in mainTeacher: mainTeacher 800x450 with a 760x430 container gives 10 on top and
        // bottom and 20 on the left and right, with paddingDimen added to both outer sizes first.
        // The params must hold fixed pixel sizes, since MATCH_PARENT or WRAP_CONTENT would enter
        // the arithmetic as -1 or -2.
        if (RoomModel.getInstance().siteLive) {
            smallClassLayoutHelper.setSmallClassHalfScreen()
            findViewById<NewGroupLiveMessage>(R.id.rightChatContainer)!!.setBackground(ColorDrawable(Color.TRANSPARENT))
            findViewById<RelativeLayout>(R.id.mainTeacher)!!.background = ContextCompat.getDrawable(mContext, R.drawable.newlive_smallclass_cover_8dp)
        } else {
            smallClassLayoutHelper.setSmallClassFullScreen()
            val mLiveToolBar = findViewById<NewGroupLiveMediaToolBar>(R.id.mLiveToolBar)
            if (mLiveToolBar != null) {
                mLiveToolBar.setSmallClassChatImage()
            }
            findViewById<RelativeLayout>(R.id.mainTeacher)!!.background = ContextCompat.getDrawable(mContext, R.drawable.newlive_smallclass_cover_12dp)
            mRootView.background = ContextCompat.getDrawable(mContext, bgDrawableId)
        }
        findViewById<RelativeLayout>(R.id.assistantTeacherContainer)!!.background = ContextCompat.getDrawable(mContext, R.drawable.newlive_smallclass_cover_8dp)
        val paddingDimen = ScreenDisplayUtil.dip2px(mContext, 0f)
        val mainTeacherHeight: Int = checkNotNull(mainTeacherParam!!.height) + paddingDimen
        val containerParamsHeight: Int = checkNotNull(mainTeacherContainerParam!!.height)
        val topBottomMargin = (mainTeacherHeight - containerParamsHeight) / 2
        val mainTeacherWidth: Int = checkNotNull(mainTeacherParam!!.width) + paddingDimen
        val containerParamsWidth: Int = checkNotNull(mainTeacherContainerParam!!.width)
        val leftRightMargin = (mainTeacherWidth - containerParamsWidth) / 2
        // The margins are written into the captured params object and take effect the next time
        // the cover is laid out.
        teacherCoverContainerParam?.topMargin = topBottomMargin
        teacherCoverContainerParam?.bottomMargin = topBottomMargin
        teacherCoverContainerParam?.leftMargin = leftRightMargin
        teacherCoverContainerParam?.rightMargin = leftRightMargin
    }

    /**
     *  打开输入聊天的页面
     */
    fun openInputWindow() {
        // The click event is logged even when the dialog is already showing.
        collectClickEvent("XSD_427", StatisticsParamsUtil.getInstance().defaultStatisticsParams)
        if (!mInputChatFrag.isAdded) {
            mInputChatFrag.show(supportFragmentManager, "public_chat")
        }
    }

    override fun resetHotWordStatus() {
        // Nothing happens when the chat panel is not in the layout.
        val rightChatContainer = findViewById<NewGroupLiveMessage>(R.id.rightChatContainer)
        if (rightChatContainer != null) {
            rightChatContainer.resetHotWordStatus()
        }
    }

    // 退出事件
    override fun onBackPressed() {
        // Back never finishes the activity directly; it opens the same exit dialog as the toolbar.
        showExitLiveDialog()
    }

    override fun handleVote(message: GslSignalMessage<InteractionSignalMsg>) {
        handleVoteFragment(message)
    }

    override fun setChatRoleStatus(showAllMsg: Boolean) {
        // Both the chat panel and the toolbar receive the role, so they stay in step.
        val rightChatContainer = findViewById<NewGroupLiveMessage>(R.id.rightChatContainer)
        if (rightChatContainer != null) {
            rightChatContainer.setChatRoleStatus(showAllMsg)
        }
        val mLiveToolBar = findViewById<NewGroupLiveMediaToolBar>(R.id.mLiveToolBar)
        if (mLiveToolBar != null) {
            mLiveToolBar.setChatRoleStatus(showAllMsg)
        }

    }

    override fun handleRegPkg(message: GslSignalMessage<InteractionSignalMsg>) {
        handleRegPkgFragment(message)
    }

    override fun onUserVideoAvailable(userId: String?, available: Boolean) {
        // Sub-engine video callback. While the stage member's stream is on the main engine, the
        // sub engine's view of that member is stopped and nothing else happens. Ids are compared
        // after Tools.getPureUserId.
        if (RoomModel.getInstance().isLiveStream && SmallGroupLessonView.getStageMember()?.axgStudentId == Tools.getPureUserId(userId)) {
            GslLiveManager.getInstance().liveSubEngine.stopRemoteView(
                userId
            )
            ReportLog.log(
                TAG + "上台发言",
                "onUserVideoAvailable-当前为主引擎,收到子引擎回调,available=$available"
            )
            return
        }
        // After a forced down-stage, the first sub-engine callback for the former speaker marks
        // the sub engine done.
        if (!RoomModel.getInstance().isSubEngineDone &&
            Tools.getPureUserId(userId) == RoomModel.getInstance().handsupUserId
        ) {
            RoomModel.getInstance().isSubEngineDone = true
            ReportLog.log(
                TAG + "上台发言",
                "onUserVideoAvailable-强制下台后，子引擎收到回调"
            )
        }
        findViewById<SmallGroupLessonView>(R.id.smallGroupLesson)!!.onUserVideoAvailable(userId, available)
        // During hands-up, the controller gets every callback's user id again.
        if (RoomModel.getInstance().isHandsupIng) {
            mHandsUpSpeakController.reHandsuoSpaek(userId)
        }
    }

    override fun onJoin(isSuccess: Boolean, errCode: Long) {
        // Join result. In the hands-up phase on stage, the controller accepts hands and every hand
        // already raised is replayed into the group view. In the speaking phase on stage, with no
        // raising student it shows nobody; otherwise the speaker goes up and the controller starts
        // with 1 for self or 2 for another. In every other state only the group view gets the
        // result. Apart from the early return, the volume view is reset at the end.
        if (RoomModel.getInstance().isOnStage
            && RoomModel.getInstance().isHandsUpNow()
        ) {
            findViewById<SmallGroupLessonView>(R.id.smallGroupLesson)!!.onJoin(isSuccess, errCode)
            mHandsUpSpeakController.canRaiseHand(true)
            for (id in RoomModel.getInstance().getRaiseHandList()) {
                findViewById<SmallGroupLessonView>(R.id.smallGroupLesson)!!.onStudentHandsUp(id.toString())
            }
        } else if (RoomModel.getInstance().isOnStage &&
            RoomModel.getInstance().isSpeakingNow()
        ) {
            if (!RoomModel.getInstance().raiseHandStudentFlag) {
                findViewById<SmallGroupLessonView>(R.id.smallGroupLesson)!!.onJoin(isSuccess, errCode)
                mHandsUpSpeakController.noBodyRaiseHand()
                return
            }
            findViewById<SmallGroupLessonView>(R.id.smallGroupLesson)!!.onUpStage(RoomModel.getInstance().handsupUserId)
            if (RoomModel.getInstance().handsupUserId ==
                RoomModel.getInstance().studentId
            ) {
                mHandsUpSpeakController.firstInHandsuSpeak(1)
            } else {
                findViewById<SmallGroupLessonView>(R.id.smallGroupLesson)!!.onJoin(isSuccess, errCode)
                mHandsUpSpeakController.firstInHandsuSpeak(2)
            }
        } else {
            findViewById<SmallGroupLessonView>(R.id.smallGroupLesson)!!.onJoin(isSuccess, errCode)
        }
        val mineVolumeView = findViewById<SmallGroupMineVolumeView>(R.id.mineVolumeView)
        if (mineVolumeView != null) {
            mineVolumeView.initStatus()
        }
    }

    override fun openCamera(isCameraOpen: Boolean) {
        // The group view opens or closes the camera.
        findViewById<SmallGroupLessonView>(R.id.smallGroupLesson)!!.openCamera(isCameraOpen)
    }

    override fun cameraStateChange(isCameraOpen: Boolean) {
        NGLog.d("NewLiveGroupLiveActPresenter", "辅导老师是否关闭摄像头=" + !isCameraOpen + ",当前是否上台发言状态=" + RoomModel.getInstance().isHandsupIng + ",自己发言=" + (RoomModel.getInstance().handsupUserId == RoomModel.getInstance().studentId))
        // When this student is the one speaking, the controller alone handles the camera change;
        // otherwise the group view does.
        if (RoomModel.getInstance().isHandsupIng && RoomModel.getInstance().handsupUserId ==
                RoomModel.getInstance().studentId
        ) {
            mHandsUpSpeakController.cameraStateChange()
            return
        }
        findViewById<SmallGroupLessonView>(R.id.smallGroupLesson)!!.cameraStateChange(isCameraOpen)
    }

    override fun onSmallStoveMicroMute() {
        // A teacher mute closes any pending mic-request dialog and mutes the student.
        if (microDialog != null && microDialog!!.isAdded) {
            microDialog!!.dismissAllowingStateLoss()
        }
        RoomModel.getInstance().isMuteMine = true
        findViewById<NewGroupLiveMessage>(R.id.rightChatContainer)!!.onSmallStoveMicroChanged()
        toastCenter(mContext, mContext.resources.getString(R.string.newlive_close_mic_by_small_stove))
    }

    override fun onSmallStoveMicroUnMute() {
        // A teacher unmute takes the same path as a mic request, so the student is asked again
        // unless audio is already on.
        onSmallStoveTeacherRequestAudio()
    }

    override fun micStateChange() {

        // On stage the controller handles mic changes. Off stage, a toast tells whether the
        // teacher muted or unmuted the student, and the volume view refreshes.
        if (RoomModel.getInstance().isOnStage) {
            NGLog.d("NewLiveGroupLiveActPresenter", "辅导老师是否麦克风=" + RoomModel.getInstance().isMuteMine + ",当前是否上台发言状态=" + RoomModel.getInstance().isHandsupIng)
            mHandsUpSpeakController.micStateChange()
        } else {
            micStateChangeHint()
            findViewById<SmallGroupMineVolumeView>(R.id.mineVolumeView)!!.onMineAudioAvailable()
        }
    }

    private fun micStateChangeHint() {
        if (RoomModel.getInstance().isMuteMine) {
            toastCenter(mContext, mContext.resources.getString(R.string.newlive_close_mic_by_teacher))
        } else {
            toastCenter(mContext, mContext.resources.getString(R.string.newlive_open_mic_by_teacher))
        }
    }

    override fun reportMember(userId: String?, typeArray: String?) {
        // The is String checks act as null checks on both parameters; a report dialog is shown
        // only when none with the tag "reportDialog" exists.
        if (typeArray !is String) {
            NGLog.e("获取举报类型失败")
            return
        }
        if (userId !is String) {
            NGLog.e("获取用户ID失败")
            return
        }
        if (supportFragmentManager.findFragmentByTag("reportDialog") == null) {
            GroupLessionReportDialog.newInstance(
                userId,
                typeArray
            ).show(supportFragmentManager, "reportDialog")
        }
    }

    override fun onUserAudioAvailable(userId: String?, available: Boolean) {
        // Small-stove lessons send audio state to the chat panel, and other lessons to the group
        // view.
        if (RoomModel.getInstance().isSmallStoveLesson) {
            findViewById<NewGroupLiveMessage>(R.id.rightChatContainer)!!.onUserAudioAvailable(userId, available)
        } else {
            findViewById<SmallGroupLessonView>(R.id.smallGroupLesson)!!.onUserAudioAvailable(userId, available)
        }
    }

    override fun onUserJoined(userId: String?) {
        // Join events always go to the group view.
        NGLog.d("SDK回调，有人加入小组")
        findViewById<SmallGroupLessonView>(R.id.smallGroupLesson)!!.onUserJoined(userId)
    }

    /**用户离线回调*/
    override fun onUserOffline(userId: String?) {
        // On stage with the main engine, offline members other than the stage member go to the
        // group view and return. The stage member falls through and, since isLiveStream is true,
        // nothing more happens here; onMainUserOffline covers that case. With the sub engine,
        // every offline user goes to the group view and to the controller.
        if (RoomModel.getInstance().isOnStage && RoomModel.getInstance().isLiveStream) {
            val stagingMemberBean = SmallGroupLessonView.getStageMember()
            if (stagingMemberBean?.axgStudentId != Tools.getPureUserId(userId)) {
                findViewById<SmallGroupLessonView>(R.id.smallGroupLesson).onUserOffline(userId)
                return
            }
        }
        if (!RoomModel.getInstance().isLiveStream) {
            findViewById<SmallGroupLessonView>(R.id.smallGroupLesson).onUserOffline(userId)
            mHandsUpSpeakController.onOffline()
        }
    }

    /**其他学生音量变化*/
    override fun onUserVoiceVolumeForOther(userVolumes: MutableList<GslVolumeInfo>?) {
        // Other members' volumes go to the group view as they are.
        findViewById<SmallGroupLessonView>(R.id.smallGroupLesson).onUserVoiceVolume(userVolumes)
    }

    /**自己音量变化*/
    override fun onUserVoiceVolumeForSelf(userVolumes: MutableList<GslVolumeInfo>?) {
        // Takes the volume of the last entry whose pure id matches the student; a null list or no
        // match gives 0. Example: entries (a, 30) and (self, 55) give 55.
        var volume = 0
        userVolumes?.let {
            for (videoInfo in it) {
                if (Tools.getPureUserId(videoInfo.userId) == RoomModel.getInstance().studentId) {
                    volume = videoInfo.volume
                }
            }
        }

        onMineVolumeChange(volume)
    }

    /**老师处理麦克风*/
    override fun dealwithMicByTeacher() {
        // Mute-all wins over the student's own flag: with mute-all on, the audio push stops
        // whatever isMuteMine says. Otherwise isMuteMine decides whether the push stops or starts.
        findViewById<SmallGroupMineVolumeView>(R.id.mineVolumeView).onMineAudioAvailable()
        if (!RoomModel.getInstance().isMuteAll) {
            if (RoomModel.getInstance().isMuteMine) {
                presenter.stopPushAudioStream()
                toastCenter(this, resources.getString(R.string.newlive_cannot_speak_by_counselor))
            } else {
                toastCenter(this, resources.getString(R.string.newlive_can_speak))
                presenter.pushAudioStream()
            }
        } else {
            toastCenter(this, resources.getString(R.string.newlive_cannot_speak))
            presenter.stopPushAudioStream()
        }
    }

    /**是否观察他*/
    override fun seeOrNoSeeHim(userId: String, isSee: Boolean) {
        // The group view decides how watching or unwatching a member looks.
        findViewById<SmallGroupLessonView>(R.id.smallGroupLesson).seeOrNoSeeHim(userId, isSee)
    }

    /**麦克分贝值*/
    override fun onMineVolumeChange(userVolume: Int) {
        // On stage the level drives the controller's mic meter; off stage it drives the own volume
        // view.
        if (RoomModel.getInstance().isOnStage) {
            mHandsUpSpeakController.updateMicVoice(userVolume)
        } else {
            findViewById<SmallGroupMineVolumeView>(R.id.mineVolumeView).onMineVolumeChange(userVolume)
        }
    }

    /**涡轮模式*/
    override fun onTurboMode(isEntry: Boolean) {
        // Turbo mode changes only the group view.
        findViewById<SmallGroupLessonView>(R.id.smallGroupLesson).onTurboMode(isEntry)
    }

    override fun onSignClick() {
        // The report helper returns the event name at index 0 and its params at index 1.
        val map: MutableMap<String, Any> = mutableMapOf()
        NewGroupLiveReportUtil.getInstance().genInteractionClickReportData(NewGroupLiveConstant.INTERACTION_TYPE_SIGN_IN, map).run {
            collectClickEvent(this[0], this[1])
        }
    }

    override fun onNetStateChange(netType: String?) {
        // "Unknown network" counts as disconnected and any other value as connected. The covers
        // and the controller follow. The assistant cover updates only in full-screen rooms where
        // the assistant is live and the teacher room is explicitly not live.
        if (netType == "Unknown network") {
            isNetworkConnection = false
            findViewById<BigClassCover>(R.id.teacherCoverContainer).netConnect(false)
            mHandsUpSpeakController.netConnect(false)
            if (!RoomModel.getInstance().siteLive) {
                if (RoomModel.getInstance().roomStatus?.assistantRoomLiveStatus == true
                        && RoomModel.getInstance().roomStatus?.teacherRoomLiveStatus
                        == false) {
                    findViewById<AssistantCover>(R.id.assistantTeacherCover).netConnect(false)
                }
            }
        } else {
            findViewById<BigClassCover>(R.id.teacherCoverContainer).netConnect(true)
            mHandsUpSpeakController.netConnect(true)
            isNetworkConnection = true
            if (!RoomModel.getInstance().siteLive) {
                if (RoomModel.getInstance().roomStatus?.assistantRoomLiveStatus == true
                        && RoomModel.getInstance().roomStatus?.teacherRoomLiveStatus
                        == false) {
                    findViewById<AssistantCover>(R.id.assistantTeacherCover).netConnect(true)
                }
            }
            // A connected non-wifi network shows a warning once per resume; while mCount is above
            // 0, later broadcasts return here.
            if (netType != "wifi"){
                if (mCount > 0) return
                mCount++
                if (RoomModel.getInstance().roomMode.isBigClass()) {
                    showBigClassNetDialog()
                } else {
                    showSmallClassNetDialog()
                }
            }
        }
    }

    /**
     * 展示大班课网络变化dialog
     */
    private fun showBigClassNetDialog() {
        // "Continue" only dismisses; "cancel" dismisses and finishes the activity.
        DialogUtil.getInstance().create(this, R.layout.newlive_live_net_layout_news).show(object : AbsAdapter() {
            override fun bindListener(onClickListener: View.OnClickListener) {
                findViewById<TextView>(R.id.tvContinue).text = resources.getString(R.string.newlive_live_dialog_continue)
                findViewById<TextView>(R.id.tvCancel).text = resources.getString(R.string.newlive_live_dialog_cancel)
                bindListener(onClickListener, R.id.tvContinue)
                bindListener(onClickListener, R.id.tvCancel)
            }

            override fun onClick(v: View?, dialog: DialogUtil?) {
                super.onClick(v, dialog)
                when (v?.id) {
                    R.id.tvContinue -> {
                        //继续上课，关闭弹窗
                        dialog?.dismiss()
                    }
                    R.id.tvCancel -> {
                        dialog?.dismiss()
                        finishActivity()
                    }
                    else -> {
                    }
                }
            }
        })
    }

    /**
     * 展示小班课网络变化dialog
     */
    private fun showSmallClassNetDialog() {
        // Reuses mNewFragDialog. Here its onExitRoom callback carries on with class and onCancel
        // finishes the activity, while in the exit dialog onExitRoom is the one that finishes.
        if (!mNewFragDialog.isAdded) {
            mNewFragDialog.setTitleText(resources.getString(R.string.newlive_live_dialog_net_hint))
                    .setCancelText(resources.getString(R.string.newlive_live_dialog_cancel))
                    .setConfirmText(resources.getString(R.string.newlive_live_dialog_continue))
                    .setLiveEndCallBack(object : NewFragDialog.ExitRoomCallBack {
                        override fun onExitRoom() {
                            //继续上课，关闭弹窗
                            mNewFragDialog.disDialog()
                        }

                        override fun onCancel() {
                            mNewFragDialog.disDialog()
                            finishActivity()
                        }
                    })
            mNewFragDialog.show(supportFragmentManager, "onNetStateChange")
        }
    }

    override fun onResume() {
        // A fresh receiver and filter are registered on every resume, and mCount resets, so the
        // network warning can appear again.
        super.onResume()
        findViewById<FrameAnimationView>(R.id.fav_animation).onResume()
        mCount = 0
        netReceiver = NetWorkChangeReceiver()
        filter = IntentFilter()
        filter!!.addAction("android.net.conn.CONNECTIVITY_CHANGE")
        registerReceiver(netReceiver, filter)
        netReceiver?.setNetStateEvent(this)
    }

    override fun onPause() {
        super.onPause()
        findViewById<FrameAnimationView>(R.id.fav_animation).onPause()
        // The callback is detached before unregistering, so no late event reaches the paused
        // activity.
        netReceiver?.setNetStateEvent(null)
        netReceiver?.let {
            unregisterReceiver(it)
        }
        netReceiver = null
    }

    override fun onStart() {
        super.onStart()
        // The presenter follows the activity's start and stop.
        presenter.onStart()
    }

    override fun onStop() {
        super.onStop()
        presenter.onStop()
    }

    override fun onDestroy() {
        // Teardown runs after super.onDestroy. Toolbar, chat, helpers and views are released, HTTP
        // requests for init and status are cancelled, and the executor stops accepting copies.
        super.onDestroy()
        ReportLog.log("LivePresenter", "NewLiveGroupLiveActivity st onDestroy")

        findViewById<NewGroupLiveMediaToolBar>(R.id.mLiveToolBar)?.getMedalController()?.destroy()
        // clearData wipes the shared singleton, so nothing after this point can rely on room
        // state.
        RoomModel.getInstance().clearData()
        presenter.onDestroy()
        basePresenter = null
        mClipBitmapUtils.release()
        findViewById<ViewDrawHelperSlideWrapper>(R.id.lianMaiContainer)?.release()
        findViewById<FrameAnimationView>(R.id.fav_animation).release()
        GSRequest.cancelHttpRequest("liveInit")
        GSRequest.cancelHttpRequest("liveStatus")
        closePraise()
        // Removes every pending callback and message on mHandler, including the praise polling and
        // the delayed hands-up dismiss.
        mHandler.removeCallbacksAndMessages(null)
        mFacePopWindow?.release()
        dimissFacePopWindow()
        window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        //直播控制条
        findViewById<NewGroupLiveMediaToolBar>(R.id.mLiveToolBar)?.release()

        //右侧消息
        findViewById<NewGroupLiveMessage>(R.id.rightChatContainer)?.release()
        mInputChatFrag.release()
        findViewById<SmallGroupMineVolumeView>(R.id.mineVolumeView)?.stopAnim()
        mHandsUpSpeakController.release()
        smallClassLayoutHelper.release()
        findViewById<GroupAnimationView>(R.id.group_animation_view)?.release()
        groupLessonDialogFragment?.removeCameraClickListener()
        EyeViewUtils.getInstance()?.release()
        executor.shutdown()
        ReportLog.log("LivePresenter", "NewLiveGroupLiveActivity end onDestroy")
    }

    /**
     * 互动类型为 1 或 3 时累加钻石
     */
    override fun diamondNum(interactionType: Int, data: Int) {
        // Only interaction types 1 and 3 add diamonds to the toolbar total.
        if (interactionType == 1 || interactionType == 3) {
            findViewById<NewGroupLiveMediaToolBar>(R.id.mLiveToolBar)?.addLiveDiamond(data)
        }
    }

    //签到成功获得的钻石
    override fun signInDiamondNum(interactionType: Int, data: Int) {
        // Sign-in diamonds are added whatever the interaction type.
        findViewById<NewGroupLiveMediaToolBar>(R.id.mLiveToolBar)?.addLiveDiamond(data)
    }

    override fun handleDiamondNum(coinsCount: Int) {
        findViewById<NewGroupLiveMediaToolBar>(R.id.mLiveToolBar)?.addLiveDiamond(coinsCount)
    }

    override fun showHandsupResultDialog(diamond: Int, like: Int) {
        // Diamonds are always added, while the 3-second result dialog appears only in
        // TEACHER_LIVING. The fragment is new on each call, so isAdded is false and it always
        // shows; the delayed dismiss checks that the activity is alive and the fragment is still
        // added.
        findViewById<NewGroupLiveMediaToolBar>(R.id.mLiveToolBar)?.addLiveDiamond(diamond)
        if (RoomModel.getInstance().liveStatusMode === LiveStatusMode.TEACHER_LIVING) {
            //教学中，展示一个3s消失的弹窗
            val fragment = HandsupDialogFragment()
            if (!fragment.isAdded) {
                fragment.setData(diamond, like)
                fragment.show(supportFragmentManager, "showHandsupResultDialog")
            }
            mHandler.postDelayed({
                if (!isDestroyed && !isFinishing) {
                    if (fragment.isAdded) {
                        fragment.disDialog()
                    }
                }
            }, 3000)
        }
    }

    //强制学生下台
    override fun forceDownStage(message: GslSignalMessage<InteractionSignalMsg>) {
        // Nothing changes off stage. On stage, when someone else was speaking, isSubEngineDone is
        // reset so the next sub-engine callback for that speaker can set it (see
        // onUserVideoAvailable). isOnStage is then cleared before the controller ends the speech.
        if (!RoomModel.getInstance().isOnStage) {
            NGLog.d("NewLiveGroupLiveActPresenter", "stopSpeaking,isForceEnd=" + RoomModel.getInstance().isForceEnd)
        } else {
            //下台
            if (RoomModel.getInstance().handsupUserId != RoomModel.getInstance().studentId) {
                RoomModel.getInstance().isSubEngineDone = false
            }
            RoomModel.getInstance().isOnStage = false
            mHandsUpSpeakController.handsUpSpeakEndFromTutor()
        }
    }

    //学生下线回调
    override fun onSmallStoveStudentOffline(uid: String) {
        // The chat panel tracks small-stove students going offline, joining and their volumes.
        findViewById<NewGroupLiveMessage>(R.id.rightChatContainer).setSmallStoveStudentOffline(uid)
    }


    override fun onSmallStoveStudentJoined(uid: String) {
        findViewById<NewGroupLiveMessage>(R.id.rightChatContainer).setSmallStoveStudentJoined(uid)
    }

    override fun onSmallStoveVoiceVolume(volume: MutableList<GslVolumeInfo>?) {
        findViewById<NewGroupLiveMessage>(R.id.rightChatContainer).setSmallStoveVoiceVolume(volume)
    }

    override fun onMainUserOffline(uid: String) {
        // All three must hold: a stage-student id containing "lol_s", a member of the student's
        // own group, and the main engine in use.
        if (uid.contains("lol_s") && presenter.isMySelfMember(uid) && RoomModel.getInstance().isLiveStream) {
            ReportLog.log("${TAG}上台发言", "onMainUserOffline,上台人退出主引擎")
            findViewById<SmallGroupLessonView>(R.id.smallGroupLesson).onUserOffline(uid)
            mHandsUpSpeakController.onMainUserOffline(uid)
        }
    }

    override fun showPKFinalResult(pkResultEntity: PKResultEntity?) {
        // The PK progress resets first. The settlement fragment is new, so isAdded is false, and a
        // null result shows nothing. Its dismiss listener is the activity, whose dismiss() asks
        // the presenter about the finish-class dialog.
        findViewById<PKTitleLayout>(R.id.pkContainer).resetPKProgress()
        SettlementDialogFragment().apply {
            if (this.isAdded) return@apply

            pkResultEntity?.let {
                this.setSettlementResult(it)
                this.setOnDismissListener(this@NewLiveGroupLiveActivity)
                this.show(supportFragmentManager, "settlementDialogFrag")
            }
        }
    }

    override fun updatePKPercent(message: InteractionSignalMsg?) {
        // The PK title layout reads the percentages from the signal itself.
        findViewById<PKTitleLayout>(R.id.pkContainer).updatePKPercent(message)
    }

    override fun showPkSingleResult(resultEntity: TotalResultEntity?) {
        // A result updates the top score and plays its animation; null hides the title through the
        // default false and resets the progress.
        if (resultEntity != null) {
            findViewById<PKTitleLayout>(R.id.pkContainer).updatePkTopScore(resultEntity.groupScore, resultEntity.pkGroupScore)
            findViewById<PKTitleLayout>(R.id.pkContainer).startResultAnim(resultEntity)
        } else {
            setTitleStyle()
            findViewById<PKTitleLayout>(R.id.pkContainer).resetPKProgress()
        }
    }

    override fun updateDiamondNum(count: Int) {
        findViewById<NewGroupLiveMediaToolBar>(R.id.mLiveToolBar)?.addLiveDiamond(count)
    }

    override fun wakeUpStatusBar(hasShown: Boolean) {
        // Passes the request straight to the toolbar.
        findViewById<NewGroupLiveMediaToolBar>(R.id.mLiveToolBar)?.wakeUpStatusBar(hasShown)
    }

    private fun setTitleStyle(isVisible: Boolean? = false) {
        // Always uses the small-class helper; leaving out the argument passes false.
        smallClassLayoutHelper.setPKTitleVisible(isVisible)
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        // Measures once per guard, after the first focus gain, when the layout has real sizes. The
        // drag area starts at leftContainer's window position, and lianMaiHeight is
        // leftContainer's height minus the drag view's; for example 600 and 160 give 440. Both
        // wrappers share lianMaiLocation and lianMaiHeight, so a later measurement overwrites the
        // earlier one.
        super.onWindowFocusChanged(hasFocus)
        if(RoomModel.getInstance().liveStatusMode != LiveStatusMode.TEACHER_LIVING && hasFocus && !windowHasFocus){
            windowHasFocus = hasFocus
            findViewById<RelativeLayout>(R.id.leftContainer).getLocationInWindow(lianMaiLocation)
            lianMaiHeight = findViewById<RelativeLayout>(R.id.leftContainer).height -
                    findViewById<ViewDrawHelperSlideWrapper>(R.id.lianMaiContainer).getDragView().height
            findViewById<ViewDrawHelperSlideWrapper>(R.id.lianMaiContainer)?.setDragViewLocation(lianMaiLocation, lianMaiHeight)
        }
        // 主讲获取焦点的时候
        if (RoomModel.getInstance().liveStatusMode.isMainTeacher() && hasFocus && !lectureWindowHasFocus) {
            lectureWindowHasFocus = hasFocus
            findViewById<RelativeLayout>(R.id.leftContainer).getLocationInWindow(lianMaiLocation)
            lianMaiHeight = findViewById<RelativeLayout>(R.id.leftContainer).height -
                    findViewById<LecturerViewDrawHelperSlideWrapper>(R.id.lectureLianMaiContainer).getDragView().height
            findViewById<LecturerViewDrawHelperSlideWrapper>(R.id.lectureLianMaiContainer)?.setDragViewLocation(lianMaiLocation, lianMaiHeight)
        }
    }

    private fun initLianMaiScene() {
        // Shows the student link-mic container and sets up its scene.
        findViewById<ViewDrawHelperSlideWrapper>(R.id.lianMaiContainer)?.visibility = View.VISIBLE
        findViewById<ViewDrawHelperSlideWrapper>(R.id.lianMaiContainer).initLianMaiScene()
    }

    override fun openLianMaiWindow() {
        // Uses the location and height measured in onWindowFocusChanged, then plays the enter
        // animation and shows the waiting state.
        findViewById<ViewDrawHelperSlideWrapper>(R.id.lianMaiContainer)?.visibility = View.VISIBLE
        findViewById<ViewDrawHelperSlideWrapper>(R.id.lianMaiContainer)?.setDragViewLocation(lianMaiLocation, lianMaiHeight)
        findViewById<ViewDrawHelperSlideWrapper>(R.id.lianMaiContainer)?.startEnterAnim()
        findViewById<ViewDrawHelperSlideWrapper>(R.id.lianMaiContainer).onWaitStatusView()
    }

    override fun endLianMai() {
        // Hides and releases the student link-mic container.
        findViewById<ViewDrawHelperSlideWrapper>(R.id.lianMaiContainer)?.visibility = View.INVISIBLE
        findViewById<ViewDrawHelperSlideWrapper>(R.id.lianMaiContainer)?.release()
    }

    override fun studentOnLineMic() {
        // The container itself starts and stops the student's own link-mic.
        findViewById<ViewDrawHelperSlideWrapper>(R.id.lianMaiContainer).startLianMai()
    }

    override fun studentOffLineMic() {
        findViewById<ViewDrawHelperSlideWrapper>(R.id.lianMaiContainer).onWaitStatusView(true)
    }

    override fun startLinkMicPullStream(isMainTeacher: Boolean, userId: String, available: Boolean) {
        // The flag picks the lecture link-mic view or the student link-mic view for the other
        // student's stream.
        if (isMainTeacher) {
            // 此处是主讲连麦
            findViewById<LecturerViewDrawHelperSlideWrapper>(R.id.lectureLianMaiContainer).otherStudentLianMai(userId, available)
        } else {
            findViewById<ViewDrawHelperSlideWrapper>(R.id.lianMaiContainer).otherStudentLianMai(userId, available)
        }
    }

    override fun lianMaiOffline(mainTeacher: Boolean) {
        // Same choice of view as startLinkMicPullStream, for the leave state.
        if (mainTeacher) {
            findViewById<LecturerViewDrawHelperSlideWrapper>(R.id.lectureLianMaiContainer).onLeaveStatusView()
        } else {
            findViewById<ViewDrawHelperSlideWrapper>(R.id.lianMaiContainer).onLeaveStatusView()
        }
    }

    /**
     * 举手或取消举手
     */
    private fun raiseHand() {
        // 有网络的时候去 取消或者举手
        if (!NetworkUtil.isConnected(context)) {
            // Offline clicks only show a toast.
            context.toastCenter(resources.getString(R.string.newlive_net_not_connect))
            return
        }
        // 不能点击了
        if (findViewById<ViewDrawHelperSlideWrapper>(R.id.lianMaiContainer).isDownTimeFinish()) {
            // While the view's cooldown is running (isDownTimeFinish true), clicks are refused
            // with a 5-second hint.
            mContext.toastCenter("5秒内不要频繁点击，请稍后再试")
            return
        }

        // Status "2" means raised, so any other value, null included, sends a raise request.
        val lianMaiRaiseHandStatus = RoomModel.getInstance().linkMicStatusEntity?.lianMaiRaiseHandStatus
        if (lianMaiRaiseHandStatus != "2") {
            //未举手
            presenter.reqRaiseHand()
        } else {
            //已经举手
            presenter.cancelRaiseHand()
        }
    }

    override fun startRaiseHandDownTime(isSuccess: Boolean) {
        // A successful raise marks the hand raised and starts the click cooldown; a failure only
        // shows a toast.
        if (isSuccess) {
            findViewById<ViewDrawHelperSlideWrapper>(R.id.lianMaiContainer).setRaiseHandStatus(isSuccess)
            findViewById<ViewDrawHelperSlideWrapper>(R.id.lianMaiContainer).onValidClick()
        } else {
            mContext.toastCenter("举手失败")
        }
    }

    override fun cancelRaiseHandSuccess(isSuccess: Boolean) {
        // On success, both the raised state and the text selection are set to false and the view
        // cancels the raised hand.
        if (isSuccess) {
            findViewById<ViewDrawHelperSlideWrapper>(R.id.lianMaiContainer).setRaiseHandStatus(isSuccess.not())
            findViewById<ViewDrawHelperSlideWrapper>(R.id.lianMaiContainer).textViewSelectState(isSuccess.not())
            findViewById<ViewDrawHelperSlideWrapper>(R.id.lianMaiContainer).cancelRaisedHand()
        } else {
            mContext.toastCenter("取消举手失败")
        }
    }

    override fun getTopBarDiamondLocation(isShow: Boolean) {
        // The toolbar shows or hides its top bar.
        findViewById<NewGroupLiveMediaToolBar>(R.id.mLiveToolBar)?.showTopBar(isShow)
    }

    override fun updateDamon(diamond: Int) {
        // Uses addDiamond, unlike the other diamond callbacks, which use addLiveDiamond.
        findViewById<NewGroupLiveMediaToolBar>(R.id.mLiveToolBar)?.addDiamond(diamond)
    }

    override fun changeStream(fromCallBack: Boolean) {
        // fromCallBack is only logged; the emergency switch always goes through
        // onAssistantOrMainChangeStream.
        Log.d("callback", "收到主讲紧急切流信令 fromCallBack = $fromCallBack")
        onAssistantOrMainChangeStream(StreamChangedStatusMode.TEACHER_MAIN_CHANGE_STREAM)
    }

    override fun refreshOneSelfVideoView(
            axgStudentId: String?,
            comboCount: Int,
            comboTag: String
    ) {
        NGLog.i("LianDui_", "刷新自己视频区域视图")
        // This and the two callbacks below end in the same executeRefreshVideoArea call on the
        // group view.
        findViewById<SmallGroupLessonView>(R.id.smallGroupLesson).executeRefreshVideoArea(axgStudentId, comboCount, comboTag)
    }

    override fun refreshOtherVideoView(
            axgStudentId: String?,
            comboCount: Int,
            comboTag: String
    ) {
        NGLog.i("LianDui_", "刷新其他成员视频区域视图")
        findViewById<SmallGroupLessonView>(R.id.smallGroupLesson).executeRefreshVideoArea(axgStudentId, comboCount, comboTag)
    }

    override fun onNoCommitVoteReqServer(
            axgStudentId: String?,
            comboCount: Int,
            comboTag: String
    ) {
        NGLog.i("LianDui_", "收到投票结束作答信令并且未提交，请求接口成功 # executeRefreshVideoArea axgStudentId = $axgStudentId,comboCount = $comboCount")
        findViewById<SmallGroupLessonView>(R.id.smallGroupLesson).executeRefreshVideoArea(axgStudentId, comboCount, comboTag)
    }

    override fun isActiveMarkQuestion(isActive: Boolean) {
        // The toolbar marks the question as active or not.
        findViewById<NewGroupLiveMediaToolBar>(R.id.mLiveToolBar)?.isActiveMarkQuestion(isActive)
    }

    override fun showMarkTip(show: Boolean) {
        // Writes 1 when the tip shows and 2 when it is dismissed, under the same preference name
        // and key. The tip uses text size 18 on pads and 12 on phones, placed at the toolbar's
        // question-mark icon.
        if (show) {
            SharedPreferenceUtil.setIntDataIntoSP("show_mark_tip_name", "SHOW_MARK_TIP", 1)
            val markLocal = findViewById<NewGroupLiveMediaToolBar>(R.id.mLiveToolBar).getMarkLocal()
            mMarkTipPopupWindow.setText(context.resources.getString(R.string.newlive_question_mark_tip))
            mMarkTipPopupWindow.setTextSize(if(ScreenDisplayUtil.isPad(mContext)) 18f else 12f)
            mMarkTipPopupWindow.show(markLocal,
                    findViewById<NewGroupLiveMediaToolBar>(R.id.mLiveToolBar)?.findViewById<ImageView>(R.id.mQuestionMark))
        } else {
            SharedPreferenceUtil.setIntDataIntoSP("show_mark_tip_name", "SHOW_MARK_TIP", 2)
            mMarkTipPopupWindow.dismissPopWindow()
        }
    }

    override fun rankingPublish(isShow: Boolean) {
        // Publishing a ranking closes the chat input dialog first.
        if (isShow) {
            mInputChatFrag.dismissAllowingStateLoss()
        }
        showInternalListFragment(isShow)
    }

    /**
     * 收到读题信令
     */
    override fun englishDialogCanRead(body: InteractionSignalMsg) {
        // Only a canRead true signal addressed to this student moves the dialog on to the next
        // line.
        ReportLog.log("英语对话语音题", "englishDialogCanRead-收到读题信令--ownAxgStudentId=${body.ownAxgStudentId},canRead=${body.canRead}，userid=${RoomModel.getInstance().studentId}")
        if (body.canRead == true && RoomModel.getInstance().studentId == body.ownAxgStudentId) {
            mEnglishDialogFragment?.signCanStartReadNext(body)
        }

    }

    /**
     * 结算信令
     */
    override fun englishDialogCanSettlement(body: InteractionSignalMsg) {
        // Only the student's own settlement signal sets englishDialogCanSettle and starts
        // settlement.
        ReportLog.log("英语对话语音题", "结算信令，body=${body.canComplete}，自己=${body.ownAxgStudentId}")

        if (body.ownAxgStudentId == RoomModel.getInstance().studentId) {
            RoomModel.getInstance().englishDialogCanSettle = true
            mEnglishDialogFragment?.isSelfEndTopic()

            mEnglishDialogFragment?.startSettlement()
        }
    }

    /**
     * 滑动下一题信令
     */
    override fun englishDialogCanSlide(body: InteractionSignalMsg) {
        // Slide signals go to the dialog fragment without an id check.
        ReportLog.log("英语对话语音题", "滑动信令，sort=${body.sort}，句子id=${body.sentenceId}")
        mEnglishDialogFragment?.signSlideNextTopic(body)
    }

    /**
     * 英语对话分组结果信令
     */
    override fun englishDialogGroupResult(body: InteractionSignalMsg) {
        // Stores the pairing in RoomModel. The student is single only when single is true and no
        // opponent id came; single true with an opponent id still joins the voice room. A missing
        // role becomes 0.
        RoomModel.getInstance().run {
            ownAxgStudentRole = body.ownAxgStudentRole ?: 0
            opponentAxgStudentName = body.opponentAxgStudentName
            opponentAxgStudentUrl = body.opponentAxgStudentUrl
            opponentAxgStudentID = body.opponentAxgStudentId
            single = body.single == true && body.opponentAxgStudentId == null
            englishDialogGroupSucess = true
        }

        ReportLog.log(TAG + "英语对话语音题", "englishDialogGroupResult-分组成功，落单=${RoomModel.getInstance().single}，对手=${body.opponentAxgStudentId},自己=${body.ownAxgStudentId}")
        // 落单时提示，否则加入语音房间
        if (RoomModel.getInstance().single) {
            mContext.toastCenter(mContext.resources.getString(R.string.newlive_english_dialog_single))
            mEnglishDialogFragment?.groupSuccess(false)
        } else {
            getPresenter()?.joinVoiceRoom(body.liveId)
        }
    }

    /**
     * 得分信令
     */
    override fun englishDialogAiScore(body: InteractionSignalMsg) {
        ReportLog.log("英语对话语音题", "englishDialogAiScore-得分信令，对手=${body.opponentAxgStudentId},自己id=${RoomModel.getInstance().studentId}")
        // Scores apply only when the signal's opponent id matches the stored opponent.
        if (RoomModel.getInstance().opponentAxgStudentID == body.opponentAxgStudentId) {
            mEnglishDialogFragment?.englishDialogAiScore(body)
        }
    }

    /**
     * 对方异常退出
     */
    override fun englishDialogErrorExit(body: InteractionSignalMsg) {
        // The opponent check runs one second later on the root view; a different opponent id
        // leaves the state alone.
        ReportLog.log(TAG + "英语对话语音题", "对方异常退出，outType=${body.outType}，outReason=${body.outReason}，退出人id=${body.opponentAxgStudentId}，对手id=${RoomModel.getInstance().opponentAxgStudentID}")
        findViewById<RelativeLayout>(R.id.rootContainer)?.postDelayed({
            if (RoomModel.getInstance().opponentAxgStudentID == body.opponentAxgStudentId) {
                englishOpponentLeave()
            }
        }, 1000)

    }

    /**
     * 对手离开房间
     */
    override fun englishOpponentUserOffline(uid: String?) {
        // Runs only while the English dialog is visible. The uid must not be null and must contain
        // the opponent id, ignoring case. Small groups mark the opponent as gone at once, other
        // rooms after 3 s.
        if (checkEnglishDialogVisible()) {
            if (uid!!.contains(RoomModel.getInstance().opponentAxgStudentID, true)) {
                mEnglishDialogFragment?.userLogout(3, "对手已离开房间")
                findViewById<RelativeLayout>(R.id.rootContainer)?.postDelayed({
                    englishOpponentLeave()
                }, if (RoomModel.getInstance().isSmallGroupClass) 0L else 3000L)
            }
        }
    }

    /**
     * 对手离开，自己落单
     */
    override fun englishOpponentLeave() {
        // Safe to repeat: once single is set, later calls only log.
        if (checkEnglishDialogVisible()) {
            if (RoomModel.getInstance().single) {
                ReportLog.log(TAG + "英语对话语音题", "自己已落单")
                return
            }
            RoomModel.getInstance().single = true
            mEnglishDialogFragment.englishOpponentLeave()
        }
    }

    /**
     * 更新音频数据
     */
    override fun updateAudioData(gslAudioFrameListener: GSLAudioFrame) {
        // Audio frames are forwarded only while a topicType "10" interaction is showing and the
        // dialog fragment is visible.
        if (mIsInteracionShowing) {
            if ("10" == RoomModel.getInstance().roomStatus?.topicType && mEnglishDialogFragment.isVisible) {
                mEnglishDialogFragment.updateAudioData(gslAudioFrameListener)
            }
        }
    }

    /**
     * 创建双引擎成功,加入房间
     */
    override fun createVoiceEngineSuccess(param: GslLiveJoinParam?) {
        // The voice-room join on sub engine 1 happens only while the dialog is still visible;
        // param must not be null.
        if (checkEnglishDialogVisible()) {
            mEnglishDialogFragment.switchVoiceEngine()
            GslLiveManager.getInstance().getLiveSubEngine(1)?.join(param!!)
        }
    }

    /**
     * 互动是否可见
     */
    override fun getInteractionState(): Boolean {
        // Returns the base class's flag for a showing interaction.
        return mIsInteracionShowing
    }

    /**
     * 加入语音房间结果
     */
    override fun englishDialogOnJoin(isSuccess: Boolean, errCode: Long) {
        // On failure it leaves the voice engine and cancels the dialog. On success it completes
        // grouping if a second check still finds the dialog visible, and otherwise exits the voice
        // engine. If the dialog was already closed, the presenter exits the voice engine directly.
        if (checkEnglishDialogVisible()) {
            ReportLog.log("英语对话语音题", "加入房间isSuccess=$isSuccess")
            isCreatevoiceEngine = isSuccess
            if (!isCreatevoiceEngine) {
                getPresenter().exitVoiceEngine(findViewById<SmallGroupLessonView>(R.id.smallGroupLesson))
                cancelEnglishDialog(mContext.resources.getString(R.string.newlive_english_dialog_join_fail))
            } else {
                if (checkEnglishDialogVisible()) {
                    mEnglishDialogFragment.groupSuccess(isCreatevoiceEngine)
                } else {
                    ReportLog.log("英语对话语音题", "加入房间isSuccess=$isSuccess，但是答题页面已经关闭")
                    exitVoiceEngine()
                }
            }
        } else {
            ReportLog.log("英语对话语音题", "切换引擎成功，但是答题页面已经关闭")
            getPresenter().exitVoiceEngine(findViewById<SmallGroupLessonView>(R.id.smallGroupLesson))
        }

    }

    override fun cancelEnglishDialog(outReason: String?) {
        // Only while the dialog is visible: resets the join flag and exits the dialog with code 4
        // and the reason.
        if (checkEnglishDialogVisible()) {
            isCreatevoiceEngine = false
            mEnglishDialogFragment.englishDialogErrorExit(4, outReason)
            ReportLog.log("英语对话语音题", outReason)
            mContext.toastCenter(mContext.resources.getString(R.string.newlive_english_dialog_join_fail_hint))
        }
    }

    /**
     * 判断英文答题页面是否可见，不可见时释放英语对话数据
     */
    override fun checkEnglishDialogVisible(): Boolean {
        // Visible means an interaction is showing, topicType is "10" and the fragment is visible.
        // Every false result also releases RoomModel's English dialog data, so a caller that only
        // asks still clears that state.
        var state = mIsInteracionShowing && "10" == RoomModel.getInstance().roomStatus?.topicType && mEnglishDialogFragment.isVisible
        if (!state) {
            ReportLog.log(TAG + "英语对话语音题", "答题页面已关闭，checkEnglishDialogVisible=${mIsInteracionShowing},topictype=${RoomModel.getInstance().roomStatus?.topicType},visiable=${mEnglishDialogFragment.isVisible}")
            RoomModel.getInstance().releaseEnglishDialogData()
        }
        return state
    }

    /**
     * 离开对话频道
     */
    override fun exitVoiceEngine() {
        ReportLog.log(TAG + "英语对话语音题", "退出对话题引擎,isCreatevoiceEngine=$isCreatevoiceEngine")
        if (isCreatevoiceEngine) {
            isCreatevoiceEngine = false
            getPresenter().exitVoiceEngine(findViewById<SmallGroupLessonView>(R.id.smallGroupLesson))
        }
    }

    /**
     * 显示作业
     */
    override fun showHomework(message: GslSignalMessage<SignalMessageBodyEntity>) { // 显示作业
        // Logs the page view, then shows an attached fragment found by tag, or adds
        // mHomeworkFragment once, guarded by isAdded and isLiveUsed. The local homework page loads
        // on every call, and the transaction is committed asynchronously.
        collectPageLog("XSD_872", NewGroupLiveReportUtil.getInstance().genReportData("XSD_872", null))
        val mFragmentTransaction = supportFragmentManager.beginTransaction()
        val myHomeworkFragment = supportFragmentManager.findFragmentByTag("HomeworkFragment")
        // 已有作业Fragment时直接显示
        if (null != myHomeworkFragment && myHomeworkFragment is HomeworkFragment) {
            mFragmentTransaction.show(myHomeworkFragment)
        } else { // 否则把作业Fragment添加进来
            if (!mHomeworkFragment.isAdded && !mHomeworkFragment.isLiveUsed) { // 先判断是否被add过
                mHomeworkFragment.isLiveUsed = true
                mFragmentTransaction.add(
                        R.id.fl_web, mHomeworkFragment, "HomeworkFragment"
                ).show(mHomeworkFragment)
            }
        }
        mHomeworkFragment.loadLocalUrl(FileUtil.getHtmlPath("tol", "zxStatic.html?page=zxLiveHomework"), true)
        mFragmentTransaction.commitAllowingStateLoss()
    }

    /**
     * 隐藏作业，并刷新钻石数量
     */
    fun hideHomework() {
        // Hides the homework fragment, adding it hidden if it was never attached.
        // commitNowAllowingStateLoss applies this before the blank-page load and the diamond
        // request that follow.
        val mFragmentTransaction = supportFragmentManager.beginTransaction()
        val myHomeworkFragment = supportFragmentManager.findFragmentByTag("HomeworkFragment")
        // 已有作业Fragment时直接隐藏
        if (null != myHomeworkFragment && myHomeworkFragment is HomeworkFragment) {
            mFragmentTransaction.hide(myHomeworkFragment)
        } else {
            if (!mHomeworkFragment.isAdded && !mHomeworkFragment.isLiveUsed) { // 先判断是否被add过
                mHomeworkFragment.isLiveUsed = true
                mFragmentTransaction.add(R.id.fl_web, mHomeworkFragment, "HomeworkFragment").hide(mHomeworkFragment)
            }
        }
        mFragmentTransaction.commitNowAllowingStateLoss()
        mHomeworkFragment.loadUrl("about:blank", false) //加载空白页
        presenter.getDiamonds() //获取钻石数量
    }

    override fun resetDiamondNum(count: Int) {
        //设置工具栏钻石数量
        findViewById<NewGroupLiveMediaToolBar>(R.id.mLiveToolBar)?.setLiveDiamond(count.toLong())
    }

    override fun endHomework() {
        // Only the homework page is told; the fragment's visibility is unchanged.
        mHomeworkFragment.onEndHomework() //通知作业页面结束
    }

    override fun lectureStartLianMai() {
        // Opens the lecture link-mic window at the measured location, plays its enter animation
        // and shows the waiting state.
        findViewById<LecturerViewDrawHelperSlideWrapper>(R.id.lectureLianMaiContainer)?.visibility =
            View.VISIBLE
        findViewById<LecturerViewDrawHelperSlideWrapper>(R.id.lectureLianMaiContainer)?.setDragViewLocation(
            lianMaiLocation,
            lianMaiHeight
        )
        findViewById<LecturerViewDrawHelperSlideWrapper>(R.id.lectureLianMaiContainer)?.startEnterAnim()
        findViewById<LecturerViewDrawHelperSlideWrapper>(R.id.lectureLianMaiContainer).onWaitStatusView()
    }

    /**
     * 学生上讲台（小讲台）
     */
    override fun lectureStudentOnMic() {
        // Only an INVISIBLE container is reopened here; a visible one starts link-mic directly.
        if (findViewById<LecturerViewDrawHelperSlideWrapper>(R.id.lectureLianMaiContainer)?.visibility == View.INVISIBLE) {
            findViewById<LecturerViewDrawHelperSlideWrapper>(R.id.lectureLianMaiContainer)?.visibility =
                View.VISIBLE
            findViewById<LecturerViewDrawHelperSlideWrapper>(R.id.lectureLianMaiContainer).openLinkMicWindow(
                lianMaiLocation,
                lianMaiHeight
            )
        }
        findViewById<LecturerViewDrawHelperSlideWrapper>(R.id.lectureLianMaiContainer).startLianMai()
    }

    /**
     * 学生切换上讲台（小讲台）
     */
    override fun lectureStudentChangeMic() {
        // An invisible container goes through the full open sequence; a visible one stops the
        // current link-mic video and goes back to waiting.
        if (findViewById<LecturerViewDrawHelperSlideWrapper>(R.id.lectureLianMaiContainer)?.visibility == View.INVISIBLE) {
            lectureStartLianMai()
        } else {
            findViewById<LecturerViewDrawHelperSlideWrapper>(R.id.lectureLianMaiContainer).stopLinkMicVideoStream()
            findViewById<LecturerViewDrawHelperSlideWrapper>(R.id.lectureLianMaiContainer).onWaitStatusView()
        }
    }

    /**
     * 讲师结束连麦
     */
    override fun lectureEndLianMai() {
        // Hides the lecture container and releases it with false, while stopLectureLianMai below
        // hides it and stops it instead.
        findViewById<LecturerViewDrawHelperSlideWrapper>(R.id.lectureLianMaiContainer)?.visibility =
            View.INVISIBLE
        findViewById<LecturerViewDrawHelperSlideWrapper>(R.id.lectureLianMaiContainer)?.release(false)
    }

    private fun stopLectureLianMai() {
        findViewById<LecturerViewDrawHelperSlideWrapper>(R.id.lectureLianMaiContainer)?.visibility =
            View.INVISIBLE
        findViewById<LecturerViewDrawHelperSlideWrapper>(R.id.lectureLianMaiContainer)?.stopLectureLianMai()
    }

    /**
     * 学生举手或者取消举手
     */
    private fun raiseHandOrCancelHand() {
        // Same guards as raiseHand, checked against the lecture container and
        // lectureLinkMicEntity.
        if (!NetworkUtil.isConnected(context)) {
            context.toastCenter(resources.getString(R.string.newlive_net_not_connect))
            return
        }

        if (findViewById<LecturerViewDrawHelperSlideWrapper>(R.id.lectureLianMaiContainer).isDownTimeFinish()) {
            mContext.toastCenter("5秒内不要频繁点击，请稍后再试")
            return
        }

        if (RoomModel.getInstance().lectureLinkMicEntity?.lianMaiRaiseHandStatus != "2") {
            presenter.lectureStudentRaiseHand()
        } else {
            presenter.lectureStudentCancelRaiseHand()
        }
    }

    override fun lectureRaiseHandDownTime(isSuccess: Boolean) {
        // A successful raise starts the lecture view's click cooldown; a failure only shows a
        // toast.
        if (isSuccess) {
            findViewById<LecturerViewDrawHelperSlideWrapper>(R.id.lectureLianMaiContainer).setRaiseHandStatus(
                isSuccess
            )
            findViewById<LecturerViewDrawHelperSlideWrapper>(R.id.lectureLianMaiContainer).onValidClick()

        } else {
            mContext.toastCenter("举手失败")
        }
    }

    override fun lectureRaiseHandSuccess(isSuccess: Boolean) {
        // On success, the raised state and the text selection go back to false before the view
        // cancels the hand.
        if (isSuccess) {
            findViewById<LecturerViewDrawHelperSlideWrapper>(R.id.lectureLianMaiContainer).setRaiseHandStatus(
                !isSuccess
            )
            findViewById<LecturerViewDrawHelperSlideWrapper>(R.id.lectureLianMaiContainer).textViewSelectState(
                false
            )
            findViewById<LecturerViewDrawHelperSlideWrapper>(R.id.lectureLianMaiContainer).cancelRaisedHand()
        } else {
            mContext.toastCenter("取消举手失败")
        }
    }

    override fun stopPreStudentOnMic() {
        // The lecture view stops the previous student's link-mic stream.
        findViewById<LecturerViewDrawHelperSlideWrapper>(R.id.lectureLianMaiContainer).stopPreStudentOnMic()
    }

    override fun showCourseEvaluation(evaluationTags: TeacherTagEntity) {
        // Builds one evaluation entry for the main teacher (type 1) and one for the tutor (type 2)
        // from roomInfo and the tag entity, shows the view, then logs the ids; a missing id is
        // logged as the text "null".
        liveEvaView = LiveCourseEvaluationView(this@NewLiveGroupLiveActivity)
        liveEvaView?.setOnSaveEvaluationListener(this@NewLiveGroupLiveActivity)
        val mainTeacherEvaluation = EvaluationEntity()
        val teacherId = RoomModel.getInstance().getRoomInfo()?.courseLessonDto?.learningClassDto?.teacherId
        mainTeacherEvaluation.teacherId = teacherId?.toInt()
        mainTeacherEvaluation.teacherName = RoomModel.getInstance().getRoomInfo()?.courseLessonDto?.learningClassDto?.teacherName
        mainTeacherEvaluation.teacherHeadUrl = evaluationTags.teacherHead
        mainTeacherEvaluation.teacherType = 1
        mainTeacherEvaluation.tagList = evaluationTags.teacherTagList


        val tutorEvaluation = EvaluationEntity()
        val assistantId = RoomModel.getInstance().getRoomInfo()?.courseLessonDto?.learningClassDto?.assistantId
        tutorEvaluation.teacherId = assistantId?.toInt()
        tutorEvaluation.teacherName = RoomModel.getInstance().getRoomInfo()?.courseLessonDto?.learningClassDto?.assistantName
        tutorEvaluation.teacherHeadUrl = evaluationTags.tutorHead
        tutorEvaluation.teacherType = 2
        tutorEvaluation.tagList = evaluationTags.tutorTagList

        liveEvaView?.setOnEvaluationFinishListener(this@NewLiveGroupLiveActivity)
        liveEvaView?.showLiveCourseEvaluation(this@NewLiveGroupLiveActivity, mainTeacherEvaluation, tutorEvaluation)

        val hashMap = hashMapOf<String, String>()
        hashMap["courseId"] = RoomModel.getInstance().getCourseId()
        hashMap["diyLessonId"] = RoomModel.getInstance().getDiyLessonId()
        hashMap["teacherId"] = "$teacherId"
        hashMap["tutorId"] = "$assistantId"
        GSLogUtil.collectClickLog(
            GSConstants.p?.currRefer,
            "XSD_891",
            StatisticsParamsUtil.getInstance().getStatisticsParams(hashMap)
        )
    }

    override fun onCompleteClick() {
        // With isNetworkConnection false, the submit button is turned back on and nothing is sent;
        // otherwise the click is logged and both evaluations go to the presenter.
        if (!isNetworkConnection) {
            showToast("网络异常，请重新提交")
            liveEvaView?.setTutorEnableSubmit(true)
        } else {
            val hashMap = hashMapOf<String, String>()
            hashMap["courseId"] = RoomModel.getInstance().getCourseId()
            hashMap["diyLessonId"] = RoomModel.getInstance().getDiyLessonId()
            hashMap["teacherId"] =
                "${RoomModel.getInstance().getRoomInfo()?.courseLessonDto?.learningClassDto?.teacherId}"
            hashMap["tutorId"] =
                "${RoomModel.getInstance().getRoomInfo()?.courseLessonDto?.learningClassDto?.assistantId}"
            hashMap["axgStudentId"] = RoomModel.getInstance().getStudentId()
            GSLogUtil.collectClickLog(
                GSConstants.p?.currRefer,
                "XSD_892",
                StatisticsParamsUtil.getInstance().getStatisticsParams(hashMap)
            )
            presenter.saveEvaluation(
                liveEvaView?.mainTeacherEvaluationInfo,
                liveEvaView?.tutorEvaluationInfo
            )
        }
    }

    override fun onSaveEvaluationSuccess() {
        // The view shows its success state after the presenter saves.
        liveEvaView?.showEvaluationSuccess()
    }

    override fun onSaveEvaluationError() {
        // A save error turns the submit button back on so the student can retry.
        showToast("系统开小差，请重新提交")
        liveEvaView?.setTutorEnableSubmit(true)
    }

    override fun cancel() {
        // cancel, dismiss and onEvaluationFinish all lead to the presenter's finish-class dialog
        // check.
        presenter.onCheckHasFinishClassDialog()
    }

    override fun dismiss() {
        presenter.onCheckHasFinishClassDialog()
    }

    override fun onEvaluationFinish() {
        presenter.onCheckHasFinishClassDialog()
    }

    override fun onSmallStoveApprovalAudio() {
        // Approval turns on local audio in the chat panel; refusal below turns it off.
        findViewById<NewGroupLiveMessage>(R.id.rightChatContainer).smallStoveEnableLocalAudio(true)
        getString(R.string.newlive_small_stove_approval_audio_text).toastCenter()
    }

    override fun onSmallStoveNotApprovalAudio() {
        findViewById<NewGroupLiveMessage>(R.id.rightChatContainer).smallStoveEnableLocalAudio(false)
        getString(R.string.newlive_small_stove_not_approval_audio_text).toastCenter()
    }

    //接麦场景
    override fun onSmallStoveTeacherRequestAudio() {
        // The dialog is built once. Confirm opens the mic in the chat panel and sends approval,
        // while reject turns off local audio and declines.
        if (microDialog == null) {
            microDialog = BaseConfirmDialogFragment().setCancelText("拒绝").setConfirmText("同意")
                .setTitleText("老师想要和你语音交流,是否同意打开麦克风？")
                .setConfirmTextClickListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        findViewById<NewGroupLiveMessage>(R.id.rightChatContainer).onSmallRequestOpenMicro()
                        presenter.requestSmallStoveApprovalAudio(true)
                        microDialog?.dismissAllowingStateLoss()
                    }
                })
                .setCancelTextClickListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        findViewById<NewGroupLiveMessage>(R.id.rightChatContainer).smallStoveEnableLocalAudio(false)
                        presenter.requestSmallStoveApprovalAudio(false)
                        microDialog?.dismissAllowingStateLoss()
                    }
                })
        }
        // When local audio is off and the dialog is not showing, it appears with a 60-second
        // countdown; otherwise, with audio already on or the dialog already up, approval is sent
        // at once.
        if (!findViewById<NewGroupLiveMessage>(R.id.rightChatContainer).getSmallStoveAudioEnable() && !microDialog!!.isAdded) {
            microDialog?.show(supportFragmentManager, "microDialog")
            microDialog?.startCountDownDismiss(60)
        } else {
            presenter.requestSmallStoveApprovalAudio(true)
        }
    }

    //接麦场景
    override fun onSmallStoveStudentList(studentList: List<Student>) {
        // The list is copied into a mutable list for the chat panel.
        findViewById<NewGroupLiveMessage>(R.id.rightChatContainer).setSmallStoveStudentInfo(studentList.toMutableList())
    }

    override fun onSmallStoveStudentListError() {
        // An error clears the student list with an empty list.
        findViewById<NewGroupLiveMessage>(R.id.rightChatContainer).setSmallStoveStudentInfo(mutableListOf())
    }

    /***the following ↓↓↓  上报学生到前后台状态******************************************************************************/
    override fun onTaskSwitchToForeground() {
        super.onTaskSwitchToForeground()
        // Reports foreground after the base handling runs.
        presenter.reportStudentStatusInfo("1") //前后台状态 1：前台 2： 后台
        ReportLog.log(TAG, "switchToForeground")
    }

    override fun onTaskSwitchToBackground() {
        // Reports background after the base handling runs.
        super.onTaskSwitchToBackground()
        presenter.reportStudentStatusInfo("2") //前后台状态 1：前台 2： 后台
        ReportLog.log(TAG, "switchToBackground")
    }

    /***the following ↓↓↓ 副老师展示连麦******************************************************************************/
    override fun startLinkMai() {
        // Opens the student link-mic scene outside TEACHER_LIVING and the lecture scene in
        // main-teacher mode, each only when its entity asks for the window.
        if (RoomModel.getInstance().liveStatusMode != LiveStatusMode.TEACHER_LIVING && RoomModel.getInstance().linkMicStatusEntity?.showLinkMicWindow() == true) {
            initLianMaiScene()
        }

        if (RoomModel.getInstance().liveStatusMode.isMainTeacher()) {
            if (RoomModel.getInstance().lectureLinkMicEntity?.showLinkMicWindow() == true) {
                findViewById<LecturerViewDrawHelperSlideWrapper>(R.id.lectureLianMaiContainer)?.visibility = View.VISIBLE
                findViewById<LecturerViewDrawHelperSlideWrapper>(R.id.lectureLianMaiContainer).initLianMaiScene()
            }
        }

    }

    private fun getPermissionTips(permissions: List<String>): String {
        // Joins readable names for the camera and microphone with ","; for example, [CAMERA,
        // RECORD_AUDIO] gives "摄像头,麦克风".
        val sb = StringBuffer()
        permissions.forEach {
            if (sb.isNotEmpty()) {
                sb.append(",")
            }
            if (it == Manifest.permission.CAMERA) {
                sb.append("摄像头")
            } else if (it == Manifest.permission.RECORD_AUDIO) {
                sb.append("麦克风")
            }
        }
        return sb.toString()
    }

    override fun onPermissionDismiss(requestCode: Int, permissions: MutableList<String>?) {
    }

    /***the following ↑↑↑  副老师展示连麦******************************************************************************/
    /**
     * description ：H5页面已经拍照成功拍照结果，或者取消拍照
     */
    override fun uploadFinished(tempUpload: ArrayList<String>, status: String) {
        ReportLog.log(
            TAG,
            "拍照结果 tempUpload=" + tempUpload.toString() + "， status=" + status + ", liveStatusMode=" + RoomModel.getInstance().liveStatusMode.isMainTeacher()
        )
        // When mCameraType is "camera2", the photo result goes to the interaction answer fragment
        // after video is unmuted; any other type goes to the homework fragment.
        if (TextUtils.equals(mCameraType, "camera2")) {
            //关闭全屏静音提示
            takePhotoMuteVideo(false)
            mNewInteractionAnswerFragment.sendH5Native(tempUpload, status)
        } else {
            mHomeworkFragment.sendH5Native(tempUpload, status)
        }
    }

    override fun takePhotoMuteVideo(isMute: Boolean) {
        // Photo taking mutes the group video only in main-teacher small-group rooms.
        if (!RoomModel.getInstance().liveStatusMode.isMainTeacher()) {
            return
        }
        if (RoomModel.getInstance().isSmallGroupClass) {
            findViewById<SmallGroupLessonView>(R.id.smallGroupLesson).takePhoto(isMute)
        }
    }

    override fun showCameraH5Loading() {
        // Only the answer fragment's camera flow shows this loading.
        if (TextUtils.equals(mCameraType, "camera2")) {
            mNewInteractionAnswerFragment.showCameraH5Loading()
        }
    }

    override fun onLiveFinishChangeLivePlatform(roomId: Int, userId: String?) {
        // Shows the switch-room dialog when a non-main-teacher mode sees an id containing "lol_a",
        // or a main-teacher mode sees one containing "lol_t"; every other case returns.
        // Afterwards, switchRoomShowing blocks the exit dialog.
        if (RoomModel.getInstance().liveStatusMode != null
            && !RoomModel.getInstance().liveStatusMode.isMainTeacher() && !TextUtils.isEmpty(userId)
            && userId!!.contains("lol_a")) {
        } else if (RoomModel.getInstance().liveStatusMode != null
            && RoomModel.getInstance().liveStatusMode.isMainTeacher() && !TextUtils.isEmpty(userId)
            && userId!!.contains("lol_t")) {
        } else {
            return
        }
        switchRoomShowing = true
        SwitchRoomDialog().show(supportFragmentManager, "SwitchRoomDialog")
    }
}
