package com.soldador.newgrouplive.ui.activity

import android.content.DialogInterface
import android.util.Log
import android.view.View
import com.soldador.axxolcomm.utils.ReportLog
import com.soldador.newgrouplive.R
import com.soldador.newgrouplive.config.LiveStatusMode
import com.soldador.newgrouplive.config.RoomModel
import com.soldador.newgrouplive.config.StreamChangedStatusMode
import com.soldador.newgrouplive.contract.LiveGroupLiveContract
import com.soldador.newgrouplive.presenter.NewLiveGroupLiveActPresenter
import com.soldador.newgrouplive.receiver.NetStateInterface
import com.soldador.newgrouplive.service.entity.PraiseListEntity
import com.soldador.newgrouplive.ui.dialog.BaseSignInFragDialog
import com.soldador.newgrouplive.ui.dialog.GroupLessonDialogFragment
import com.soldador.newgrouplive.ui.interaction.BaseInteractionFragment
import com.soldador.newgrouplive.ui.popup.InteractionQuestionRefreshPopup
import com.soldador.newgrouplive.ui.room.chat.NewGroupLiveMessage
import com.soldador.newgrouplive.ui.room.cover.AssistantCover
import com.soldador.newgrouplive.ui.room.cover.BigClassCover
import com.soldador.newgrouplive.ui.room.groupanim.GroupAnimationView
import com.soldador.newgrouplive.ui.room.grouplesson.SmallGroupLessonView
import com.soldador.newgrouplive.ui.room.live_evaluation.LiveCourseEvaluationView
import com.soldador.newgrouplive.ui.room.live_evaluation.LiveCourseTeacherEvaluationView
import com.soldador.newgrouplive.ui.room.livecontrol.NewGroupLiveMediaToolBar
import com.soldador.newgrouplive.ui.room.praise.PraiseView
import com.soldador.newgrouplive.utils.LiveAnimDelayUtils
import com.soldador.newgrouplive.utils.OnLiveChangeStreamAnimListener
import com.soldador.newgrouplive.utils.permission.EasyPermission
import com.callerex.gsl.manager.live.GslLiveManager
import com.solvadex.base.log.LogUtil
import com.cyratra.frameanimation.FrameAnimationView
import org.json.JSONException

