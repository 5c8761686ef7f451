package com.soldador.newgrouplive.ui.activity

import android.content.DialogInterface
import android.util.Log
import android.view.View
import android.widget.RelativeLayout
import com.soldador.axxolcomm.utils.NGLog
import com.soldador.axxolcomm.utils.ReportLog
import com.soldador.newgrouplive.R
import com.soldador.newgrouplive.config.LiveStatusMode
import com.soldador.newgrouplive.config.RoomModel
import com.soldador.newgrouplive.config.StreamChangedStatusMode
import com.soldador.newgrouplive.contract.LiveGroupLiveContract
import com.soldador.newgrouplive.presenter.NewLiveGroupLiveActPresenter
import com.soldador.newgrouplive.receiver.NetStateInterface
import com.soldador.newgrouplive.ui.dialog.BaseSignInFragDialog
import com.soldador.newgrouplive.ui.dialog.GroupLessonDialogFragment
import com.soldador.newgrouplive.ui.interaction.BaseInteractionFragment
import com.soldador.newgrouplive.ui.popup.InteractionQuestionRefreshPopup
import com.soldador.newgrouplive.ui.room.chat.NewGroupLiveMessage
import com.soldador.newgrouplive.ui.room.cover.AssistantCover
import com.soldador.newgrouplive.ui.room.cover.BigClassCover
import com.soldador.newgrouplive.ui.room.live_evaluation.LiveCourseEvaluationView
import com.soldador.newgrouplive.ui.room.live_evaluation.LiveCourseTeacherEvaluationView
import com.soldador.newgrouplive.ui.room.livecontrol.NewGroupLiveMediaToolBar
import com.soldador.newgrouplive.ui.view.ViewDrawHelperSlideWrapper
import com.soldador.newgrouplive.utils.permission.EasyPermission
import com.callerex.gsl.manager.live.GslLiveManager
import com.callerex.gsl.service.live.entity.GslLiveJoinParam
import com.callerex.gsl.service.live.enums.GslLiveRoleType
import com.solvadex.base.log.LogUtil

/**
 * Live-room screen that moves between the main-teacher room, the assistant room and the ended
 * state, based on RoomModel.liveStatusMode.
 */
