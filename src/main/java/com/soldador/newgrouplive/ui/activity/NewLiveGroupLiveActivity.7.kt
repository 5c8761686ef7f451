package com.soldador.newgrouplive.ui.activity

import android.content.DialogInterface
import android.text.TextUtils
import android.view.MotionEvent
import android.view.View
import com.soldador.axxolcomm.utils.NGLog
import com.soldador.axxolcomm.utils.ReportLog
import com.soldador.axxolcomm.utils.evaluate.VoiceEvaluateBean
import com.soldador.axxolcomm.utils.toastCenter
import com.soldador.newgrouplive.R
import com.soldador.newgrouplive.config.RoomModel
import com.soldador.newgrouplive.contract.LiveGroupLiveContract
import com.soldador.newgrouplive.presenter.NewLiveGroupLiveActPresenter
import com.soldador.newgrouplive.receiver.NetStateInterface
import com.soldador.newgrouplive.service.entity.InteractionSignalMsg
import com.soldador.newgrouplive.service.entity.MessageEntity
import com.soldador.newgrouplive.ui.dialog.BaseSignInFragDialog
import com.soldador.newgrouplive.ui.dialog.GroupLessonDialogFragment
import com.soldador.newgrouplive.ui.interaction.BaseInteractionFragment
import com.soldador.newgrouplive.ui.interaction.englishdialog.EnglishDialogFragment
import com.soldador.newgrouplive.ui.popup.InteractionQuestionRefreshPopup
import com.soldador.newgrouplive.ui.room.chat.NewGroupLiveMessage
import com.soldador.newgrouplive.ui.room.grouplesson.SmallGroupLessonView
import com.soldador.newgrouplive.ui.room.grouplesson.SmallGroupMineVolumeView
import com.soldador.newgrouplive.ui.room.live_evaluation.LiveCourseEvaluationView
import com.soldador.newgrouplive.ui.room.live_evaluation.LiveCourseTeacherEvaluationView
import com.soldador.newgrouplive.ui.room.livecontrol.NewGroupLiveMediaToolBar
import com.soldador.newgrouplive.ui.room.popwindow.FacePopupWindow
import com.soldador.newgrouplive.utils.permission.EasyPermission
import com.callerex.gsl.manager.signal.GslSignalMessage
import com.solvadex.routers.login.ILoginService
import com.solvadex.utils.StatusBarUtil
import com.solvadex.utils.dialog.AbsAdapter
import com.solvadex.utils.dialog.DialogUtil
import kotlin.Pair

