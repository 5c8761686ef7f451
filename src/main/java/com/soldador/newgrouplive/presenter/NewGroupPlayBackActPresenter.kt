/*
 * Drives group-lesson playback: it picks one playback from IGslPlaybackManager, hooks its timer up
 * to playback, signal and IM handlers, and turns what they deliver into view calls and RoomModel
 * updates. Call initFun first, because initEventHandler sets playback and isUseNewVersion, which
 * later calls such as takeMessageList, getQuestionPointList and isUseNewVersion read. Signal
 * handlers write teacher-exercise fields into the shared RoomModel roomStatus before they notify
 * the view. Custom events mapped in initEvent route chat, seek, tick and diamond actions to the
 * view. onDestroy drops those mappings and releases the room, signal, playback and global
 * managers.
 */
package com.soldador.newgrouplive.presenter

import android.text.TextUtils
import android.util.Log

import com.soldador.axxolcomm.utils.NGLog
import com.soldador.axxolcomm.utils.ReportLog
import com.soldador.axxolcomm.utils.logD
import com.soldador.newgrouplive.config.RoomModel
import com.soldador.newgrouplive.contract.LivePlayBackContract
import com.soldador.newgrouplive.model.LivePlayBackModel
import com.soldador.newgrouplive.service.NewLiveService
import com.soldador.newgrouplive.service.callback.OnServerCallback
import com.soldador.newgrouplive.service.constant.NewGroupLiveConstant
import com.soldador.newgrouplive.service.entity.InteractionSignalMsg
import com.soldador.newgrouplive.service.entity.MessageEntity
import com.soldador.newgrouplive.service.entity.SignalMessageBodyEntity
import com.soldador.newgrouplive.service.parse.ClassSignalParser
import com.soldador.newgrouplive.service.parse.InteractiveQuestionsParser
import com.soldador.newgrouplive.ui.event.Event
import com.soldador.newgrouplive.ui.room.videocontrol.PlaybackSeekBar
import com.soldador.weex.hy.GSHybridCallback
import com.callerex.gsl.common.GslCallback
import com.callerex.gsl.common.config.GslGlobalConfigurator
import com.callerex.gsl.manager.im.IGslImMessageHandler
import com.callerex.gsl.manager.im.message.GslImNoticeMessage
import com.callerex.gsl.manager.im.message.GslImNoticeMessageRevoke
import com.callerex.gsl.manager.im.message.GslImTextMessage
import com.callerex.gsl.manager.playback.GslPlaybackMerge
import com.callerex.gsl.manager.playback.GslPlaybackState
import com.callerex.gsl.manager.playback.IGslPlayback
import com.callerex.gsl.manager.playback.IGslPlaybackManager
import com.callerex.gsl.manager.playback.IGslPlaybackMedia
import com.callerex.gsl.manager.playback.IGslPlaybackTimer
import com.callerex.gsl.manager.playback.constant.PlaybackVersion
import com.callerex.gsl.manager.room.GslRoomManager
import com.callerex.gsl.manager.signal.GslSignalMessage
import com.callerex.gsl.manager.signal.IGslSignalManager
import com.callerex.gsl.manager.signal.IGslSignalMessageHandler

import org.json.JSONException
import org.json.JSONObject

/**
 * Presenter for the playback screen. It keeps the chosen playback, the version flag and the
 * course-card tick pairs, and it answers the view's service requests through NewLiveService.
 */
class NewGroupPlayBackActPresenter : CommonLivePresenter<LivePlayBackContract.IView, LivePlayBackModel>(), LivePlayBackContract.ILivePlayBackPresenter {

    /**
     * Stays null until initEventHandler finds a match; stays null for good if no playback
     * qualifies, and then takeMessageList returns null.
     */
    private var playback: IGslPlayback? = null
    val TAG = "PlayBackActPresenter"
    /**
     * Holds the event mappings registered in initEvent; onDestroy releases them.
     */
    private var mEvent: Event = object : Event() {}
    /**
     * Read as consecutive start/end pairs (index 2i is a start, 2i+1 is its end). A trailing
     * unpaired entry is ignored.
     */
    val mCourseAlterList = ArrayList<PlaybackSeekBar.TickData>()

