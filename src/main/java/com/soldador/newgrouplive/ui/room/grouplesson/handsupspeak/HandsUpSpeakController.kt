/*
 * Sits between room events and two views, a video view and a button view, and forwards each
 * speaking-turn event to one or both of them. It also keeps the RoomModel singleton flags
 * isHandsupIng, isOnStage and isLiveStream, and its raiseHandList, in step with those events.
 * setHandsUpSpeakView must run first, and only in a small group class; until then both views are
 * null and every forward does nothing. When isMuteMine is set, canRaiseHand and noBodyRaiseHand
 * skip the views' own handlers and go through closeMicFromTeacher(2). Offline and network events
 * reach the video view only while isOnStage is true.
 */
package com.soldador.newgrouplive.ui.room.grouplesson.handsupspeak

import com.soldador.axxolcomm.utils.ReportLog
import com.soldador.axxolcomm.utils.toastCenter
import com.soldador.newgrouplive.R
import com.soldador.newgrouplive.config.RoomModel
import com.solvadex.base.GSBaseApplication

/**
 * 小班课上台发言控制器
 */
class  HandsUpSpeakController : IHandsUpSpeak {
    /**
     * Both views stay null until setHandsUpSpeakView stores them, and every call uses ?., so
     * earlier events are silently dropped.
     */
    private var mVideoView: HandsUpSpeakVideoView? = null
    private var mBtnView: HandsUpSpeakBtnView? = null

    /**
     * Log tag made of the class simple name plus a fixed suffix, used by every ReportLog call in
     * this class.
     */
    val TAG = HandsUpSpeakController::class.java.simpleName+"上台发言"
    fun setHandsUpSpeakView(
        videoView: HandsUpSpeakVideoView?,
        btnView: HandsUpSpeakBtnView?
    ) {
        // Returns before storing anything, so in other class types the fields keep their previous
        // values, null unless set earlier.
        if (!RoomModel.getInstance().isSmallGroupClass) {
            return
        }
        mVideoView = videoView
        mBtnView = btnView

        // Each view is handed the other, so the pairing is made in both directions before any
        // event arrives.
        mVideoView?.concetBtnview(mBtnView)
        mBtnView?.concetBtnview(mVideoView)
    }

    /**
     * 下发禁言,上台失败,需要隐藏举手条
     */
    override fun canRaiseHand(isToast: Boolean) {
        ReportLog.log(TAG,"canRaiseHand，isToast=$isToast,isMuteMine="+RoomModel.getInstance().isMuteMine)
        // When muted, the raise-hand handlers are not called. isToast false yields a null message,
        // so no toast is shown and only the mic-closed path runs.
        if (RoomModel.getInstance().isMuteMine) {
            val toastMsg =
                if (isToast) GSBaseApplication.getApplication().resources.getString(R.string.newlive_smallclass_handsup_close_audio) else null
            if (toastMsg != null) {
                handsupShowToast(toastMsg)
            }
            closeMicFromTeacher(2)
        } else {
            // The button view is updated first, then the video view.
            mBtnView?.canRaiseHand(isToast)
            mVideoView?.canRaiseHand(isToast)
        }
    }

    fun resetView() {
        // Both shared flags are cleared before the views reset.
        RoomModel.getInstance().isHandsupIng = false
        RoomModel.getInstance().isOnStage = false
        mBtnView?.resetView()
        mVideoView?.resetView()
    }

    /**
     * @param text toast内容
     */
    private fun handsupShowToast(text: String) {
        // An empty message shows no toast.
        if (text.isNullOrEmpty()) return
        toastCenter(text)
    }

    /**
     * 老师全体取消举手，取消举手条
     */
    override fun cancelHandsUp() {
        // Empties the raise-hand list held in RoomModel, then tells both views.
        RoomModel.getInstance().raiseHandList.clear()
        mVideoView?.cancelHandsUp()
        mBtnView?.cancelHandsUp()
    }

