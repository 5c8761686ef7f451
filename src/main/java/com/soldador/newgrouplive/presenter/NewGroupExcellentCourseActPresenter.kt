/*
 * Drives a recorded group-class room: it links a local chat event bus, the live IM and signal
 * transport, and a playback timer to the view and to the shared RoomModel singleton. initConfig
 * must run after RoomModel holds the room info, because it maps the events, registers the IM
 * handlers, starts the signal/IM connection chain and then looks up the playback by the course
 * playback id. Once the playback timer is initialized, the teacher camera media either starts at
 * once at the stored start offset or starts after a countdown. Replayed exercise, vote and
 * red-envelope signals update RoomModel.roomStatus and are forwarded to the view, while chat from
 * both live IM and playback IM is funnelled through one event action. After class, a queue of
 * dialog rules from the server is consumed one entry per call, which can lead into the evaluation
 * request chain, and onDestroy tears down every SDK service.
 */
package com.soldador.newgrouplive.presenter

import com.alibaba.fastjson.JSON
import com.soldador.axxolcomm.utils.NGLog
import com.soldador.axxolcomm.utils.ReportLog
import com.soldador.newgrouplive.config.RoomModel
import com.soldador.newgrouplive.contract.ExcellentCourseContract
import com.soldador.newgrouplive.model.GroupExcellentCourseModel
import com.soldador.newgrouplive.service.callback.OnServerCallback
import com.soldador.newgrouplive.service.constant.NewGroupLiveConstant
import com.soldador.newgrouplive.service.entity.EvaluationEntity
import com.soldador.newgrouplive.service.entity.EvaluationParamsEntity
import com.soldador.newgrouplive.service.entity.InteractionSignalMsg
import com.soldador.newgrouplive.service.entity.MessageEntity
import com.soldador.newgrouplive.service.entity.SignalMessageBodyEntity
import com.soldador.newgrouplive.service.entity.TeacherTagEntity
import com.soldador.newgrouplive.service.parse.ClassSignalParser
import com.soldador.newgrouplive.service.parse.SignalParser
import com.soldador.newgrouplive.ui.event.Event
import com.soldador.newgrouplive.ui.event.ServerErrorEvent
import com.soldador.indentshopping.utils.CountDownUtils
import com.callerex.gsl.common.GslCallback
import com.callerex.gsl.common.GslException
import com.callerex.gsl.common.GslRole
import com.callerex.gsl.common.config.GslGlobalConfigurator
import com.callerex.gsl.manager.im.IGslImEventHandler
import com.callerex.gsl.manager.im.IGslImManager
import com.callerex.gsl.manager.im.IGslImMessageHandler
import com.callerex.gsl.manager.im.IGslImMuteState
import com.callerex.gsl.manager.im.message.GslImNoticeMessage
import com.callerex.gsl.manager.im.message.GslImNoticeMessageRevoke
import com.callerex.gsl.manager.im.message.GslImTextMessage
import com.callerex.gsl.manager.playback.GslPlaybackMediaType
import com.callerex.gsl.manager.playback.GslPlaybackMerge
import com.callerex.gsl.manager.playback.IGslPlayback
import com.callerex.gsl.manager.playback.IGslPlaybackManager
import com.callerex.gsl.manager.playback.IGslPlaybackMedia
import com.callerex.gsl.manager.playback.IGslPlaybackTimerEventHandler
import com.callerex.gsl.manager.playback.constant.PlaybackVersion
import com.callerex.gsl.manager.playback.v2.bean.GslPlaybackMessageBeanV2
import com.callerex.gsl.manager.room.GslRoomManager
import com.callerex.gsl.manager.signal.GslSignalMessage
import com.callerex.gsl.manager.signal.IGslSignalManager
import com.callerex.gsl.manager.signal.IGslSignalMessageHandler
import com.callerex.gsl.service.signal.GslSignalTransceiverState
import com.callerex.gsl.service.signal.IGslSignalTransceiver
import com.callerex.gsl.service.signal.IGslSignalTransceiverEventHandler
import java.util.Collections

/**
 * view, model and isViewDestroyed come from CommonLivePresenter; the SDK callbacks below guard
 * with isViewDestroyed or view?. because they can arrive after the screen is gone.
 */