open class NewLiveGroupLiveActivity : BaseGroupLiveActivity<NewLiveGroupLiveActPresenter>(),
        LiveGroupLiveContract.IView, NetStateInterface, BaseInteractionFragment.OnInteractionActionListener, BaseSignInFragDialog.OnSignInListener
        , GroupLessonDialogFragment.CameraClickListener, InteractionQuestionRefreshPopup.OnRetryInteractionQuestionListener
        , LiveCourseTeacherEvaluationView.OnCompleteClickListener, EasyPermission.PermissionCallback,
        LiveCourseEvaluationView.OnEvaluationFinishListener, DialogInterface {


    private var loginService: ILoginService? = null
    var mFacePopWindow: FacePopupWindow? = null
    private var groupLessonDialogFragment: GroupLessonDialogFragment? = null

    /**
     * Shows the English dialog interaction, reusing an existing fragment if one is attached.
     */
    private fun showEnglishDialog() {
        mEnglishDialogFragment!!.setActionListener(this)
        val transaction = supportFragmentManager.beginTransaction()
        val interactionDialogFragment = supportFragmentManager.findFragmentByTag(TAG_InteractionEnglishDialogFragment)
        // A fragment already attached under the tag is only shown again. The held instance is
        // added only when it is neither added nor marked live-used.
        if (interactionDialogFragment != null && interactionDialogFragment is EnglishDialogFragment) {
            ReportLog.log(TAG + "英语对话语音题", "start show EnglishDialogFragment")
            transaction.show(interactionDialogFragment)
        } else if (!mEnglishDialogFragment!!.isAdded && !mEnglishDialogFragment!!.isLiveUsed) {
            // The flag is set before adding, so a second call while the add is still pending
            // cannot add the same instance twice.
            mEnglishDialogFragment!!.isLiveUsed = true
            ReportLog.log(TAG + "英语对话语音题", "findFragmentByTag=null")
            transaction.add(R.id.fl_web, mEnglishDialogFragment!!, TAG_InteractionEnglishDialogFragment).show(mEnglishDialogFragment!!)
        }
        // Loading is requested on every call, even when neither branch changed the transaction.
        mEnglishDialogFragment?.needLoading(true)
        // This still commits after state has been saved, at the cost of losing the change if the
        // activity is recreated.
        transaction.commitAllowingStateLoss()
    }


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
        // Each call replaces the held reference with a new instance, shown under tag.toString().
        groupLessonDialogFragment = GroupLessonDialogFragment.newInstance(sizePair, positionPair, it)
        groupLessonDialogFragment?.addCameraClickListener(this@NewLiveGroupLiveActivity)
        groupLessonDialogFragment?.show(this@NewLiveGroupLiveActivity.supportFragmentManager, tag.toString())
    }

    override fun setStatusBar() {
        StatusBarUtil.setTranslucentForImageView(this, 0, mRootView)
    }

    override fun onKickOff() {
        ReportLog.log(TAG, "展示互踢UI")
        findViewById<View>(R.id.kick_out_view).visibility = View.VISIBLE
        if (checkEnglishDialogVisible()) {
            ReportLog.log("英语对话语音题", "自己被踢下线")
            mEnglishDialogFragment?.userLogout(4, "被踢下线")
        }
        // The presenter and the stage link are torn down before the dialog appears. Logout then
        // happens only when the user confirms.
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
                        // finishActivity ignores repeated calls, so confirming after the activity
                        // is already finishing does not finish it twice.
                        finishActivity()
                        loginService?.loginOut(this@NewLiveGroupLiveActivity)
                    }

                })
    }

    override fun showToast(str: String?) {
        // A null message shows no toast.
        str?.let {
            toastCenter(mContext, it)
        }
    }

    public fun finishActivity() {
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
        // The dialog is dismissed only if it is attached. Dismissal is allowed after state has
        // been saved.
        if (getMVideoResolutionDialogFrag().isAdded) {
            getMVideoResolutionDialogFrag().dismissAllowingStateLoss()
        }
    }

    /**
     * Requests the interaction question info again.
     */
    override fun onRetryInteractionQuestion() {
        findViewById<NewGroupLiveMediaToolBar>(R.id.mLiveToolBar).wakeUpStatusBar(true)
        // A missing roomId or teacherId is sent as the text "null", because toString on a null
        // value returns that.
        presenter.requestInteractionQuestionInfo(
                RoomModel.getInstance().roomInfo?.teacherLiveRoomSignDto?.roomId.toString() + "",
                RoomModel.getInstance().diyLessonId,
                RoomModel.getInstance().courseId,
                RoomModel.getInstance().studentId,
                RoomModel.getInstance().roomInfo?.courseLessonDto?.learningClassDto?.teacherId.toString(),
                if (RoomModel.getInstance().liveStatusMode.isMainTeacher) "1" else "2",
                "",
                ""

        )
    }

    override fun onLeave() {
        findViewById<SmallGroupMineVolumeView>(R.id.mineVolumeView)?.onOffline()
        findViewById<SmallGroupLessonView>(R.id.smallGroupLesson)?.onLeave()
    }

    override fun startHandsUp(message: GslSignalMessage<InteractionSignalMsg>) {
        // The on-stage flag and logId are stored before hands-up is enabled.
        RoomModel.getInstance().isOnStage = true
        RoomModel.getInstance().handsUpLogId = message.body?.logId
        getMHandsUpSpeakController().canRaiseHand(true)
        setRoomStyle(false)
    }

    override fun stopHandsUp(message: GslSignalMessage<InteractionSignalMsg>) {
        RoomModel.getInstance().isOnStage = false
        findViewById<SmallGroupLessonView>(R.id.smallGroupLesson).cancelRaiseHand()
        setRoomStyle(false)
        setTitleStyle(RoomModel.getInstance().getRoomStatus()?.showPKProgress())
        getMHandsUpSpeakController().cancelHandsUp()
    }

    override fun startSpeaking(hasPersonSpeak: Boolean) {
        if (hasPersonSpeak) {
            // If handsupUserId is empty, nobody is put on stage, but the raise-hand state is still
            // cancelled below.
            if (!TextUtils.isEmpty(RoomModel.getInstance().handsupUserId)) {
                findViewById<SmallGroupLessonView>(R.id.smallGroupLesson).onUpStage(RoomModel.getInstance().handsupUserId)
                if (RoomModel.getInstance().handsupUserId == RoomModel.getInstance().studentId) {
                    getMHandsUpSpeakController().selectedSelfSpeak()
                } else {
                    getMHandsUpSpeakController().selectedOtherSpeak()
                }
            }
        } else {
            getMHandsUpSpeakController().noBodyRaiseHand()
        }
        findViewById<SmallGroupLessonView>(R.id.smallGroupLesson).cancelRaiseHand()
    }

    override fun stopSpeaking() {
        // This is marked done on every stop, including when the student is not on stage.
        if (!RoomModel.getInstance().isSubEngineDone) {
            RoomModel.getInstance().isSubEngineDone = true
        }

        // When not on stage, only isForceEnd is reset. Because isOnStage is cleared before
        // handsUpSpeakEnd, a repeated stop returns here.
        if (!RoomModel.getInstance().isOnStage) {
            NGLog.d("NewLiveGroupLiveActPresenter", "stopSpeaking,isForceEnd=" + RoomModel.getInstance().isForceEnd)
            RoomModel.getInstance().isForceEnd = false
            return
        }
        RoomModel.getInstance().isOnStage = false
        getMHandsUpSpeakController().handsUpSpeakEnd()
    }

    /**
     * Switches the stage member between the main and the sub engine,
     * depending on whether the member is in the given id list.
     */
    override fun startPushSpeakingSteam(axgIds: String?) {
        // Engine-switch signals are ignored while not on stage.
        if (!RoomModel.getInstance().isOnStage) return
        // Until hands-up has succeeded and a stage member exists, only isLiveStream is recorded
        // from the ids.
        if (RoomModel.getInstance().getHandsupResultSuccess && SmallGroupLessonView.stageMember != null) {
            // A null id list leaves the stream state unchanged.
            if (axgIds != null) {
                try {
                    // The list is split on commas and matched exactly. For example, "12,34"
                    // contains "34", but "12, 34" contains " 34" and does not match. A match
                    // selects the main engine (1), and no match selects the sub engine (2).
                    if (axgIds.split(",").contains(SmallGroupLessonView.stageMember?.axgStudentId)) {
                        ReportLog.log(TAG + "上台发言", "startPushSpeakingSteam-切换到主引擎")
                        RoomModel.getInstance().isLiveStream = true
                        // Every client updates isLiveStream, but only the client whose student is
                        // the stage member switches its push stream.
                        if ((SmallGroupLessonView.stageMember?.axgStudentId ?: null) == RoomModel.getInstance().studentId) {
                            getMHandsUpSpeakController().startPushSpeakingSteam(1)
                        }
                    } else {
                        ReportLog.log(TAG + "上台发言", "startPushSpeakingSteam-切换到子引擎")
                        RoomModel.getInstance().isLiveStream = false
                        if ((SmallGroupLessonView.stageMember?.axgStudentId ?: null) == RoomModel.getInstance().studentId) {
                            getMHandsUpSpeakController().startPushSpeakingSteam(2)
                        }
                    }
                } catch (e: Exception) {
                    // Any exception here is printed and swallowed, and isLiveStream may already
                    // have been changed.
                    e.printStackTrace()
                }
            }
        } else {
            RoomModel.getInstance().isLiveStream = SmallGroupLessonView.isLiveStream(axgIds)
            ReportLog.log(TAG + "上台发言", "第一次进入收到切引擎信令,isLiveStream=" + RoomModel.getInstance().isLiveStream)
        }
    }

    override fun likeSpeaker(message: GslSignalMessage<InteractionSignalMsg>) {
        findViewById<SmallGroupLessonView>(R.id.smallGroupLesson)?.onLikeSpeaker(message.body?.axgStudentId, message.body?.speakAxgStudentId)
    }

    override fun studentHansUp(message: GslSignalMessage<InteractionSignalMsg>) {
        findViewById<SmallGroupLessonView>(R.id.smallGroupLesson)?.onStudentHandsUp(message.body?.axgStudentId)
    }

    override fun studentHansUpAfterStage(message: GslSignalMessage<InteractionSignalMsg>) {
        findViewById<SmallGroupLessonView>(R.id.smallGroupLesson)?.onStudentHansUpAfterStage(message.body?.axgStudentId)

        // handsupUserId is overwritten from the message and becomes null when the body is missing.
        RoomModel.getInstance().handsupUserId = message.body?.axgStudentId
        if (!TextUtils.isEmpty(RoomModel.getInstance().handsupUserId)) {
            findViewById<SmallGroupLessonView>(R.id.smallGroupLesson).onUpStage(RoomModel.getInstance().handsupUserId)
            if (RoomModel.getInstance().handsupUserId == RoomModel.getInstance().studentId) {
                getMHandsUpSpeakController().selectedSelfSpeak()
            } else {
                getMHandsUpSpeakController().selectedOtherSpeak()
            }
        }
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        // The toolbar receives touches only while no interaction is showing. The event always
        // reaches super.
        if (!mIsInteracionShowing) {
            findViewById<NewGroupLiveMediaToolBar>(R.id.mLiveToolBar).onTouchEvent(event)
        }
        return super.onTouchEvent(event)
    }
}