    /**
     * 老师将学生禁麦
     */
    override fun closeMicFromTeacher(flag: Int) {
        // Also reached from canRaiseHand and noBodyRaiseHand with flag 2 when the student is
        // muted.
        mBtnView?.closeMicFromTeacher(flag)
        mVideoView?.closeMicFromTeacher(flag)
    }

    /**
     * 自己上台发言
     */
    override fun selectedSelfSpeak() {
        ReportLog.log(TAG,"自己发言,当前上台发言学生id=" + RoomModel.getInstance().handsupUserId)
        // isHandsupIng is set before the views change. Speaker value 1 is used here and 2 in
        // selectedOtherSpeak, and only the video view receives selectedSelfSpeak.
        RoomModel.getInstance().isHandsupIng = true
        mVideoView?.setSpeakPeople(1)
        mBtnView?.setSpeakPeople(1)
        mVideoView?.selectedSelfSpeak()
    }

    /**
     * 别人上台发言
     */
    override fun selectedOtherSpeak() {
        ReportLog.log(TAG,"其他队员发言，当前上台发言学生id=" + RoomModel.getInstance().handsupUserId)
        RoomModel.getInstance().isHandsupIng = true
        mVideoView?.setSpeakPeople(2)
        mBtnView?.setSpeakPeople(2)
        // Only when another student speaks does the button view also get enableHandsup.
        mBtnView?.enableHandsup()
        mVideoView?.selectedOtherSpeak()
    }

    /**
     * 发言结束
     */
    override fun handsUpSpeakEnd() {
        // isLiveStream is cleared first, but isHandsupIng is cleared only after both views have
        // handled the end, so it still reads true during their calls.
        RoomModel.getInstance().isLiveStream = false
        ReportLog.log(TAG,"发言结束,当前上台发言学生id=" + RoomModel.getInstance().handsupUserId)
        mVideoView?.handsUpSpeakEnd()
        mBtnView?.handsUpSpeakEnd()
        RoomModel.getInstance().isHandsupIng = false
    }

    /**
     * 无人举手
     */
    override fun noBodyRaiseHand() {
        ReportLog.log(TAG,"无人举手,当前上台发言学生id=" + RoomModel.getInstance().handsupUserId+",isMuteMine="+RoomModel.getInstance().isMuteMine)
        // Same mute check as canRaiseHand, except the toast is always requested.
        if (RoomModel.getInstance().isMuteMine) {
            val toastMsg =
                GSBaseApplication.getApplication().resources.getString(R.string.newlive_smallclass_handsup_close_audio)
            if (toastMsg != null) {
                handsupShowToast(toastMsg)
            }
            closeMicFromTeacher(2)

        } else {
            mVideoView?.noBodyRaiseHand()
            mBtnView?.noBodyRaiseHand()
        }
    }

    /**
     * 设置回调
     */
    override fun setCallback(callback: IHandsupSpeakCallback?) {
        // Only the video view receives the callback.
        mVideoView?.setCallback(callback)
    }

    /**
     * 网络状态变化
     */
    fun netConnect(isconnect: Boolean) {
        // Network changes are dropped while nobody is on stage.
        if (!RoomModel.getInstance().isOnStage) { //如果没人上台,不处理断网情况
            return
        }
        mVideoView?.netConnect(isconnect)
    }

    /**
     * 新人上台发言
     */
    fun reHandsuoSpaek(userId: String?) {
        mVideoView?.reHandsuoSpaek(userId)
    }

    /**
     * 上台发言学生掉线
     */
    override fun onOffline() {
        ReportLog.log(TAG,"onOffline,有人上台=" + RoomModel.getInstance().isOnStage + ",isOnOffline=" + mVideoView?.isOnOffline())
        if (!RoomModel.getInstance().isOnStage) { //如果没人上台,不处理掉线情况
            return
        }
        // Forwarded only when the video view reports isOnOffline() as true; with no video view,
        // null != true, so nothing happens.
        if (mVideoView?.isOnOffline() == true) {
            mVideoView?.onOffline()
        }
    }

