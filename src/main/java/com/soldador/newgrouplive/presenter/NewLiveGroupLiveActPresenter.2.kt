package com.soldador.newgrouplive.presenter

import com.soldador.axxolcomm.utils.NGLog
import com.soldador.axxolcomm.utils.ReportLog
import com.soldador.newgrouplive.config.LiveStatusMode
import com.soldador.newgrouplive.config.RoomModel
import com.soldador.newgrouplive.contract.LiveGroupLiveContract
import com.soldador.newgrouplive.model.LiveGroupLiveModel
import com.soldador.newgrouplive.service.entity.InteractionSignalMsg
import com.soldador.newgrouplive.service.entity.LiveStatusEntity
import com.soldador.newgrouplive.service.entity.SignalMessageBodyEntity
import com.soldador.newgrouplive.utils.TimeCollectionUtil
import com.soldador.newgrouplive.utils.Tools
import com.callerex.gsl.manager.signal.GslSignalMessage
import com.callerex.gsl.manager.signal.IGslSignalEventHandler
import com.callerex.gsl.manager.signal.IGslSignalManager
import com.callerex.gsl.manager.signal.IGslSignalMessageHandler
import com.solvadex.routers.download.GamePreloadService

/**
 * 直播业务
 */

class NewLiveGroupLiveActPresenter : CommonLivePresenter<LiveGroupLiveContract.IView, LiveGroupLiveModel>(),
    LiveGroupLiveContract.ILiveGroupLivePresenter {

    /**
     * When this is null, the source "4" game preloading in the question-send handler is skipped.
     */
    private var preloadService: GamePreloadService? = null

    /**发红包  */
    private var aRedStartHandler: IGslSignalMessageHandler<*>? = null

    /**投票开始  */
    private var aVoteStartHandler: IGslSignalMessageHandler<*>? = null

    /**投票结束  */
    private var aVoteEndHandler: IGslSignalMessageHandler<*>? = null

    /**主讲老师发题 */
    private var exerciseStartHandler: IGslSignalMessageHandler<*>? = null

    /**主讲老师收题 */
    private var exerciseEndHandler: IGslSignalMessageHandler<*>? = null


    /**  大码标排名 */
    private var bigCodeHandler: IGslSignalMessageHandler<*>? = null

    /**辅导老师发布作业 */
    private var homeworkStartHandler: IGslSignalMessageHandler<*>? = null

    /**辅导老师已停止推送作业 */
    private var homeworkEndHandler: IGslSignalMessageHandler<*>? = null

    /**
     * Registers every signal handler for the live room. Handlers held in fields are unregistered
     * before being rebuilt, so calling this again leaves one instance per code for those. The
     * others are registered anew on each call.
     */
    private fun initSignalEnentHandler() {
        //  1.主播老师上课信令
        IGslSignalManager.registerMessageHandler(1000001, object : IGslSignalMessageHandler<GslSignalMessage<SignalMessageBodyEntity>> {
            override fun parseMessage(message: String): GslSignalMessage<SignalMessageBodyEntity> {
                return userParseMessage(message)
            }

            override fun onMessage(message: GslSignalMessage<SignalMessageBodyEntity>) {
                // Insertion order is kept, so messageId comes before the extra value in the
                // report.
                val map = LinkedHashMap<String, String?>()
                map["messageId"] =
                    message.body?.messageId
                map[ReportLog.key_extra_value] = "1000001_SEND 主讲上课 onMessage type = " + message.type
                ReportLog.event(
                    "signalling", ReportLog.et_msg, ReportLog.el_info, message.type, map
                )

                // A type of 0 is treated as nothing to do, just like a destroyed view. The report
                // event above is sent first, so dropped messages still show up in the logs.
                if (isViewDestroyed() || message.type == 0) {
                    ReportLog.error(
                        "signalling",
                        "1000001_SEND " + "isViewDestroyed=" + isViewDestroyed() + " ,messageType=" + message.type
                    )
                    return
                }

                // Room-site live status is set before teacherRoomLiveStatus, the same order the
                // emergency switch uses.
                RoomModel.getInstance().setRoomSiteLiveStatus()
                // With no roomStatus the flag is not set, but the view calls below still run.
                RoomModel.getInstance().roomStatus?.teacherRoomLiveStatus=true
                view?.endLianMai()
                view?.lecturerLesson(true)
                view?.closePraise()
                // Lecturer class start turns question marking on. Assistant class start turns it
                // off.
                view?.isActiveMarkQuestion(true)

            }
        })

        //  2. 主播老师下课信令
        IGslSignalManager.registerMessageHandler(
            1000002,
            object : IGslSignalMessageHandler<GslSignalMessage<SignalMessageBodyEntity>> {
                override fun parseMessage(message: String): GslSignalMessage<SignalMessageBodyEntity> {
                    return userParseMessage(message)
                }

                override fun onMessage(message: GslSignalMessage<SignalMessageBodyEntity>) {
                    val map = LinkedHashMap<String, String?>()
                    map["messageId"] =
                        message.body?.messageId
                    map[ReportLog.key_extra_value] =
                        "1000002_END 主讲下课 onMessage type = " + message.type + ",liveStatusMode=" + RoomModel.getInstance().liveStatusMode
                    ReportLog.event(
                        "signalling", ReportLog.et_msg, ReportLog.el_info, message.type, map
                    )

                    // Same drop rule as class start. The report above already includes
                    // liveStatusMode for tracing.
                    if (isViewDestroyed() || message.type == 0) {
                        ReportLog.error(
                            "signalling",
                            "1000002_END isViewDestroyed:" + isViewDestroyed() + " ,messageType:" + message.type
                        )
                        return
                    }
                    // Cleared before the mode check, so it is reset even when the class-rules
                    // request is skipped.
                    RoomModel.getInstance().roomStatus?.teacherRoomLiveStatus=false


                    //教师直播中且不是小灶课需要实上课规范
                    if (RoomModel.getInstance().liveStatusMode == LiveStatusMode.TEACHER_LIVING) {
                        if (!RoomModel.getInstance().isSmallStoveLesson) {
                            //实上课规范
                            requestFinishClassRules(false)
                        }
                    }
                    view?.lecturerLesson(false)
                    view?.isActiveMarkQuestion(false)
                    view?.initReloadTopicCard(false)
                    // The video countdown is stopped on both lecturer and assistant end.
                    stopVideoCountDown()

                }
            })

        //  3.辅导老师上课信令
        IGslSignalManager.registerMessageHandler(
            1000003,
            object : IGslSignalMessageHandler<GslSignalMessage<SignalMessageBodyEntity>> {
                override fun parseMessage(message: String): GslSignalMessage<SignalMessageBodyEntity> {
                    return userParseMessage(message)
                }

                override fun onMessage(message: GslSignalMessage<SignalMessageBodyEntity>) {
                    val map = LinkedHashMap<String, String?>()
                    map["messageId"] =
                        message.body?.messageId
                    map[ReportLog.key_extra_value] = "1000003_SEND 辅导上课 onMessage type = " + message.type
                    ReportLog.event(
                        "signalling", ReportLog.et_msg, ReportLog.el_info, message.type, map
                    )

                    // Same drop rule. Only state and view calls are skipped.
                    if (isViewDestroyed() || message.type == 0) {
                        ReportLog.error(
                            "signalling",
                            "1000003_SEND " + "isViewDestroyed:" + isViewDestroyed() + " ,messageType:" + message.type
                        )
                        return
                    }
                    RoomModel.getInstance().roomStatus?.assistantRoomLiveStatus=true
                    view?.assistantLesson(true)
                    view?.isActiveMarkQuestion(false)

                }
            })

        //  4. 辅导老师下课信令
        IGslSignalManager.registerMessageHandler(
            1000004,
            object : IGslSignalMessageHandler<GslSignalMessage<SignalMessageBodyEntity>> {
                override fun parseMessage(message: String): GslSignalMessage<SignalMessageBodyEntity> {
                    return userParseMessage(message)
                }

                override fun onMessage(message: GslSignalMessage<SignalMessageBodyEntity>) {
                    val map = LinkedHashMap<String, String?>()
                    map["messageId"] =
                        message.body?.messageId
                    map[ReportLog.key_extra_value] =
                        "1000004_END 辅导下课onMessage type = " + message.type + ",liveStatusMode=" + RoomModel.getInstance().liveStatusMode
                    ReportLog.event(
                        "signalling", ReportLog.et_msg, ReportLog.el_info, message.type, map
                    )
                    if (isViewDestroyed() || message.type == 0) {
                        ReportLog.error(
                            "signalling",
                            "1000004_END " + "isViewDestroyed:" + isViewDestroyed() + " ,messageType:" + message.type
                        )
                        return
                    }
                    RoomModel.getInstance().roomStatus?.assistantRoomLiveStatus=false
                    // The assistant's end also ends any link-mic, which the lecturer's end does
                    // not do.
                    view?.endLianMai()
                    //辅导老师直播中且不是小灶课需要实上课规范
                    if (RoomModel.getInstance().liveStatusMode == LiveStatusMode.ASSISTANT_LIVING) {
                        if (!RoomModel.getInstance().isSmallStoveLesson) {
                            requestFinishClassRules(true)
                        }
                    }


                    view?.assistantLesson(false)
                    stopVideoCountDown()


                }
            })


        //  5. 主讲老师发题
        exerciseStartHandler?.let {
            IGslSignalManager.unregisterMessageHandler(1000101, exerciseStartHandler!!)
        }

        exerciseStartHandler =
            object : IGslSignalMessageHandler<GslSignalMessage<SignalMessageBodyEntity>> {
                override fun parseMessage(message: String): GslSignalMessage<SignalMessageBodyEntity> {
                    // Runs at parse time, before any destroyed or allow check, so each
                    // question-send resets the timer. Start is now and end is cleared to 0 until
                    // the matching take-back sets it.
                    TimeCollectionUtil.setStartTime(System.currentTimeMillis())
                    TimeCollectionUtil.setEndTime(0)
                    ReportLog.log("signalling", "直播主讲老师发题,message=$message")
                    return userParseMessage(message)
                }

                override fun onMessage(message: GslSignalMessage<SignalMessageBodyEntity>) {
                    val map = LinkedHashMap<String, String?>()
                    map["messageId"] =
                        message.body?.messageId
                    // Stored before the destroyed/type/allow checks, so even a dropped send
                    // overwrites exerciseMsgId. The take-back BI upload reads this value.
                    RoomModel.getInstance().exerciseMsgId = map["messageId"]
                    map[ReportLog.key_extra_value] =
                        "1000101_SEND主讲老师发题：onMessage msgType = ${message.type} exciseId = ${message.body?.exciseId} exciseLogId = ${message.body?.exciseLogId} source = ${message.body?.source}"
                    ReportLog.event(
                        "signalling", ReportLog.et_msg, ReportLog.el_info, message.type, map
                    )
                    // Same drop rule. Parse-time timing and exerciseMsgId above are already
                    // updated by this point.
                    if (isViewDestroyed() || message.type == 0) {
                        ReportLog.error(
                            "signalling",
                            "1000101_SEND " + "isViewDestroyed:" + isViewDestroyed() + " ,messageType:" + message.type
                        )
                        return
                    }

                    //是否允许收到该信令
                    if (!model.allowSignalMsg(message.body?.sessionContext)) return
                    // Cleared on every new question. At take-back, reqLianDuiData() runs only if
                    // nothing set this back to true in between.
                    RoomModel.getInstance().isCommitAnswer = false
                    NGLog.i("LianDui_", "老师发题 isCommitAnswer = ${RoomModel.getInstance().isCommitAnswer}")

                    // setStartQuestionsStatus writes into roomStatus before topicType is read
                    // below, so the filter sees the state after this message. With no roomStatus,
                    // nothing is updated and no BI upload happens.
                    var roomStatus: LiveStatusEntity? = RoomModel.getInstance().roomStatus
                    roomStatus?.setStartQuestionsStatus(message)

                    val status: LiveStatusEntity? = RoomModel.getInstance().roomStatus
                    // Topic types "7" and "10" are left out of this trace upload. The same pair is
                    // left out at take-back and for offline messages.
                    if (status != null && "7" != status.topicType && "10" != status.topicType) {
                        val model = RoomModel.getInstance()
                        ReportLog.newBiUpload(
                            "interactiveNALoadUrlBySignal", "interactiveTraceLog",
                            "收到信令拉取互动题", ReportLog.el_info, model.exerciseMsgId
                        )
                    }


                    // Throwable is caught, so any failure in preloading is only logged.
                    // lecturerExercise and initReloadTopicCard below still run.
                    try {
                        // source 为 4 时预加载互动编辑器的游戏资源
                        if ("4" == message.body?.source) {
                            // A null exciseId becomes -1L in the query below. A failed conversion
                            // lands in the catch.
                            var exciseId: Long? = message.body?.exciseId?.toLong()
                            // With no preloadService this is null, and the server request below is
                            // skipped.
                            var gameIdList: List<Int>? = preloadService?.onQueryGameListList(exciseId ?: -1L)
                            val courseId = message.body?.courseId ?: ""
                            val onlineUrl = message.body?.onlineUrl ?: ""
                            val diyLessonId = RoomModel.getInstance().diyLessonId

                            NGLog.d("资源包文件/基础包文件 老师发题 source = 4 互动编辑器类型 exciseId = $exciseId gameIdList = ${gameIdList} onlineUrl $onlineUrl")
                            // A null or empty game list sends no request.
                            if (!gameIdList.isNullOrEmpty()) {
                                //拉取资源包文件
                                preloadService?.onReqServerData(courseId, diyLessonId, gameIdList)
                            }


                        } else {
                            NGLog.d("资源包文件/基础包文件 老师发题 source ！= 4 其他类型")
                        }

                    } catch (throwable: Throwable) {
                        NGLog.e("资源包文件/基础包文件 老师发题互动编辑器类型数据转换异常 ${message.body?.exciseId}")
                    }

                    // Shows the progress state from the message. Take-back passes 0 to hide it.
                    view?.lecturerExercise(message.body?.showPKProgress)
                    view?.initReloadTopicCard(true)
                }
            }
        exerciseStartHandler?.let {
            IGslSignalManager.registerMessageHandler(
                1000101, exerciseStartHandler!!
            )
        }

        //  6. 主讲老师收题
        exerciseEndHandler?.let {
            IGslSignalManager.unregisterMessageHandler(1000102, exerciseEndHandler!!)
        }
        exerciseEndHandler = object : IGslSignalMessageHandler<GslSignalMessage<SignalMessageBodyEntity>> {
            override fun parseMessage(message: String): GslSignalMessage<SignalMessageBodyEntity> {
                // Closes the window opened when the question was sent. It is stamped at parse
                // time, so it is set even if onMessage later drops the message.
                TimeCollectionUtil.setEndTime(System.currentTimeMillis())
                ReportLog.log("signalling", "直播主讲老师收题,message=$message")
                return userParseMessage(message)
            }

            override fun onMessage(message: GslSignalMessage<SignalMessageBodyEntity>) {
                val map = LinkedHashMap<String, String?>()
                map["messageId"] =
                    message.body?.messageId
                map[ReportLog.key_extra_value] =
                    "1000102_END 主讲老师收题: onMessage msgType = ${message.type} exciseId = ${message.body?.exciseId} exciseLogId = ${message.body?.exciseLogId}，oldExciseLogId=${RoomModel.getInstance().roomStatus?.teachingExerciseLogId}"
                ReportLog.event(
                    "signalling", ReportLog.et_msg, ReportLog.el_info, message.type, map
                )
                if (isViewDestroyed() || message.type == 0) {
                    ReportLog.error(
                        "signalling",
                        "1000102_END " + "isViewDestroyed:" + isViewDestroyed() + " ,messageType:" + message.type
                    )
                    return
                }
                var roomStatus: LiveStatusEntity? = RoomModel.getInstance().roomStatus
                // setCloseQuestionsStatus runs before topicType is read, so the filter below sees
                // the closed state.
                roomStatus?.setCloseQuestionsStatus(message)

                var status: LiveStatusEntity? = RoomModel.getInstance().roomStatus
                // Same topic filter as question-send, so both ends of a question are traced or
                // neither.
                if (status != null && "7" != status?.topicType && "10" != status?.topicType) {

                    var model = RoomModel.getInstance()
                    ReportLog.newBiUpload(
                        "interactiveNAReceiveTakeBackSignal",
                        "interactiveTraceLog",
                        "接收收题信令",
                        ReportLog.el_info,
                        model.exerciseMsgId
                    )
                }


                // The topic card is reset before the mode check, so every mode gets it.
                view?.initReloadTopicCard(false)


                //收题时隐藏进度条
                view?.lecturerExercise(0)

                //仅主讲老师直播时处理连对
                if (!RoomModel.getInstance().liveStatusMode.isMainTeacher()) return

                // The single PK result is requested only for small-group classes. It uses this
                // message's exciseLogId, not the stored one.
                if(RoomModel.getInstance().isSmallGroupClass){
                    reqPKSingleResult(message.body?.exciseLogId)
                }
                // Voice questions never request LianDui data. Others request it only when
                // isCommitAnswer is still false, that is, when no answer was marked committed
                // after the send.
                if (!Tools.isVoiceQuestion(message)) {
                    NGLog.d("LianDui_", "主讲老师收题 isCommitAnswer 不是语音提未提交 ${RoomModel.getInstance().isCommitAnswer}")
                    if (!RoomModel.getInstance().isCommitAnswer){
                        reqLianDuiData()
                    }
                } else {
                    NGLog.d("LianDui_", "主讲老师收题 语音提 不参与连对")
                }

            }
        }
        exerciseEndHandler?.let {
            NGLog.d()
            // Registered only after the handler field is assigned above.
            IGslSignalManager.registerMessageHandler(1000102, exerciseEndHandler!!)
        }


        //9:大码标排名专注度信息
        bigCodeHandler?.let {
            IGslSignalManager.unregisterMessageHandler(1000100, bigCodeHandler!!)
        }
        // Always replaced with a new instance bound to this presenter, after the old one was
        // unregistered.
        bigCodeHandler = null
        bigCodeHandler = BigCodeMessageHandler(this)
        bigCodeHandler?.let {
            NGLog.d()
            IGslSignalManager.registerMessageHandler(1000100, bigCodeHandler!!)
        }

        //10 辅导老师发布作业
        homeworkStartHandler?.let {
            IGslSignalManager.unregisterMessageHandler(1000029, homeworkStartHandler!!)
        }
        homeworkStartHandler =
            object : IGslSignalMessageHandler<GslSignalMessage<SignalMessageBodyEntity>> {
                override fun parseMessage(message: String): GslSignalMessage<SignalMessageBodyEntity> {
                    return userParseMessage(message)
                }

                override fun onMessage(message: GslSignalMessage<SignalMessageBodyEntity>) {
                    val map = LinkedHashMap<String, String?>()
                    map["messageId"] =
                        message.body?.messageId
                    map[ReportLog.key_extra_value] =
                        "1000029_SEND 开始推送作业 onMessage type = " + message.type
                    ReportLog.event(
                        "signalling", ReportLog.et_msg, ReportLog.el_info, message.type, map
                    )

                    //是否允许收到该信令
                    if (!model.allowSignalMsg(message.body?.sessionContext)) {
                        ReportLog.error("signalling", "1000029_SEND not allowSignal")
                        return
                    }

                    if (isViewDestroyed() || message.type == 0) {
                        ReportLog.error(
                            "signalling",
                            "1000029_SEND isViewDestroyed:" + isViewDestroyed() + " ,messageType:" + message.type
                        )
                        return
                    }


                    view?.showHomework(message)

                }
            }
        // The field was just assigned, so this always registers.
        homeworkStartHandler?.let {
            IGslSignalManager.registerMessageHandler(
                1000029, homeworkStartHandler!!
            )
        }

        //11 辅导老师已停止推送作业
        homeworkEndHandler?.let {
            IGslSignalManager.unregisterMessageHandler(1000030, homeworkEndHandler!!)
        }
        homeworkEndHandler =
            object : IGslSignalMessageHandler<GslSignalMessage<SignalMessageBodyEntity>> {
                override fun parseMessage(message: String): GslSignalMessage<SignalMessageBodyEntity> {
                    return userParseMessage(message)
                }

                override fun onMessage(message: GslSignalMessage<SignalMessageBodyEntity>) {
                    val map = LinkedHashMap<String, String?>()
                    map["messageId"] =
                        message.body?.messageId
                    // The handler's hashCode goes into the log, so log lines from different
                    // registered instances can be told apart.
                    map[ReportLog.key_extra_value] =
                        "1000030_END 收作业 onMessage " + " handler is " + this.hashCode() + " msgCode = " + message.code + " msgType = " + message.type + " logId = " + message.body?.logId
                    ReportLog.event(
                        "signalling", ReportLog.et_msg, ReportLog.el_info, message.type, map
                    )

                    //是否允许收到该信令
                    if (!model.allowSignalMsg(message.body?.sessionContext)) {
                        ReportLog.error("signalling", "1000030_END not allowSignal")
                        return
                    }

                    if (isViewDestroyed() || message.type == 0) {
                        ReportLog.error(
                            "signalling",
                            "1000030_END isViewDestroyed:" + isViewDestroyed() + " ,messageType:" + message.type
                        )
                        return
                    }
                    view?.endHomework()

                }
            }

        // Same pattern: unregister the old instance, build, then register.
        homeworkEndHandler?.let {
            NGLog.d()
            IGslSignalManager.registerMessageHandler(
                1000030, homeworkEndHandler!!
            )
        }

        NGLog.d("增加互踢信令注册")
        IGslSignalManager.registerEventHandler(object : IGslSignalEventHandler {
            override fun onKickOff() { //被踢下线
                ReportLog.log("signalling", "收到互踢信令, isViewDestroyed:" + isViewDestroyed())
                // view.onKickOff() below is reached only when isViewDestroyed() returned false.
                if (isViewDestroyed()) return

                view.onKickOff()

            }
        })

        //12 主讲老师紧急切流信令
        IGslSignalManager.registerMessageHandler(
            1000021,
            object : IGslSignalMessageHandler<GslSignalMessage<SignalMessageBodyEntity>> {
                override fun parseMessage(message: String): GslSignalMessage<SignalMessageBodyEntity> {
                    return userParseMessage(message)
                }

                override fun onMessage(message: GslSignalMessage<SignalMessageBodyEntity>) {

                    // Read before any state change. A switch signal is ignored while the lecturer
                    // is already live, so it cannot reapply live state.
                    var isLiving =
                        RoomModel.getInstance().liveStatusMode == LiveStatusMode.TEACHER_LIVING

                    val map = LinkedHashMap<String, String?>()
                    map["messageId"] =
                        message.body?.messageId
                    map[ReportLog.key_extra_value] = ("1000021_SEND 主讲紧急切流信令 userId:" + RoomModel.getInstance().studentId + " 主讲是否在直播 = " + isLiving + " 小组课： " + RoomModel.getInstance().isSmallGroupClass)
                    ReportLog.event(
                        "signalling", ReportLog.et_msg, ReportLog.el_info, message.type, map
                    )

                    if (isViewDestroyed() || isLiving) {
                        ReportLog.error(
                            "signalling",
                            "1000021_SEND isViewDestroyed:" + isViewDestroyed() + " ,isLiving:" + isLiving
                        )
                        return
                    }

                    // The three room flags are set before any view call, so the view sees the
                    // switched state when it reacts.
                    RoomModel.getInstance().roomStatus?.teacherRoomLiveStatus=true

                    RoomModel.getInstance().urgentChangeStream = true

                    RoomModel.getInstance().setRoomSiteLiveStatus()
                    view?.endLianMai()
                    view?.closePraise()
                    view?.isActiveMarkQuestion(true)
                    // Unlike lecturer class start, this calls changeStream(false) and does not
                    // call lecturerLesson.
                    view?.changeStream(false)

                }
            })


        //  13.  主播老师通知学生发布排名
        IGslSignalManager.registerMessageHandler(
            1000103,
            object : IGslSignalMessageHandler<GslSignalMessage<InteractionSignalMsg>> {
                override fun parseMessage(message: String): GslSignalMessage<InteractionSignalMsg> {
                    return parseBigCodeMsg(message)
                }

                override fun onMessage(message: GslSignalMessage<InteractionSignalMsg>) {
                    val map = LinkedHashMap<String, String?>()
                    map["messageId"] =
                        message.body?.messageId
                    map[ReportLog.key_extra_value] =
                        "1000103_SEND 收到主讲发布榜单信令"
                    ReportLog.event(
                        "signalling", ReportLog.et_msg, ReportLog.el_info, message.type, map
                    )
                    // allowSignalMsg is called again inside the error log, so it runs twice on
                    // this path.
                    if (isViewDestroyed() || !model.allowSignalMsg(message.body?.sessionContext)) {
                        ReportLog.error(
                            "signalling",
                            "1000103_SEND isViewDestroyed :" + isViewDestroyed() + " ,isAllowSignalMsg:" + model.allowSignalMsg(
                                message.body?.sessionContext
                            )
                        )
                        return
                    }
                    //展示榜单
                    view?.rankingPublish(true)
                }
            })

        //  14.  老师通知收起发布的排名
        IGslSignalManager.registerMessageHandler(
            1000104,
            object : IGslSignalMessageHandler<GslSignalMessage<InteractionSignalMsg>> {
                override fun parseMessage(message: String): GslSignalMessage<InteractionSignalMsg> {
                    return parseBigCodeMsg(message)

                }

                override fun onMessage(message: GslSignalMessage<InteractionSignalMsg>) {
                    val map = LinkedHashMap<String, String?>()
                    map["messageId"] =
                        message.body?.messageId
                    map[ReportLog.key_extra_value] =
                        "1000104_END 收到主讲收起榜单信令, isViewDestroyed:" + isViewDestroyed()
                    ReportLog.event(
                        "signalling", ReportLog.et_msg, ReportLog.el_info, message.type, map
                    )
                    if (isViewDestroyed()) {
                        ReportLog.error("signalling", "1000104_END viewDestroyed")
                        return
                    }
                    // The hide signal checks only the view. It skips the allow check that the show
                    // signal uses.
                    view?.rankingPublish(false)

                }
            })

        // 英语对话语音题信令
        IGslSignalManager.registerMessageHandler(
            1050009,
            object : IGslSignalMessageHandler<GslSignalMessage<InteractionSignalMsg>> {
                override fun parseMessage(message: String): GslSignalMessage<InteractionSignalMsg> {

                    val turnNotify = parseBigCodeMsg(message)

                    NGLog.d("英语对话语音题", "信令信息=" + message)
                    ReportLog.log("signalling", "1050009_SEND 对话语音题解析成功,parseBigCodeMsg=" + message)

                    return turnNotify
                }


                override fun onMessage(message: GslSignalMessage<InteractionSignalMsg>) {
                    val map = LinkedHashMap<String, String?>()
                    map["messageId"] =
                        message.body?.messageId
                    map[ReportLog.key_extra_value] =
                        "1050009_SEND 对话语音题 typeCode=" + message.body?.typeCode + "，isViewDestroyed=" + isViewDestroyed() + ",对话信令收到logId=" + message.body?.logId + ",本题logId=" + RoomModel.getInstance().roomStatus?.teachingExerciseLogId
                    ReportLog.event(
                        "signalling", ReportLog.et_msg, ReportLog.el_info, message.type, map
                    )
                    // Dropped when checkEnglishDialogVisible() returns false, or when logId
                    // differs from the current teachingExerciseLogId. With no view the call yields
                    // null, which is not false, so only the logId check still applies. Two null
                    // logIds count as a match.
                    if (isViewDestroyed() || view?.checkEnglishDialogVisible() == false || message.body?.logId != RoomModel.getInstance().roomStatus?.teachingExerciseLogId) {
                        ReportLog.error(
                            "signalling",
                            "1050009_SEND isViewDestroyed" + isViewDestroyed() + "EnglishDialogVisible:" + view?.checkEnglishDialogVisible()
                        )
                        return
                    }
                    val typeCode = message.body?.typeCode


                    if (typeCode != null) {
                        // Only typeCode 1 to 6 reach the view. Any other value, and a null
                        // typeCode, do nothing.
                        when (typeCode) {
                            1 -> { //分组结果
                                view?.englishDialogGroupResult(message.body)

                            }
                            2 -> { //AI评分
                                view?.englishDialogAiScore(message.body)
                            }
                            3 -> {  //异常退出
                                view?.englishDialogErrorExit(message.body)
                            }
                            4 -> { //可以朗读
                                view?.englishDialogCanRead(message.body)
                            }
                            5 -> { //可以结算
                                view?.englishDialogCanSettlement(message.body)

                            }
                            6 -> { //可以滑动

                                view?.englishDialogCanSlide(message.body)
                            }
                        }
                    }
                }
            })


        // 主讲老师发起连麦信令回调
        IGslSignalManager.registerMessageHandler(
            1000031,
            object : IGslSignalMessageHandler<GslSignalMessage<InteractionSignalMsg>> {
                override fun parseMessage(message: String): GslSignalMessage<InteractionSignalMsg> {
                    return parseBigCodeMsg(message)
                }

                override fun onMessage(message: GslSignalMessage<InteractionSignalMsg>) {
                    // Both the report and the action happen only for a live view and an allowed
                    // message. A dropped start signal leaves no event, while the end signal below
                    // reports first.
                    if (!isViewDestroyed() && model.allowSignalMsg(message.body?.sessionContext)) {
                        val map = LinkedHashMap<String, String?>()
                        map["messageId"] = message.body?.messageId

                        map[ReportLog.key_extra_value] =
                            "1000031_主讲老师发起连麦，显示连麦窗口"
                        ReportLog.event(
                            "signalling",
                            ReportLog.et_msg,
                            ReportLog.el_info,
                            message.type,
                            map
                        )
                        val linkMicEntity = RoomModel.getInstance().lectureLinkMicEntity
                        // The logId is recorded before the view opens the mic window.
                        linkMicEntity?.setLinkMicLogId(message.body?.logId)

                        view?.lectureStartLianMai()
                    }
                }
            })

        // 主讲老师结束连麦信令回调
        IGslSignalManager.registerMessageHandler(
            1000032,
            object : IGslSignalMessageHandler<GslSignalMessage<InteractionSignalMsg>> {
                override fun parseMessage(message: String): GslSignalMessage<InteractionSignalMsg> {
                    return parseBigCodeMsg(message)
                }

                override fun onMessage(message: GslSignalMessage<InteractionSignalMsg>) {
                    val map = LinkedHashMap<String, String?>()
                    map["messageId"] = message.body?.messageId
                    map[ReportLog.key_extra_value] = "1000032_主讲老师结束连麦，隐藏连麦窗口"
                    ReportLog.event(
                        "signalling",
                        ReportLog.et_msg,
                        ReportLog.el_info,
                        message.type,
                        map
                    )
                    // The report is always sent. The entity and view change only for a live view
                    // and an allowed message.
                    if (!isViewDestroyed() && model.allowSignalMsg(message.body?.sessionContext)) {
                        val linkMicEntity = RoomModel.getInstance().lectureLinkMicEntity
                        linkMicEntity?.endLianMai()
                        view?.lectureEndLianMai()
                    }
                }
            })
        //注册让学生上麦信令回调
        IGslSignalManager.registerMessageHandler(
            1000033,
            object : IGslSignalMessageHandler<GslSignalMessage<InteractionSignalMsg>> {
                override fun parseMessage(message: String): GslSignalMessage<InteractionSignalMsg> {
                    return parseBigCodeMsg(message)
                }

                override fun onMessage(message: GslSignalMessage<InteractionSignalMsg>) {
                    val map = LinkedHashMap<String, String?>()
                    map["messageId"] =
                        message.body?.messageId
                    map[ReportLog.key_extra_value] = "1000033_主讲学生上麦,学生ID = " + message.body?.axgStudentId
                    ReportLog.event(
                        "signalling",
                        ReportLog.et_msg,
                        ReportLog.el_info,
                        message.type,
                        map
                    )

                    if (!isViewDestroyed() && model.allowSignalMsg(message.body?.sessionContext)) {
                        // The previous student's mic is stopped before the entity is switched to
                        // the student in this message.
                        view?.stopPreStudentOnMic()
                        val linkMicEntity = RoomModel.getInstance().lectureLinkMicEntity
                        linkMicEntity?.startLinkMic(message.body)

                        view?.lectureStudentOnMic()

                    }
                }
            })

        //老师端通知学生端断开连麦时发的信令类型
        IGslSignalManager.registerMessageHandler(
            1000034,
            object : IGslSignalMessageHandler<GslSignalMessage<InteractionSignalMsg>> {
                override fun parseMessage(message: String): GslSignalMessage<InteractionSignalMsg> {
                    return parseBigCodeMsg(message)
                }

                override fun onMessage(message: GslSignalMessage<InteractionSignalMsg>) {
                    val map = LinkedHashMap<String, String?>()
                    map["messageId"] =
                        message.body?.messageId
                    map[ReportLog.key_extra_value] = "1000034_主讲老师换麦,学生ID = " + message.body?.axgStudentId
                    ReportLog.event(
                        "signalling",
                        ReportLog.et_msg,
                        ReportLog.el_info,
                        message.type,
                        map
                    )

                    if (!isViewDestroyed() && model.allowSignalMsg(message.body?.sessionContext)) {

                        val linkMicEntity = RoomModel.getInstance().lectureLinkMicEntity
                        // The entity drops the student first, then the view updates.
                        linkMicEntity?.offLinkMic(message.body)
                        view?.lectureStudentChangeMic()
                    }
                }
            })
        // 离线信令
        IGslSignalManager.registerOfflineMessageHandler { messages ->
            for (message in messages) {
                if (message.type == 1000101) { //主讲老师发题信令,学生端收到的记录
                    // A null body, or topic type "7" or "10", uploads nothing.
                    val body = userParseMessage(message.data()).body
                    if (body != null && "10" != body.topicType && "7" != body.topicType
                    ) {
                        ReportLog.newBiUpload(
                            "interactiveNAGetSignalByRemedy",
                            "interactiveTraceLog",
                            "获取到互动题补偿信令",
                            ReportLog.el_info,
                            userParseMessage(message.data()).body?.messageId
                        )
                    }
                }
            }
        }

        //小灶课老师同意开启音频申请信令注册
        IGslSignalManager.registerMessageHandler(
            1000037, object :
                IGslSignalMessageHandler<GslSignalMessage<SignalMessageBodyEntity>> {
                override fun parseMessage(message: String): GslSignalMessage<SignalMessageBodyEntity> {
                    return userParseMessage(message)
                }

                override fun onMessage(message: GslSignalMessage<SignalMessageBodyEntity>) {
                    val map = LinkedHashMap<String, String?>()
                    map["messageId"] =
                        message.body?.messageId
                    map[ReportLog.key_extra_value] = "1000037_老师同意开启音频信令"
                    ReportLog.event(
                        "signalling", ReportLog.et_msg, ReportLog.el_info, message.type, map
                    )
                    // These audio-approval signals check only the view. There is no type or allow
                    // check.
                    if (!isViewDestroyed()) view?.onSmallStoveApprovalAudio()
                }
            }
        )

        //小灶课老师不同意开启音频申请信令注册
        IGslSignalManager.registerMessageHandler(
            1000038,
            object : IGslSignalMessageHandler<GslSignalMessage<SignalMessageBodyEntity>> {
                override fun parseMessage(message: String): GslSignalMessage<SignalMessageBodyEntity> {
                    return userParseMessage(message)
                }

                override fun onMessage(message: GslSignalMessage<SignalMessageBodyEntity>) {
                    val map = LinkedHashMap<String, String?>()
                    map["messageId"] =
                        message.body?.messageId
                    map[ReportLog.key_extra_value] = "1000038_老师不同意开启音频信令"
                    ReportLog.event(
                        "signalling", ReportLog.et_msg, ReportLog.el_info, message.type, map
                    )
                    if (!isViewDestroyed()) view?.onSmallStoveNotApprovalAudio()
                }
            }
        )

        //小灶课老师申请开启音频注册
        IGslSignalManager.registerMessageHandler(
            1000039,
            object : IGslSignalMessageHandler<GslSignalMessage<SignalMessageBodyEntity>> {
                override fun parseMessage(message: String): GslSignalMessage<SignalMessageBodyEntity> {
                    return userParseMessage(message)
                }

                override fun onMessage(message: GslSignalMessage<SignalMessageBodyEntity>) {
                    val map = LinkedHashMap<String, String?>()
                    map["messageId"] =
                        message.body?.messageId
                    map[ReportLog.key_extra_value] = "1000039_老师同意开启音频信令"
                    ReportLog.event(
                        "signalling", ReportLog.et_msg, ReportLog.el_info, message.type, map
                    )
                    if (!isViewDestroyed()) view?.onSmallStoveTeacherRequestAudio()
                }
            }
        )

        // 发红包信令
        aRedStartHandler?.let {
            IGslSignalManager.unregisterMessageHandler(1000043, aRedStartHandler!!)
        }
        aRedStartHandler = object : IGslSignalMessageHandler<GslSignalMessage<InteractionSignalMsg>> {
            override fun parseMessage(message: String): GslSignalMessage<InteractionSignalMsg> {
                return parseBigCodeMsg(message)
            }

            override fun onMessage(message: GslSignalMessage<InteractionSignalMsg>) {
                val map = LinkedHashMap<String, String?>()
                map["messageId"] = message.body?.messageId
                ReportLog.event(
                    "signalling", ReportLog.et_msg, ReportLog.el_info, message.type, map
                )
                // Drop rule matches the other interaction signals: destroyed view or type 0.
                if (isViewDestroyed() || message.type == 0) {
                    ReportLog.error(
                        "signalling",
                        "1000100_SEND isViewDestroyed:" + isViewDestroyed() + " ,messageType:" + message.type
                    )
                    return
                }

                //是否允许收到该信令
                if (!model.allowSignalMsg(message.body?.sessionContext)) return

                ReportLog.log(
                    "signalling",
                    "1000007_SEND 发红包信令 onMessage type = " + message.type + " interactLogId = " + message.body?.interactLogId
                )

                view?.handleRegPkg(message)

            }
        }
        // Registered on 1000043 after any earlier instance was removed above.
        aRedStartHandler?.let {
            IGslSignalManager.registerMessageHandler(
                1000043, aRedStartHandler!!
            )
        }

        // 投票开始
        aVoteStartHandler?.let {
            IGslSignalManager.unregisterMessageHandler(1000041, aVoteStartHandler!!)
        }
        aVoteStartHandler = object : IGslSignalMessageHandler<GslSignalMessage<InteractionSignalMsg>> {
            override fun parseMessage(message: String): GslSignalMessage<InteractionSignalMsg> {
                return parseBigCodeMsg(message)
            }

            override fun onMessage(message: GslSignalMessage<InteractionSignalMsg>) {
                val map = LinkedHashMap<String, String?>()
                map["messageId"] =
                    message.body?.messageId
                ReportLog.event(
                    "signalling", ReportLog.et_msg, ReportLog.el_info, message.type, map
                )
                // The same checks, in the same order, as the red-packet handler.
                if (isViewDestroyed() || message.type == 0) {
                    ReportLog.error(
                        "signalling",
                        "1000100_SEND isViewDestroyed:" + isViewDestroyed() + " ,messageType:" + message.type
                    )
                    return
                }

                //是否允许收到该信令
                if (!model.allowSignalMsg(message.body?.sessionContext)) {
                    return
                }

                ReportLog.log(
                    "signalling",
                    "1000005_SEND 发起投票信令 onMessage type = " + message.type + " interactLogId = " + message.body?.interactLogId
                )
                // Start and end both call handleVote with the raw message, so the view must tell
                // them apart from its contents.
                view?.handleVote(message)

            }
        }
        aVoteStartHandler?.let {
            IGslSignalManager.registerMessageHandler(
                1000041, aVoteStartHandler!!
            )
        }


        // 投票结束
        aVoteEndHandler?.let {
            IGslSignalManager.unregisterMessageHandler(1000042, aVoteEndHandler!!)
        }
        aVoteEndHandler = object : IGslSignalMessageHandler<GslSignalMessage<InteractionSignalMsg>> {
            override fun parseMessage(message: String): GslSignalMessage<InteractionSignalMsg> {
                NGLog.d()
                return parseBigCodeMsg(message)
            }

            override fun onMessage(message: GslSignalMessage<InteractionSignalMsg>) {
                NGLog.d()
                val map = LinkedHashMap<String, String?>()
                map["messageId"] =
                    message.body?.messageId
                ReportLog.event(
                    "signalling", ReportLog.et_msg, ReportLog.el_info, message.type, map
                )
                // The same checks, in the same order, as vote start.
                if (isViewDestroyed() || message.type == 0) {
                    ReportLog.error(
                        "signalling",
                        "1000100_SEND isViewDestroyed:" + isViewDestroyed() + " ,messageType:" + message.type
                    )
                    return
                }

                //是否允许收到该信令
                if (!model.allowSignalMsg(message.body?.sessionContext)) return


                ReportLog.log(
                    "signalling",
                    "1000006_SEND 停止投票信令 onMessage type = " + message.type + " interactLogId = " + message.body?.interactLogId
                )
                // Same entry point as vote start. The registered code 1000042 is the only thing
                // that differs.
                view?.handleVote(message)

            }
        }

        aVoteEndHandler?.let {
            IGslSignalManager.registerMessageHandler(
                1000042, aVoteEndHandler!!
            )
        }


    }

}