class NewLiveGroupLiveActivity : BaseGroupLiveActivity<NewLiveGroupLiveActPresenter>(),
    LiveGroupLiveContract.IView,
    NetStateInterface,
    BaseInteractionFragment.OnInteractionActionListener,
    BaseSignInFragDialog.OnSignInListener,
    GroupLessonDialogFragment.CameraClickListener,
    InteractionQuestionRefreshPopup.OnRetryInteractionQuestionListener,
    LiveCourseTeacherEvaluationView.OnCompleteClickListener, EasyPermission.PermissionCallback,
    LiveCourseEvaluationView.OnEvaluationFinishListener,
    DialogInterface {


    /**
     * Last parameter handed to joinRoom; it may be null.
     */
    private var gsLiveJoinParm: GslLiveJoinParam? = null

    /**
     * Set by netErrorViewIsShow and cleared only when receiverFirstVideoFrame accepts a frame for
     * the current siteLive setting.
     */
    private var isFirstFrameReceiverTimeOut = false


    private fun lectureCourse(isSwitchStream: Boolean) {
        RoomModel.getInstance().apply {
            // A null status is compared with true, so it takes the class-ended branch.
            if (roomStatus.teacherRoomLiveStatus == true) { //上课开始
                findViewById<NewGroupLiveMediaToolBar>(R.id.mLiveToolBar).setQuestionRefreshVisibility(View.VISIBLE)
                // The mode is changed before any join so that callbacks fired by joining already
                // see TEACHER_LIVING.
                if (liveStatusMode == LiveStatusMode.UN_LIVE) {
                    liveStatusMode = LiveStatusMode.TEACHER_LIVING
                    if (isSmallGroupClass && !siteLive) {
                        RoomModel.getInstance().enableSubGroupMessageFilter()
                        presenter.reqSmallGroupLessonInfo()
                    }
                    // From UN_LIVE there is no room yet, so this joins the main-teacher room. The
                    // ASSISTANT_LIVING branch below switches streams instead of joining.
                    joinRoom(GslLiveManager.getInstance().parentJoinParam)
                    ReportLog.log(
                        "LiveActPresenter",
                        "isSwitchStream = $isSwitchStream 收到主讲上课通知--开始加入主讲房间"
                    )
                    if (!siteLive) {
                        findViewById<NewGroupLiveMessage>(R.id.rightChatContainer).clearChatMessage()
                    }
                    setRoomStyle()
                    Log.d("callback", "示例课堂-收到主讲上课通知--开始加入主讲房间")
                } else if (liveStatusMode == LiveStatusMode.ASSISTANT_LIVING) {
                    Log.d("callback", "示例课堂-收到主讲上课通知--助教上课中，收到上课消息，开始切换至主讲")
                    liveStatusMode = LiveStatusMode.TEACHER_LIVING
                    hideHomework()
                    findViewById<ViewDrawHelperSlideWrapper>(R.id.lianMaiContainer)?.visibility =
                        View.INVISIBLE
                    findViewById<ViewDrawHelperSlideWrapper>(R.id.lianMaiContainer)?.apply {
                        stopPushLocalVideoStream()
                    }

                    // The switch path and the assistant-or-main change path take the same target
                    // mode and differ only by the caller's flag.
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
                // Only TEACHER_LIVING is left on class end. ASSISTANT_LIVING stays as it is, and
                // no engine leave happens when the engine is null.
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
        // The PK title applies only to a small-group class while the user is off stage. A
        // big-class room mode here means the course was set up wrong, so it is only logged.
        if (!RoomModel.getInstance().isOnStage && RoomModel.getInstance().isSmallGroupClass) {
            RoomModel.getInstance().let {
                if (it.roomMode.isBigClass) {
                    ReportLog.error(TAG, "当前为初高中小组课，课程创建错误")
                } else {
                    getSmallClassLayoutHelper().showPKTitle(showPKTitle)
                }
            }
        }
        RoomModel.getInstance().apply {
            if (liveStatusMode.isMainTeacher) {
                // A missing exercise status counts as not exercising.
                dispatchInteraction(roomStatus.teacherRoomExerciseStatus ?: false)
            }
        }
    }

    /**
     * 按当前直播状态切换房间样式
     */
    override fun liveLeave() {
        // Callbacks may arrive after the activity is destroyed, when its views must not be
        // touched.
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
        joinRoom(GslLiveManager.getInstance().parentJoinParam)
        if (RoomModel.getInstance().isSmallGroupClass) {
            // The sub-group message filter is turned on only for small-group classes that are not
            // site live.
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
        joinRoom(GslLiveManager.getInstance().joinParam)
        changeAssistantRoomStyle()
    }

    private fun changeAssistantRoomStyle() {
        RoomModel.getInstance().apply {
            // The first switch marks the room site live and restyles it. Later switches keep the
            // style and only show the loading icon on the teacher cover.
            if (!siteLive) {
                siteLive = true
                setRoomStyle()
            } else {
                findViewById<BigClassCover>(R.id.teacherCoverContainer).showLoadingStatusIcon()
            }
        }
    }

    override fun joinRoom(gslLiveJoinParam: GslLiveJoinParam?) {
        gsLiveJoinParm = gslLiveJoinParam
        // In a small-stove lesson the broadcaster role is set before joining.
        if (RoomModel.getInstance().isSmallStoveLesson) {
            GslLiveManager.getInstance().liveEngine.setRole(GslLiveRoleType.LIVE_ROLE_BROADCASTER)
        }
        GslLiveManager.getInstance().liveEngine?.join(gsLiveJoinParm)
        LogUtil.d("$TAG onChangeStreamByChangeStatus 加入房间")
    }

    override fun userJoin(userId: String) {
        // Only ids ending in "viewer" are handled, and only when the id is this user and the user
        // is on stage.
        if (userId.endsWith("viewer")) {
            if (presenter.isMySelfMember(userId) && RoomModel.getInstance().isOnStage) {
                RoomModel.getInstance().isLiveStream = true
                getMHandsUpSpeakController().userJoin(userId)
            }
        }
    }

    override fun netErrorViewIsShow(isShow: Boolean) {
        NGLog.i("netErrorViewIsShow 网络连接超时：")
        // The flag is set whether the error view is being shown or hidden.
        isFirstFrameReceiverTimeOut = true
        findViewById<BigClassCover>(R.id.teacherCoverContainer)?.apply {
            visibility = if (isShow) View.VISIBLE else View.GONE
        }
        findViewById<BigClassCover>(R.id.teacherCoverContainer).onPoorNetwork(isShow)
    }


    override fun receiverFirstVideoFrame(streamType: Int) {
        NGLog.i("第一帧回调 receiverFirstVideoFrame streamType: $streamType")
        RoomModel.getInstance().apply {
            // Stream type 2 counts only when site live. It ends the poor-network state, stops the
            // countdown and starts the small-stove preview.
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

}
