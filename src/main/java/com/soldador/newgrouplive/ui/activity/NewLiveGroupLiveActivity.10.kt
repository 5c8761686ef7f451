package com.soldador.newgrouplive.ui.activity

import android.content.DialogInterface
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.RelativeLayout
import com.soldador.axxolcomm.utils.NGLog
import com.soldador.axxolcomm.utils.ReportLog
import com.soldador.newgrouplive.R
import com.soldador.newgrouplive.config.LiveStatusMode
import com.soldador.newgrouplive.config.RoomModel
import com.soldador.newgrouplive.contract.LiveGroupLiveContract
import com.soldador.newgrouplive.presenter.NewLiveGroupLiveActPresenter
import com.soldador.newgrouplive.receiver.NetStateInterface
import com.soldador.newgrouplive.ui.dialog.BaseSignInFragDialog
import com.soldador.newgrouplive.ui.dialog.ExitRoomFragDialog
import com.soldador.newgrouplive.ui.dialog.GroupLessonDialogFragment
import com.soldador.newgrouplive.ui.dialog.NewFragDialog
import com.soldador.newgrouplive.ui.interaction.BaseInteractionFragment
import com.soldador.newgrouplive.ui.popup.InteractionQuestionRefreshPopup
import com.soldador.newgrouplive.ui.room.chat.NewGroupLiveMessage
import com.soldador.newgrouplive.ui.room.cover.AssistantCover
import com.soldador.newgrouplive.ui.room.cover.BigClassCover
import com.soldador.newgrouplive.ui.room.grouplesson.SmallGroupLessonView
import com.soldador.newgrouplive.ui.room.grouplesson.handsupspeak.HandsUpSpeakBtnView
import com.soldador.newgrouplive.ui.room.grouplesson.handsupspeak.HandsUpSpeakVideoView
import com.soldador.newgrouplive.ui.room.live_evaluation.LiveCourseEvaluationView
import com.soldador.newgrouplive.ui.room.live_evaluation.LiveCourseTeacherEvaluationView
import com.soldador.newgrouplive.ui.room.livecontrol.NewGroupLiveMediaToolBar
import com.soldador.newgrouplive.utils.StatisticsParamsUtil
import com.soldador.newgrouplive.utils.permission.EasyPermission
import com.callerex.gsl.manager.live.GslLiveManager
import com.callerex.gsl.service.live.enums.GslLiveViewMode
import com.solvadex.utils.net.NetworkUtil

