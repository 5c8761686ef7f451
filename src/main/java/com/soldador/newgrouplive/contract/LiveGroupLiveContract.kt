/*
 * Declares the contract for the live small-group class screen, extending the common live contract.
 * The presenter covers room joining, audio and video push, raising hands, mic approval, praise, PK
 * results, evaluation and the calls onStart, onStop and onDestroy; several of its requests have
 * model counterparts taking an OnServerCallback. The view is driven by engine and signal events:
 * users joining and going offline, stream availability, volume lists, mic changes, hand-raising
 * signals, English dialogue stages and evaluation results.
 */
package com.soldador.newgrouplive.contract

import android.graphics.Bitmap

import com.soldador.newgrouplive.service.callback.OnServerCallback
import com.soldador.newgrouplive.service.entity.EvaluationEntity
import com.soldador.newgrouplive.service.entity.InteractionSignalMsg
import com.soldador.newgrouplive.service.entity.MessageEntity
import com.soldador.newgrouplive.service.entity.PKResultEntity
import com.soldador.newgrouplive.service.entity.PraiseListEntity
import com.soldador.newgrouplive.service.entity.SignalMessageBodyEntity
import com.soldador.newgrouplive.service.entity.Student
import com.soldador.newgrouplive.service.entity.TeacherTagEntity
import com.soldador.newgrouplive.service.entity.TotalResultEntity
import com.soldador.newgrouplive.ui.room.grouplesson.SmallGroupLessonView
import com.callerex.gsl.manager.im.message.GslImTextMessage
import com.callerex.gsl.manager.live.entity.GslVolumeInfo
import com.callerex.gsl.manager.signal.GslSignalMessage
import com.callerex.gsl.service.live.entity.GSLAudioFrame
import com.callerex.gsl.service.live.entity.GslLiveJoinParam

import org.json.JSONException

interface LiveGroupLiveContract {

    /**
     * Adds small-group controls on top of CommonPresenter, so implementations must also supply
     * getCourseCardInfo.
     */
    interface ILiveGroupLivePresenter : CommonLiveBaseConstract.CommonPresenter {
        /**
         * Takes a nullable SmallGroupLessonView, so implementations must cope with a missing
         * lesson view.
         */
        fun exitVoiceEngine(smallGroupLesson: SmallGroupLessonView?)
        fun getToken()

        fun joinVoiceRoom(liveId: String?)
        fun reqSmallGroupLessonInfo()
        @Throws(JSONException::class)
        fun requestSmallStoveStudentInfo()
        fun pushAudioStream()
        fun stopPushAudioStream()
        /**
         * Unlike the excellent-course variant, it takes a flag for the assistant teacher, and the
         * model's matching method adds an OnServerCallback after that flag.
         */
        @Throws(JSONException::class)
        fun requestFinishClassRules(isAssitantTeacher: Boolean)
        fun requestReportTypeInfo(reportStudentId: String)
        fun stopPushVideoStream()
        fun markQuestion(isActive: Boolean)
        fun cancelRaiseHand()
        fun endOnStageAndStopPushStream()
        fun getDiamonds()
        fun getGiveLikeResult()
        fun reqRaiseHand()
        fun joinSubRoom()
        fun leaveSubRoom()
        /**
         * Declared with the same signature on both presenter and model, and answers synchronously
         * with a Boolean, unlike the callback-based requests.
         */
        fun isMySelfMember(userId: String): Boolean
        fun reportStudentEnterRoom()
        fun onCheckHasFinishClassDialog()
        fun reportStudentStatusInfo(status: String)
        fun requestTeacherTagList()
        fun requestCheckReportStudentInfo(reportStudentId: String)
        /**
         * Same signature as the excellent-course presenter; the model's requestSaveEvaluation
         * takes a list instead.
         */
        fun saveEvaluation(mainTeacher: EvaluationEntity?, tutorTeacher: EvaluationEntity?)
        fun lectureStudentRaiseHand()
        fun lectureStudentCancelRaiseHand()
        fun reqPraiseLikeCount()
        fun reqPraiseStatus()
        fun reqPKFinalResult()
        fun requestSmallStoveOpenAudio()
        fun requestSmallStoveApprovalAudio(isApproval: Boolean)
        /**
         * The contract has no lifecycle hook of its own, so onStart, onStop and onDestroy run only
         * when a host calls them.
         */
        fun onStart()
        fun onStop()
        fun onDestroy()
        fun requestEvaluationPop()
        /**
         * Also declared on the model with the same signature.
         */
        fun resetSpeakMsgCount()

    }

    interface IModel : CommonLiveBaseConstract.IModel {