    /**
     * Registers playback timer handlers first, then maps the custom UI events.
     */
    fun initFun() {
        this.initEventHandler()
        initEvent()
    }

    override fun initModel(): LivePlayBackModel {
        return LivePlayBackModel()
    }

    /**
     * Set to true only when the selection loop takes a READY V2 playback; on the coursePlaybackId
     * path it keeps its prior value.
     */
    internal var isUseNewVersion = false // 兼容新老版本回放

    /**
     * Registers three signal handlers on this playback's timer: exercise send, exercise end, and
     * custom interaction signals. A null playback registers nothing.
     */
    private fun initSignalEventHandler(playback: IGslPlayback?) {
        if (playback == null) return
        val playbackTimer = IGslPlaybackManager.getPlaybackTimer(playback)
        playbackTimer.registerSignalMessageHandler(NewGroupLiveConstant.LECTURER_EXERCISE_SEND,
                object : IGslSignalMessageHandler<GslSignalMessage<SignalMessageBodyEntity>> {
                    override fun parseMessage(message: String): GslSignalMessage<SignalMessageBodyEntity> {
                        ReportLog.log("signalling", "回放老师发题，message=$message")

                        return userParseMessage(message)
                    }

                    override fun onMessage(message: GslSignalMessage<SignalMessageBodyEntity>) {
                        // Exercises with topicType "11" are skipped entirely here, with no logging
                        // or state change.
                        if (message.type == NewGroupLiveConstant.LECTURER_EXERCISE_SEND && "11" != message.body?.topicType) {
                            val keyValue = LinkedHashMap<String, String?>()
                            keyValue["messageId"] = message.body?.messageId
                            // exerciseMsgId is stored before the destroyed/type check, so it
                            // changes even when the message is then rejected.
                            RoomModel.getInstance().exerciseMsgId = keyValue["messageId"]
                            keyValue[ReportLog.key_extra_value] = "1000101_SEND 主讲老师发题：onMessage msgType = ${message.type} exciseId = ${message.body?.exciseId} exciseLogId = ${message.body?.exciseLogId} source = ${message.body?.source}"
                            ReportLog.event("signalling", ReportLog.et_msg, ReportLog.el_info, message.type, keyValue)
                            // A type of 0 is rejected; userParseMessage hands back an empty
                            // GslSignalMessage() when parsing fails.
                            if (isViewDestroyed() || message.type == 0) {
                                ReportLog.error("signalling", "1000101_SEND isViewDestroyed:${isViewDestroyed()} ,messageType:${message.type}")
                                return
                            }

                            // A missing onlineUrl is stored as an empty string, not null.
                            RoomModel.getInstance().roomStatus.onlineUrl = message.body?.onlineUrl ?: ""
                            RoomModel.getInstance().roomStatus.teacherRoomExerciseStatus = true
                            RoomModel.getInstance().roomStatus.exerciseId = message.body?.exciseId
                            RoomModel.getInstance().roomStatus.teachingExerciseLogId = message.body?.exciseLogId
                            RoomModel.getInstance().roomStatus.source = message.body?.source
                            RoomModel.getInstance().roomStatus?.layoutId = message.body?.layoutId
                            RoomModel.getInstance().roomStatus?.topicType = message.body?.topicType

                            RoomModel.getInstance().roomStatus?.apply {
                                // The BI trace is uploaded for every topic type except "7" and
                                // "10".
                                if (topicType != "7" && topicType != "10")
                                    ReportLog.newBiUpload("interactiveNALoadUrlBySignal", "interactiveTraceLog", "收到信令拉取互动题", ReportLog.el_info, RoomModel.getInstance().exerciseMsgId)
                            }

                            // The view is notified only after every roomStatus field above has
                            // been written.
                            view?.lecturerExercise()
                        }

                    }

                })
        playbackTimer.registerSignalMessageHandler(NewGroupLiveConstant.LECTURER_EXERCISE_END, object : IGslSignalMessageHandler<GslSignalMessage<SignalMessageBodyEntity>> {
            override fun parseMessage(message: String): GslSignalMessage<SignalMessageBodyEntity> {
                ReportLog.log("signalling", "回放老师收题，message=$message")
                return userParseMessage(message)
            }

            override fun onMessage(message: GslSignalMessage<SignalMessageBodyEntity>) {
                // The topicType "11" filter runs before any logging, so ignored end signals leave
                // no trace.
                if ("11" == message.body?.topicType) return

                val keyValue = LinkedHashMap<String, String?>()
                keyValue["messageId"] = message.body?.messageId
                // The old teachingExerciseLogId is logged here, before the lines below overwrite
                // it.
                keyValue[ReportLog.key_extra_value] = "1000102_END 主讲老师收题: onMessage msgType = ${message.type} exciseId = ${message.body?.exciseId} exciseLogId = ${message.body?.exciseLogId}，oldExciseLogId=${RoomModel.getInstance().roomStatus?.teachingExerciseLogId}"
                ReportLog.event("signalling", ReportLog.et_msg, ReportLog.el_info, message.type, keyValue)
                if (isViewDestroyed() || message.type == 0) {
                    ReportLog.error("signalling", "1000102_END isViewDestroyed:${isViewDestroyed()} ,messageType:${message.type}")
                    return
                }

                // Ending clears onlineUrl and the exercise flag. source is left as the send
                // handler set it.
                RoomModel.getInstance().roomStatus.onlineUrl = ""
                RoomModel.getInstance().roomStatus.teacherRoomExerciseStatus = false
                RoomModel.getInstance().roomStatus.exerciseId = message.body?.exciseId
                RoomModel.getInstance().roomStatus.teachingExerciseLogId = message.body?.exciseLogId
                RoomModel.getInstance().roomStatus?.layoutId = message.body?.layoutId
                RoomModel.getInstance().roomStatus?.topicType = message.body?.topicType

                RoomModel.getInstance().roomStatus?.apply {
                    if (topicType != "7" && topicType != "10")
                        ReportLog.newBiUpload("interactiveNAReceiveTakeBackSignal", "interactiveTraceLog", "接收收题信令", ReportLog.el_info, RoomModel.getInstance().exerciseMsgId)
                }

                view?.lecturerExercise()
            }
        })
        // 注册自定义信令回调信令
        playbackTimer.registerSignalMessageHandler(NewGroupLiveConstant.ONLINE_BIG_MESSAGE_CODE,
                object : IGslSignalMessageHandler<GslSignalMessage<InteractionSignalMsg>> {
                    // Custom interaction signals use InteractiveQuestionsParser. Any parse
                    // exception is logged and replaced by an empty GslSignalMessage, so onMessage
                    // never sees an exception.
                    override fun parseMessage(message: String): GslSignalMessage<InteractionSignalMsg> {
                        Log.d(TAG, "信令传输服务MQT 学生端注册信令收到: $message")
                        return try {
                            InteractiveQuestionsParser().parseMessage(message)
                        } catch (e: Exception) {
                            ReportLog.error("signalling", "1000100_自定义 has exception: ${e.message}")
                            e.printStackTrace()
                            GslSignalMessage()
                        }
                    }

                    override fun onMessage(message: GslSignalMessage<InteractionSignalMsg>) {
                        val keyValue = LinkedHashMap<String, String?>()
                        keyValue["messageId"] = message.body?.messageId
                        ReportLog.event("signalling", ReportLog.et_msg, ReportLog.el_info,
                                message.type, keyValue)
                        if (isViewDestroyed() || message.type == 0) {
                            ReportLog.error("signalling", "1000100_自定义 isViewDestroyed:${isViewDestroyed()} ,messageType:${message.type}")
                            return
                        }
                        // Vote start and vote stop both go to handleVote, red envelopes go to
                        // handleRegPkg, and any other type is ignored.
                        when (message.type) {
                            NewGroupLiveConstant.signal_msg_code_start_vote -> {
                                view?.handleVote(message)
                            }
                            NewGroupLiveConstant.signal_msg_code_stop_vote -> {
                                view?.handleVote(message)
                            }
                            NewGroupLiveConstant.RED_ENVELOPE_START -> {
                                view?.handleRegPkg(message)
                            }
                            else -> {
                            }
                        }
                    }

                })
    }

