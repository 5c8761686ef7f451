package com.soldador.newgrouplive.ui.activity

import android.content.DialogInterface
import android.text.TextUtils
import android.view.View
import android.widget.Button
import android.widget.ImageView
import androidx.core.app.ActivityCompat
import com.soldador.axxolcomm.utils.NGLog
import com.soldador.axxolcomm.utils.ReportLog
import com.soldador.newgrouplive.R
import com.soldador.newgrouplive.config.RoomModel
import com.soldador.newgrouplive.contract.LiveGroupLiveContract
import com.soldador.newgrouplive.presenter.NewLiveGroupLiveActPresenter
import com.soldador.newgrouplive.receiver.NetStateInterface
import com.soldador.newgrouplive.service.entity.MessageEntity
import com.soldador.newgrouplive.ui.dialog.BaseSignInFragDialog
import com.soldador.newgrouplive.ui.dialog.GroupLessonDialogFragment
import com.soldador.newgrouplive.ui.interaction.BaseInteractionFragment
import com.soldador.newgrouplive.ui.interaction.reloadtopic.ReloadTopicView
import com.soldador.newgrouplive.ui.popup.InteractionQuestionRefreshPopup
import com.soldador.newgrouplive.ui.room.chat.ChatEventHandler
import com.soldador.newgrouplive.ui.room.chat.NewGroupLiveMessage
import com.soldador.newgrouplive.ui.room.chat.help.MsgBodySplicingHelper
import com.soldador.newgrouplive.ui.room.grouplesson.SmallGroupLessonView
import com.soldador.newgrouplive.ui.room.groupstove.SmallStoveLiveVideo
import com.soldador.newgrouplive.ui.room.live_evaluation.LiveCourseEvaluationView
import com.soldador.newgrouplive.ui.room.live_evaluation.LiveCourseTeacherEvaluationView
import com.soldador.newgrouplive.ui.room.livecontrol.NewGroupLiveBarAnim
import com.soldador.newgrouplive.ui.room.livecontrol.NewGroupLiveMediaToolBar
import com.soldador.newgrouplive.ui.room.popwindow.FacePopupWindow
import com.soldador.newgrouplive.ui.room.praise.PraiseView
import com.soldador.newgrouplive.ui.view.LecturerViewDrawHelperSlideWrapper
import com.soldador.newgrouplive.ui.view.PKTitleLayout
import com.soldador.newgrouplive.ui.view.ViewDrawHelperSlideWrapper
import com.soldador.newgrouplive.utils.ParseUtil
import com.soldador.newgrouplive.utils.StudyCenterUtils
import com.soldador.newgrouplive.utils.permission.EasyPermission

