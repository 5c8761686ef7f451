package com.soldador.newgrouplive.ui.activity

import android.content.DialogInterface
import android.content.IntentFilter
import android.view.View
import android.view.WindowManager
import android.widget.TextView
import com.soldador.axxolcomm.utils.NGLog
import com.soldador.axxolcomm.utils.ReportLog
import com.soldador.axxolcomm.utils.toastCenter
import com.soldador.newgrouplive.R
import com.soldador.newgrouplive.config.LiveStatusMode
import com.soldador.newgrouplive.config.RoomModel
import com.soldador.newgrouplive.contract.LiveGroupLiveContract
import com.soldador.newgrouplive.presenter.NewLiveGroupLiveActPresenter
import com.soldador.newgrouplive.receiver.NetStateInterface
import com.soldador.newgrouplive.receiver.NetWorkChangeReceiver
import com.soldador.newgrouplive.service.entity.InteractionSignalMsg
import com.soldador.newgrouplive.ui.dialog.BaseSignInFragDialog
import com.soldador.newgrouplive.ui.dialog.GroupLessonDialogFragment
import com.soldador.newgrouplive.ui.dialog.NewFragDialog
import com.soldador.newgrouplive.ui.interaction.BaseInteractionFragment
import com.soldador.newgrouplive.ui.popup.InteractionQuestionRefreshPopup
import com.soldador.newgrouplive.ui.room.chat.NewGroupLiveMessage
import com.soldador.newgrouplive.ui.room.cover.AssistantCover
import com.soldador.newgrouplive.ui.room.cover.BigClassCover
import com.soldador.newgrouplive.ui.room.groupanim.GroupAnimationView
import com.soldador.newgrouplive.ui.room.grouplesson.SmallGroupLessonView
import com.soldador.newgrouplive.ui.room.grouplesson.SmallGroupMineVolumeView
import com.soldador.newgrouplive.ui.room.grouplesson.handsupspeak.HandsupDialogFragment
import com.soldador.newgrouplive.ui.room.live_evaluation.LiveCourseEvaluationView
import com.soldador.newgrouplive.ui.room.live_evaluation.LiveCourseTeacherEvaluationView
import com.soldador.newgrouplive.ui.room.livecontrol.NewGroupLiveMediaToolBar
import com.soldador.newgrouplive.ui.room.popwindow.FacePopupWindow
import com.soldador.newgrouplive.ui.view.ViewDrawHelperSlideWrapper
import com.soldador.newgrouplive.utils.EyeViewUtils
import com.soldador.newgrouplive.utils.NewGroupLiveReportUtil
import com.soldador.newgrouplive.utils.Tools
import com.soldador.newgrouplive.utils.permission.EasyPermission
import com.callerex.gsl.manager.live.entity.GslVolumeInfo
import com.callerex.gsl.manager.signal.GslSignalMessage
import com.solvadex.net.GSRequest
import com.solvadex.utils.dialog.AbsAdapter
import com.solvadex.utils.dialog.DialogUtil
import com.cyratra.frameanimation.FrameAnimationView

