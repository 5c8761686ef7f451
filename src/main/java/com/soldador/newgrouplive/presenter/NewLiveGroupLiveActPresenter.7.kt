package com.soldador.newgrouplive.presenter

import com.soldador.axxolcomm.utils.NGLog
import com.soldador.axxolcomm.utils.ReportLog
import com.soldador.axxolcomm.utils.toastCenter
import com.soldador.newgrouplive.R
import com.soldador.newgrouplive.config.RoomModel
import com.soldador.newgrouplive.contract.LiveGroupLiveContract
import com.soldador.newgrouplive.model.LiveGroupLiveModel
import com.soldador.newgrouplive.service.NewLiveService
import com.soldador.newgrouplive.service.callback.OnServerCallback
import com.soldador.newgrouplive.service.entity.EvaluationEntity
import com.soldador.newgrouplive.service.entity.EvaluationParamsEntity
import com.soldador.newgrouplive.ui.room.grouplesson.SmallGroupLessonView
import com.soldador.newgrouplive.utils.CountDownUtils
import com.soldador.newgrouplive.utils.StatisticsParamsUtil
import com.callerex.gsl.common.GslException
import com.callerex.gsl.manager.live.GslLiveManager
import com.callerex.gsl.service.live.entity.GslLiveJoinParam
import com.callerex.gsl.service.live.enums.GslLiveRoleType
import com.dalnora.builder.GSConstants
import com.dalnora.log.GSLogUtil