open class NewLiveGroupLiveActivity : BaseGroupLiveActivity<NewLiveGroupLiveActPresenter>()
        , LiveGroupLiveContract.IView
        , NetStateInterface
        , BaseInteractionFragment.OnInteractionActionListener
        , BaseSignInFragDialog.OnSignInListener
        , GroupLessonDialogFragment.CameraClickListener
        , InteractionQuestionRefreshPopup.OnRetryInteractionQuestionListener
        , LiveCourseTeacherEvaluationView.OnCompleteClickListener
        , EasyPermission.PermissionCallback
        , LiveCourseEvaluationView.OnEvaluationFinishListener
        , DialogInterface {

    private var isFromBtnClick = false
    private var isFromLectureBtnClick = false
    var mFacePopWindow: FacePopupWindow? = null

    /**
     * 初始化监听事件
     */
    private fun initListener() {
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
        findViewById<SmallGroupLessonView>(R.id.smallGroupLesson).setOnClickLis(this@NewLiveGroupLiveActivity)
        findViewById<Button>(R.id.english_evaluate).setOnClickListener(this@NewLiveGroupLiveActivity)
        findViewById<Button>(R.id.bt_push_course).setOnClickListener(this@NewLiveGroupLiveActivity)
        findViewById<NewGroupLiveMediaToolBar>(R.id.mLiveToolBar).setToolBarListener(object : NewGroupLiveBarAnim.OnLiveToolBarListener {
            override fun onDismissToolBar() {
                // Hiding the toolbar also dismisses the question-refresh popup.
                mInteractionQuestionRefreshPopup.dismiss()
            }

            override fun onShowToolBar() {
            }
        })
        // A small-stove audio change is forwarded to the presenter as an open-audio request.
        findViewById<NewGroupLiveMessage>(R.id.rightChatContainer).setOnSmallStoveAudioChangedListener { presenter.requestSmallStoveOpenAudio() }
        findViewById<NewGroupLiveMessage>(R.id.rightChatContainer).setSmallStoveRequestPermissionListener(object : SmallStoveLiveVideo.OnSmallStoveRequestPermissionListener {
            override fun onRequestPermission(requestCode: Int, rationale: String, permission: String) {
                // Small-stove permission requests go through EasyPermission with the caller's
                // request code and rationale.
                EasyPermission.with(this@NewLiveGroupLiveActivity)
                        .rationale(rationale)
                        .isRequestPermissionDialog(false)
                        .addRequestCode(requestCode)
                        .permissions(permission)
                        .request()
            }
        })
        findViewById<NewGroupLiveMediaToolBar>(R.id.mLiveToolBar).setOnItemClickListener(ToolBarItemClickListener(this@NewLiveGroupLiveActivity))
        findViewById<NewGroupLiveMessage>(R.id.rightChatContainer).setChatEventHandler(object : ChatEventHandler() {
            override fun openInputWindow() {
                this@NewLiveGroupLiveActivity.openInputWindow()
            }

            override fun openHotWord(imgHotWord: ImageView) {
                // The hot-word popup opens only if the face window exists; otherwise the click
                // does nothing.
                if (mFacePopWindow != null) {
                    mFacePopWindow!!.show(imgHotWord)
                }
            }

        })
        // The face callback is attached only if mFacePopWindow is already set when initListener
        // runs. A window assigned later gets no callback.
        mFacePopWindow?.apply {
            setFacePopClickCallBack(object : FacePopupWindow.FacePopClickCallBack {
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
                                // Other faces send the raw text through the four-argument obtain
                                // overload, unlike the three fixed cases above.
                                MessageEntity.obtain(null, null, "${leadRightPre}$faceEmail", 0)
                            }
                    NGLog.d("LianDui_", "热词发送消息 $messageEntity")
                    RoomModel.getInstance().sendImMessage(messageEntity)
                    mFacePopWindow?.dismissPopWindow()
                }
            })
        }
        // Leaving the mic stops the push stream first, then resets the stage view, room style and
        // PK score.
        mHandsUpSpeakController.setCallback { // 退出麦位
            presenter.endOnStageAndStopPushStream()
            //处理下台逻辑
            findViewById<SmallGroupLessonView>(R.id.smallGroupLesson).onDownStage()
            setRoomStyle(false)
            mHandsUpSpeakController.resetView()
            presenter.giveLikeResult
            //更新PK比分
            val pkTotal = RoomModel.getInstance().groupPkEntity?.pkData?.let { entity ->
                entity.totalResult
            }
            // When groupPkEntity or pkData is null, both scores are passed as the string "null",
            // since toString on a null receiver yields that text.
            findViewById<PKTitleLayout>(R.id.pkContainer).updatePkTopScore(pkTotal?.groupScore.toString(), pkTotal?.pkGroupScore.toString())
            setTitleStyle(RoomModel.getInstance().roomStatus?.showPKProgress())
        }
        //关闭赞画布
        findViewById<PraiseView>(R.id.praiseContainer).setClosePraiseViewListener { closePraise() }
        findViewById<PKTitleLayout>(R.id.pkContainer)?.apply {
            setPKTitleStateSwitchListener { setTitleStyle() }
        }

        //处理连麦按钮回调
        findViewById<ViewDrawHelperSlideWrapper>(R.id.lianMaiContainer).setHandOnClickListener {
            // The flag from the slide wrapper is kept before requesting permissions.
            isFromBtnClick = it
            requestPermission()
        }
        //讲台连麦
        findViewById<LecturerViewDrawHelperSlideWrapper>(R.id.lectureLianMaiContainer).setHandOnClickListener {
            // The click flag is stored before the permission branch. Once permissions are granted,
            // the hand is raised or cancelled only when this flag is true.
            isFromLectureBtnClick = it
            val entity = RoomModel.getInstance().lectureLinkMicEntity
            // Status "2" raises or cancels the hand directly, with no permission check.
            if ("2" == entity?.lianMaiRaiseHandStatus) {
                raiseHandOrCancelHand()
                return@setHandOnClickListener
            }
            if (!StudyCenterUtils.appHasPermissions(this@NewLiveGroupLiveActivity, *LIVE_PERMISSIONS)) {
                // Request code 123 is used for the lecture mic permission request.
                ActivityCompat.requestPermissions(this@NewLiveGroupLiveActivity, LIVE_PERMISSIONS, 123)
            } else {
                if (isFromLectureBtnClick) {
                    raiseHandOrCancelHand()
                }
            }
        }
        findViewById<ReloadTopicView>(R.id.reload_topic)?.setOnReloadClickListener(object : ReloadTopicView.OnReloadClickListener {
            override fun reloadTopic() {
                NGLog.d("ReloadTopicView", "重新获取，mIsInteracionShowing=$mIsInteracionShowing")
                // Reloading only works while no interaction is showing and the teacher's exercise
                // is open. Otherwise the teacher has already collected answers and the reload card
                // is hidden.
                if (!mIsInteracionShowing && RoomModel.getInstance().roomStatus?.teacherRoomExerciseStatus == true) {
                    ReportLog.newBiUpload("interactiveNALoadUrlByFetchAgain", "interactiveTraceLog", "重新获取互动题", ReportLog.el_info, RoomModel.getInstance().exerciseMsgId)
                    // Topic type "10" is never reloaded here; only other types are reset to the
                    // question view and dispatched again.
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
                NGLog.d("ReloadTopicView", "查看题目,mIsInteracionShowing=$mIsInteracionShowing")
                if (!mIsInteracionShowing && RoomModel.getInstance().roomStatus?.teacherRoomExerciseStatus == true) {
                    ReportLog.newBiUpload("interactiveNAFetchResult", "interactiveTraceLog", "获取互动题答题结果", ReportLog.el_info, RoomModel.getInstance().exerciseMsgId)
                    // Topic type "10" shows its result in the English dialog, while other types
                    // show it in the answer fragment's web view.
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

    private fun getLianduiPrefix(): String {
        val studentTag = RoomModel.getInstance().getLianduiData(RoomModel.getInstance().studentId)
        // getLianduiData must return at least two elements; indexes 0 and 1 are read unchecked.
        val studentStatus = ParseUtil.parseInt(studentTag[0])
        val leadRightPre = studentTag[1]

        val leadRightSuffix = MsgBodySplicingHelper.appendLianDuiSuffix(studentStatus)
        // A null or empty suffix becomes "", so callers can always prepend the result.
        return if (TextUtils.isEmpty(leadRightSuffix)) {
            ""
        } else {
            leadRightSuffix
        }
    }

}
