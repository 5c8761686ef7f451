package com.soldador.newgrouplive.presenter

import com.soldador.axxolcomm.utils.logD
import com.soldador.axxolcomm.utils.NGLog
import com.soldador.axxolcomm.utils.ReportLog
import com.soldador.newgrouplive.R
import com.soldador.newgrouplive.config.ResolutionsMode
import com.soldador.newgrouplive.config.RoomModel
import com.soldador.newgrouplive.contract.LiveGroupLiveContract
import com.soldador.newgrouplive.model.LiveGroupLiveModel
import com.soldador.newgrouplive.service.NewLiveService
import com.soldador.newgrouplive.service.VoteNetService
import com.soldador.newgrouplive.service.callback.OnServerCallback
import com.soldador.newgrouplive.service.entity.InteractionSignalMsg
import com.soldador.newgrouplive.service.entity.PraiseListEntity
import com.soldador.newgrouplive.service.entity.RetryInteractionEntity
import com.soldador.newgrouplive.service.entity.SignalMessageBodyEntity
import com.soldador.newgrouplive.service.entity.TotalResultEntity
import com.soldador.newgrouplive.ui.event.Event
import com.soldador.newgrouplive.ui.room.grouplesson.SmallGroupLessonView
import com.soldador.newgrouplive.utils.ParseUtil
import com.soldador.newgrouplive.utils.StatisticsParamsUtil
import com.callerex.gsl.common.config.GslGlobalConfigurator
import com.callerex.gsl.manager.im.IGslImManager
import com.callerex.gsl.manager.live.GslLiveManager
import com.callerex.gsl.manager.room.GslRoomManager
import com.callerex.gsl.manager.signal.GslSignalMessage
import com.callerex.gsl.manager.signal.IGslSignalManager
import com.callerex.gsl.manager.signal.IGslSignalMessageHandler
import com.callerex.gsl.service.live.interfaces.IGslLiveEngine
import com.dalnora.builder.GSConstants
import com.dalnora.log.GSLogUtil
import org.json.JSONObject

