package com.soldador.newgrouplive.ui.activity

import android.content.Context
import android.content.DialogInterface
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.widget.RelativeLayout
import androidx.core.content.ContextCompat
import com.soldador.axxolcomm.utils.NGLog
import com.soldador.axxolcomm.utils.ReportLog
import com.soldador.axxolcomm.utils.toastCenter
import com.soldador.newgrouplive.R
import com.soldador.newgrouplive.config.RoomModel
import com.soldador.newgrouplive.contract.LiveGroupLiveContract
import com.soldador.newgrouplive.presenter.NewLiveGroupLiveActPresenter
import com.soldador.newgrouplive.receiver.NetStateInterface
import com.soldador.newgrouplive.service.entity.InteractionSignalMsg
import com.soldador.newgrouplive.ui.dialog.BaseConfirmDialogFragment
import com.soldador.newgrouplive.ui.dialog.BaseSignInFragDialog
import com.soldador.newgrouplive.ui.dialog.GroupLessionReportDialog
import com.soldador.newgrouplive.ui.dialog.GroupLessonDialogFragment
import com.soldador.newgrouplive.ui.interaction.BaseInteractionFragment
import com.soldador.newgrouplive.ui.popup.InteractionQuestionRefreshPopup
import com.soldador.newgrouplive.ui.room.chat.NewGroupLiveMessage
import com.soldador.newgrouplive.ui.room.grouplesson.SmallGroupLessonView
import com.soldador.newgrouplive.ui.room.grouplesson.SmallGroupMineVolumeView
import com.soldador.newgrouplive.ui.room.live_evaluation.LiveCourseEvaluationView
import com.soldador.newgrouplive.ui.room.live_evaluation.LiveCourseTeacherEvaluationView
import com.soldador.newgrouplive.ui.room.livecontrol.NewGroupLiveMediaToolBar
import com.soldador.newgrouplive.utils.ScreenDisplayUtil
import com.soldador.newgrouplive.utils.StatisticsParamsUtil
import com.soldador.newgrouplive.utils.Tools
import com.soldador.newgrouplive.utils.permission.EasyPermission
import com.callerex.gsl.manager.live.GslLiveManager
import com.callerex.gsl.manager.signal.GslSignalMessage