    /**
     * Returns false only when msgType is LECTURER_EXERCISE_SEND and body's "data" string parses to
     * an object whose topicType is "11". For example, data "{\"topicType\":\"11\"}" gives false,
     * and a null body gives true. Unparseable data throws JSONException.
     */
    @Throws(JSONException::class)
    internal fun checkTopicType(body: JSONObject?, msgType: Int): Boolean {
        if (body == null) {
            return true
        }

        if (NewGroupLiveConstant.LECTURER_EXERCISE_SEND == msgType && body.has("data")) {
            val data = JSONObject(body.optString("data"))
            return !data.optString("topicType").equals("11")
        }

        return true
    }

    /**
     * 初始化事件
     */
    private fun initEventHandler() {

        // Signal 初始化
        IGslSignalManager.initialize(GslCallback.onEvent({ }, { }))

        // Small-stove lessons search the plain playback list; all others search the parent-room
        // list.
        val playbacks = if (RoomModel.getInstance().isSmallStoveLesson) {
            IGslPlaybackManager.getPlaybackList()
        } else {
            IGslPlaybackManager.getParentRoomPlaybackList()
        }
        val coursePlaybackId = RoomModel.getInstance().roomInfo?.courseLessonDto?.getCoursePlaybackId()

        if (coursePlaybackId != null) {
            // With a course playback id, only the parent-room list is searched, and each item's
            // numeric id is matched as a string. The version loop below is skipped.
            playback = IGslPlaybackManager.getParentRoomPlaybackList().firstOrNull { coursePlaybackId == "${it.info.id}" }
        } else {
            //版本兼容，就绪的新版本回放优先于老版本回放
            NGLog.d("playbacks.count() = ${playbacks.count()}")
            // A READY V2 playback wins and stops the loop. A complete V1 overwrites any earlier V1
            // pick, so the last one wins. A READY V1 is taken only while nothing is picked yet.
            // Example: [V1 READY, V1 complete, V2 READY] picks the first, replaces it with the
            // second, then takes the third, with isUseNewVersion true.
            for (i in 0 until playbacks.count()) {
                NGLog.d("playbacks.get() = $i")
                val item = playbacks[i]
                if (item?.playbackVersion == PlaybackVersion.playbackVersion_V2 && item?.state == GslPlaybackState.READY) {
                    playback = item
                    isUseNewVersion = true
                    break
                }
                if (item?.playbackVersion == PlaybackVersion.playbackVersion_V1 && item?.complete == true) {
                    isUseNewVersion = false
                    playback = item
                }
                if (item?.playbackVersion == PlaybackVersion.playbackVersion_V1 && item?.state == GslPlaybackState.READY && playback == null) {
                    isUseNewVersion = false
                    playback = item
                }
            }

        }

        // Without a playback, no timer, signal or IM handler is registered.
        if (playback == null) {
            return
        }

        //获取提问点
        if (TextUtils.isEmpty(coursePlaybackId)) {
            // Question points load only when coursePlaybackId is null or empty; TextUtils.isEmpty
            // treats null as empty.
            getQuestionPointList()
            view.showQuestionPointUI()
        }

        ReportLog.log(TAG, "获取回放成功 version = ${playback?.playbackVersion}, id = ${playback?.info?.id}, roomId = ${playback?.info?.roomId}")

        playback?.let {
            initPlaybackSignal(it)
            val playbackTimer = IGslPlaybackManager.getPlaybackTimer(it)
            playbackTimer.registerEventHandler(object : IGslPlaybackTimer.IEventHandler {
                override fun onReady() {
                }

                override fun onPlaying() {
                    // With a course playback id, every onPlaying hides the question-point list.
                    // runCatching swallows any view failure.
                    if (!TextUtils.isEmpty(coursePlaybackId)) {
                        runCatching {
                            view?.hideQuestionPointList()
                        }
                    }

                    ReportLog.log(TAG, "PlaybackEventHandler  回放加入onPlaying res = ${IGslPlaybackManager.getPlaybackTimer(it).playback?.info?.resource}")
                }

                override fun onPaused() {
                    ReportLog.log(TAG, "PlaybackEventHandler  回放加入onPaused")
                }

                // Seek targets go straight to the view; the other events are only logged.
                override fun onSeeking(targetTime: Long) {
                    view?.onSeeking(targetTime)
                }

                override fun onCompleted() {
                    ReportLog.log(TAG, "PlaybackEventHandler  回放加入onCompleted")
                }

                override fun onException(code: Int, message: String) {
                    ReportLog.log(TAG, "PlaybackEventHandler  回放加入onException code = $code, message = $message")
                }
            })

            // the timer's events hand the main videos, the interaction ticks and the sub videos to the view
            playbackTimer.registerEventHandler(PlaybackTimerHandler(it, this, coursePlaybackId))

            // 查找与当前回放版本、状态匹配的主回放和分组回放，一并设置给时间轴
            val userParseMessage: MutableList<GslPlaybackMerge> = ArrayList()
            // Finds a companion in the plain playback list with the same version as the chosen
            // one. For non-V2 it matches on the complete flag if the chosen one is complete,
            // otherwise on state. For V2 it matches only when the chosen one is READY, otherwise
            // there is no companion. The match may be the chosen playback itself.
            val video: IGslPlayback? =
                    if (!IGslPlaybackManager.getPlaybackList().isNullOrEmpty()) {
                        if (it!!.playbackVersion != PlaybackVersion.playbackVersion_V2) {
                            if (it.complete) {
                                IGslPlaybackManager.getPlaybackList().firstOrNull { value ->
                                    value.playbackVersion == it.playbackVersion && value.complete == it.complete
                                }
                            } else {
                                IGslPlaybackManager.getPlaybackList().firstOrNull { value ->
                                    value.playbackVersion == it.playbackVersion && value.state == it.state
                                }
                            }
                        } else {
                            if (it.state == GslPlaybackState.READY) {
                                IGslPlaybackManager.getPlaybackList().firstOrNull { value ->
                                    value.playbackVersion == it.playbackVersion && value.state == it.state
                                }
                            } else {
                                null
                            }
                        }
                    } else {
                        null
                    }
            // Applies the same matching rule to the group playback list.
            val groupMedias = if (!IGslPlaybackManager.getGroupPlaybackList().isNullOrEmpty()) {
                val playbackList = IGslPlaybackManager.getGroupPlaybackList()
                if (it!!.playbackVersion != PlaybackVersion.playbackVersion_V2) {
                    if (it.complete) {
                        playbackList.firstOrNull { value ->
                            value.playbackVersion == it.playbackVersion && value.complete == it.complete
                        }
                    } else {
                        playbackList.firstOrNull { value ->
                            value.playbackVersion == it.playbackVersion && value.state == it.state
                        }
                    }
                } else {
                    if (it.state == GslPlaybackState.READY) {
                        playbackList.firstOrNull { value ->
                            value.playbackVersion == it.playbackVersion && value.state == it.state
                        }
                    } else {
                        null
                    }
                }
            } else {
                null
            }
            // Each companion found is wrapped as GslPlaybackMerge(1, …). The list may be empty,
            // and then setPlayback gets only the chosen playback.
            if (video != null)
                userParseMessage.add(GslPlaybackMerge(1, video))
            if (groupMedias != null)
                userParseMessage.add(GslPlaybackMerge(1, groupMedias))
            // Any exception from setPlayback is swallowed; the success callback only logs.
            kotlin.runCatching {
                playbackTimer.setPlayback(it, userParseMessage, GslCallback.onSuccess {
                    NGLog.d("IGslPlaybackTimer setPlayback success")
                })
            }

            // Signal and IM handlers are registered on the same timer after setPlayback has been
            // called.
            initSignalEventHandler(playback)
            initIM(playback)
        }

    }