open class NewLiveGroupLiveActivity : BaseGroupLiveActivity<NewLiveGroupLiveActPresenter>(),
        LiveGroupLiveContract.IView,
        NetStateInterface, BaseInteractionFragment.OnInteractionActionListener,
        BaseSignInFragDialog.OnSignInListener, GroupLessonDialogFragment.CameraClickListener,
        InteractionQuestionRefreshPopup.OnRetryInteractionQuestionListener,
        LiveCourseTeacherEvaluationView.OnCompleteClickListener,
        EasyPermission.PermissionCallback, LiveCourseEvaluationView.OnEvaluationFinishListener,
        DialogInterface {

    /**
     * Kept as a field so the same instance can be passed to removeCallbacks in closePraise.
     */
    private val showCloseBtnRunnable = Runnable {
        findViewById<View>(R.id.bClosePraise)?.visibility = View.VISIBLE
    }

    private val likeCountStartRunnable = Runnable { updateLikeCount() }

    override fun onRoomMute(isRoomMute: Boolean) {
        if (isRoomMute) {
            showToast("老师关闭了讨论区，请认真听讲")
        } else {
            // If the student is still muted, chat does not reopen, so the "open" toast is held
            // back.
            if (!RoomModel.getInstance().isSelfMute) {
                showToast("老师开启了讨论区")
            }
        }
        // Chat stays closed while either the room or this student is muted. Lifting only one of
        // the two keeps it closed.
        findViewById<NewGroupLiveMessage>(R.id.rightChatContainer)?.onRoomMute(isRoomMute || RoomModel.getInstance().isSelfMute)
    }

    override fun onSelfMute(isSelfMute: Boolean) {
        if (isSelfMute) {
            showToast("学习师禁言了你，请认真听课")
        } else if (!RoomModel.getInstance().isRoomMute) {
            showToast("学习师解禁了你，可以发言啦")
        }
        findViewById<NewGroupLiveMessage>(R.id.rightChatContainer)?.onRoomMute(RoomModel.getInstance().isRoomMute || isSelfMute)
    }

    override fun groupingAnim() {
        findViewById<SmallGroupLessonView>(R.id.smallGroupLesson)?.initGroupMember()
        presenter.joinSubRoom()
        presenter.resetAndStartRecordTimer(true)
        findViewById<GroupAnimationView>(R.id.group_animation_view)?.isShowGroupResult(true)
    }

    override fun showPraise(praiseListEntity: PraiseListEntity) {
        findViewById<PraiseView>(R.id.praiseContainer)?.setData(praiseListEntity)
        mHandler.post(likeCountStartRunnable)
        // The close button appears 20000 ms (20 s) after the praise panel opens. closePraise
        // removes this callback, so a panel closed sooner never shows it.
        mHandler.postDelayed(showCloseBtnRunnable, 20000)
        findViewById<PraiseView>(R.id.praiseContainer)?.visibility = View.VISIBLE
        findViewById<PraiseView>(R.id.praiseContainer)?.praiseEnterAnim()
    }

    override fun closePraise() {
        // Both pending runnables are removed so neither fires after the panel is hidden. This
        // includes the 20 s close-button timer started in showPraise.
        mHandler.removeCallbacks(likeCountStartRunnable)
        mHandler.removeCallbacks(showCloseBtnRunnable)
        findViewById<PraiseView>(R.id.praiseContainer)?.visibility = View.INVISIBLE

    }

    override fun updateLikeCount() {
        findViewById<PraiseView>(R.id.praiseContainer)?.updateLikeCount()
    }


    override fun lecturerLesson(isLiving: Boolean) {
        Log.d("callback", "收到主讲上下课信令")
        // Runs on every lecturer signal, whether class is starting or ending.
        lectureCourse(false)
        if (!isLiving) {
            if (mIsInteracionShowing)
                hideAllInteraction()
            leaveSubRoom()
            // While the assistant is live, the assistant stream is still playing, so no end cover
            // is shown.
            if (RoomModel.getInstance().getLiveStatusMode() != LiveStatusMode.ASSISTANT_LIVING) {
                showLiveEndCover()
            }
        }
    }


    private fun leaveSubRoom() {
        // Only small-group classes join a sub room. Pushed audio and video are stopped before
        // leaving it.
        if (RoomModel.getInstance().isSmallGroupClass) {
            presenter.stopPushAudioStream()
            presenter.stopPushVideoStream()
            presenter.leaveSubRoom()
        }
    }

    @Throws(JSONException::class)
    override fun assistantLesson(isLiving: Boolean) {
        //上课
        if (RoomModel.getInstance().roomStatus.assistantRoomLiveStatus == true) {
            if (RoomModel.getInstance().isSmallStoveLesson) {
                presenter.requestSmallStoveStudentInfo()
            }
            findViewById<NewGroupLiveMediaToolBar>(R.id.mLiveToolBar)!!.setQuestionRefreshVisibility(View.GONE)
            findViewById<BigClassCover>(R.id.teacherCoverContainer)?.showLiving()
            if(RoomModel.getInstance().isSmallGroupClass){
                RoomModel.getInstance().enableSubGroupMessageFilter()
                presenter.resetAndStartRecordTimer(false)
                // The stage flag is cleared before stopSpeaking runs.
                if(RoomModel.getInstance().isOnStage){
                    RoomModel.getInstance().isOnStage = false
                    stopSpeaking()
                }
            }
            when {
                RoomModel.getInstance().getLiveStatusMode() == LiveStatusMode.UN_LIVE -> {
                    LogUtil.d(TAG+" onChangeStreamByChangeStatus 直播未开始")
                    // The mode is set to ASSISTANT_LIVING before joinRoom is called.
                    RoomModel.getInstance().setLiveStatusMode(LiveStatusMode.ASSISTANT_LIVING)
                    joinRoom(GslLiveManager.getInstance().joinParam)
                    changeAssistantRoomStyle()
                    ReportLog.log("LiveActPresenter", "收到助教上课通知--开始加入助教房间")
                }
                RoomModel.getInstance().getLiveStatusMode() == LiveStatusMode.TEACHER_LIVING -> {
                    LogUtil.d(TAG+" onChangeStreamByChangeStatus 主讲正在上课")
                    // The mode changes right away, but the stream switch may be delayed until the
                    // change animation reaches its callback.
                    RoomModel.getInstance().setLiveStatusMode(LiveStatusMode.ASSISTANT_LIVING)
                    onAssistantOrMainChangeStream(StreamChangedStatusMode.TEACHER_ASSISTANT_LIVE_CHANGE_STREAM)
                    hideMainTeacherInfo()
                    ReportLog.log("LiveActPresenter", "收到助教上课通知--主讲上课中，收到助教上课消息，开始切换至助教")
                }
                RoomModel.getInstance().getLiveStatusMode() == LiveStatusMode.ASSISTANT_LIVING -> {
                    val mainTeacherOnLine: Boolean? = RoomModel.getInstance().roomStatus?.teacherRoomLiveStatus
                    Log.d("callback", "爱学习在线-收到助教下课通知----主讲是否上课:$mainTeacherOnLine")
                    // Compared with false, so a null or unknown teacher status leaves the mode
                    // unchanged.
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
            // This can run in the same call as the block above. The lecturer's stream keeps
            // playing, so it is neither left nor covered.
            if (RoomModel.getInstance().getLiveStatusMode() != LiveStatusMode.TEACHER_LIVING) {
                RoomModel.getInstance().setLiveStatusMode(LiveStatusMode.UN_LIVE)
                GslLiveManager.getInstance().liveEngine?.leave()
                showLiveEndCover()
            }
        }
    }

    private fun onAssistantOrMainChangeStream(assistantOrMain: StreamChangedStatusMode) {
        // In a small-group class where the grouping animation is running, the stream switches at
        // once, with no frame animation on top. Otherwise the switch waits until the animation
        // calls onLiveRoomStyleChange.
        if((RoomModel.getInstance().isSmallGroupClass) && findViewById<GroupAnimationView>(R.id.group_animation_view)!!.isExecuteGroupAnim){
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
                LogUtil.d(TAG+" onChangeStreamByChangeStatus 主讲-应急切流")
                //应急主讲切流
                if(RoomModel.getInstance().isSmallGroupClass){
                    // A site-live class skips the sub-group message filter.
                    if(!RoomModel.getInstance().siteLive){
                        RoomModel.getInstance().enableSubGroupMessageFilter()
                    }
                }
                lectureCourse(true)
            }
            StreamChangedStatusMode.TEACHER_MAIN_LIVE_CHANGE_STREAM -> {
                LogUtil.d(TAG+" onChangeStreamByChangeStatus 主讲上课-切流")
                //主讲上课切流
                findViewById<AssistantCover>(R.id.assistantTeacherCover)!!.visibility = View.VISIBLE
                findViewById<BigClassCover>(R.id.teacherCoverContainer)?.loadingIconIsShow(true)
                presenter.startVideoCountDown()
                //断开助教互动
                GslLiveManager.getInstance().liveEngine?.leave()
                //加入主讲教室
                presenter.reportStudentEnterRoom()
                // Chat is cleared because messages from the previous room do not belong to the new
                // one.
                findViewById<NewGroupLiveMessage>(R.id.rightChatContainer)!!.clearChatMessage()
                if (RoomModel.getInstance().isSmallGroupClass) {
                    presenter.reqSmallGroupLessonInfo()
                }
            }
            StreamChangedStatusMode.TEACHER_ASSISTANT_LIVE_CHANGE_STREAM -> {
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

    /**
     * Takes down everything tied to the lecturer when the class switches to the assistant: cards,
     * interactions, votes, ranking, sub room, mic link and the topic card.
     */
    private fun hideMainTeacherInfo() {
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
}