        /**
         * Takes a Bitmap and reports the outcome through an OnServerCallback rather than returning
         * a value.
         */
        fun uploadSnapshotBitmap(snapshot: Bitmap, callback: OnServerCallback)
        fun initIMManager()
        /**
         * Returns nothing, unlike the excellent-course model's sendChatMessage, which returns a
         * MessageEntity.
         */
        fun onImTextMessage(message: GslImTextMessage)
        fun requestIsPopEvaluation(callback: OnServerCallback)
        @Throws(JSONException::class)
        fun requestFinishClassRules(isAssitantTeacher: Boolean, callback: OnServerCallback)
        fun requestTeacherCommentTagList(callback: OnServerCallback)
        fun requestCheckReportStudent(reportStudentId: String, callback: OnServerCallback)
        /**
         * Takes eight String identifiers by position before the callback; because they share one
         * type, swapped arguments still compile, so call sites must keep this order.
         */
        fun requestInteractionQuestionInfo(roomId: String, diyLessonId: String, courseId: String, axgStudentId: String, teacherId: String, teacherType: String, institutionId: String, businessKey: String, callback: OnServerCallback)
        fun requestStudentOpenAudio(callback: OnServerCallback)
        fun statisticsTimer()
        fun requestSaveEvaluation(evaluationList: List<EvaluationEntity>, callback: OnServerCallback)
        fun isMySelfMember(userId: String): Boolean
        fun requestStudentApprovalAudio(isApproval: Boolean, callback: OnServerCallback)
        @Throws(JSONException::class)
        fun requestSmallStoveStudentInfo(callback: OnServerCallback)
        fun resetSpeakMsgCount()
        fun resetAndStartRecordTimer(initStatus: Boolean)

    }