    /**
     * Only text messages are handled, and only for siteLive rooms. Notice and revoke messages are
     * ignored.
     */
    private fun initIM(playback: IGslPlayback?) {
        if (playback == null) return
        val playbackTimer = IGslPlaybackManager.getPlaybackTimer(playback)

        playbackTimer.registerImMessageHandler(object : IGslImMessageHandler {
            override fun onImNoticeMessage(message: GslImNoticeMessage) {
            }

            override fun onImNoticeMessageRevoke(message: GslImNoticeMessageRevoke) {
            }

            override fun onImTextMessage(message: GslImTextMessage) {
                //普通消息逻辑处理
                if (isViewDestroyed()) return
                if (RoomModel.getInstance().siteLive) {
                    var role = message.user?.role
                    // Messages from the current user are renamed "我" in place and given
                    // MSG_TYPE_SEFL. Any other role falls back to 0 when null.
                    if (RoomModel.getInstance().roomInfo?.liveRoomUserInfo?.userId == message.user?.id) {
                        message.user?.run { name = "我" }
                        role = MessageEntity.MSG_TYPE_SEFL
                    }
                    logD("message.text = ${message.text}")
                    // The dispatched event reaches the "action_chat_send_message" mapping in
                    // initEvent, which passes it to view.sendChatMessage.
                    Event.dispatchCustomEvent("action_chat_send_message", MessageEntity.obtain(message.user?.id, message.user?.name, message.text, role ?: 0))
                }
            }
        })
    }