class NewLiveGroupLiveActPresenter : CommonLivePresenter<LiveGroupLiveContract.IView, LiveGroupLiveModel>(),
        LiveGroupLiveContract.ILiveGroupLivePresenter {
    internal val TAG = NewLiveGroupLiveActPresenter::class.java.simpleName

    private lateinit var mEvent: Event

    private var markIng: Boolean? = null

    private var mainEngine: IGslLiveEngine? = null

    private var mGslServerTime: Long = 0

    // 截图URl
    private var mSnapshotUrl: String? = null

    private var isCountDownTime = false


    private var exerciseStartHandler: IGslSignalMessageHandler<*>? = null
    private var exerciseEndHandler: IGslSignalMessageHandler<*>? = null
    private var bigCodeHandler: IGslSignalMessageHandler<*>? = null
    private var homeworkStartHandler: IGslSignalMessageHandler<*>? = null
    private var homeworkEndHandler: IGslSignalMessageHandler<*>? = null
    private var aRedStartHandler: IGslSignalMessageHandler<*>? = null
    private var aVoteStartHandler: IGslSignalMessageHandler<*>? = null
    private var aVoteEndHandler: IGslSignalMessageHandler<*>? = null

    fun requestInteractionQuestionInfo(roomId: String, diyLessonId: String, courseId: String, axgStudentId: String, teacherId: String, teacherType: String, institutionId: String, businessKey: String) {
        model?.requestInteractionQuestionInfo(roomId, diyLessonId, courseId, axgStudentId, teacherId, teacherType, institutionId, businessKey, object : OnServerCallback {
            override fun onOK(data: Any?) {
                if (isViewDestroyed) {
                    return
                }
                // The cast accepts null, but any other non-null type throws here instead of
                // reaching onError.
                var entity = data as RetryInteractionEntity?
                val map = HashMap<String, String>()
                // A null entity or null exerciseStatus counts as "2", and the click log is sent
                // before the early returns below, so every response is logged.
                var flag = if (entity?.exerciseStatus == true) {
                    "1"
                } else "2"
                map["type"] = flag
                GSLogUtil.collectClickLog(GSConstants.p?.currRefer, "XSD_863", StatisticsParamsUtil.getInstance().getStatisticsParams(map))

                // Only an explicit false stops here; a null entity or null status falls through to
                // the when below. The onError calls go to this callback's own onError, so they
                // only show a toast.
                if (entity?.exerciseStatus == false) {
                    onError(-1, "当前老师未推题")
                    return
                }
                if (entity?.isAnswer == true) {
                    onError(-1, "当前题目已提交")
                    return
                }
                when (entity?.interactType) {
                    "1" -> {
                        var isPK = false
                        if (entity?.exerciseStatus == true) {
                            isPK = true
                        }
                        val gslSignalMessage = GslSignalMessage<InteractionSignalMsg>(1000005)
                        gslSignalMessage.body = InteractionSignalMsg()
                        gslSignalMessage.body?.exciseId = entity?.exerciseId
                        gslSignalMessage.body?.interactLogId = entity?.teachingExerciseLogId
                        // This branch is reached only when interactType is "1", so the !! cannot
                        // fail and toInt() gives 1.
                        gslSignalMessage.body?.interactType = entity?.interactType!!.toInt()
                        gslSignalMessage.body?.templateCode = entity?.templateCode
                        view?.handleVote(gslSignalMessage)
                    }
                    "2" -> {
                        // 1000101: exercise start, 1000102: exercise end
                        val signalType = if (entity?.exerciseStatus == true) 1000101 else 1000102
                        val gslSignalMessage = GslSignalMessage<SignalMessageBodyEntity>(signalType)
                        gslSignalMessage.body = InteractionSignalMsg()
                        gslSignalMessage.body?.showPKProgress = entity?.showPKProgress
                        gslSignalMessage.body?.exciseId = entity?.exerciseId
                        gslSignalMessage.body?.exciseLogId = entity?.teachingExerciseLogId
                        gslSignalMessage.body?.layoutId = entity?.layoutId
                        gslSignalMessage.body?.topicType = entity?.topicType
                        gslSignalMessage.body?.source = entity?.source
                        // The rebuilt message is stored as the room's start-questions status, the
                        // same slot a live start signal would fill, so later readers see the
                        // restored exercise.
                        RoomModel.getInstance().roomStatus?.startQuestionsStatus = gslSignalMessage
                        view?.lecturerExercise(gslSignalMessage.body?.showPKProgress)
                        view?.initReloadTopicCard(true)

                        // Must be set before the report below, which reads exerciseMsgId back from
                        // RoomModel.
                        RoomModel.getInstance().exerciseMsgId = entity?.teachingExerciseLogId

                        // Topic types "7" and "10" are restored without this trace report.
                        if (entity?.topicType != "7" && entity?.topicType != "10") {
                            ReportLog.newBiUpload("interactiveNALoadUrlByFetchAgain", "interactiveTraceLog", "重新获取互动题", ReportLog.el_info, RoomModel.getInstance().exerciseMsgId)
                        }
                    }
                }
            }


            override fun onError(code: Int, msg: String?) {
                view?.showToast(msg)
            }
        })
    }

    override fun reqSmallGroupLessonInfo() {
        NewLiveService.getGroupStudent(object : OnServerCallback {
            override fun onOK(data: Any?) {
                if (isViewDestroyed) {
                    return
                }
                view?.groupingAnim()
            }

            override fun onError(code: Int, msg: String?) {
            }
        })
    }

    /**
     * 查询表扬榜数据
     */
    fun reqPraiseInfo() {
        NewLiveService.getPraiseData(object : OnServerCallback {
            override fun onOK(data: Any?) {
                if (isViewDestroyed) {
                    return
                }
                if (data is PraiseListEntity) {
                    logD("获取表扬榜数据")
                    view?.showPraise(data)
                }
            }

            override fun onError(code: Int, msg: String?) {

            }
        }
        )
    }

    override fun reqPraiseLikeCount() {
        NewLiveService.getPraiseCount(object : OnServerCallback {
            override fun onOK(data: Any?) {
                if (isViewDestroyed) {
                    return
                }
                view?.updateLikeCount()
            }

            override fun onError(code: Int, msg: String?) {
                if (isViewDestroyed) {
                    return
                }
            }

        })
    }

    override fun reqPraiseStatus() {
        NewLiveService.getPraiseStatus(object : OnServerCallback {
            override fun onOK(data: Any?) {
                if (isViewDestroyed) {
                    return
                }
                // A logId that parses to 0 means there is no log to look up, so the praise list is
                // not requested.
                if (ParseUtil.parseInt(RoomModel.getInstance().logId) == 0) {
                    return
                }
                reqPraiseInfo()
            }

            override fun onError(code: Int, msg: String?) {
            }

        })
    }

    override fun onStart() {
        mainEngine?.onStart()
    }

    override fun onStop() {
        mainEngine?.onStop()
    }

    override fun onDestroy() {
        ReportLog.log(TAG, "onDestroy")
        // mEvent is lateinit, so this throws if onDestroy runs before it was assigned.
        mEvent.onDestroy()
        // Handlers are unregistered before IGslSignalManager.recycle below, while the manager they
        // were registered on still exists.
        releaseSignal()
        // Logout runs before the room manager is destroyed, so the session is left first.
        GslRoomManager.getInstance().logout()
        GslRoomManager.getInstance().destroy()
        GslLiveManager.getInstance().destroy()
        IGslSignalManager.recycle(null)
        IGslImManager.recycle(null)
        GslGlobalConfigurator.getInstance().release()
        relaseMarkQustion()

        stopVideoCountDown()
    }

    private fun relaseMarkQustion() {
        // -1 marks the server time as cleared, as opposed to the initial 0.
        mGslServerTime = -1
        mSnapshotUrl = null
        markIng = false
        isCountDownTime = false
    }

    /**
     * Each handler is removed under the same signal ID it is paired with here and then nulled, so
     * a second call does nothing.
     */
    private fun releaseSignal() {
        exerciseStartHandler?.let {
            IGslSignalManager.unregisterMessageHandler(1000101, it)
        }
        exerciseStartHandler = null
        exerciseEndHandler?.let {
            IGslSignalManager.unregisterMessageHandler(1000102, it)
        }
        exerciseEndHandler = null
        bigCodeHandler?.let {
            IGslSignalManager.unregisterMessageHandler(1000100, it)
        }
        bigCodeHandler = null

        homeworkStartHandler?.let {
            IGslSignalManager.unregisterMessageHandler(1000029, it)
        }
        homeworkStartHandler = null
        homeworkEndHandler?.let {
            IGslSignalManager.unregisterMessageHandler(1000030, it)
        }
        homeworkEndHandler = null

        aRedStartHandler?.let {
            IGslSignalManager.unregisterMessageHandler(1000043, it)
        }
        aRedStartHandler = null

        aVoteStartHandler?.let {
            IGslSignalManager.unregisterMessageHandler(1000041, it)
        }
        aVoteStartHandler = null

        aVoteEndHandler?.let {
            IGslSignalManager.unregisterMessageHandler(1000042, it)
        }
        aVoteEndHandler = null
    }

    fun switchResolution(resolutionMode: ResolutionsMode) {
        // TURBO always enables turbo UI; turbo UI is turned off only when the room still reports
        // turbo from an earlier switch.
        if (resolutionMode == ResolutionsMode.TURBO) {
            view?.onTurboMode(true)
        } else if (RoomModel.getInstance().isTurboMode && resolutionMode != ResolutionsMode.TURBO) {
            // leaving turbo mode
            view?.onTurboMode(false)
        }
        // Stored before the toast below, which reads the mode back from RoomModel.
        RoomModel.getInstance().currentResolutionMode = resolutionMode
        NGLog.d(TAG, "mainLolUserId: ${RoomModel.getInstance().mainLolUserId}")
        // The stream type is applied only when both a main user ID and an engine exist; otherwise
        // only the stored mode and toast change.
        RoomModel.getInstance().mainLolUserId?.let { mainEngine?.setupRemoteVideoStreamType(it, resolutionMode.streamType) }
        view?.showToast(
                if (RoomModel.getInstance().currentResolutionMode == ResolutionsMode.TURBO)
                    appContext?.getString(R.string.newlive_switch_turbo_mode)
                else
                    appContext?.getString(R.string.newlive_switch_mode, resolutionMode.des)
        )
    }

    override fun getGiveLikeResult() {
        //自己没被抽到点赞
        if (RoomModel.getInstance().handsupUserId != RoomModel.getInstance().studentId) {
            return
        }
        VoteNetService.getInstance().getLikeTotalCount(object : VoteNetService.NewLiveCallback {
            override fun onDataSuccess(respJson: JSONObject) {
                if (isViewDestroyed) {
                    return
                }
                val giveLikeEntity = model?.parseGiveLikeData(respJson)
                if (giveLikeEntity != null) {
                    // A forced-down result shows no dialog.
                    if (giveLikeEntity.isForceDown) {
                        return
                    }
                    view?.showHandsupResultDialog(giveLikeEntity.getDiamond(), giveLikeEntity.getLike())
                }
            }
        })
    }

    override fun isMySelfMember(userId: String): Boolean {
        // Returns true only when a member is found for userId and its axgStudentId differs from
        // the current studentId; an unknown userId gives false.
        val groupMemberByUserId = SmallGroupLessonView.getGroupMemberByUserId(userId)
        groupMemberByUserId?.apply {
            if (axgStudentId != RoomModel.getInstance().studentId) {
                return true
            }
        }
        return false
    }

    /**
     * PK请求
     */
    private fun reqPKSingleResult(interactLogId: String?) {
        NewLiveService.reqPKSingleResult(interactLogId, object : OnServerCallback {
            override fun onOK(data: Any?) {
                // Students on stage never get the single PK result, on success or on error.
                if (!isViewDestroyed && data is TotalResultEntity) {
                    if (!RoomModel.getInstance().isOnStage) {
                        view?.showPkSingleResult(data)
                    }
                }
            }
            override fun onError(code: Int, msg: String?) {
                if (isViewDestroyed) {
                    return
                }
                if (!RoomModel.getInstance().isOnStage) {
                    // On failure null is passed, so the view is still told to show a result, just
                    // without data.
                    view?.showPkSingleResult(null)
                }
            }
        })
    }

}