class NewLiveGroupLiveActPresenter : CommonLivePresenter<LiveGroupLiveContract.IView, LiveGroupLiveModel>()
        , LiveGroupLiveContract.ILiveGroupLivePresenter {

    val TAG = ""

    private var countDownUtils: CountDownUtils? = null //5秒倒计时
    private var isCountDownTime = false

    private var videoCountDownUtils: CountDownUtils? = null //10秒倒计时，结束时显示网络环境不佳


    private fun raiseOrCancelRaiseHand(isRaiseHand: Boolean) {
        val map = HashMap<String, String?>()
        // With no link-mic entity, the safe call yields null and toString() stores the string
        // "null", not a missing key.
        map["linkmicLogId"] = RoomModel.getInstance().linkMicStatusEntity?.linkMicLogId.toString()
        if (isRaiseHand) {
            GSLogUtil.collectClickLog(GSConstants.p?.currRefer, "XSD_749", StatisticsParamsUtil.getInstance().getStatisticsParams(map))
        } else {
            GSLogUtil.collectClickLog(GSConstants.p?.currRefer, "XSD_750", StatisticsParamsUtil.getInstance().getStatisticsParams(map))
        }
    }
    private fun lectureRaiseOrCancelHand(isRaiseHand:Boolean = true) {
        val map = HashMap<String, String?>()
        map["lectureLinkmicLogId"] = RoomModel.getInstance().lectureLinkMicEntity?.linkMicLogId.toString()
        if (isRaiseHand) {
            GSLogUtil.collectClickLog(GSConstants.p?.currRefer, "889", StatisticsParamsUtil.getInstance().getStatisticsParams(map))
        } else {
            GSLogUtil.collectClickLog(GSConstants.p?.currRefer, "890", StatisticsParamsUtil.getInstance().getStatisticsParams(map))
        }
    }
    private fun startCountDownTime() {
        if (countDownUtils != null) {
            countDownUtils?.cancle()
            // 5000 ms with 1000 ms ticks. Any running timer is cancelled first so two never
            // overlap.
            countDownUtils = CountDownUtils(5000, 1000)
        } else {
            countDownUtils = CountDownUtils(5000, 1000)
        }
        // 开始
        countDownUtils?.start()
        // 结束的回调
        countDownUtils?.setFinishListener {
            isCountDownTime = false
            if (isViewDestroyed()) {
                countDownUtils?.cancle()
            }
        }
        //正在倒计时
        countDownUtils?.setUpdateListener(CountDownUtils.CountDownUpdateListener {
            // Set on every tick and reset on finish, so the flag reads true only while the 5 s
            // window runs.
            isCountDownTime = true
        })
    }
    /**
     * 开启10s倒计时，结束时显示网络环境不佳
     */
    fun startVideoCountDown() {
        // The old timer is cancelled before it is replaced, so a repeat call restarts the full 10
        // s and only one finish callback can fire.
        videoCountDownUtils = if (videoCountDownUtils != null) {
            videoCountDownUtils?.cancle()
            // 10 * 1000 ms total with 1000 ms ticks gives 10 ticks.
            CountDownUtils(10 * 1000, 1000)
        } else {
            CountDownUtils(10 * 1000, 1000)
        }
        NGLog.d("startVideoCountDown 开始倒计时")
        videoCountDownUtils?.setFinishListener {
            NGLog.d("startVideoCountDown 显示网络环境不佳")
            // Cleared on expiry so a later stopVideoCountDown is a no-op. It is cleared before the
            // destroyed-view check, so it is reset even when nothing is shown.
            videoCountDownUtils = null
            if (isViewDestroyed()) {
                return@setFinishListener
            }
            view.netErrorViewIsShow(true)
        }
        videoCountDownUtils?.start()
    }

    fun stopVideoCountDown() {
        videoCountDownUtils?.cancle()
        videoCountDownUtils = null
        NGLog.d("stopVideoCountDown 停止倒计时")
    }


    override fun endOnStageAndStopPushStream() {
        model.endOnStageAndStopPushStream()
    }

    override fun reportStudentEnterRoom() {
        NewLiveService.reportStudentEnterRoom()
    }

    /**
     * 重置发言消息数
     */
    override fun resetSpeakMsgCount() {
        model.resetSpeakMsgCount()
    }
    override fun exitVoiceEngine(smallGroupLesson: SmallGroupLessonView?) {
        ReportLog.log(TAG + "英语对话语音题", "exitVoiceEngine-切换听众模式退出对话题引擎")
        // Every step below targets sub-engine 1. Audio and video are muted and local audio
        // disabled before the role drops to audience and the engine leaves, so nothing is still
        // published when it leaves.
        val audioEngine = GslLiveManager.getInstance().getLiveSubEngine(1)
        audioEngine?.muteLocalAudioStream(true)
        val videoEngine = GslLiveManager.getInstance().getLiveSubEngine(1)
        videoEngine?.muteLocalVideoStream(true)
        val localAudioEngine = GslLiveManager.getInstance().getLiveSubEngine(1)
        localAudioEngine?.enableLocalAudio(false)
        val previewEngine = GslLiveManager.getInstance().getLiveSubEngine(1)
        previewEngine?.stopPreview()
        val roleEngine = GslLiveManager.getInstance().getLiveSubEngine(1)
        roleEngine?.setRole(GslLiveRoleType.LIVE_ROLE_AUDIENCE)
        val leaveEngine = GslLiveManager.getInstance().getLiveSubEngine(1)
        leaveEngine?.leave()
        // Sub-engine 1 is always shut down, but once the view is gone the small-group engine is
        // not reopened.
        if (isViewDestroyed()) {
            return
        }
        if (RoomModel.getInstance().isSmallGroupClass) {
            if (RoomModel.getInstance().liveStatusMode.isMainTeacher()) {
                ReportLog.log(TAG + "英语对话语音题", "exitVoiceEngine-打开小组课引擎")
                // This uses the no-argument sub-engine, not sub-engine 1. Only in main-teacher
                // mode of a small-group class does it go back to broadcaster.
                GslLiveManager.getInstance().getLiveSubEngine()
                        ?.setRole(GslLiveRoleType.LIVE_ROLE_BROADCASTER)
                smallGroupLesson?.onExitVoiceEngine()
            }
        }
    }
    override fun getDiamonds() {
        NewLiveService.getDiamonds(object : OnServerCallback {
            override fun onOK(data: Any?) {
                NGLog.d("获取钻石数量 $data")
                if (isViewDestroyed()) {
                    return
                }
                // Only an Int payload updates the count; any other data is logged and ignored.
                if (data is Int) {
                    view.resetDiamondNum(data)
                }
            }

            override fun onError(code: Int, msg: String?) {
                if (isViewDestroyed()) {
                }
            }
        })

    }
    override fun saveEvaluation(mainTeacher: EvaluationEntity?, tutorTeacher: EvaluationEntity?) {
        // This local shadows the presenter's model, which is why the request below goes through
        // this.model.
        val model = EvaluationParamsEntity()
        val evaluationList = ArrayList<EvaluationEntity>()
        // Null evaluations are skipped. With both null, an empty list is still sent.
        if (mainTeacher != null) {
            evaluationList.add(mainTeacher)
        }
        if (tutorTeacher != null) {
            evaluationList.add(tutorTeacher)
        }
        model.evaluationList = evaluationList
        this.model?.requestSaveEvaluation(evaluationList, object : OnServerCallback {
            override fun onOK(data: Any?) {
                view?.onSaveEvaluationSuccess()
                ReportLog.log("信令 COURSE_TEACHER_EVALUATION", "message=提交课程评价成功，userid=" + RoomModel.getInstance().studentId)
            }

            override fun onError(code: Int, msg: String?) {
                ReportLog.log("信令 COURSE_TEACHER_EVALUATION ", "message= 提交课程评价失败 " +  msg  + "，userid=" + RoomModel.getInstance().studentId)
                view?.onSaveEvaluationError()
            }
        })

    }
    override fun reportStudentStatusInfo(status: String) {
        NewLiveService.reportStudentStatusInfo(status)
    }


    override fun lectureStudentRaiseHand() {
        NewLiveService.lectureStudentRaiseHand(object :OnServerCallback{
            override fun onOK(data: Any?) {
                if (isViewDestroyed()){
                    return
                }
                // The view only gets the result after the server call returns. The click log is
                // written on success only.
                view?.lectureRaiseHandDownTime(true)
                lectureRaiseOrCancelHand(true)
            }
            override fun onError(code: Int, msg: String?) {
                if (isViewDestroyed()){
                    return
                }
                view?.lectureRaiseHandDownTime(false)
            }
        })
    }

    override fun lectureStudentCancelRaiseHand() {
        NewLiveService.lectureStudentCancelRaiseHand(object :OnServerCallback{
            override fun onOK(data: Any?) {
                if (isViewDestroyed()){
                    return
                }
                view?.lectureRaiseHandSuccess(true)
                // The cancel click is logged only once the server confirms it.
                lectureRaiseOrCancelHand(false)
            }
            override fun onError(code: Int, msg: String?) {
                if (isViewDestroyed()){
                    return
                }
                view?.lectureRaiseHandSuccess(false)
            }
        })
    }

    override fun requestSmallStoveOpenAudio() {
        model?.requestStudentOpenAudio(object :OnServerCallback{
            override fun onOK(data: Any?) {
                ReportLog.log(TAG, "message= 学生请求开启麦克风成功，userid=" + RoomModel.getInstance().studentId)
                // The toast appears on success only. Errors are logged and the student gets no
                // feedback.
                toastCenter("已申请发言，请等待老师同意哦~")
            }

            override fun onError(code: Int, msg: String?) {
                ReportLog.log(TAG, "message= " +  msg +" code = "+ code +" userid=" + RoomModel.getInstance().studentId)
            }
        })
    }


    override fun joinVoiceRoom(liveId: String?) {

        // If the view is already gone, no join parameters are requested at all.
        if (isViewDestroyed()){
            return
        }
        if (RoomModel.getInstance().liveStatusMode.isMainTeacher()){
            if (view != null && view.checkEnglishDialogVisible()) {
                ReportLog.log(TAG + "英语对话语音题", "joinVoiceRoom-准备创建房间，liveId=$liveId，channelId=" + ((RoomModel.getInstance().roomInfo?.teacherLiveRoomSignDto?.roomId)))
                // The request is asynchronous, so both callbacks re-check view state, main-teacher
                // mode and dialog visibility. A result that arrives after the dialog closed or the
                // mode changed is dropped.
                GslLiveManager.getInstance().getTempJoinParam((RoomModel.getInstance().roomInfo?.teacherLiveRoomSignDto?.roomId), liveId, object : GslLiveManager.GetJoinParamListener {
                    override fun onSuccess(param: GslLiveJoinParam?) {
                        ReportLog.log(TAG + "英语对话语音题", "joinVoiceRoom-创建房间成功,userId=" + param?.userId)
                        if (isViewDestroyed()){
                            return
                        }
                        if (RoomModel.getInstance().liveStatusMode.isMainTeacher()){
                            if (view != null && view.checkEnglishDialogVisible()) {
                                view?.createVoiceEngineSuccess(param)
                            }
                        }
                    }

                    override fun onError(error: GslException) {
                        if (isViewDestroyed()){
                            return
                        }
                        if (RoomModel.getInstance().liveStatusMode.isMainTeacher()){
                            if (view != null && view.checkEnglishDialogVisible()) {
                                ReportLog.log(TAG + "英语对话语音题", "创建房间失败,error=$error")
                                // On failure the dialog is closed with the create-fail message,
                                // not left waiting.
                                view?.cancelEnglishDialog(appContext.resources.getString(R.string.newlive_english_dialog_create_fail))
                            }
                        }
                    }
                })
            }
        }
    }

}