    /**
     * Maps each custom event name to a view call. Every callback returns true even when arg has an
     * unexpected type and nothing is done.
     */
    private fun initEvent() {
        mEvent.mapEvent("action_chat_send_message", object : Event.EventCallback {
            override fun onEvent(event: String?, arg: Any?): Boolean {
                if (arg is MessageEntity) {
                    view?.sendChatMessage(arg)
                }
                return true
            }

        })
        mEvent.mapEvent("action_change_message", object : Event.EventCallback {
            override fun onEvent(event: String?, arg: Any?): Boolean {
                if (RoomModel.getInstance().siteLive) {
                    if (arg is Long) {
                        // arg is a seek-bar progress. The chat list is rebuilt from the messages
                        // up to that point and then shown.
                        view?.seekMessageList(takeMessageList(arg))
                    }
                }
                return true
            }

        })
        mEvent.mapEvent("action_caculate_course_card_status", object : Event.EventCallback {
            override fun onEvent(event: String?, arg: Any?): Boolean {
                if (arg is Long) {
                    // Integer division trims arg, so 125999 becomes 125 before it is compared with
                    // the tick pairs.
                    if (caculeteCourseShouldDisplayWithSeek(arg / 1000)) {
                        ReportLog.log("course_push", "seekBar拖拽到课程推荐时间段 开始课程推荐")
                        getCourseCardInfo()
                    } else {
                        ReportLog.log("course_push", "seekBar拖拽到课程推荐时间段外 结束课程推荐")
                        view.hideCourseCardInfo()
                    }
                }
                return true
            }

        })
        mEvent.mapEvent("action_click_interaction_point", object : Event.EventCallback {
            override fun onEvent(event: String?, arg: Any?): Boolean {
                if (arg is PlaybackSeekBar.TickData) {
                    view?.onTickCLick(arg)
                }
                if (arg is Long) {
                    // A bare Long is wrapped as TickData(arg, 0, -1), so both paths reach
                    // onTickCLick the same way.
                    val tickData = PlaybackSeekBar.TickData(arg, 0, -1)
                    view?.onTickCLick(tickData)
                }
                return true
            }

        })
        mEvent.mapEvent("action_evaluate_dimond_location", object : Event.EventCallback {
            override fun onEvent(event: String?, arg: Any?): Boolean {
                if (arg is Boolean)
                    view?.getTopBarDiamondLocation(arg)
                return true
            }
        })
        mEvent.mapEvent("action_evaluate_dimond_update", object : Event.EventCallback {
            override fun onEvent(event: String?, arg: Any?): Boolean {
                if (arg is Int)
                    view?.updateDamon(arg)
                return true
            }
        })
        mEvent.mapEvent("action_h5_update_coins_count", object : Event.EventCallback {
            override fun onEvent(event: String?, arg: Any?): Boolean {
                if (arg is Int)
                    view?.handleDiamondNum(arg)
                return true
            }
        })
    }