class NewLiveGroupLiveActivity : BaseGroupLiveActivity<NewLiveGroupLiveActPresenter>(),
    LiveGroupLiveContract.IView, NetStateInterface,
    BaseInteractionFragment.OnInteractionActionListener,
    BaseSignInFragDialog.OnSignInListener,
    GroupLessonDialogFragment.CameraClickListener,
    InteractionQuestionRefreshPopup.OnRetryInteractionQuestionListener,
    LiveCourseTeacherEvaluationView.OnCompleteClickListener,
    EasyPermission.PermissionCallback, LiveCourseEvaluationView.OnEvaluationFinishListener,
    DialogInterface {

    private var switchRoomShowing: Boolean = false
    private var isFirstFrameReceiverTimeOut = false

    /**
     * Student on-stage streams are recognised by "lol_s" in the user id and never reach the
     * teacher areas. They go to the hands-up controller only when the id is in the local student's
     * group and the local student is on stage; otherwise the callback is ignored.
     */
    override fun userVideoAvailable(userId: String, available: Boolean) {
        // Streams of students on stage carry "lol_s" in their user id
        if (userId.contains("lol_s")) {
            NGLog.d("NewLiveGroupLiveActPresenter", "main_userVideoAvailable-学生id=${RoomModel.getInstance().studentId},主引擎上台学生id=" + userId + ",是否为本组-" + presenter.isMySelfMember(userId))
            if (presenter.isMySelfMember(userId) && RoomModel.getInstance().isOnStage) {
                mHandsUpSpeakController.startPullSpeakingSteam(userId, available)
            }
            return
        }
        // Runs for every main-stream change, whether the stream appears or drops, so the
        // resolution control tracks the current stream.
        findViewById<NewGroupLiveMediaToolBar>(R.id.mLiveToolBar).setupResolutionView()
        if (available) {
            Log.d("callback","爱学习在线-收到视频直播流")
            // Neither site live nor a small stove lesson: the camera stream fills the main teacher
            // area. Every other layout renders it in the assistant container below.
            if (!RoomModel.getInstance().siteLive && !RoomModel.getInstance().isSmallStoveLesson) {
                NGLog.d("userVideoAvailable callback 站播全屏视频区域")
                val view = GslLiveManager.getInstance().liveEngine?.newLiveviewInstance(this)
                val mainTeacher = findViewById<RelativeLayout>(R.id.mainTeacher)
                // Cleared first so the area holds a single render view per stream callback.
                mainTeacher.removeAllViews()
                // A failed add is only logged. The engine binding below still runs, so the remote
                // stream is still attached to the new view.
                try {
                    // -1 is MATCH_PARENT for both width and height.
                    mainTeacher.addView(view, ViewGroup.LayoutParams(-1, -1))
                } catch (e: Exception) {
                    ReportLog.log(TAG, "站播全屏视频区域 userVideoAvailable : $e")
                }
                // Fill mode is applied before the view is bound to the remote user.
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
            // The loading icon is shown only when the teacher's room is live, the device is online
            // and the first-frame timeout has not fired.
            val teacherRoomLiveStatus = RoomModel.getInstance().roomStatus?.teacherRoomLiveStatus
            if (!teacherRoomLiveStatus!!) return
            if (!NetworkUtil.isConnected(this)) return
            // Once the first-frame timeout has fired, its cover state is kept instead of being
            // replaced by the loading icon.
            if (!isFirstFrameReceiverTimeOut) {
                findViewById<BigClassCover>(R.id.teacherCoverContainer).showLoadingStatusIcon()
                findViewById<AssistantCover>(R.id.assistantTeacherCover).showLoadingStatusIcon()
            }
        }
    }

    override fun userSubStreamAvailable(userId: String, available: Boolean) {
        if (available) {
            // In a small group class, the screen-share stream is not shown while the live status
            // mode is TEACHER_LIVING.
            if (RoomModel.getInstance().isSmallGroupClass && RoomModel.getInstance().liveStatusMode == LiveStatusMode.TEACHER_LIVING) {
                return
            }
            Log.d("callback","爱学习在线-收到播放课件录屏流")
            val view = GslLiveManager.getInstance().liveEngine?.newLiveviewInstance(this)
            // The screen-share stream takes over the same main teacher area used by the
            // full-screen camera view.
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
                view
            )
        } else {
            Log.d("callback","爱学习在线-播放课件录屏流断开")
            val teacherRoomLiveStatus = RoomModel.getInstance().roomStatus?.teacherRoomLiveStatus
            if (!teacherRoomLiveStatus!!) return
            if (!NetworkUtil.isConnected(mContext?.applicationContext)) return
            if (!isFirstFrameReceiverTimeOut) {
                findViewById<BigClassCover>(R.id.teacherCoverContainer).showLoadingStatusIcon()
            }
        }
    }

    /**
     * Nothing is shown while a room switch is in progress. Big classes use the exit fragment;
     * other modes use the generic dialog.
     */
    fun showExitLiveDialog(isLiveEngineStyle: Boolean = false) {
        if (switchRoomShowing) return
        ReportLog.log(TAG, "弹出退出框")
        if (RoomModel.getInstance().roomMode.isBigClass()) showBigClassDialog(isLiveEngineStyle) else showSmallClassExitLiveDialog(
            isLiveEngineStyle
        )
    }

    private fun showBigClassDialog(isLiveEngineStyle: Boolean = false) {
        // The isAdded guard stops the same fragment being shown twice. The style and exit callback
        // below are reapplied on every call, even when the dialog is already up.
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
        // Configuration happens only when the dialog is not already added. A repeated call while
        // it is showing keeps the earlier style and callback.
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
        // Every room that is not site live is marked full screen.
        RoomModel.getInstance().isFullScreen = !RoomModel.getInstance().siteLive
        // Passing false keeps the current cover status, but the default cover is always reset.
        if (isShowLoad) findViewById<BigClassCover>(R.id.teacherCoverContainer)?.setIntCoverStatus()
        findViewById<BigClassCover>(R.id.teacherCoverContainer)?.setInitDefaultCover()
        if (RoomModel.getInstance().roomMode.isBigClass()) setBigClassStyle() else setSmallClassStyle()
        findViewById<NewGroupLiveMessage>(R.id.rightChatContainer)?.setChatMessageStyle()
        findViewById<NewGroupLiveMediaToolBar>(R.id.mLiveToolBar)?.setLiveToolBarStyle()
    }

    override fun clickCamera(status: Boolean) {
        // Turning the camera on restarts the record timer; turning it off triggers the statistics
        // timer.
        if (status) {
            presenter.resetAndStartRecordTimer(false)
        } else {
            presenter.statisticsTimer()
        }
    }

    private fun setBigClassStyle() {
        if (RoomModel.getInstance().siteLive) {
            bigClassLayoutHelper.setBigClassHalfScreen()
        } else {
            bigClassLayoutHelper.setBigClassFullScreen()
        }
        // Big class layouts always use a black root background.
        findViewById<RelativeLayout>(R.id.rootContainer)?.background = ColorDrawable(Color.BLACK)
    }

    private fun setSmallClassStyle() {
        // The hands-up controller is given its video and button views before the small class
        // layout params are applied.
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
}
