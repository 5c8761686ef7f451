package com.soldador.newgrouplive.ui.activity

import android.content.DialogInterface
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import com.soldador.axxolcomm.utils.NGLog
import com.soldador.axxolcomm.utils.ReportLog
import com.soldador.axxolcomm.utils.toastCenter
import com.soldador.newgrouplive.R
import com.soldador.newgrouplive.config.LiveStatusMode
import com.soldador.newgrouplive.config.RoomModel
import com.soldador.newgrouplive.config.StreamChangedStatusMode
import com.soldador.newgrouplive.contract.LiveGroupLiveContract
import com.soldador.newgrouplive.presenter.NewLiveGroupLiveActPresenter
import com.soldador.newgrouplive.receiver.NetStateInterface
import com.soldador.newgrouplive.service.entity.InteractionSignalMsg
import com.soldador.newgrouplive.service.entity.PKResultEntity
import com.soldador.newgrouplive.service.entity.TotalResultEntity
import com.soldador.newgrouplive.ui.dialog.BaseSignInFragDialog
import com.soldador.newgrouplive.ui.dialog.GroupLessonDialogFragment
import com.soldador.newgrouplive.ui.dialog.SettlementDialogFragment
import com.soldador.newgrouplive.ui.interaction.BaseInteractionFragment
import com.soldador.newgrouplive.ui.popup.InteractionQuestionRefreshPopup
import com.soldador.newgrouplive.ui.room.chat.NewGroupLiveMessage
import com.soldador.newgrouplive.ui.room.grouplesson.SmallGroupLessonView
import com.soldador.newgrouplive.ui.room.live_evaluation.LiveCourseEvaluationView
import com.soldador.newgrouplive.ui.room.live_evaluation.LiveCourseTeacherEvaluationView
import com.soldador.newgrouplive.ui.room.livecontrol.NewGroupLiveMediaToolBar
import com.soldador.newgrouplive.ui.view.LecturerViewDrawHelperSlideWrapper
import com.soldador.newgrouplive.ui.view.PKTitleLayout
import com.soldador.newgrouplive.ui.view.ViewDrawHelperSlideWrapper
import com.soldador.newgrouplive.utils.ScreenDisplayUtil
import com.soldador.newgrouplive.utils.permission.EasyPermission
import com.callerex.gsl.manager.live.entity.GslVolumeInfo
import com.solvadex.utils.SharedPreferenceUtil
import com.solvadex.utils.net.NetworkUtil