    /**
     * True when keyTime lies strictly inside any start/end pair. With pairs [100, 200], 150 is
     * true and 100 and 200 are false. A list of 5 entries checks only 2 pairs.
     */
    fun caculeteCourseShouldDisplayWithSeek(keyTime: Long): Boolean {
        for (i in 0 until mCourseAlterList.size / 2) {
            if (keyTime > mCourseAlterList[2 * i].keyTime) {
                if (keyTime < mCourseAlterList[2 * i + 1].keyTime) {
                    return true
                }
            }
        }
        return false
    }

    /**
     * Releases things in this order: event mappings, room logout then destroy, signals, the
     * current playback timer, the playback manager, and the global configurator.
     */
    override fun onDestroy() {
        mEvent.onDestroy()
        GslRoomManager.getInstance().logout()
        GslRoomManager.getInstance().destroy()
        IGslSignalManager.recycle(null)
        IGslPlaybackManager.getPlaybackTimer()?.recycle(null)
        IGslPlaybackManager.recycle(null)
        GslGlobalConfigurator.getInstance().release()
        ReportLog.log(TAG, "回放Presenter销毁")
    }

    /**
     * Hands the main media list to the model unchanged.
     */
    override fun setMainMediaList(list: List<IGslPlaybackMedia>) {
        model.setMainMediaList(list)
    }

