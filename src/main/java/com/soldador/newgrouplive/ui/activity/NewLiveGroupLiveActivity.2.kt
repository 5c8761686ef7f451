package com.soldador.newgrouplive.ui.activity

import android.content.DialogInterface
import android.content.IntentFilter
import android.util.Log
import android.view.ViewGroup
import android.widget.RelativeLayout

import com.alibaba.fastjson.JSONObject
import com.soldador.axxolcomm.web.cache.PreloadWebView
import com.soldador.newgrouplive.R
import com.soldador.newgrouplive.config.RoomModel
import com.soldador.newgrouplive.contract.LiveGroupLiveContract
import com.soldador.newgrouplive.presenter.NewLiveGroupLiveActPresenter
import com.soldador.newgrouplive.receiver.NetStateInterface
import com.soldador.newgrouplive.receiver.NetWorkChangeReceiver
import com.soldador.newgrouplive.service.entity.LiveInitEntity
import com.soldador.newgrouplive.ui.dialog.BaseConfirmDialogFragment
import com.soldador.newgrouplive.ui.dialog.BaseSignInFragDialog
import com.soldador.newgrouplive.ui.dialog.GroupLessonDialogFragment
import com.soldador.newgrouplive.ui.interaction.BaseInteractionFragment
import com.soldador.newgrouplive.ui.interaction.homework.HomeworkFragment
import com.soldador.newgrouplive.ui.popup.InteractionQuestionRefreshPopup
import com.soldador.newgrouplive.ui.room.live_evaluation.LiveCourseEvaluationView
import com.soldador.newgrouplive.ui.room.live_evaluation.LiveCourseTeacherEvaluationView
import com.soldador.newgrouplive.ui.room.popwindow.FacePopupWindow
import com.soldador.newgrouplive.ui.room.popwindow.MarkQuestionPopupWindow
import com.soldador.newgrouplive.ui.room.praise.PraiseView
import com.soldador.newgrouplive.utils.permission.EasyPermission
import com.callerex.gsl.service.live.entity.GslLiveJoinParam
import com.solvadex.routers.login.ILoginService
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