    /**
     * Extends the common view, so implementers must also show and hide the course card info.
     */
    interface IView : CommonLiveBaseConstract.IView {
        fun setChatRoleStatus(showAllMsg: Boolean)
        fun sendChatMessage(data: MessageEntity)
        fun showToast(str: String?)
        /**
         * Takes a status string along with the uploaded paths, unlike the preview view's
         * uploadFinished, which has an empty default body and no status.
         */
        fun uploadFinished(tempUpload: ArrayList<String>,status:String)
        fun userSubStreamAvailable(userId: String, available: Boolean)
        fun userVideoAvailable(userId: String, available: Boolean)
        /**
         * Both volume lists are nullable and mutable, so implementations must handle a null list.
         */
        fun onUserVoiceVolumeForSelf(userVolumes: MutableList<GslVolumeInfo>?)
        fun onUserVoiceVolumeForOther(userVolumes: MutableList<GslVolumeInfo>?)
        fun updateAudioData(gslAudioFrameListener: GSLAudioFrame)
        fun endLianMai()
        fun startLinkMicPullStream(isMainTeacher: Boolean, userId: String, available: Boolean)
        fun onSmallStoveVoiceVolume(volume: MutableList<GslVolumeInfo>?)
        fun onSmallStoveStudentOffline(uid: String)
        fun onSmallStoveStudentJoined(uid: String)
        /**
         * Success and failure of the small-stove student list arrive on separate methods rather
         * than through one callback.
         */
        fun onSmallStoveStudentList(studentList: List<Student>)
        fun onSmallStoveStudentListError()
        fun stopSpeaking()
        fun onSmallStoveTeacherRequestAudio()
        fun onSmallStoveApprovalAudio()
        fun onSmallStoveNotApprovalAudio()
        fun onSmallStoveMicroMute()
        fun onSmallStoveMicroUnMute()
        fun startSpeaking(hasPersonSpeak: Boolean)
        /**
         * 老师下麦
         */
        fun dealwithMicByTeacher()
        /**
         * 老师上麦，下麦事件
         */
        fun micStateChange()
        fun updateDamon(diamond: Int)
        fun onSignClick()
        fun showHandsupResultDialog(diamond:Int,like:Int)
        fun updateDiamondNum(count: Int)
        fun resetDiamondNum(count: Int)
        /**
         * The hand-raising signals carry a GslSignalMessage typed with InteractionSignalMsg, the
         * same body type used by handleVote, handleRegPkg and likeSpeaker.
         */
        fun startHandsUp(message: GslSignalMessage<InteractionSignalMsg>)
        fun stopHandsUp(message: GslSignalMessage<InteractionSignalMsg>)
        fun studentHansUp(message: GslSignalMessage<InteractionSignalMsg>)
        fun startLinkMai()
        fun openLianMaiWindow()
        fun wakeUpStatusBar(enableHide: Boolean)
        fun reportMember(userId: String?, typeArrayString: String?)
        fun isActiveMarkQuestion(isActive:Boolean)
        fun showPraise(praiseListEntity: PraiseListEntity)
        fun seeOrNoSeeHim(userId: String, isSee: Boolean)
        fun resetHotWordStatus()
        fun handleVote(message: GslSignalMessage<InteractionSignalMsg>)
        /**
         * One of the few view methods that returns a value, along with checkEnglishDialogVisible,
         * so a caller can read view state synchronously.
         */
        fun getInteractionState(): Boolean
        fun lianMaiOffline(mainTeacher: Boolean)
        fun cameraStateChange(isCameraOpen: Boolean)
        fun onMineVolumeChange(userVolume: Int)
        fun dimissFacePopWindow()
        /**
         * Gets a success flag and a Long error code; the English dialogue has its own
         * englishDialogOnJoin with the same shape.
         */
        fun onJoin(isSuccess: Boolean, errCode: Long)
        fun liveLeave()
        fun onMainUserOffline(uid: String)
        fun receiverFirstVideoFrame(streamType: Int)
        fun onUserAudioAvailable(userId: String?, available: Boolean)
        fun updateLikeCount()
        fun rankingPublish(isShow: Boolean)
        /**
         * answered is nullable with a default of false, so leaving it out and passing null are
         * different cases.
         */
        fun initReloadTopicCard(isShow: Boolean, answered: Boolean?=false)
        fun changeStream(fromCallBack : Boolean)
        @Throws(JSONException::class)
        fun assistantLesson(isLiving: Boolean)
        fun cancelEnglishDialog(outReason: String?)
        fun cancelRaiseHandSuccess(isSuccess: Boolean)
        fun checkEnglishDialogVisible(): Boolean
        fun closePraise()
        fun createVoiceEngineSuccess(param: GslLiveJoinParam?)
        fun dismissVideoResolutionDialog()
        fun endHomework()
        /**
         * Each englishDialog method takes the bare InteractionSignalMsg body rather than the
         * wrapping GslSignalMessage.
         */
        fun englishDialogAiScore(body: InteractionSignalMsg)
        fun englishDialogCanRead(body: InteractionSignalMsg)
        fun englishDialogCanSettlement(body: InteractionSignalMsg)
        fun englishDialogCanSlide(body: InteractionSignalMsg)
        fun englishDialogErrorExit(body: InteractionSignalMsg)
        fun englishDialogGroupResult(body: InteractionSignalMsg)
        fun englishDialogOnJoin(isSuccess: Boolean, errCode: Long)
        fun englishOpponentLeave()
        fun englishOpponentUserOffline(uid: String?)
        fun forceDownStage(message: GslSignalMessage<InteractionSignalMsg>)
        fun getTopBarDiamondLocation(isShow: Boolean)
        fun groupingAnim()
        fun handleRegPkg(message: GslSignalMessage<InteractionSignalMsg>)
        fun joinRoom(gslLiveJoinParam: GslLiveJoinParam?)
        fun lectureEndLianMai()
        fun lectureRaiseHandDownTime(isSuccess: Boolean)
        fun lectureRaiseHandSuccess(isSuccess: Boolean)
        fun lectureStartLianMai()
        fun lectureStudentChangeMic()
        fun lectureStudentOnMic()
        /**
         * showPKTitle is a nullable Int, unlike the parameterless lecturerExercise of the
         * excellent-course and playback views.
         */
        fun lecturerExercise(showPKTitle: Int?)
        fun lecturerLesson(isLiving: Boolean)
        fun likeSpeaker(message: GslSignalMessage<InteractionSignalMsg>)
        fun netErrorViewIsShow(isShow: Boolean)
        fun onKickOff()
        fun onLeave()
        /**
         * roomId is typed Int here, while joinVoiceRoom and requestInteractionQuestionInfo take
         * their ids as String.
         */
        fun onLiveFinishChangeLivePlatform(roomId: Int, userId: String?)
        fun onRoomMute(isRoomMute: Boolean)
        fun onSaveEvaluationError()
        fun onSaveEvaluationSuccess()
        fun onSelfMute(isSelfMute: Boolean)
        fun onTurboMode(isEntry: Boolean)
        fun onUserJoined(userId: String?)
        fun onUserOffline(userId: String?)
        fun onUserVideoAvailable(userId: String?, available: Boolean)
        fun openCamera(isCameraOpen: Boolean)
        /**
         * Same shape as refreshOtherVideoView: only the student id is nullable, and the combo tag
         * must not be null.
         */
        fun refreshOneSelfVideoView(axgStudentId: String?, comboCount: Int, comboTag: String)
        fun refreshOtherVideoView(axgStudentId: String?, comboCount: Int, comboTag: String)
        fun showCameraH5Loading()
        fun showCourseEvaluation(evaluationTags: TeacherTagEntity)
        /**
         * Unlike the other signal handlers, the homework signal uses the SignalMessageBodyEntity
         * body type.
         */
        fun showHomework(message: GslSignalMessage<SignalMessageBodyEntity>)
        fun showMarkTip(isShow: Boolean)
        /**
         * Both PK result entities are nullable.
         */
        fun showPKFinalResult(pkResultEntity: PKResultEntity?)
        fun showPkSingleResult(resultEntity: TotalResultEntity?)
        fun startPushSpeakingSteam(message: String?)
        fun startRaiseHandDownTime(isSuccess: Boolean)
        fun stopPreStudentOnMic()
        fun studentHansUpAfterStage(message: GslSignalMessage<InteractionSignalMsg>)
        fun studentOffLineMic()
        fun studentOnLineMic()
        fun updatePKPercent(message: InteractionSignalMsg?)
        fun userJoin(userId: String)
    }

}