    /**
     * Parses exercise signals with ClassSignalParser. On failure it logs and returns an empty
     * GslSignalMessage() instead of throwing.
     */
    private fun userParseMessage(message: String): GslSignalMessage<SignalMessageBodyEntity> {
        NGLog.d("信令传输服务MQT 学生端注册信令收到: $message")
        try {
            return ClassSignalParser().parseMessage(message)
        } catch (e: Exception) {
            e.printStackTrace()
            ReportLog.error("signalling", "userParseMessage has exception message = ${e.message}")
        }
        return GslSignalMessage()

    }

    /**
     * The result is dropped if the view is already destroyed. On success the model combines the
     * original result with the service data before the caller gets it.
     */
    override fun handleVoice(result: String, voiceUrls: String?, callback: OnServerCallback) {
        NewLiveService.handleVoice(object : OnServerCallback {
            override fun onOK(data: Any?) {
                if (isViewDestroyed()) return
                callback.onOK(model?.buildVoiceDataToString(result, data))
            }

            override fun onError(errCode: Int, errMsg: String?) {
                if (isViewDestroyed()) return
                callback.onError(errCode, errMsg)
            }
        }, voiceUrls)

    }

    override fun isUseNewVersion(): Boolean {
        return isUseNewVersion;
    }

    /**
     * Each "studentMarkers" entry becomes (imageUrl, relativeTimePoint); missing fields give ""
     * and 0. A missing array or a failure reports null to the view. Non-JSONObject data leaves the
     * view untouched.
     */
    override fun getQuestionPointList() {
        NewLiveService.getQuestionPointList(playback, object : OnServerCallback {
            override fun onOK(data: Any?) {
                try {
                    var list = arrayListOf<Pair<String, Long>>()
                    if (data is JSONObject) {
                        data.getJSONArray("studentMarkers").let {
                            for (i in 0 until it.length()) {
                                val item = it.getJSONObject(i)
                                list.add(Pair(item.optString("imageUrl"), item.optLong("relativeTimePoint")))
                            }
                            view?.setQuestionPointList(list)
                        }
                    }
                } catch (e: Exception) {
                    view?.setQuestionPointList(null)
                    e.printStackTrace()
                    ReportLog.error(TAG, "getQuestionPointList parse has error ${e.message}")
                }
            }

            override fun onError(errCode: Int, errMsg: String?) {
                view?.setQuestionPointList(null)
                ReportLog.error(TAG, "getQuestionPointList parse has error code = ${errCode} msg = ${errMsg}")
            }
        })
    }