open class NewLiveGroupLiveActivity :
    BaseGroupLiveActivity<NewLiveGroupLiveActPresenter>(), LiveGroupLiveContract.IView,
    NetStateInterface,
    BaseInteractionFragment.OnInteractionActionListener,
    BaseSignInFragDialog.OnSignInListener,
    GroupLessonDialogFragment.CameraClickListener,
    InteractionQuestionRefreshPopup.OnRetryInteractionQuestionListener,
    LiveCourseTeacherEvaluationView.OnCompleteClickListener,
    EasyPermission.PermissionCallback,
    LiveCourseEvaluationView.OnEvaluationFinishListener,
    DialogInterface {

    private var microDialog: BaseConfirmDialogFragment? = null
    private var mainTeacherParam: RelativeLayout.LayoutParams? = null
    private var mainTeacherContainerParam: RelativeLayout.LayoutParams? = null
    private var teacherCoverContainerParam: RelativeLayout.LayoutParams? = null

    private fun setSmallClassBg() {
        // Uses the clipped background when one is available and falls back to the plain resource
        // otherwise.
        val drawable: Drawable? = mClipBitmapUtils.getBgDrable(this@NewLiveGroupLiveActivity as Context, bgDrawableId)
        val rootContainer = findViewById<RelativeLayout>(R.id.rootContainer)!!
        if (drawable != null) {
            rootContainer.background = drawable;
        } else {
            rootContainer.background = ContextCompat.getDrawable(mContext, bgDrawableId);
        }
    }

    private val bgDrawableId: Int
        /**
         * Tablets and phones use different default class backgrounds.
         */
        private get() = if (ScreenDisplayUtil.isPad(mContext)) {
            R.drawable.newlive_default_class_pad
        } else {
            R.drawable.newlive_default_class
        }

    private fun setSmallClassLayoutParam() {
        // Site live uses the half-screen layout with a transparent chat background. Otherwise the
        // full-screen layout is used and the root view gets the default class background.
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
        // Centres the cover container on the main teacher view: each margin is half the size
        // difference. For example, a 400x300 teacher view in a 380x280 container gives 10 px on
        // every side. An odd difference loses one pixel to integer division. A container larger
        // than the teacher view gives negative margins. Throws if either teacher param is still
        // null.
        val mainTeacherHeight: Int = checkNotNull(mainTeacherParam!!.height) + paddingDimen
        val containerParamsHeight: Int = checkNotNull(mainTeacherContainerParam!!.height)
        val topBottomMargin = (mainTeacherHeight - containerParamsHeight) / 2
        val mainTeacherWidth: Int = checkNotNull(mainTeacherParam!!.width) + paddingDimen
        val containerParamsWidth: Int = checkNotNull(mainTeacherContainerParam!!.width)
        val leftRightMargin = (mainTeacherWidth - containerParamsWidth) / 2
        // Safe calls leave the margins unset when the cover container param is null, while the
        // size values above still require their params.
        teacherCoverContainerParam?.topMargin = topBottomMargin
        teacherCoverContainerParam?.bottomMargin = topBottomMargin
        teacherCoverContainerParam?.leftMargin = leftRightMargin
        teacherCoverContainerParam?.rightMargin = leftRightMargin
    }

    /**
     *  打开输入聊天的页面
     */
    fun openInputWindow() {
        collectClickEvent("XSD_427", StatisticsParamsUtil.getInstance().defaultStatisticsParams)
        // Showing a fragment that is already added throws, so repeat taps are ignored while the
        // input window is open.
        if (!mInputChatFrag.isAdded) {
            mInputChatFrag.show(supportFragmentManager, "public_chat")
        }
    }

    override fun resetHotWordStatus() {
        val rightChatContainer = findViewById<NewGroupLiveMessage>(R.id.rightChatContainer)
        if (rightChatContainer != null) {
            rightChatContainer.resetHotWordStatus()
        }
    }


    // 退出事件
    override fun onBackPressed() {
        // Back never leaves directly. The user must confirm through the exit dialog.
        showExitLiveDialog()
    }

    override fun handleVote(message: GslSignalMessage<InteractionSignalMsg>) {
        handleVoteFragment(message)
    }

    override fun setChatRoleStatus(showAllMsg: Boolean) {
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
        // On a live stream, a video callback for the student now on stage belongs to the
        // sub-engine. That remote view is stopped and the callback goes no further, so the lesson
        // view and hands-up controller never see it.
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
        // The first video callback from the hands-up student after a forced step-down marks the
        // sub-engine as done. The flag then stays set, so this runs only once.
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
        if (RoomModel.getInstance().isHandsupIng) {
            mHandsUpSpeakController.reHandsuoSpaek(userId)
        }
    }

    override fun onJoin(isSuccess: Boolean, errCode: Long) {
        if (RoomModel.getInstance().isOnStage
            && RoomModel.getInstance().isHandsUpNow()
        ) {
            findViewById<SmallGroupLessonView>(R.id.smallGroupLesson)!!.onJoin(isSuccess, errCode)
            mHandsUpSpeakController.canRaiseHand(true)
            // Replays every hand already raised, so a student who joins mid-session sees the
            // existing raised hands.
            for (id in RoomModel.getInstance().getRaiseHandList()) {
                findViewById<SmallGroupLessonView>(R.id.smallGroupLesson)!!.onStudentHandsUp(id.toString())
            }
        } else if (RoomModel.getInstance().isOnStage &&
            RoomModel.getInstance().isSpeakingNow()
        ) {
            // When nobody raised a hand, the join is handled as an empty speaking session and no
            // one is put on stage.
            if (!RoomModel.getInstance().raiseHandStudentFlag) {
                findViewById<SmallGroupLessonView>(R.id.smallGroupLesson)!!.onJoin(isSuccess, errCode)
                mHandsUpSpeakController.noBodyRaiseHand()
                return
            }
            findViewById<SmallGroupLessonView>(R.id.smallGroupLesson)!!.onUpStage(RoomModel.getInstance().handsupUserId)
            // Passes 1 when the current student is the speaker and 2 otherwise. Only the
            // other-speaker case also forwards the join to the lesson view.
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
        findViewById<SmallGroupLessonView>(R.id.smallGroupLesson)!!.openCamera(isCameraOpen)
    }

    override fun cameraStateChange(isCameraOpen: Boolean) {
        NGLog.d("NewLiveGroupLiveActPresenter", "辅导老师是否关闭摄像头=" + !isCameraOpen + ",当前是否上台发言状态=" + RoomModel.getInstance().isHandsupIng + ",自己发言=" + (RoomModel.getInstance().handsupUserId == RoomModel.getInstance().studentId))
        // While this student is the one speaking, camera changes go to the hands-up controller
        // instead of the lesson view.
        if (RoomModel.getInstance().isHandsupIng && RoomModel.getInstance().handsupUserId ==
                RoomModel.getInstance().studentId
        ) {
            mHandsUpSpeakController.cameraStateChange()
            return
        }
        findViewById<SmallGroupLessonView>(R.id.smallGroupLesson)!!.cameraStateChange(isCameraOpen)
    }

    override fun onSmallStoveMicroMute() {
        // Closes any open mic dialog before muting, so it cannot offer an action that conflicts
        // with the mute. Allowing state loss lets this run after the activity has saved its state.
        if (microDialog != null && microDialog!!.isAdded) {
            microDialog!!.dismissAllowingStateLoss()
        }
        RoomModel.getInstance().isMuteMine = true
        findViewById<NewGroupLiveMessage>(R.id.rightChatContainer)!!.onSmallStoveMicroChanged()
        toastCenter(mContext, mContext.resources.getString(R.string.newlive_close_mic_by_small_stove))
    }

    override fun onSmallStoveMicroUnMute() {
        // Unmuting goes through the same flow as a teacher audio request, not a direct unmute.
        onSmallStoveTeacherRequestAudio()
    }

    override fun micStateChange() {

        // On stage, mic changes belong to the hands-up controller. Off stage, the student gets a
        // toast and the volume view refreshes.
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
        // Both arguments are nullable, so these checks only reject null. A null value is logged
        // and no dialog is shown.
        if (typeArray !is String) {
            NGLog.e("获取举报类型失败")
            return
        }
        if (userId !is String) {
            NGLog.e("获取用户ID失败")
            return
        }
        // The tag lookup keeps repeated report requests from stacking more than one report dialog.
        if (supportFragmentManager.findFragmentByTag("reportDialog") == null) {
            GroupLessionReportDialog.newInstance(
                userId,
                typeArray
            ).show(supportFragmentManager, "reportDialog")
        }
    }

    override fun onUserAudioAvailable(userId: String?, available: Boolean) {
        // In a small stove lesson, audio state is shown in the chat container instead of the group
        // lesson view.
        if (RoomModel.getInstance().isSmallStoveLesson) {
            findViewById<NewGroupLiveMessage>(R.id.rightChatContainer)!!.onUserAudioAvailable(userId, available)
        } else {
            findViewById<SmallGroupLessonView>(R.id.smallGroupLesson)!!.onUserAudioAvailable(userId, available)
        }
    }

    override fun onUserJoined(userId: String?) {
        NGLog.d("SDK回调，有人加入小组")
        findViewById<SmallGroupLessonView>(R.id.smallGroupLesson)!!.onUserJoined(userId)
    }

}
