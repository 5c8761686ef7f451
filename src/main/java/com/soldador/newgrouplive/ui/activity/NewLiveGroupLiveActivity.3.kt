package com.soldador.newgrouplive.ui.activity

import android.content.DialogInterface
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.RelativeLayout

import androidx.annotation.IdRes
import androidx.constraintlayout.widget.ConstraintLayout
import com.soldador.axxolcomm.utils.NGLog
import com.soldador.axxolcomm.utils.ReportLog
import com.soldador.newgrouplive.R
import com.soldador.newgrouplive.config.LiveStatusMode
import com.soldador.newgrouplive.config.RoomModel
import com.soldador.newgrouplive.contract.LiveGroupLiveContract
import com.soldador.newgrouplive.presenter.NewLiveGroupLiveActPresenter
import com.soldador.newgrouplive.receiver.NetStateInterface
import com.soldador.newgrouplive.service.entity.SignalMessageBodyEntity
import com.soldador.newgrouplive.ui.dialog.BaseSignInFragDialog
import com.soldador.newgrouplive.ui.dialog.GroupLessonDialogFragment
import com.soldador.newgrouplive.ui.interaction.BaseInteractionFragment
import com.soldador.newgrouplive.ui.interaction.reloadtopic.ReloadTopicView
import com.soldador.newgrouplive.ui.popup.InteractionQuestionRefreshPopup
import com.soldador.newgrouplive.ui.room.chat.NewGroupLiveMessage
import com.soldador.newgrouplive.ui.room.cover.AssistantCover
import com.soldador.newgrouplive.ui.room.cover.BigClassCover
import com.soldador.newgrouplive.ui.room.grouplesson.SmallGroupLessonView
import com.soldador.newgrouplive.ui.room.grouplesson.SmallGroupMineVolumeView
import com.soldador.newgrouplive.ui.room.grouplesson.handsupspeak.HandsUpSpeakBtnView
import com.soldador.newgrouplive.ui.room.grouplesson.handsupspeak.HandsUpSpeakVideoView
import com.soldador.newgrouplive.ui.room.live_evaluation.LiveCourseEvaluationView
import com.soldador.newgrouplive.ui.room.live_evaluation.LiveCourseTeacherEvaluationView
import com.soldador.newgrouplive.ui.room.popwindow.FacePopupWindow
import com.soldador.newgrouplive.ui.view.PKTitleLayout
import com.soldador.newgrouplive.utils.permission.EasyPermission
import com.callerex.gsl.manager.signal.GslSignalMessage
import com.solvadex.routers.AxxRouter
import com.solvadex.routers.login.ILoginService

open class NewLiveGroupLiveActivity : BaseGroupLiveActivity<NewLiveGroupLiveActPresenter>(), LiveGroupLiveContract.IView, NetStateInterface, BaseInteractionFragment.OnInteractionActionListener, BaseSignInFragDialog.OnSignInListener, GroupLessonDialogFragment.CameraClickListener, InteractionQuestionRefreshPopup.OnRetryInteractionQuestionListener, LiveCourseTeacherEvaluationView.OnCompleteClickListener, EasyPermission.PermissionCallback, LiveCourseEvaluationView.OnEvaluationFinishListener, DialogInterface {
    public var mFacePopWindow: FacePopupWindow? = null

    private var loginService: ILoginService? = null

    private var mainTeacherParam: RelativeLayout.LayoutParams? = null

    private var mainTeacherContainerParam: RelativeLayout.LayoutParams? = null

    private var teacherCoverContainerParam: RelativeLayout.LayoutParams? = null

    private var groupContainerParam: ViewGroup.LayoutParams? = null