class NewLiveGroupLiveActivity : BaseGroupLiveActivity<NewLiveGroupLiveActPresenter>()
    , LiveGroupLiveContract.IView
    , NetStateInterface
    , BaseInteractionFragment.OnInteractionActionListener
    , BaseSignInFragDialog.OnSignInListener
    , GroupLessonDialogFragment.CameraClickListener
    , InteractionQuestionRefreshPopup.OnRetryInteractionQuestionListener
    , LiveCourseTeacherEvaluationView.OnCompleteClickListener
    , EasyPermission.PermissionCallback
    , LiveCourseEvaluationView.OnEvaluationFinishListener
    , DialogInterface
{

    private var mCount = 0
    private var netReceiver: NetWorkChangeReceiver? = null
    private var filter: IntentFilter? = null
    private var isNetworkConnection = false //是否是联网状态
    private var groupLessonDialogFragment: GroupLessonDialogFragment? = null
    var mFacePopWindow: FacePopupWindow? = null

    /**用户离线回调*/
    override fun onUserOffline(userId: String?) {
        // While on stage in a live stream, a user who is not the staged member goes only to the
        // lesson view. When the staged member goes offline, nothing here reacts. Outside a live
        // stream, the lesson view and the hands-up controller are both told.
        if (RoomModel.getInstance().isOnStage && RoomModel.getInstance().isLiveStream) {
            val stagingMemberBean = SmallGroupLessonView.stageMember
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
        findViewById<SmallGroupLessonView>(R.id.smallGroupLesson).onUserVoiceVolume(userVolumes)
    }

    /**自己音量变化*/
    override fun onUserVoiceVolumeForSelf(userVolumes: MutableList<GslVolumeInfo>?) {
        // Stays 0 when the list is null or holds no entry for this student. If several entries
        // match, the last one wins.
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
        findViewById<SmallGroupMineVolumeView>(R.id.mineVolumeView).onMineAudioAvailable()
        // Mute-all overrides the student's own mute state: when it is set, audio push stops
        // whatever isMuteMine says.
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
        findViewById<SmallGroupLessonView>(R.id.smallGroupLesson).seeOrNoSeeHim(userId, isSee)
    }

    /**麦克分贝值*/
    override fun onMineVolumeChange(userVolume: Int) {
        // On stage the level feeds the hands-up speaking UI; off stage it feeds the small volume
        // view.
        if (RoomModel.getInstance().isOnStage) {
            mHandsUpSpeakController.updateMicVoice(userVolume)
        } else {
            findViewById<SmallGroupMineVolumeView>(R.id.mineVolumeView).onMineVolumeChange(userVolume)
        }
    }

    /**涡轮模式*/
    override fun onTurboMode(isEntry: Boolean) {
        findViewById<SmallGroupLessonView>(R.id.smallGroupLesson).onTurboMode(isEntry)
    }

    override fun onSignClick() {
        val map: MutableMap<String, Any> = mutableMapOf()
        // The report data is read by index: element 0 and element 1 are passed to
        // collectClickEvent.
        NewGroupLiveReportUtil.getInstance().genInteractionClickReportData(1330, map).run {
            collectClickEvent(this[0], this[1])
        }
    }


    override fun onNetStateChange(netType: String?) {
        // This exact string is treated as "no connection"; any other value counts as connected,
        // including a null netType.
        if (netType == "Unknown network") {
            isNetworkConnection = false
            findViewById<BigClassCover>(R.id.teacherCoverContainer).netConnect(false)
            mHandsUpSpeakController.netConnect(false)
            if (!RoomModel.getInstance().siteLive) {
                // The assistant cover follows the network only when the assistant room is live and
                // the teacher room is not, and never for site live.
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
            // On a connection other than Wi-Fi the warning dialog opens at most once per resume:
            // mCount blocks repeats until onResume sets it back to 0. Wi-Fi never shows it.
            if (netType != "wifi"){
                if (mCount > 0) return
                mCount++
                if (RoomModel.getInstance().roomMode.isBigClass) {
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
                    // Cancel closes the dialog and then finishes the activity.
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
        // The isAdded check stops the same dialog fragment from being shown twice while it is
        // still open.
        if (!mNewFragDialog.isAdded) {
            mNewFragDialog.setTitleText(resources.getString(R.string.newlive_live_dialog_net_hint))
                    .setCancelText(resources.getString(R.string.newlive_live_dialog_cancel))
                    .setConfirmText(resources.getString(R.string.newlive_live_dialog_continue))
                    .setLiveEndCallBack(object : NewFragDialog.ExitRoomCallBack {
                        // Both buttons close the dialog; only cancel also leaves the room.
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
        super.onResume()
        findViewById<FrameAnimationView>(R.id.fav_animation).onResume()
        // Each resume starts a new receiver and clears the once-per-resume counter for the network
        // dialog.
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
        // The callback is detached before unregistering, and the field is nulled, so the next
        // onResume registers a fresh receiver and never registers the same one twice.
        netReceiver?.setNetStateEvent(null)
        netReceiver?.let {
            unregisterReceiver(it)
        }
        netReceiver = null
    }

    override fun onStart() {
        super.onStart()
        presenter.onStart()
    }

    override fun onStop() {
        super.onStop()
        presenter.onStop()
    }

    override fun onDestroy() {
        super.onDestroy()
        ReportLog.log("LivePresenter", "NewLiveGroupLiveActivity st onDestroy")

        findViewById<NewGroupLiveMediaToolBar>(R.id.mLiveToolBar)?.medalController?.destroy()
        // Shared room state is cleared before the presenter is destroyed, and the presenter
        // reference is dropped right after.
        RoomModel.getInstance().clearData()
        presenter.onDestroy()
        basePresenter = null
        mClipBitmapUtils.release()
        findViewById<ViewDrawHelperSlideWrapper>(R.id.lianMaiContainer)?.release()
        findViewById<FrameAnimationView>(R.id.fav_animation).release()
        // Requests tagged "liveInit" and "liveStatus" are cancelled so their responses don't
        // arrive after teardown.
        GSRequest.cancelHttpRequest("liveInit")
        GSRequest.cancelHttpRequest("liveStatus")
        closePraise()
        // Removes every pending callback, including the delayed hands-up dialog dismiss.
        mHandler.removeCallbacksAndMessages(null)
        mFacePopWindow?.release()
        dimissFacePopWindow()
        // The screen is no longer kept on once the room is left.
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
        ReportLog.log("LivePresenter", "NewLiveGroupLiveActivity end onDestroy")
    }


    /**
     * 互动类型为 1 或 3 时累加钻石
     */
    override fun diamondNum(interactionType: Int, data: Int) {
        // Only interaction types 1 and 3 add diamonds; other types are ignored.
        if (interactionType == 1 || interactionType == 3) {
            findViewById<NewGroupLiveMediaToolBar>(R.id.mLiveToolBar)?.addLiveDiamond(data)
        }
    }

    //签到成功获得的钻石
    override fun signInDiamondNum(interactionType: Int, data: Int) {
        findViewById<NewGroupLiveMediaToolBar>(R.id.mLiveToolBar)?.addLiveDiamond(data)
    }

    override fun handleDiamondNum(coinsCount: Int) {
        findViewById<NewGroupLiveMediaToolBar>(R.id.mLiveToolBar)?.addLiveDiamond(coinsCount)
    }

    override fun showHandsupResultDialog(diamond: Int, like: Int) {
        findViewById<NewGroupLiveMediaToolBar>(R.id.mLiveToolBar)?.addLiveDiamond(diamond)
        // The result dialog appears only while the teacher is live. The diamonds above are added
        // in every mode.
        if (RoomModel.getInstance().liveStatusMode === LiveStatusMode.TEACHER_LIVING) {
            //教学中，展示一个3s消失的弹窗
            val fragment = HandsupDialogFragment()
            if (!fragment.isAdded) {
                fragment.setData(diamond, like)
                fragment.show(supportFragmentManager, "showHandsupResultDialog")
            }
            // Dismissed after 3000 ms. The check skips the dismiss if the activity is gone;
            // onDestroy also clears pending handler callbacks.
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
        // When not on stage, only a log line is written and no state changes.
        if (!RoomModel.getInstance().isOnStage) {
            NGLog.d("NewLiveGroupLiveActPresenter", "stopSpeaking,isForceEnd=" + RoomModel.getInstance().isForceEnd)
        } else {
            //下台
            if (RoomModel.getInstance().handsupUserId != RoomModel.getInstance().studentId) {
                RoomModel.getInstance().isSubEngineDone = false
            }
            // The on-stage flag is cleared before the controller ends the speaking session.
            RoomModel.getInstance().isOnStage = false
            mHandsUpSpeakController.handsUpSpeakEndFromTutor()
        }
    }

    //学生下线回调
    override fun onSmallStoveStudentOffline(uid: String) {
        findViewById<NewGroupLiveMessage>(R.id.rightChatContainer).setSmallStoveStudentOffline(uid)
    }
}