    /**
     * Returns null when there is no playback or no view. Otherwise it converts the progress with
     * the view's getSeekTimePosition and keeps at most the last 20 messages of type 2020201
     * received up to that time.
     */
    private fun takeMessageList(progress: Long): ArrayList<MessageEntity>? {

        val callViewProgress = view

        if (playback == null || callViewProgress == null) return null

        val playbackTime = callViewProgress.getSeekTimePosition(progress)

        var lastList = IGslPlaybackManager.getPlaybackTimer(playback!!).playback?.messages?.filter {
            it.type == 2020201 && it.receiveTime <= playbackTime
        }?.takeLast(20)
        var chatMessage = ArrayList<MessageEntity>()

        lastList?.forEach {
            try {
                // A body that fails to parse is skipped by the catch, and a message with empty or
                // absent text is left out.
                val json = JSONObject(it.body)
                var text = ""
                if (json.has("text")) {
                    text = json.getString("text")
                }
                if (text.length > 0) {
                    var role = it.user?.role
                    if (RoomModel.getInstance().roomInfo?.liveRoomUserInfo?.userId == it.user?.id) {
                        // As in initIM, the current user's entries are renamed "我" in place and
                        // marked MSG_TYPE_SEFL.
                        it?.user?.run { name = "我" }
                        role = MessageEntity.MSG_TYPE_SEFL
                    }
                    chatMessage.add(MessageEntity.obtain(it.user?.id, it.user?.name, text, role
                            ?: 0))
                }

            } catch (e: Exception) {
                e.printStackTrace()
            }

        }
        return chatMessage
    }


    /**
     * The raw response string goes to the hybrid callback first. Then a coinsCount inside "data",
     * if present, updates the view's diamond count. Non-string data is ignored.
     */
    @Throws(JSONException::class)
    override fun reqInteractiveDetail(url: String, param: JSONObject, callback: GSHybridCallback?) {
        NewLiveService.reqInteractiveDetail(url, param, object : OnServerCallback {
            override fun onOK(data: Any?) {
                if (isViewDestroyed() || data !is String) return
                ReportLog.log(TAG, "gsFetch success")
                callback?.callback(data)
                try {
                    val json = JSONObject(data)
                    val jsonData = json.optJSONObject("data")
                    if (jsonData.has("coinsCount")) {
                        val coinsCount = jsonData?.optInt("coinsCount") ?: return
                        view?.handleDiamondNum(coinsCount)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }

            }

            // The failure is logged even after the view is destroyed, but the callback only gets
            // errMsg while the view is alive.
            override fun onError(errCode: Int, errMsg: String?) {
                ReportLog.log(TAG, "gsFetch fail: $errMsg")
                if (isViewDestroyed()) return
                callback?.callback(errMsg)
            }
        })
    }


}