open class NewLiveGroupLiveActivity : BaseGroupLiveActivity<NewLiveGroupLiveActPresenter>(),
    LiveGroupLiveContract.IView, NetStateInterface,
    BaseInteractionFragment.OnInteractionActionListener, BaseSignInFragDialog.OnSignInListener,
    GroupLessonDialogFragment.CameraClickListener,
    InteractionQuestionRefreshPopup.OnRetryInteractionQuestionListener,
    LiveCourseTeacherEvaluationView.OnCompleteClickListener,
    EasyPermission.PermissionCallback, LiveCourseEvaluationView.OnEvaluationFinishListener,
    DialogInterface {

    private var filter: IntentFilter? = null

    private var groupContainerParam: ViewGroup.LayoutParams? = null

    private var groupLessonDialogFragment: GroupLessonDialogFragment? = null

    private var isClickLikeReport = false

    private var isCreatevoiceEngine = false

    private var isFirstFrameReceiverTimeOut = false

    private var isFromBtnClick = false

    private var isFromLectureBtnClick = false

    private var isNetworkConnection = false

    private var lectureWindowHasFocus = false

    private var lianMaiHeight = 0

    private var liveEvaView: LiveCourseEvaluationView? = null

    private var loginService: ILoginService? = null

    private var mCount = 0

    var mFacePopWindow: FacePopupWindow? = null


    private var mainTeacherParam: RelativeLayout.LayoutParams? = null


    private var mainTeacherContainerParam: RelativeLayout.LayoutParams? = null

    private var microDialog: BaseConfirmDialogFragment? = null

    private var netReceiver: NetWorkChangeReceiver? = null

    private var switchRoomShowing = false

    private var teacherCoverContainerParam: RelativeLayout.LayoutParams? = null

    private var windowHasFocus = false


    //聊天输入框
    private val mInputChatFrag by lazy { InputChatFragment() }

    //退出课程弹框
    private val mExitRoomFragDialog by lazy {
        // The anonymous-room flag is fixed at first access.
        ExitRoomFragDialog(RoomModel.getInstance().isAnonymousRoom)
    }

    //直播间公用弹窗
    private val mNewFragDialog by lazy { LiveAlertDialogFragment() }

    //图片裁剪类
    private val mClipBitmapUtils by lazy { ClipBitmapUtils() }
    //清晰度弹框
    private val mVideoResolutionDialogFrag by lazy {
        // The stream type is captured when the dialog is first used. Later changes to
        // curStreamType do not reach this instance.
        VideoResolutionDialogFrag.newInstance(
            RoomModel.getInstance()
                .curStreamType
        )
    }


    private var gsLiveJoinParm: GslLiveJoinParam? = null

    private val mMarkTipPopupWindow by lazy { MarkQuestionPopupWindow(context) }

    private val mInteractionQuestionRefreshPopup by lazy { InteractionQuestionRefreshPopup(context) }

    /**小班课布局帮助*/
    private val smallClassLayoutHelper by lazy { SmallClassLayoutHelper() }

    /**大班布局帮助*/
    private val bigClassLayoutHelper by lazy { BigClassLayoutHelper() }

    /**举手上麦控制*/
    private val mHandsUpSpeakController by lazy { HandsUpSpeakController() }

    /**
     * A single worker thread, so submitted tasks run one at a time in submission order.
     */
    private val executor: ExecutorService = Executors.newSingleThreadExecutor()

    private val lianMaiLocation = IntArray(2)


    /**
     * Built once, on first access. Room, lesson, student and course values are read from RoomModel
     * at that moment, so later room changes are not picked up. Fields missing from roomInfo are
     * put as null.
     */
    private val mHomeworkFragment: HomeworkFragment by lazy {
        val obj = JSONObject()
        val roomInfo: LiveInitEntity? = RoomModel.getInstance().roomInfo
        obj.put("lessonId", roomInfo?.courseLessonDto?.lessonId)
        // roomId comes from the assistant room, and parentRoomId from the teacher room.
        obj.put("roomId", roomInfo?.assistantLiveRoomSignDto?.roomId)
        obj.put("parentRoomId", roomInfo?.teacherLiveRoomSignDto?.roomId)
        obj.put("diyLessonId", RoomModel.getInstance().diyLessonId)
        obj.put("axgStudentId", RoomModel.getInstance().studentId)
        obj.put("studentName", roomInfo?.liveRoomUserInfo?.userName)
        obj.put("courseId", RoomModel.getInstance().courseId)
        obj.put("tutorId", roomInfo?.courseLessonDto?.learningClassDto?.assistantId)
        HomeworkFragment.newInstance(
            PreloadWebView.getInstance().getWebView(this),
            obj
        )
    }

    // 点赞倒计时
    private val likeCountStartRunnable = object : Runnable {
        // Asks for the praise count on every run and reschedules itself on mHandler while
        // RoomModel's timeInterval is non-zero. The loop ends only when the interval reads 0 or
        // the callback is removed from mHandler.
        override fun run() {
            Log.d("tag", "timeInterval = ${RoomModel.getInstance().timeInterval}")
            getPresenter().reqPraiseLikeCount()
            // An interval of 0 stops the polling and flags isClickLikeReport. Without this check,
            // postDelayed with 0 would re-run this at once on every handler pass.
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
        override fun run() {
            Log.d("tag", "closeRunnable")
            // Does nothing if the current layout has no praiseContainer view.
            findViewById<PraiseView>(R.id.praiseContainer)?.showCloseBtn()
        }
    }


    override fun getLayoutResId() = R.layout.newlive_activity_newgrouplive

    override fun createPresenter() = NewLiveGroupLiveActPresenter()


}