@Suppress("PropertyName")
class NewGroupExcellentCourseActPresenter :
    CommonLivePresenter<ExcellentCourseContract.IView, GroupExcellentCourseModel>(),
    ExcellentCourseContract.IExcellentCoursePresenter {

    /**
     * Used as the ReportLog tag for playback and dialog-rule logging.
     */
    private val tag = "ExcellentPresenter"

    /**
     * Filled in onInitialized with only the teacher camera media, sorted by start time; index 0 is
     * always the one handed to the view as the main video. It is cleared before each refill, so a
     * repeated onInitialized does not duplicate entries.
     */
    private val mainMediaList = mutableListOf<IGslPlaybackMedia>()
    /**
     * Created only when the course has not begun yet; onDestroy cancels it, so the finish listener
     * cannot add video after teardown.
     */
    private var mMainCountDownUtils: CountDownUtils? = null
    /**
     * Queue of post-class dialog rule names set by requestFinishClassRules;
     * onCheckHasFinishClassDialog removes one head entry per call and resets the field to null
     * once it is empty.
     */
    private var bulletRuleList: MutableList<String>? = null
    /**
     * One parser instance shared by the exercise-send, exercise-end and playback-code handlers.
     */
    private val classSignalParser = ClassSignalParser()

    companion object {
        /**
         * 倒计时间隔时间
         */
        private const val TIME_COUNT_DOWN_INTERVAL = 1000L

    }

    /**
     * Local event hub: server error events are ignored, initEvent adds the three action mappings,
     * and onDestroy calls mEvent.onDestroy to drop them.
     */
    private var mEvent: Event = object : Event() {
        override fun handleErrorEvent(errorEvent: ServerErrorEvent) {

        }
    }

    /**
     * Order matters: the event mappings are added before any handler that dispatches
     * "action_chat_send_message" is registered, and initEventHandler last reads the playback id
     * from RoomModel, so RoomModel must already be filled in.
     */
    fun initConfig() {
        setVideoCoverStatus(RoomModel.getInstance().isExcellentCourseBeginNow)
        initEvent()
        initIMEventHandler()
        initIMManager()
        initEventHandler()
    }

    /**
     * Forwards the flag to the view; initConfig passes RoomModel's begin-now flag, and the
     * countdown finish listener passes true.
     */
    fun setVideoCoverStatus(isBeginNow: Boolean = false) {
        view?.setVideoCoverStatus(isBeginNow)
    }

    /**
     * Each mapping returns true from its callback. The chat and coin mappings ignore payloads of
     * the wrong type, while the role mapping casts without checking, so callers must send a
     * Boolean.
     */
    private fun initEvent() {
        // Both chat paths end here: live IM dispatches the result of model.sendChatMessage, and
        // playback IM dispatches MessageEntity.obtain, so only a MessageEntity payload reaches the
        // view.
        mEvent.mapEvent("action_chat_send_message") { action, data ->
            if (data is MessageEntity) {
                view?.sendChatMessage(data)
            }
            true
        }
        mEvent.mapEvent("action_change_msg_role", Event.EventCallback { action, data ->
            view?.setChatRoleStatus(data as Boolean)
            true
        })
        // An Int payload is passed to the view as an amount added to the diamond count, not as a
        // new total.
        mEvent.mapEvent("action_h5_update_coins_count") { action, data ->
            if (data is Int) {
                view?.addDiamondNum(data)
            }
            true
        }
    }

    /**
     * Registers global live-IM handlers: mute callbacks only defer to the interface defaults, and
     * errors are only printed and logged.
     */
    private fun initIMEventHandler() {
        IGslImManager.registerEventHandler(object : IGslImEventHandler {
            override fun onMute(mute: Boolean, state: IGslImMuteState) {
                super.onMute(mute, state)
            }

            override fun onUserMute(id: String, mute: Boolean) {
                super.onUserMute(id, mute)
            }

            override fun onError(e: GslException) {
                e.printStackTrace()
                NGLog.e("registerEventHandler ----onError----code = ${e.code}")

            }

        })
        // Live chat is converted by the model and dispatched on the event bus instead of going to
        // the view directly, so initEvent's type check decides whether it is shown.
        IGslImManager.registerMessageHandler(object : IGslImMessageHandler {
            override fun onImTextMessage(message: GslImTextMessage) {
                if (isViewDestroyed) {
                    return
                }
                /**
                 * 接收聊天群数据
                 */
                Event.dispatchCustomEvent(
                    "action_chat_send_message",
                    model.sendChatMessage(message)
                )
            }

            // Notice and revoke messages are ignored on both IM paths.
            override fun onImNoticeMessage(message: GslImNoticeMessage) {
            }

            override fun onImNoticeMessageRevoke(message: GslImNoticeMessageRevoke) {
            }
        })
    }

    override fun initModel(): GroupExcellentCourseModel = GroupExcellentCourseModel()

    /**
     * Builds the connection as a strict chain: signal manager initialize, then fetch the
     * transceiver, then initialize it, register its error handler, connect, and finally initialize
     * the IM manager. Each step runs only in the previous step's success callback, and any failure
     * is only logged. If getSignalTransceiver returns null, nothing after it runs.
     */
    private fun initIMManager() {

        IGslSignalManager.initialize(GslCallback.onEvent({
            NGLog.d("初始化GslImManager---initialize----onEvent --- onSuccess")
            val signalTransceiver: IGslSignalTransceiver? = IGslSignalManager.getSignalTransceiver()
            signalTransceiver?.apply {
                initialize(GslCallback.onEvent({
                    NGLog.d("初始化GslImManager---initialize----onSuccess")
                    // The error handler is registered before connect is called, so errors raised
                    // during the connection attempt also reach it.
                    signalTransceiver.registerEventHandler(object :
                        IGslSignalTransceiverEventHandler {
                        override fun onError(e: GslException) {
                            // The handler reconnects only for this one error code; any other error
                            // is ignored. After a successful reconnect the IM manager is
                            // initialized again, just as after the first connect.
                            if (e.code == -1000203) {
                                NGLog.d("初始化GslImManager---connect----连接断开----开始重连")
                                signalTransceiver.reconnect(GslCallback.onEvent({
                                    NGLog.d("初始化GslImManager---connect----onSuccess")

                                    IGslImManager.initialize(GslCallback.onEvent({
                                    }, {
                                        it.printStackTrace()
                                        NGLog.d("初始化GslImManager---initialize----失败")
                                    }))


                                }, {
                                    it.printStackTrace()
                                    NGLog.d("初始化GslSignalManager---initialize-----失败")
                                }))
                            }
                        }

                        override fun onConnectStateChanged(connectState: GslSignalTransceiverState) {
                        }

                    })
                    signalTransceiver.connect(GslCallback.onEvent({
                        NGLog.d("初始化GslImManager---connect----onSuccess")
                        // IM is initialized only after the signal transport has connected.
                        IGslImManager.initialize(GslCallback.onEvent({
                            NGLog.d("初始化GslImManager~---initialize----ok")
                        }, {
                            it.printStackTrace()
                            NGLog.d("初始化GslImManager~---initialize----失败")
                        }))


                    }, {
                        it.printStackTrace()
                        NGLog.d("初始化GslSignalManager---initialize-----失败")
                    }))

                }, {
                    it.printStackTrace()
                    NGLog.d("初始化GslSignalManager---connect-----失败")

                }))
            }
        }, {
            it.printStackTrace()
            NGLog.d("初始化GslSignalManager失败 " + it.code)
        }))
    }

    /**
     * initPlaybackSignal from the base class runs first. Four handlers are then registered on this
     * playback's timer, each keyed by a message code: parseMessage turns the raw body into a typed
     * message, and onMessage applies it.
     */
    private fun initSignalEventHandler(playback: IGslPlayback) {
        initPlaybackSignal(playback)

        // 主讲老师发题
        IGslPlaybackManager.getPlaybackTimer(playback)
            .registerSignalMessageHandler(NewGroupLiveConstant.LECTURER_EXERCISE_SEND,
                object : IGslSignalMessageHandler<GslSignalMessage<SignalMessageBodyEntity>> {
                    // The raw body is logged before parsing, so a body that fails to parse is
                    // still recorded.
                    override fun parseMessage(msgBody: String): GslSignalMessage<SignalMessageBodyEntity> {
                        ReportLog.log(
                            "signalling",
                            "精品课老师发题，message=$msgBody"
                        )
                        return classSignalParser.parseMessage(msgBody)
                    }

                    override fun onMessage(msg: GslSignalMessage<SignalMessageBodyEntity>) {
                        // The handler is registered for this code, so this check only drops
                        // messages whose parsed type differs from it.
                        if (msg.type != NewGroupLiveConstant.LECTURER_EXERCISE_SEND) {
                            return
                        }
                        val messageMap = mutableMapOf<String, String?>()
                        messageMap["messageId"] = msg.body?.messageId
                        // exerciseMsgId is stored and the event reported before the
                        // destroyed/type-0 guard, so the id is kept even when the rest of the
                        // handling is skipped; the end handler's BI upload reuses it.
                        RoomModel.getInstance().exerciseMsgId = messageMap["messageId"]
                        messageMap[ReportLog.key_extra_value] =
                            "1000101_SEND主讲老师发题：onMessage msgType = ${msg.type} exciseId = ${msg.body?.exciseId} exciseLogId = ${msg.body?.exciseLogId} source = ${msg.body?.source}"
                        ReportLog.event(
                            "signalling",
                            ReportLog.et_msg,
                            ReportLog.el_info,
                            msg.type,
                            messageMap as MutableMap<String, String?>
                        )
                        // A parsed type of 0 is treated as unusable, and the message is logged as
                        // an error and dropped.
                        if (isViewDestroyed || msg.type == 0) {
                            ReportLog.error(
                                "signalling",
                                "1000101_SEND isViewDestroyed:$isViewDestroyed" + " ,messageType:${msg.type}"
                            )
                            return
                        }
                        // roomStatus is written before setStartQuestionsStatus and the view call,
                        // so both see this exercise as active with its id, log id and source.
                        RoomModel.getInstance().roomStatus.teacherRoomExerciseStatus = true
                        RoomModel.getInstance().roomStatus.exerciseId = msg.body?.exciseId
                        RoomModel.getInstance().roomStatus.teachingExerciseLogId =
                            msg.body?.exciseLogId
                        RoomModel.getInstance().roomStatus.source = msg.body?.source
                        RoomModel.getInstance().roomStatus?.setStartQuestionsStatus(msg)
                        // The BI trace is skipped when topicType is "7" or "10"; the view is
                        // notified either way.
                        if (RoomModel.getInstance().roomStatus != null &&
                            RoomModel.getInstance().roomStatus?.topicType != "7" &&
                            RoomModel.getInstance().roomStatus?.topicType != "10"
                        ) {
                            ReportLog.newBiUpload(
                                "interactiveNALoadUrlBySignal",
                                "interactiveTraceLog",
                                "收到信令拉取互动题",
                                ReportLog.el_info,
                                RoomModel.getInstance().exerciseMsgId
                            )

                        }

                        // The send and end handlers make the same view call; they differ only in
                        // what they wrote to roomStatus just above.
                        view?.lecturerExercise()
                    }
                })

        // 主讲老师收题
        IGslPlaybackManager.getPlaybackTimer(playback)
            .registerSignalMessageHandler(NewGroupLiveConstant.LECTURER_EXERCISE_END,
                object : IGslSignalMessageHandler<GslSignalMessage<SignalMessageBodyEntity>> {
                    override fun parseMessage(msgBody: String): GslSignalMessage<SignalMessageBodyEntity> {
                        ReportLog.log(
                            "signalling",
                            "精品课老师收题，message=$msgBody"
                        )
                        return classSignalParser.parseMessage(msgBody)
                    }

                    // Unlike the send handler, this one does not check that the type matches its
                    // code and does not update exerciseMsgId. The report also includes the
                    // previous log id, read before it is overwritten below.
                    override fun onMessage(msg: GslSignalMessage<SignalMessageBodyEntity>) {
                        val messageMap = mutableMapOf<String, String?>()
                        messageMap["messageId"] = msg.body?.messageId
                        messageMap[ReportLog.key_extra_value] =
                            "1000102_END 主讲老师收题: onMessage msgType = ${msg.type} exciseId = ${msg.body?.exciseId} exciseLogId = ${msg.body?.exciseLogId}，oldExciseLogId=${RoomModel.getInstance().roomStatus?.teachingExerciseLogId}"
                        ReportLog.event(
                            "signalling",
                            ReportLog.et_msg,
                            ReportLog.el_info,
                            msg.type,
                            messageMap as MutableMap<String, String?>
                        )
                        if (isViewDestroyed || msg.type == 0) {
                            ReportLog.error(
                                "signalling",
                                "1000102_END isViewDestroyed:$isViewDestroyed" + " ,messageType:${msg.type}"
                            )
                            return
                        }


                        // Marks the exercise inactive and replaces the ids; roomStatus.source
                        // keeps the value set when the exercise was sent.
                        RoomModel.getInstance().roomStatus.teacherRoomExerciseStatus = false
                        RoomModel.getInstance().roomStatus.exerciseId = msg.body?.exciseId
                        RoomModel.getInstance().roomStatus.teachingExerciseLogId =
                            msg.body?.exciseLogId
                        RoomModel.getInstance().roomStatus?.setCloseQuestionsStatus(msg)
                        if (RoomModel.getInstance().roomStatus != null &&
                            RoomModel.getInstance().roomStatus?.topicType != "7" &&
                            RoomModel.getInstance().roomStatus?.topicType != "10"
                        ) {
                            ReportLog.newBiUpload(
                                "interactiveNAReceiveTakeBackSignal",
                                "interactiveTraceLog",
                                "接收收题信令",
                                ReportLog.el_info,
                                RoomModel.getInstance().exerciseMsgId
                            )
                        }

                        view?.lecturerExercise()
                    }
                })

        // 投票等互动信令
        IGslPlaybackManager.getPlaybackTimer(playback)
            .registerSignalMessageHandler(NewGroupLiveConstant.ONLINE_BIG_MESSAGE_CODE,
                object : IGslSignalMessageHandler<GslSignalMessage<InteractionSignalMsg>> {
                    // Interaction signals use the large-class parser, not classSignalParser.
                    override fun parseMessage(msgBody: String):
                            GslSignalMessage<InteractionSignalMsg> {
                        NGLog.d("信令传输服务MQT 学生端注册信令收到: $msgBody")
                        return SignalParser.parserLargeClassSignal(msgBody)
                    }

                    override fun onMessage(msg: GslSignalMessage<InteractionSignalMsg>) {
                        val messageMap = mutableMapOf<String, String?>()
                        messageMap["messageId"] = msg.body?.messageId
                        // Every message is reported before the destroyed check, including types
                        // that the when below ignores.
                        ReportLog.event(
                            "signalling",
                            ReportLog.et_msg,
                            ReportLog.el_info,
                            msg.type,
                            messageMap as MutableMap<String, String?>
                        )
                        if (isViewDestroyed) {
                            return
                        }
                        // Start and stop vote both go to handleVote, which gets the whole message
                        // to tell them apart; red-envelope start goes to handleRegPkg, and other
                        // types are dropped silently.
                        when (msg.type) {
                            NewGroupLiveConstant.signal_msg_code_start_vote -> {
                                view?.handleVote(msg)
                            }
                            NewGroupLiveConstant.signal_msg_code_stop_vote -> {
                                view?.handleVote(msg)
                            }
                            NewGroupLiveConstant.RED_ENVELOPE_START -> {
                                view?.handleRegPkg(msg)
                            }
                        }
                    }

                })

        // Messages with the playback code are parsed and logged only; nothing is forwarded to the
        // view.
        IGslPlaybackManager.getPlaybackTimer(playback)
            .registerSignalMessageHandler(NewGroupLiveConstant.PLAYBACK_MESSAGE_CODE,
                object : IGslSignalMessageHandler<GslSignalMessage<SignalMessageBodyEntity>> {
                    override fun parseMessage(msgBody: String):
                            GslSignalMessage<SignalMessageBodyEntity> {
                        return classSignalParser.parseMessage(msgBody)
                    }

                    override fun onMessage(msg: GslSignalMessage<SignalMessageBodyEntity>) {
                        NGLog.d("signalling:  PLAYBACK_MESSAGE_CODE")
                        ReportLog.log("signalling", "playback test  ")
                    }
                })
    }

    /**
     * Finds this course's playback by comparing each parent-room playback id, as a string, with
     * the course playback id. If none matches, the error is logged and no signal, media or IM
     * handlers are set up, so no video is shown.
     */
    private fun initEventHandler() {
        ReportLog.log(tag, "获取精品课Id ${RoomModel.getInstance().roomInfo?.courseLessonDto?.getCoursePlaybackId()}")
        val playback = IGslPlaybackManager.getParentRoomPlaybackList()
            .find { it.info.id.toString() == RoomModel.getInstance().roomInfo?.courseLessonDto?.getCoursePlaybackId() }

        if (playback == null) {
            ReportLog.error(tag, "获取精品课info为空")
        }

        playback?.let {
            initSignalEventHandler(it)

            //视频回放服务
            IGslPlaybackManager.getPlaybackTimer(it)
                .registerEventHandler(object : IGslPlaybackTimerEventHandler {
                    override fun onInitialized() {
                        if (isViewDestroyed) {
                            return
                        }
                        ReportLog.log(tag, "IGslPlaybackTimerEventHandler onInitialized")
                        NGLog.d("initEventHandler-----onInitialized")
                        // Here it is the playback from the outer let; the inner lambdas shadow it
                        // with each media. Only teacher camera media are kept, sorted by startTime
                        // for V1 playbacks and by relativeStartTime otherwise; for example,
                        // relative starts 300 and 0 give order [0, 300], and the media at 0
                        // becomes the main video.
                        val list = it.medias
                            .filter {
                                it.mediaType == GslPlaybackMediaType.VIDEO_CAMERA
                                        && it.userRole == GslRole.TEACHER
                            }
                            .sortedBy {
                                if (playback.playbackVersion == PlaybackVersion.playbackVersion_V1) {
                                    it.startTime
                                } else {
                                    it.relativeStartTime
                                }
                            }
                        mainMediaList.clear()
                        mainMediaList.addAll(list)
                        ReportLog.log(tag, "获取到回放视频列表，个数为${mainMediaList.size}")
                        // With no teacher camera media there is nothing to play, so no video is
                        // added and no countdown is started.
                        if (mainMediaList.isEmpty()) {
                            return
                        }
                        NGLog.d(JSON.toJSONString(list))
                        // If the course has already begun, the main video is added at RoomModel's
                        // stored start offset. Otherwise a countdown of
                        // excellentCourseDelayBeginTime runs first, and then the video is added
                        // from offset 0 and the cover status is set to true.
                        if (RoomModel.getInstance().isExcellentCourseBeginNow) {
                            NGLog.d("开始上课已开课时长 = :${RoomModel.getInstance().excellentCourseDelayBeginTime}")
                            view?.addMainVideo(
                                mainMediaList[0],
                                RoomModel.getInstance().excellentCourseStartTime
                            )
                        } else {
                            NGLog.d("为上课倒计时 = :${RoomModel.getInstance().excellentCourseDelayBeginTime}")
                            mMainCountDownUtils =
                                CountDownUtils(
                                    RoomModel.getInstance().excellentCourseDelayBeginTime,
                                    TIME_COUNT_DOWN_INTERVAL
                                )
                            mMainCountDownUtils?.setFinishListener {
                                // Checked again on finish because the view may have been destroyed
                                // while the countdown was running.
                                if (!isViewDestroyed) {
                                    setVideoCoverStatus(true)
                                    view?.addMainVideo(mainMediaList[0], 0L)
                                }
                            }
                            mMainCountDownUtils?.setUpdateListener {
                                NGLog.d("精品课开始倒计时 = $it")
                            }
                            mMainCountDownUtils?.start()
                        }
                    }

                    // Added media are used only when siteLive is set, and then only the teacher's
                    // screen capture, which goes to the view as the secondary video.
                    override fun onMediaAdd(media: IGslPlaybackMedia) {
                        if (isViewDestroyed) {
                            return
                        }
                        ReportLog.log(tag, "IGslPlaybackTimerEventHandler onMediaAdd")
                        if (RoomModel.getInstance().siteLive) {
                            if (media.mediaType == GslPlaybackMediaType.VIDEO_SCREEN_CAPTURE &&
                                media.userRole == GslRole.TEACHER
                            ) {
                                view?.addSubVideo(media)
                            }
                        }
                    }

                    // The remaining callbacks keep the interface defaults; the error callback only
                    // logs.
                    override fun onMediaRemove(media: IGslPlaybackMedia) {
                        super.onMediaRemove(media)
                    }

                    override fun onPlaybackChanged(oldPlayback: IGslPlayback?, newPlayback: IGslPlayback) {
                        super.onPlaybackChanged(oldPlayback, newPlayback)
                    }

                    override fun onSceneChanged(ratio: String) {
                        super.onSceneChanged(ratio)
                    }

                    override fun onError(e: GslException) {
                        super.onError(e)
                        ReportLog.error(tag, "IGslPlaybackTimerEventHandler onError")
                        e.printStackTrace()
                        NGLog.e(Unit)
                    }
                })

            //互动服务
            initIM(it)
            // Looks up the same playback id in getPlaybackList and wraps a match in a single
            // GslPlaybackMerge; with no match an empty list is passed.
            val list = IGslPlaybackManager.getPlaybackList()
                ?.find { it.info?.id.toString() == RoomModel.getInstance().roomInfo?.courseLessonDto?.getCoursePlaybackId() }
                ?.let { GslPlaybackMerge(1, it) }
                ?.let { listOf(it) } ?: listOf()
            // On success the stored messages are sorted in ascending time order, using receiveTime
            // for V1 and relativeTime for the V2 message beans, matching the version split used
            // for media sorting.
            IGslPlaybackManager.getPlaybackTimer(playback).setPlayback(
                playback, list,
                GslCallback.onSuccess({
                    NGLog.d("GslCallback.onSuccess")
                    //数据按时间排序
                    if (playback.playbackVersion == PlaybackVersion.playbackVersion_V1) {
                        Collections.sort(playback.messages,
                            Comparator<GslSignalMessage<String>> { o1, o2 ->
                                (o1.receiveTime - o2.receiveTime).toInt()
                            })

                    } else {
                        Collections.sort(playback.playbackMessage,
                            kotlin.Comparator<GslPlaybackMessageBeanV2> { o1, o2 ->
                                (o1.relativeTime - o2.relativeTime).toInt()
                            })
                    }
                })
            )
        }
    }

    /**
     * Replayed chat is dispatched only for roles that MessageEntity.isLegalUserIdentity accepts; a
     * missing user or role becomes 0 before that check and in the created entity.
     */
    private fun initIM(playback: IGslPlayback) {
        IGslPlaybackManager.getPlaybackTimer(playback)
            .registerImMessageHandler(object : IGslImMessageHandler {
                override fun onImTextMessage(message: GslImTextMessage) {
                    if (isViewDestroyed) {
                        return
                    }
                    /**
                     * 接收聊天群数据
                     */
                    val role = message.user?.role
                    if (MessageEntity.isLegalUserIdentity(role ?: 0)) {
                        NGLog.d("message.text = ${message.text}")
                        Event.dispatchCustomEvent(
                            "action_chat_send_message",
                            MessageEntity.obtain(
                                message.user?.id,
                                message.user?.name,
                                message.text,
                                role ?: 0
                            )
                        )
                    }
                }

                override fun onImNoticeMessage(message: GslImNoticeMessage) {
                }

                override fun onImNoticeMessageRevoke(message: GslImNoticeMessageRevoke) {
                }
            })
    }

    /**
     * The success payload is cast straight to TeacherTagEntity and passed to the view to open the
     * evaluation; failure is only logged.
     */
    override fun requestTeacherTagList() {
        model?.requestTeacherCommentTagList(object : OnServerCallback {
            override fun onOK(data: Any?) {
                val teacherTagEntity: TeacherTagEntity = data as TeacherTagEntity
                view?.showCourseEvaluation(teacherTagEntity)

                ReportLog.log(
                    "收到课程评价信令: COURSE_TEACHER_EVALUATION 获取评价标签成功",
                    "message= ，userid=${RoomModel.getInstance().studentId}"
                )
            }

            override fun onError(code: Int, msg: String?) {
                ReportLog.error(
                    "收到课程评价信令: COURSE_TEACHER_EVALUATION 获取评价标签失败",
                    "message=$msg ，userid=${RoomModel.getInstance().studentId}"
                )
            }
        })
    }

    /**
     * Second link of the evaluation chain: a true answer leads to requestTeacherTagList and then
     * showCourseEvaluation, a false answer only logs, and the payload is cast to Boolean without
     * checking.
     */
    override fun requestEvaluationPop() {
        model?.requestIsPopEvaluation(object : OnServerCallback {
            override fun onOK(data: Any?) {
                val shouldPop = data as Boolean
                if (shouldPop) {
                    requestTeacherTagList()
                    ReportLog.log(
                        "收到课程评价信令: COURSE_TEACHER_EVALUATION 请求是否显示课程评价成功",
                        "message= ，userid=${RoomModel.getInstance().studentId}"
                    )
                } else {
                    ReportLog.log(
                        "收到课程评价信令: COURSE_TEACHER_EVALUATION 不显示课程评价",
                        "message= ，userid=${RoomModel.getInstance().studentId}"
                    )
                }
            }

            override fun onError(code: Int, msg: String?) {
                ReportLog.error(
                    "收到课程评价信令: COURSE_TEACHER_EVALUATION 是否显示课程评价接口请求失败",
                    "message=$msg  ，userid=${RoomModel.getInstance().studentId}"
                )
            }
        })
    }


    /**
     * Null evaluations are skipped, so the list sent holds zero, one or two entries with the main
     * teacher first; the request is sent even when it is empty.
     */
    override fun saveEvaluation(
        mainTeacher: EvaluationEntity?,
        tutorTeacher: EvaluationEntity?
    ) {
        val entity = EvaluationParamsEntity()
        val list = ArrayList<EvaluationEntity>()
        if (mainTeacher != null) {
            list.add(mainTeacher)
        }
        if (tutorTeacher != null) {
            list.add(tutorTeacher)
        }
        entity.evaluationList = list


        // Only success reaches the view; on failure the view is not notified and the result is
        // only logged.
        model?.requestSaveEvaluation(list, object : OnServerCallback {
            override fun onOK(data: Any?) {
                view?.onSaveEvaluationSuccess()
                ReportLog.log(
                    "信令 COURSE_TEACHER_EVALUATION",
                    "message=提交课程评价成功，userid=${RoomModel.getInstance().studentId}"
                )
            }

            override fun onError(code: Int, msg: String?) {
                ReportLog.log(
                    "信令 COURSE_TEACHER_EVALUATION ",
                    "message= 提交课程评价失败 $msg，userid=${RoomModel.getInstance().studentId}"
                )
            }
        })
    }

    /**
     * On success the data is cast to a MutableList<String> of rule names, stored, and the first
     * rule is processed straight away; a null payload is ignored.
     */
    override fun requestFinishClassRules() {
        model?.requestFinishClassRules(object : OnServerCallback {
            override fun onOK(data: Any?) {
                ReportLog.log(
                    tag,
                    "获取下课后弹框规则成功，data=${data.toString()}"
                )
                data?.apply {
                    bulletRuleList = this as MutableList<String>
                    onCheckHasFinishClassDialog()
                }
            }

            override fun onError(code: Int, msg: String?) {
                ReportLog.error(tag, "requestFinishClassRules code = $code  message = $msg")
            }
        })
    }

    /**
     * Handles the head of the rule queue and then removes it: "evaluate" starts
     * requestEvaluationPop, and "investigate" or any other name does nothing. For example,
     * ["evaluate","investigate"] triggers evaluation on the first call, removes "investigate" with
     * no action on the second, and on the third call resets the list to null and logs an error; a
     * null list logs that error at once.
     */
    override fun onCheckHasFinishClassDialog() {
        bulletRuleList?.apply {
            if (this.size > 0) {
                val firstRule = bulletRuleList?.get(0)
                when (firstRule) {

                    "evaluate" -> {
                        requestEvaluationPop()
                    }
                    "investigate" -> {
                    }
                }
                bulletRuleList?.removeAt(0)
                return
            }
        }
        bulletRuleList = null
        ReportLog.error(tag, "弹窗规则数据为空")

    }

    /**
     * Tears down in this order: event mappings, the room, the playback timer and playback manager,
     * then signal and IM, then the global SDK config. The countdown is cancelled last so its
     * finish listener cannot add video.
     */
    override fun onDestroy() {
        mEvent.onDestroy()
        //关闭直播间服务
        GslRoomManager.getInstance().destroy()

        //关闭回放服务
        IGslPlaybackManager.getPlaybackTimer()?.recycle(null)
        IGslPlaybackManager.recycle(null)
        //关闭信令、IM
        IGslSignalManager.recycle(null)
        IGslImManager.recycle(GslCallback.onEvent({}, {}))
        GslGlobalConfigurator.getInstance().release();
        mMainCountDownUtils?.let { it.cancle() }
    }

}