    override fun initView() {
        val mContainer :RelativeLayout = findViewById(R.id.rootContainer)
        mContainer.background = ColorDrawable(Color.BLACK)
        mFacePopWindow = FacePopupWindow(mContext)
        // Safe casts leave these fields null when the view is absent or its params are not
        // RelativeLayout.LayoutParams, instead of throwing.
        mainTeacherParam=findViewById<RelativeLayout>(R.id.mainTeacher)?.layoutParams as? RelativeLayout.LayoutParams
        mainTeacherContainerParam=findViewById<FrameLayout>(R.id.mainTeacherContainer)?.layoutParams as? RelativeLayout.LayoutParams
        teacherCoverContainerParam=findViewById<BigClassCover>(R.id.teacherCoverContainer)?.layoutParams as? RelativeLayout.LayoutParams
        groupContainerParam=findViewById<ConstraintLayout>(R.id.cl_group)?.layoutParams
        // getInstance()!! throws if the room model is not set up yet. The room mode picks which
        // layout helper gets the same set of views.
        if (!RoomModel.getInstance()!!.roomMode.isBigClass) {
            getSmallClassLayoutHelper().init(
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
            getBigClassLayoutHelper().init(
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
        // Runs after the layout helper init and before the fragments below are created.
        RoomModel.getInstance()!!.initVoiceEvaluate(this)
        //初始化lottieResource
        initLottieResource()
        //创建fragment
        initInternalFragment(R.id.fl_web)
        // isShow is true only when interactType is 2; a null roomStatus gives false.
        reLiveInitTopicCard(RoomModel.getInstance()!!.roomStatus?.interactType == 2)
        // The vote, sign-in and homework fragments share the fl_web container with the internal
        // fragment. The list and red-ranking fragments go into mInteractiveContainer.
        initVoteFragment(R.id.fl_web)
        initSignInFragment(R.id.fl_web)
        initInternalListFragment(R.id.mInteractiveContainer)
        initRedRankingFragment(R.id.mInteractiveContainer)
        initHomeworkFragment(R.id.fl_web)
        // The login service is looked up last and stays null until initView has run.
        loginService = AxxRouter.getService<ILoginService>(ILoginService::class.java)
    }

    private fun reLiveInitTopicCard(isShow: Boolean) {
        // A null roomStatus or a null flag reads as false here, so a missing status never shows
        // the card.
        val duringThePush  = RoomModel.getInstance()!!.roomStatus?.teacherRoomExerciseStatus == true
        val duringConversationExercises = RoomModel.getInstance()!!.roomStatus?.voiceTalkExerciseStatus == true
        // The card needs three things at once: a push or voice-talk exercise in progress,
        // main-teacher live mode, and isShow. Assistant mode never gets it from this path.
        val showCard = (duringThePush || duringConversationExercises) && RoomModel.getInstance()!!.liveStatusMode.isMainTeacher && isShow
        NGLog.d("ReloadTopicView", "showCard=$showCard,isShow：$isShow,推题中：${RoomModel.getInstance()!!.roomStatus?.teacherRoomExerciseStatus}，互动题类型：${RoomModel.getInstance()!!.roomStatus?.interactType}，主讲直播：${RoomModel.getInstance()!!.liveStatusMode.isMainTeacher}, source= ${RoomModel.getInstance()!!.roomStatus?.source}")
        if (!showCard) {
            return
        }
        // Only answered == 1 counts as answered; null or any other value is passed as false.
        initReloadTopicCard(showCard, RoomModel.getInstance()!!.roomStatus?.answered == 1)
    }

    override fun initReloadTopicCard(showCard: Boolean, answered: Boolean?) {
        ReportLog.log(TAG, "initReloadTopicCard-showCard=$showCard ,answered=$answered ,source=${RoomModel.getInstance()!!.roomStatus?.source}")
        // A source of "4" always hides the card and returns before showCard is read, so nothing
        // passed in can show it for that source.
        if (RoomModel.getInstance()!!.roomStatus?.source == "4") {
            findViewById<ReloadTopicView>(R.id.reload_topic)?.visibility = View.GONE
            return
        }
        findViewById<ReloadTopicView>(R.id.reload_topic)?.visibility = if (showCard) View.VISIBLE else View.GONE
        if (showCard) {
            // The hint flag is true for topicType "10" even when answered is false or null.
            findViewById<ReloadTopicView>(R.id.reload_topic)?.updateHint(
                RoomModel.getInstance()!!.roomStatus?.topicType == "10" || answered == true
            )
        }
    }

    override fun initHomeworkFragment(@IdRes webViewId: Int) {
        super.initHomeworkFragment(webViewId)
        // Replays a pushed homework only in ASSISTANT_LIVING mode, after super has set up the
        // homework fragment that showHomework relies on.
        if (RoomModel.getInstance()!!.liveStatusMode == LiveStatusMode.ASSISTANT_LIVING) {
            // A null log id falls back to 0 and is skipped, as is any id of 0 or below. An id of
            // 57 is sent on as the string "57".
            if ((RoomModel.getInstance()!!.roomStatus?.pushHomeworkLogId ?: 0L) > 0L) {
                val body = GslSignalMessage<SignalMessageBodyEntity>()
                body.body = SignalMessageBodyEntity()
                body.body?.logId = RoomModel.getInstance()!!.roomStatus?.pushHomeworkLogId.toString()
                showHomework(body)
            }
        }

    }

}