class NewLiveGroupLiveActivity : BaseGroupLiveActivity<NewLiveGroupLiveActPresenter>(), LiveGroupLiveContract.IView,
        NetStateInterface, BaseInteractionFragment.OnInteractionActionListener,
        BaseSignInFragDialog.OnSignInListener,
        GroupLessonDialogFragment.CameraClickListener,
        InteractionQuestionRefreshPopup.OnRetryInteractionQuestionListener,
        LiveCourseTeacherEvaluationView.OnCompleteClickListener,
        EasyPermission.PermissionCallback, LiveCourseEvaluationView.OnEvaluationFinishListener,
        DialogInterface {

    private var windowHasFocus:Boolean = false
    private var lectureWindowHasFocus:Boolean = false
    /**
     * Filled by getLocationInWindow on first focus; until then it stays [0, 0] and lianMaiHeight
     * stays 0.
     */
    private var lianMaiLocation = IntArray(2)
    private var lianMaiHeight: Int = 0

    override fun onSmallStoveStudentJoined(uid: String) {
        findViewById<NewGroupLiveMessage>(R.id.rightChatContainer).setSmallStoveStudentJoined(uid)
    }

    override fun onSmallStoveVoiceVolume(volume: MutableList<GslVolumeInfo>?) {
        findViewById<NewGroupLiveMessage>(R.id.rightChatContainer).setSmallStoveVoiceVolume(volume)
    }

    override fun onMainUserOffline(uid: String) {
        // Acts only when the uid contains "lol_s", belongs to this user's member set, and the room
        // is in live-stream mode. Other offline events are ignored here.
        if (uid.contains("lol_s") && presenter.isMySelfMember(uid) && RoomModel.getInstance().isLiveStream) {
            ReportLog.log("${TAG}上台发言", "onMainUserOffline,上台人退出主引擎")
            findViewById<SmallGroupLessonView>(R.id.smallGroupLesson).onUserOffline(uid)
            mHandsUpSpeakController.onMainUserOffline(uid)
        }
    }

    override fun showPKFinalResult(pkResultEntity: PKResultEntity?) {
        // Progress is reset even when pkResultEntity is null; the settlement dialog is shown only
        // for a non-null result.
        findViewById<PKTitleLayout>(R.id.pkContainer).resetPKProgress()
        SettlementDialogFragment().apply {
            if (this.isAdded) return@apply

            pkResultEntity?.let {
                this.settlementResult = it
                // This activity implements DialogInterface, so it can register itself as the
                // dialog's dismiss listener.
                this.setOnDismissListener(this@NewLiveGroupLiveActivity)
                this.show(supportFragmentManager, "settlementDialogFrag")
            }
        }
    }

    override fun updatePKPercent(message: InteractionSignalMsg?) {
        findViewById<PKTitleLayout>(R.id.pkContainer).updatePKPercent(message)
    }

    override fun showPkSingleResult(resultEntity: TotalResultEntity?) {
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
        findViewById<NewGroupLiveMediaToolBar>(R.id.mLiveToolBar)?.wakeUpStatusBar(hasShown)
    }

    private fun setTitleStyle(isVisible: Boolean? = false) {
        smallClassLayoutHelper.setPKTitleVisible(isVisible)
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        // Runs once per activity, on the first window focus gain outside TEACHER_LIVING; the
        // windowHasFocus flag blocks repeats, and by first focus the views are laid out, so
        // location and height are real.
        if(RoomModel.getInstance().liveStatusMode != LiveStatusMode.TEACHER_LIVING && hasFocus && !windowHasFocus){
            windowHasFocus = hasFocus
            findViewById<RelativeLayout>(R.id.leftContainer).getLocationInWindow(lianMaiLocation)
            // Vertical room left for the drag view. Example: leftContainer 600 px high and
            // dragView 150 px give lianMaiHeight 450.
            lianMaiHeight = findViewById<RelativeLayout>(R.id.leftContainer).height -
                    findViewById<ViewDrawHelperSlideWrapper>(R.id.lianMaiContainer).dragView.height
            findViewById<ViewDrawHelperSlideWrapper>(R.id.lianMaiContainer)?.setDragViewLocation(lianMaiLocation, lianMaiHeight)
        }
        // 主讲获取焦点的时候
        if (RoomModel.getInstance().liveStatusMode.isMainTeacher() && hasFocus && !lectureWindowHasFocus) {
            // Same one-time capture for the main-teacher container. It writes the same
            // lianMaiLocation and lianMaiHeight, so whichever block runs last sets the values
            // later used by openLianMaiWindow.
            lectureWindowHasFocus = hasFocus
            findViewById<RelativeLayout>(R.id.leftContainer).getLocationInWindow(lianMaiLocation)
            lianMaiHeight = findViewById<RelativeLayout>(R.id.leftContainer).height -
                    findViewById<LecturerViewDrawHelperSlideWrapper>(R.id.lectureLianMaiContainer).dragView.height
            findViewById<LecturerViewDrawHelperSlideWrapper>(R.id.lectureLianMaiContainer)?.setDragViewLocation(lianMaiLocation, lianMaiHeight)
        }
    }

    private fun initLianMaiScene() {
        findViewById<ViewDrawHelperSlideWrapper>(R.id.lianMaiContainer)?.visibility = View.VISIBLE
        findViewById<ViewDrawHelperSlideWrapper>(R.id.lianMaiContainer).initLianMaiScene()
    }

    override fun openLianMaiWindow() {
        findViewById<ViewDrawHelperSlideWrapper>(R.id.lianMaiContainer)?.visibility = View.VISIBLE
        // Reuses the position and height captured on first window focus.
        findViewById<ViewDrawHelperSlideWrapper>(R.id.lianMaiContainer)?.setDragViewLocation(lianMaiLocation, lianMaiHeight)
        findViewById<ViewDrawHelperSlideWrapper>(R.id.lianMaiContainer)?.startEnterAnim()
        findViewById<ViewDrawHelperSlideWrapper>(R.id.lianMaiContainer).onWaitStatusView()
    }

    override fun endLianMai() {
        // INVISIBLE keeps the container's layout space, so the saved drag location still matches
        // when the window reopens.
        findViewById<ViewDrawHelperSlideWrapper>(R.id.lianMaiContainer)?.visibility = View.INVISIBLE
        findViewById<ViewDrawHelperSlideWrapper>(R.id.lianMaiContainer)?.release()
    }

    override fun studentOnLineMic() {
        findViewById<ViewDrawHelperSlideWrapper>(R.id.lianMaiContainer).startLianMai()
    }

    override fun studentOffLineMic() {
        findViewById<ViewDrawHelperSlideWrapper>(R.id.lianMaiContainer).onWaitStatusView(true)
    }

    override fun startLinkMicPullStream(isMainTeacher: Boolean, userId: String, available: Boolean) {
        if (isMainTeacher) {
            // 此处是主讲连麦
            findViewById<LecturerViewDrawHelperSlideWrapper>(R.id.lectureLianMaiContainer).otherStudentLianMai(userId, available)
        } else {
            findViewById<ViewDrawHelperSlideWrapper>(R.id.lianMaiContainer).otherStudentLianMai(userId, available)
        }
    }

    override fun lianMaiOffline(mainTeacher: Boolean) {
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
            context.toastCenter(resources.getString(R.string.newlive_net_not_connect))
            return
        }
        // 不能点击了
        if (findViewById<ViewDrawHelperSlideWrapper>(R.id.lianMaiContainer).isDownTimeFinish) {
            mContext.toastCenter("5秒内不要频繁点击，请稍后再试")
            return
        }

        // Status "2" means the hand is already raised. Any other value, including a null entity or
        // status, sends a raise request.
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
        // The raised state and the click handling are updated only when the raise request
        // succeeded; a failure only shows a toast.
        if (isSuccess) {
            findViewById<ViewDrawHelperSlideWrapper>(R.id.lianMaiContainer).setRaiseHandStatus(isSuccess)
            findViewById<ViewDrawHelperSlideWrapper>(R.id.lianMaiContainer).onValidClick()
        } else {
            mContext.toastCenter("举手失败")
        }
    }

    override fun cancelRaiseHandSuccess(isSuccess: Boolean) {
        if (isSuccess) {
            // On success the raise-hand status and the text selection are set to false, the
            // reverse of isSuccess.
            findViewById<ViewDrawHelperSlideWrapper>(R.id.lianMaiContainer).setRaiseHandStatus(isSuccess.not())
            findViewById<ViewDrawHelperSlideWrapper>(R.id.lianMaiContainer).textViewSelectState(isSuccess.not())
            findViewById<ViewDrawHelperSlideWrapper>(R.id.lianMaiContainer).cancelRaisedHand()
        } else {
            mContext.toastCenter("取消举手失败")
        }
    }

    override fun getTopBarDiamondLocation(isShow: Boolean) {
        findViewById<NewGroupLiveMediaToolBar>(R.id.mLiveToolBar)?.showTopBar(isShow)
    }

    override fun updateDamon(diamond: Int) {
        findViewById<NewGroupLiveMediaToolBar>(R.id.mLiveToolBar)?.addDiamond(diamond)
    }

    override fun changeStream(fromCallBack: Boolean) {
        // fromCallBack is only logged; every call switches the stream as a main-teacher change.
        Log.d("callback", "收到主讲紧急切流信令 fromCallBack = $fromCallBack")
        onAssistantOrMainChangeStream(StreamChangedStatusMode.TEACHER_MAIN_CHANGE_STREAM)
    }

    override fun refreshOneSelfVideoView(
            axgStudentId: String?,
            comboCount: Int,
            comboTag: String
    ) {
        NGLog.i("LianDui_", "刷新自己视频区域视图")
        // Own, other and unsubmitted-vote refreshes all go through the same
        // executeRefreshVideoArea call with the same arguments.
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
        findViewById<NewGroupLiveMediaToolBar>(R.id.mLiveToolBar)?.isActiveMarkQuestion(isActive)
    }

    override fun showMarkTip(show: Boolean) {
        if (show) {
            // Stores 1 while the tip is shown and 2 once it is dismissed, under the same file and
            // key.
            SharedPreferenceUtil.setIntDataIntoSP("show_mark_tip_name", "SHOW_MARK_TIP", 1)
            val markLocal = findViewById<NewGroupLiveMediaToolBar>(R.id.mLiveToolBar).markLocal
            mMarkTipPopupWindow.setText(context.resources.getString(R.string.newlive_question_mark_tip))
            // Text is 18 sp on a pad and 12 sp otherwise.
            mMarkTipPopupWindow.setTextSize(if(ScreenDisplayUtil.isPad(mContext)) 18f else 12f)
            mMarkTipPopupWindow.show(markLocal,
                    findViewById<NewGroupLiveMediaToolBar>(R.id.mLiveToolBar)?.findViewById<ImageView>(R.id.mQuestionMark))
        } else {
            SharedPreferenceUtil.setIntDataIntoSP("show_mark_tip_name", "SHOW_MARK_TIP", 2)
            mMarkTipPopupWindow.dismissPopWindow()
        }
    }

    override fun rankingPublish(isShow: Boolean) {
        if (isShow) {
            // dismissAllowingStateLoss does not throw if the state has already been saved, so the
            // chat input can close at any point before the list shows.
            mInputChatFrag.dismissAllowingStateLoss()
        }
        showInternalListFragment(isShow)
    }

}