    /**
     * 主流掉线
     */
    fun onMainUserOffline(uid: String) {
        if (!RoomModel.getInstance().isOnStage) { //如果没人上台,不处理掉线情况
            return
        }
        // Uses the same isOnOffline check as onOffline, but calls the main-user handler.
        if (mVideoView?.isOnOffline() == true) {
            mVideoView?.onMainUserOffline()
        }
    }

    /**
     * 老师手动下台发言
     */
    override fun handsUpSpeakEndFromTutor() {
        // Same order as handsUpSpeakEnd: isLiveStream is cleared first and isHandsupIng last, but
        // nothing is logged.
        RoomModel.getInstance().isLiveStream = false
        mVideoView?.handsUpSpeakEndFromTutor()
        mBtnView?.handsUpSpeakEndFromTutor()
        RoomModel.getInstance().isHandsupIng = false
    }

    /**
     * 释放资源
     */
    override fun release() {
        mVideoView?.release()
        mBtnView?.release()
    }

    /**
     * 第一个进入教室的同学有人上台
     */
    fun firstInHandsuSpeak(index: Int) {
        // Unlike selectedSelfSpeak and selectedOtherSpeak, the speaker value comes from the
        // caller. The video view gets setBottomView(false) before hansdupSpeak.
        RoomModel.getInstance().isHandsupIng = true
        mVideoView?.setSpeakPeople(index)
        mBtnView?.setSpeakPeople(index)
        mVideoView?.setBottomView(false)
        mVideoView?.hansdupSpeak()
    }

    /**
     * 上台学生拉流,从无到有
     */
    fun startPullSpeakingSteam(userId: String, available: Boolean) {
        mVideoView?.startPullSpeakingSteam(userId, available)
    }

    /**
     * 主流推流,辅流推流,切引擎信令回来后,从一条流到两条流的变化
     */
    fun startPushSpeakingSteam(streamType: Int) {
        ReportLog.log(
            TAG,
            "收到切引擎信令开始切引擎,streamType,streamType=" + streamType
        )
        // Logged both before and after the video view's call, with the same streamType.
        mVideoView?.startPushSpeakingSteam(streamType)
        ReportLog.log(
            TAG,
            "收到切引擎信令切引擎完成,streamType=" + streamType
        )
    }

    /**
     * 用户进入房间
     */
    fun userJoin(userId: String) {
        mVideoView?.userJoin(userId)
    }

    /**
     * 获取当前视频页面视频填充流程是否完成
     */
    fun getVideoTimerState(): Boolean? {
        // Returns null when no video view is stored.
        return mVideoView?.getVideoTimerState() 
    }


    /**
     * 摄像头状态改变
     */
    fun cameraStateChange() {
        mVideoView?.cameraStateChange()
    }

    /**
     * 麦克风状态改变
     */
    override fun micStateChange() {
        // With nobody speaking, a mic change only refreshes the raise-hand state without a toast
        // and returns before the log. While someone speaks, only the current speaker's own change
        // (handsupUserId == studentId) reaches the video view, and every other case just logs.
        if (!RoomModel.getInstance().isHandsupIng) { //当前没人上台发言,直接修改举手按钮状态
            canRaiseHand(false)
            return
        } else if (RoomModel.getInstance().isHandsupIng && RoomModel.getInstance().handsupUserId == RoomModel.getInstance().studentId) {
            mVideoView?.micStateChange()
        }
        ReportLog.log(TAG,
            "麦克风状态发生改变,isHandsupIng=" + RoomModel.getInstance().isHandsupIng+",当前上台发言学生id=" + RoomModel.getInstance().handsupUserId+",isMuteMine="+RoomModel.getInstance().isMuteMine
        )

    }

    /**
     * 更新自己的音量大小
     */
    fun updateMicVoice(updateMicVoice: Int) {
        // Volume reaches the button view only while this student is the one speaking.
        if (RoomModel.getInstance().isHandsupIng && RoomModel.getInstance().handsupUserId == RoomModel.getInstance().studentId) {
            mBtnView?.updateMicVoice(updateMicVoice)
        }
    }
}
