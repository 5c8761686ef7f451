/*
 * Drives a student's live classroom screen. It wires the live engines, the IM service and the
 * signalling service to a view and a model, and it turns incoming signals, engine callbacks and
 * in-app Event actions into view calls and updates on the RoomModel singleton. initConfig sets
 * everything up in a fixed order: preload service, live config, signal handlers, IM handlers, IM
 * manager, live engine, then event mappings. onDestroy tears it all down, and releaseSignal
 * unregisters the field-held signal handlers before the services are recycled. Several features
 * run as chains of asynchronous steps, each step calling the next: question marking, image-answer
 * upload and the after-class rule list. Most callbacks first check isViewDestroyed, so late
 * network or engine results are dropped once the screen is gone.
 */
package com.soldador.newgrouplive.presenter

import android.content.Context
import android.graphics.Bitmap
import android.os.Environment
import android.util.Log
import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.FileUtils
import com.callerex.gsl.common.GslCallback
import com.callerex.gsl.common.GslException
import com.callerex.gsl.common.config.GslGlobalConfigurator
import com.callerex.gsl.manager.im.IGslImEventHandler
import com.callerex.gsl.manager.im.IGslImManager
import com.callerex.gsl.manager.im.IGslImMessageHandler
import com.callerex.gsl.manager.im.IGslImMuteState
import com.callerex.gsl.manager.im.message.GslImNoticeMessage
import com.callerex.gsl.manager.im.message.GslImNoticeMessageRevoke
import com.callerex.gsl.manager.im.message.GslImTextMessage
import com.callerex.gsl.manager.live.GSLHelper
import com.callerex.gsl.manager.live.GslLiveManager
import com.callerex.gsl.manager.live.GslLiveNetQuality
import com.callerex.gsl.manager.live.IGslLiveManager
import com.callerex.gsl.manager.live.IGslServerTimeCallback
import com.callerex.gsl.manager.live.entity.GslVolumeInfo
import com.callerex.gsl.manager.room.GslRoomManager
import com.callerex.gsl.manager.signal.GslSignalMessage
import com.callerex.gsl.manager.signal.IGslSignalEventHandler
import com.callerex.gsl.manager.signal.IGslSignalManager
import com.callerex.gsl.manager.signal.IGslSignalMessageHandler
import com.callerex.gsl.service.live.entity.GsLiveSnapshot
import com.callerex.gsl.service.live.entity.GslLiveJoinParam
import com.callerex.gsl.service.live.entity.GslStatistics
import com.callerex.gsl.service.live.entity.GslVideoEncoderConfiguration
import com.callerex.gsl.service.live.enums.GSlLiveVideoStramType
import com.callerex.gsl.service.live.enums.GslLiveConnectionStateType
import com.callerex.gsl.service.live.enums.GslLiveRoleType
import com.callerex.gsl.service.live.interfaces.GSLAudioFrameListener
import com.callerex.gsl.service.live.interfaces.GsLiveSnapshotCallBack
import com.callerex.gsl.service.live.interfaces.IGslLiveEngine
import com.callerex.gsl.service.live.interfaces.IGslLiveEngineEventHandler
import com.dalnora.builder.GSConstants
import com.dalnora.log.GSLogUtil
import com.soldador.axxolcomm.media.cam.entity.EventCamResult
import com.soldador.axxolcomm.utils.NGLog
import com.soldador.axxolcomm.utils.ReportLog
import com.soldador.axxolcomm.utils.logD
import com.soldador.axxolcomm.utils.logE
import com.soldador.axxolcomm.utils.logE
import com.soldador.axxolcomm.utils.toastCenter
import com.soldador.newgrouplive.R
import com.soldador.newgrouplive.config.LiveStatusMode
import com.soldador.newgrouplive.config.ResolutionsMode
import com.soldador.newgrouplive.config.RoomModel
import com.soldador.newgrouplive.contract.LiveGroupLiveContract
import com.soldador.newgrouplive.model.LiveGroupLiveModel
import com.soldador.newgrouplive.service.NewLiveService
import com.soldador.newgrouplive.service.VoteNetService
import com.soldador.newgrouplive.service.callback.OnServerCallback
import com.soldador.newgrouplive.service.constant.NewGroupLiveConstant
import com.soldador.newgrouplive.service.entity.EvaluationEntity
import com.soldador.newgrouplive.service.entity.EvaluationParamsEntity
import com.soldador.newgrouplive.service.entity.HomeworkEntity
import com.soldador.newgrouplive.service.entity.InteractionSignalMsg
import com.soldador.newgrouplive.service.entity.LiveStatusEntity
import com.soldador.newgrouplive.service.entity.MessageEntity
import com.soldador.newgrouplive.service.entity.PKResultEntity
import com.soldador.newgrouplive.service.entity.PraiseListEntity
import com.soldador.newgrouplive.service.entity.RetryInteractionEntity
import com.soldador.newgrouplive.service.entity.SignalMessageBodyEntity
import com.soldador.newgrouplive.service.entity.Student
import com.soldador.newgrouplive.service.entity.TeacherTagEntity
import com.soldador.newgrouplive.service.entity.TokenEntity
import com.soldador.newgrouplive.service.entity.TotalResultEntity
import com.soldador.newgrouplive.service.parse.ClassSignalParser
import com.soldador.newgrouplive.service.parse.InteractiveQuestionsParser
import com.soldador.newgrouplive.ui.event.Event
import com.soldador.newgrouplive.ui.room.grouplesson.SmallGroupLessonView
import com.soldador.indentshopping.utils.CountDownUtils
import com.soldador.newgrouplive.utils.ParseUtil
import com.soldador.newgrouplive.utils.SDCardUtils
import com.soldador.newgrouplive.utils.StatisticsParamsUtil
import com.soldador.newgrouplive.utils.TimeCollectionUtil
import com.soldador.newgrouplive.utils.Tools
import com.solvadex.base.log.LogUtil
import com.solvadex.routers.download.GamePreloadService
import com.solvadex.utils.net.NetworkUtil
import com.solvadex.utils.upload.Upload
import java.io.File
import org.json.JSONObject
import top.zibin.luban.Luban
import top.zibin.luban.OnCompressListener

/**
 * 直播业务
 *
 * Presenter for the group live screen. It owns the optional subEngine used for small group classes
 * and forwards live-engine and signalling events to the view.
 */

class NewLiveGroupLiveActPresenter : CommonLivePresenter<LiveGroupLiveContract.IView, LiveGroupLiveModel>(), LiveGroupLiveContract.ILiveGroupLivePresenter {
    // 流引擎
    var subEngine: IGslLiveEngine? = null

    /**
     * Becomes true inside initLinkMai once both video flags have been seen true together. Nothing
     * in this class sets it back to false.
     */
    internal var isJoinSuccess: Boolean = false//是否已进入直播间

    /**
     * Paired with isSubStreamVideoShow. initLinkMai goes on only when both are true and then
     * clears both, so each pair of "shown" reports triggers startLinkMai exactly once.
     */
    internal var isMainVideoShow: Boolean = false

    /**
     * Counterpart of isMainVideoShow. initLinkMai resets it to false after a successful pairing,
     * so a later main-video report alone cannot start the link again.
     */
    internal var isSubStreamVideoShow: Boolean = false

    /**
     * Action bus for view-side actions. loadData maps each action name to a callback on it, and
     * onDestroy calls its onDestroy first, before the signal and live services are released.
     */
    private var mEvent: Event

    /**
     * Upload token filled in by getToken. startUpload passes it to Upload.upload for every file in
     * the current batch, so it has to be fetched before uploadImgFiles starts the chain.
     */
    private var mToken: String? = null

    /**
     * Directory for compressed images. checkLuBanCacheDir computes it once and reuses it
     * afterwards; null means it has not been computed yet.
     */
    private var mDefaultDir: String? = null

    /**
     * Image paths of the current answer batch; only the action_select_gallery event assigns it.
     * upIndex walks through it, and onUploadFinished compares its size with tempUpload to decide
     * success. Because it is lateinit, it must be assigned before getToken reads it.
     */
    private lateinit var mPaths: List<String> //小组助学跟拍渲染组

    /**投票开始  */
    private var aVoteStartHandler: IGslSignalMessageHandler<*>? = null

    /**投票结束  */
    private var aVoteEndHandler: IGslSignalMessageHandler<*>? = null

    /**辅导老师发布作业 */
    private var homeworkStartHandler: IGslSignalMessageHandler<*>? = null

    /**辅导老师已停止推送作业 */
    private var homeworkEndHandler: IGslSignalMessageHandler<*>? = null

    /**主讲老师发题 */
    private var exerciseStartHandler: IGslSignalMessageHandler<*>? = null

    /**主讲老师收题 */
    private var exerciseEndHandler: IGslSignalMessageHandler<*>? = null

    /**发红包  */
    private var aRedStartHandler: IGslSignalMessageHandler<*>? = null

    /**  大码标排名 */
    private var bigCodeHandler: IGslSignalMessageHandler<*>? = null

    /**
     * True while a question mark is in progress: from startMark until a success or failure branch
     * calls updateMarkState(false). markQuestion turns a click during that window into state 6
     * when no earlier check matches.
     */
    private var markIng :Boolean? = false

    /**
     * Game resource preloader looked up through ARouter in initConfig. Every use is a safe call,
     * so preloading is skipped when the lookup returns null.
     */
    private var preloadService: GamePreloadService? = null

    // 截图URl
    private var mSnapshotUrl: String? = null

    /**
     * Cooldown timer between mark clicks. startCountDownTime builds it with a total of 5000 and a
     * step of 1000, and its listeners switch isCountDownTime on and off.
     */
    private var countDownUtils: CountDownUtils? = null //5秒倒计时

    /**
     * Server timestamp for the current mark; -1 means it has not been obtained yet.
     * submitSnapshotResult will not submit while it is still -1.
     */
    private var mGslServerTime: Long = -1

    @JvmField
    val TAG = "LiveActPresenter"

    /**
     * True from the first tick of the mark cooldown until it finishes. While it is true,
     * markQuestion does not restart the cooldown, and the click becomes state 5 unless an earlier
     * check already matched.
     */
    private var isCountDownTime: Boolean = false //是否是答题倒计时

    /**
     * Non-null exactly while a network-warning countdown is pending. Both its own finish listener
     * and stopVideoCountDown set it back to null.
     */
    private var videoCountDownUtils: CountDownUtils? = null //10秒倒计时，结束时显示网络环境不佳

    /**
     * Index into mPaths of the file now being compressed or uploaded. getToken resets it to 0 and
     * uploadNext advances it one file at a time.
     */
    private var upIndex = 0 // 跟拍照片上传的位置

    /**
     * URLs of the files uploaded so far in the current batch, in upload order. getToken clears it
     * before a new batch, and the view receives it only when it holds one URL per path.
     */
    private var tempUpload = arrayListOf<String>()

    /**
     * After-class rule tags returned by requestFinishClassRules. onCheckHasFinishClassDialog
     * removes the head on each call and sets the list to null once it finds it empty.
     */
    private var bulletRuleList:MutableList<String>?=null

    /**
     * Main live engine. onStart and onStop forward the lifecycle to it, switchResolution sets the
     * remote stream type on it, and pushAudioStream turns its local audio off. Every use is a safe
     * call, so all of these do nothing while it is null.
     */
    var mainEngine: IGslLiveEngine? = null

    init {
        // An Event of its own, so mEvent is never null.
        mEvent = Event()
    }

    override fun initModel(): LiveGroupLiveModel {
        return LiveGroupLiveModel()
    }

    /**
     * Must run once before the screen is used. Signal and IM handlers are registered before the IM
     * manager is initialised, and the live engine is set up before the event mappings. The record
     * timer starts with initStatus true only for a small group class in main-teacher mode.
     */
    fun initConfig() {
        //游戏预加载资源
        preloadService = ARouter.getInstance().navigation(GamePreloadService::class.java)


        //配置直播信息
        initLiveConfig()

        //IM初始化
        initIM()
        //Live初始化
        initLive()
        //加载数据
        loadData()

        if(RoomModel.getInstance().isSmallGroupClass && RoomModel.getInstance().liveStatusMode.isMainTeacher()){
            resetAndStartRecordTimer(true)
        }
    }

    /**
     * Signal handlers come first, then the IM event and message handlers, and only then is the IM
     * manager initialised. This way the handlers exist before the manager is initialised.
     */
    private fun initIM() {
        initSignalEnentHandler()
        initIMEventHandler()
        initIMManager()
    }

    private fun initIMEventHandler() {
        //IM事件回调方法
        IGslImManager.registerEventHandler(object : IGslImEventHandler {

            override fun onInitialized() {
            }

            // Room mute is true when either the parent room or the room is muted, and the view
            // hears about it only when the stored value changes. Example: stored false,
            // isParentRoomMute true and isRoomMute false give true, so isRoomMute is stored and
            // onRoomMute(true) fires; a repeat of the same state fires nothing.
            override fun onMute(mute: Boolean, state: IGslImMuteState) {
                if(isViewDestroyed()){
                    return
                }
                //禁言状态监听
                var muteStatus = false
                if (state.isParentRoomMute||state.isRoomMute){
                    muteStatus = true
                }
                if (RoomModel.getInstance().isRoomMute != muteStatus){

                    RoomModel.getInstance().isRoomMute = muteStatus
                    view?.onRoomMute(muteStatus)
                }

                // User mute is compared and stored separately from room mute, so a change in one
                // never re-notifies the view about the other.
                if (RoomModel.getInstance().isSelfMute != state.isUserMute){
                    RoomModel.getInstance().isSelfMute = state.isUserMute
                    view?.onSelfMute(state.isUserMute)
                }
                Log.d("callback","示例课堂-收到禁言通知--onMute $mute")
            }

            // IM errors are printed, reported and logged only; no room state or view changes.
            override fun onError(e: GslException) {
                e.printStackTrace()
                ReportLog.error(TAG,"IGslImEventHandler onError ${e.code}")
                logE("registerEventHandler ----onError----")
            }

            override fun onUserMute(userId: String, mute: Boolean) {
                //按用户禁言时候执行
            }

        })
        //IM消息回调方法
        IGslImManager.registerMessageHandler(object : IGslImMessageHandler {
            override fun onImNoticeMessage(message: GslImNoticeMessage) {
            }

            // Incoming text messages go straight to the model; none are handled once the view is
            // gone.
            override fun onImTextMessage(message: GslImTextMessage) {
                if(isViewDestroyed()){
                    return
                }
                //接收文本消息
                model.onImTextMessage(message)
            }

            override fun onImNoticeMessageRevoke(message: GslImNoticeMessageRevoke) {
            }

        })
    }

    /**
     * Handlers kept in fields (exercise start and end, big code, homework start and stop, red
     * envelope, vote start and end) are unregistered first if already set, then rebuilt and
     * registered. Calling this again therefore replaces them instead of stacking duplicates, and
     * releaseSignal unregisters the same set. The other handlers are registered inline and not
     * stored in fields, so releaseSignal does not reach them.
     */
    private fun initSignalEnentHandler() {
        //  1.主播老师上课信令
        IGslSignalManager.registerMessageHandler(NewGroupLiveConstant.LECTURER_LESSON_BEGIN, object : IGslSignalMessageHandler<GslSignalMessage<SignalMessageBodyEntity>> {
            // Parsing goes through userParseMessage, which returns a placeholder message instead
            // of throwing when the payload cannot be parsed.
            override fun parseMessage(message: String): GslSignalMessage<SignalMessageBodyEntity> {
                return userParseMessage(message)
            }

            // Every signal is reported before the guard, so a dropped signal still leaves a trace.
            // A message type of 0 or a destroyed view stops processing after an extra error
            // report.
            override fun onMessage(message: GslSignalMessage<SignalMessageBodyEntity>) {
                val map = LinkedHashMap<String, String?>()
                map["messageId"] =
                    message.body?.messageId
                map[ReportLog.key_extra_value] = "1000001_SEND 主讲上课 onMessage type = " + message.type
                ReportLog.event(
                    "signalling", ReportLog.et_msg, ReportLog.el_info, message.type, map
                )

                if (isViewDestroyed() || message.type == 0) {
                    ReportLog.error(
                        "signalling",
                        "1000001_SEND " + "isViewDestroyed=" + isViewDestroyed() + " ,messageType=" + message.type
                    )
                    return
                }

                // Puts the room into the main teacher's live state, marks the teacher as live,
                // then ends any link-mic, closes praise, shows the lecturer lesson and enables
                // question marking in the view.
                RoomModel.getInstance().setRoomSiteLiveStatus()
                RoomModel.getInstance().roomStatus?.teacherRoomLiveStatus=true
                view?.endLianMai()
                view?.lecturerLesson(true)
                view?.closePraise()
                view?.isActiveMarkQuestion(true)

            }
        })

        //  2. 主播老师下课信令
        IGslSignalManager.registerMessageHandler(
            NewGroupLiveConstant.LECTURER_LESSON_END,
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

                    if (isViewDestroyed() || message.type == 0) {
                        ReportLog.error(
                            "signalling",
                            "1000002_END isViewDestroyed:" + isViewDestroyed() + " ,messageType:" + message.type
                        )
                        return
                    }
                    // The teacher-live flag is cleared for every accepted end signal, whatever the
                    // live mode checked below.
                    RoomModel.getInstance().roomStatus?.teacherRoomLiveStatus=false


                    //教师直播中且不是小灶课需要实上课规范
                    if (RoomModel.getInstance().liveStatusMode == LiveStatusMode.TEACHER_LIVING) {
                        // The after-class rules are requested with false, the main teacher's side,
                        // only when the room mode is TEACHER_LIVING and the lesson is not a
                        // small-stove one. The assistant-end handler passes true.
                        if (!RoomModel.getInstance().isSmallStoveLesson) {
                            //实上课规范
                            requestFinishClassRules(false)
                        }
                    }
                    view?.lecturerLesson(false)
                    view?.isActiveMarkQuestion(false)
                    view?.initReloadTopicCard(false)
                    // Cancels any pending network-warning countdown, so the network error view
                    // does not pop up after the lesson has ended.
                    stopVideoCountDown()

                }
            })

        //  3.辅导老师上课信令
        IGslSignalManager.registerMessageHandler(
            NewGroupLiveConstant.ASSISTANT_LESSON_BEGIN,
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

                    if (isViewDestroyed() || message.type == 0) {
                        ReportLog.error(
                            "signalling",
                            "1000003_SEND " + "isViewDestroyed:" + isViewDestroyed() + " ,messageType:" + message.type
                        )
                        return
                    }
                    // Only the assistant flag changes here; question marking is switched off while
                    // the assistant is live.
                    RoomModel.getInstance().roomStatus?.assistantRoomLiveStatus=true
                    view?.assistantLesson(true)
                    view?.isActiveMarkQuestion(false)

                }
            })

        //  4. 辅导老师下课信令
        IGslSignalManager.registerMessageHandler(
            NewGroupLiveConstant.ASSISTANT_LESSON_END,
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
                    view?.endLianMai()
                    //辅导老师直播中且不是小灶课需要实上课规范
                    if (RoomModel.getInstance().liveStatusMode == LiveStatusMode.ASSISTANT_LIVING) {
                        if (!RoomModel.getInstance().isSmallStoveLesson) {
                            // true selects the assistant side of the after-class rules. It runs
                            // only in ASSISTANT_LIVING mode and outside small-stove lessons, after
                            // link-mic has already been ended above.
                            requestFinishClassRules(true)
                        }
                    }


                    view?.assistantLesson(false)
                    // Cancels the pending network-warning countdown, as the lecturer-end handler
                    // does.
                    stopVideoCountDown()


                }
            })


        //  5. 主讲老师发题
        exerciseStartHandler?.let {
            // Removes the handler from an earlier call, so the same signal type is not handled
            // twice by old and new instances.
            IGslSignalManager.unregisterMessageHandler(NewGroupLiveConstant.LECTURER_EXERCISE_SEND, exerciseStartHandler!!)
        }

        // Handler that opens an interactive question. parseMessage stamps the timing window.
        // onMessage validates the signal, updates room status, may preload game resources and
        // finally shows the question entry.
        exerciseStartHandler =
            object : IGslSignalMessageHandler<GslSignalMessage<SignalMessageBodyEntity>> {
                override fun parseMessage(message: String): GslSignalMessage<SignalMessageBodyEntity> {
                    // Opens the question timing window. endTime is zeroed so that a stale end time
                    // from the previous question is not paired with this start; the end handler's
                    // parseMessage sets the new endTime.
                    TimeCollectionUtil.startTime = System.currentTimeMillis()
                    TimeCollectionUtil.endTime = 0
                    ReportLog.log("signalling", "直播主讲老师发题,message=$message")
                    return userParseMessage(message)
                }

                override fun onMessage(message: GslSignalMessage<SignalMessageBodyEntity>) {
                    val map = LinkedHashMap<String, String?>()
                    map["messageId"] =
                        message.body?.messageId
                    // Stored so that later BI reports for this question (URL loading, take-back
                    // signal) carry its message id.
                    RoomModel.getInstance().exerciseMsgId = map["messageId"]
                    map[ReportLog.key_extra_value] =
                        "1000101_SEND主讲老师发题：onMessage msgType = ${message.type} exciseId = ${message.body?.exciseId} exciseLogId = ${message.body?.exciseLogId} source = ${message.body?.source}"
                    ReportLog.event(
                        "signalling", ReportLog.et_msg, ReportLog.el_info, message.type, map
                    )
                    if (isViewDestroyed() || message.type == 0) {
                        ReportLog.error(
                            "signalling",
                            "1000101_SEND " + "isViewDestroyed:" + isViewDestroyed() + " ,messageType:" + message.type
                        )
                        return
                    }

                    //是否允许收到该信令
                    if (!model.allowSignalMsg(message.body?.sessionContext)) return
                    // Reached only after the model accepts the session context. A new question
                    // clears the committed-answer flag, which the end handler checks before asking
                    // for combo data.
                    RoomModel.getInstance().isCommitAnswer = false
                    NGLog.i("LianDui_", "老师发题 isCommitAnswer = ${RoomModel.getInstance().isCommitAnswer}")

                    var roomStatus: LiveStatusEntity? = RoomModel.getInstance().roomStatus
                    // Room status takes the question details from the signal before anything below
                    // reads topicType.
                    roomStatus?.setStartQuestionsStatus(message)

                    val status: LiveStatusEntity? = RoomModel.getInstance().roomStatus
                    // Topic types "7" and "10" are left out of the load-URL BI report; every other
                    // type with a non-null status is reported.
                    if (status != null && "7" != status.topicType && "10" != status.topicType) {
                        val model = RoomModel.getInstance()
                        ReportLog.newBiUpload(
                            "interactiveNALoadUrlBySignal", "interactiveTraceLog",
                            "收到信令拉取互动题", ReportLog.el_info, model.exerciseMsgId
                        )
                    }


                    // The whole preload block is wrapped, so a malformed exciseId (toLong throws
                    // NumberFormatException) or a preload failure only logs. The view still opens
                    // the question below.
                    try {
                        // source 为 4 时预加载互动编辑器的游戏资源
                        if ("4" == message.body?.source) {
                            var exciseId: Long? = message.body?.exciseId?.toLong()
                            // A null exciseId is looked up as -1L, and resources are requested
                            // only for a non-empty id list. Example: exciseId "12" queries 12; if
                            // that yields [5, 8], onReqServerData gets the courseId, diyLessonId
                            // and [5, 8].
                            var gameIdList: List<Long>? = preloadService?.onQueryGameListList(exciseId ?: -1L)
                            val courseId = message.body?.courseId ?: ""
                            val onlineUrl = message.body?.onlineUrl ?: ""
                            val diyLessonId = RoomModel.getInstance().diyLessonId

                            NGLog.d("资源包文件/基础包文件 老师发题 source = 4 互动编辑器类型 exciseId = $exciseId gameIdList = ${gameIdList} onlineUrl $onlineUrl")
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

                    // Runs for every accepted question, whether preloading happened, was skipped
                    // or failed.
                    view?.lecturerExercise(message.body?.showPKProgress)
                    view?.initReloadTopicCard(true)
                }
            }
        exerciseStartHandler?.let {
            IGslSignalManager.registerMessageHandler(
                NewGroupLiveConstant.LECTURER_EXERCISE_SEND, exerciseStartHandler!!
            )
        }

        //  6. 主讲老师收题
        exerciseEndHandler?.let {
            // Same remove-before-register step as for the start handler.
            IGslSignalManager.unregisterMessageHandler(NewGroupLiveConstant.LECTURER_EXERCISE_END, exerciseEndHandler!!)
        }
        exerciseEndHandler = object : IGslSignalMessageHandler<GslSignalMessage<SignalMessageBodyEntity>> {
            override fun parseMessage(message: String): GslSignalMessage<SignalMessageBodyEntity> {
                // Closes the timing window that the start handler's parseMessage opened.
                TimeCollectionUtil.endTime = System.currentTimeMillis()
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
                // Room status takes the closing details from the signal before the BI check below
                // reads topicType.
                var roomStatus: LiveStatusEntity? = RoomModel.getInstance().roomStatus
                roomStatus?.setCloseQuestionsStatus(message)

                var status: LiveStatusEntity? = RoomModel.getInstance().roomStatus
                // Same exclusion of topic types "7" and "10" as on question start.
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


                // The reload card is hidden and the progress value 0 is sent for every accepted
                // end signal, before the role check below cuts processing short.
                view?.initReloadTopicCard(false)


                //收题时隐藏进度条
                view?.lecturerExercise(0)

                //仅主讲老师直播时处理连对
                if (!RoomModel.getInstance().liveStatusMode.isMainTeacher()) return

                // The PK single result is requested only in a small group class with the main
                // teacher live. reqPKSingleResult keeps the result hidden while the student is on
                // stage.
                if(RoomModel.getInstance().isSmallGroupClass){
                    reqPKSingleResult(message.body?.exciseLogId)
                }
                // Combo (LianDui) data is requested only for non-voice questions whose answer was
                // not committed, and every question start resets isCommitAnswer to false. Example:
                // a non-voice question ends while isCommitAnswer is still false, so reqLianDuiData
                // runs; a voice question never triggers it.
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
            IGslSignalManager.registerMessageHandler(NewGroupLiveConstant.LECTURER_EXERCISE_END, exerciseEndHandler!!)
        }


        //9:大码标排名专注度信息
        bigCodeHandler?.let {
            IGslSignalManager.unregisterMessageHandler(NewGroupLiveConstant.ONLINE_BIG_MESSAGE_CODE, bigCodeHandler!!)
        }
        // The field is nulled before a new instance is built, so the unregistered old instance is
        // not reused. The new handler receives this presenter.
        bigCodeHandler = null
        bigCodeHandler = NewLiveGroupLiveActPresenterSignalHandler(this)
        bigCodeHandler?.let {
            NGLog.d()
            IGslSignalManager.registerMessageHandler(NewGroupLiveConstant.ONLINE_BIG_MESSAGE_CODE, bigCodeHandler!!)
        }

        //10 辅导老师发布作业
        homeworkStartHandler?.let {
            IGslSignalManager.unregisterMessageHandler(NewGroupLiveConstant.START_HOMEWORK, homeworkStartHandler!!)
        }
        homeworkStartHandler =
            object : IGslSignalMessageHandler<GslSignalMessage<SignalMessageBodyEntity>> {
                override fun parseMessage(message: String): GslSignalMessage<SignalMessageBodyEntity> {
                    return userParseMessage(message)
                }

                // Unlike the exercise handlers, the session-context check runs before the
                // destroyed-view and type-0 guard, and each rejection is reported separately.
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
        homeworkStartHandler?.let {
            IGslSignalManager.registerMessageHandler(
                NewGroupLiveConstant.START_HOMEWORK, homeworkStartHandler!!
            )
        }

        //11 辅导老师已停止推送作业
        homeworkEndHandler?.let {
            IGslSignalManager.unregisterMessageHandler(NewGroupLiveConstant.STOP_HOMEWORK, homeworkEndHandler!!)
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
                    // The handler's hashCode goes into the report, so the log shows which handler
                    // instance received the signal.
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

        homeworkEndHandler?.let {
            NGLog.d()
            IGslSignalManager.registerMessageHandler(
                NewGroupLiveConstant.STOP_HOMEWORK, homeworkEndHandler!!
            )
        }

        NGLog.d("增加互踢信令注册")
        IGslSignalManager.registerEventHandler(object : IGslSignalEventHandler {
            // Reported before the destroyed-view check, so a kick-off is logged even when there is
            // no screen left to show it.
            override fun onKickOff() { //被踢下线
                ReportLog.log("signalling", "收到互踢信令, isViewDestroyed:" + isViewDestroyed())
                if (isViewDestroyed()) return

                view.onKickOff()

            }
        })

        //12 主讲老师紧急切流信令
        IGslSignalManager.registerMessageHandler(
            NewGroupLiveConstant.MAIN_TEACHER_CHANGE_STEAM,
            object : IGslSignalMessageHandler<GslSignalMessage<SignalMessageBodyEntity>> {
                override fun parseMessage(message: String): GslSignalMessage<SignalMessageBodyEntity> {
                    return userParseMessage(message)
                }

                override fun onMessage(message: GslSignalMessage<SignalMessageBodyEntity>) {

                    // Emergency stream switching is ignored while the room is already in
                    // TEACHER_LIVING mode. The flag is computed once and used both in the report
                    // and in the guard.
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

                    // Marks the teacher as live and sets urgentChangeStream. It then applies the
                    // same resets as a lesson begin and finally asks the view to change stream
                    // with false.
                    RoomModel.getInstance().roomStatus?.teacherRoomLiveStatus=true

                    RoomModel.getInstance().urgentChangeStream = true

                    RoomModel.getInstance().setRoomSiteLiveStatus()
                    view?.endLianMai()
                    view?.closePraise()
                    view?.isActiveMarkQuestion(true)
                    view?.changeStream(false)

                }
            })


        //  13.  主播老师通知学生发布排名
        IGslSignalManager.registerMessageHandler(
            NewGroupLiveConstant.INTERACTION_TYPE_RANKING_PUBLISH,
            object : IGslSignalMessageHandler<GslSignalMessage<InteractionSignalMsg>> {
                // Interaction signals are parsed through parseBigCodeMsg, which returns a default
                // message instead of throwing when parsing fails.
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
                    // The ranking is shown only when the view exists and the model accepts the
                    // session context. allowSignalMsg is called a second time only to build the
                    // error report.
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
            NewGroupLiveConstant.INTERACTION_TYPE_RANKING_CLOSE,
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
                    // Closing the ranking has only the destroyed-view guard; there is no
                    // session-context check.
                    if (isViewDestroyed()) {
                        ReportLog.error("signalling", "1000104_END viewDestroyed")
                        return
                    }
                    view?.rankingPublish(false)

                }
            })

        // 英语对话语音题信令
        IGslSignalManager.registerMessageHandler(
            NewGroupLiveConstant.INTERACTION_TYPE_ENGLISH_DIALOG_VOICE,
            object : IGslSignalMessageHandler<GslSignalMessage<InteractionSignalMsg>> {
                override fun parseMessage(message: String): GslSignalMessage<InteractionSignalMsg> {

                    // Parsing is logged twice, once to the local log and once to the report log,
                    // before the message is returned unchanged.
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
                    // Three conditions drop the signal: a destroyed view, a dialog known to be
                    // hidden, or a logId different from the current teachingExerciseLogId. A null
                    // view makes the visibility comparison false rather than true, so that test
                    // alone does not drop it.
                    if (isViewDestroyed() || view?.checkEnglishDialogVisible() == false || message.body?.logId != RoomModel.getInstance().roomStatus?.teachingExerciseLogId) {
                        ReportLog.error(
                            "signalling",
                            "1050009_SEND isViewDestroyed" + isViewDestroyed() + "EnglishDialogVisible:" + view?.checkEnglishDialogVisible()
                        )
                        return
                    }
                    val typeCode = message.body?.typeCode


                    // typeCode values outside 1 to 6, and a null typeCode, are ignored. Each
                    // handled case passes the whole body to its view callback.
                    if (typeCode != null) {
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
            NewGroupLiveConstant.LECTURE_START_LIAN_MAI,
            object : IGslSignalMessageHandler<GslSignalMessage<InteractionSignalMsg>> {
                override fun parseMessage(message: String): GslSignalMessage<InteractionSignalMsg> {
                    return parseBigCodeMsg(message)
                }

                override fun onMessage(message: GslSignalMessage<InteractionSignalMsg>) {
                    // Nothing happens, not even the report, for a destroyed view or a rejected
                    // session. Otherwise the signal's logId is stored on the lecture link-mic
                    // entity before the view opens the window.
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
                        linkMicEntity?.linkMicLogId = message.body?.logId

                        view?.lectureStartLianMai()
                    }
                }
            })

        // 主讲老师结束连麦信令回调
        IGslSignalManager.registerMessageHandler(
            NewGroupLiveConstant.LECTURE_END_LIAN_MAI,
            object : IGslSignalMessageHandler<GslSignalMessage<InteractionSignalMsg>> {
                override fun parseMessage(message: String): GslSignalMessage<InteractionSignalMsg> {
                    return parseBigCodeMsg(message)
                }

                override fun onMessage(message: GslSignalMessage<InteractionSignalMsg>) {
                    // Unlike the start handler, the end signal is reported before the guard. The
                    // link-mic entity is ended before the view hides the window.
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
                    if (!isViewDestroyed() && model.allowSignalMsg(message.body?.sessionContext)) {
                        val linkMicEntity = RoomModel.getInstance().lectureLinkMicEntity
                        linkMicEntity?.endLianMai()
                        view?.lectureEndLianMai()
                    }
                }
            })
        //注册让学生上麦信令回调
        IGslSignalManager.registerMessageHandler(
            NewGroupLiveConstant.LECTURE_STUDENT_ON_MIC,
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

                    // The previous student's mic preview is stopped first; the entity then records
                    // the new on-mic student from the body, and finally the view refreshes.
                    if (!isViewDestroyed() && model.allowSignalMsg(message.body?.sessionContext)) {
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

                // Handled like the on-mic signal, but the entity's offLinkMic receives the body
                // and the view is told the mic changed.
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
                        linkMicEntity?.offLinkMic(message.body)
                        view?.lectureStudentChangeMic()
                    }
                }
            })
        // 离线信令
        IGslSignalManager.registerOfflineMessageHandler { messages ->
            for (message in messages) {
                // Offline messages are only inspected for exercise-send signals and reported for
                // BI; none of them reach the view. Each matching payload is parsed twice, once for
                // topicType and once for the message id.
                if (message.type == NewGroupLiveConstant.LECTURER_EXERCISE_SEND) { //主讲老师发题信令,学生端收到的记录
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
            NewGroupLiveConstant.TEACHER_APPROVAL_AUDIO, object :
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
                    // Only the destroyed-view check applies; the small-stove audio signals skip
                    // the type-0 and session-context checks.
                    if (!isViewDestroyed()) view?.onSmallStoveApprovalAudio()
                }
            }
        )

        //小灶课老师不同意开启音频申请信令注册
        IGslSignalManager.registerMessageHandler(
            NewGroupLiveConstant.TEACHER_NOT_APPROVAL_AUDIO,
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
            NewGroupLiveConstant.TEACHER_REQUEST_STUDENT_AUDIO,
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
            IGslSignalManager.unregisterMessageHandler(NewGroupLiveConstant.ASSISTANT_RED_ENVELOPE_START, aRedStartHandler!!)
        }
        aRedStartHandler = object : IGslSignalMessageHandler<GslSignalMessage<InteractionSignalMsg>> {
            override fun parseMessage(message: String): GslSignalMessage<InteractionSignalMsg> {
                return parseBigCodeMsg(message)
            }

            // Order: report, destroyed-view and type-0 guard, session-context check, success log,
            // then the view handles the whole message.
            override fun onMessage(message: GslSignalMessage<InteractionSignalMsg>) {
                val map = LinkedHashMap<String, String?>()
                map["messageId"] = message.body?.messageId
                ReportLog.event(
                    "signalling", ReportLog.et_msg, ReportLog.el_info, message.type, map
                )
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
        aRedStartHandler?.let {
            IGslSignalManager.registerMessageHandler(
                NewGroupLiveConstant.ASSISTANT_RED_ENVELOPE_START, aRedStartHandler!!
            )
        }

        // 投票开始
        aVoteStartHandler?.let {
            IGslSignalManager.unregisterMessageHandler(NewGroupLiveConstant.ASSISTANT_VOTE_START, aVoteStartHandler!!)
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
                // Vote start and vote end both end in handleVote with the full message; only the
                // registered signal type differs between the two handlers.
                view?.handleVote(message)

            }
        }
        aVoteStartHandler?.let {
            IGslSignalManager.registerMessageHandler(
                NewGroupLiveConstant.ASSISTANT_VOTE_START, aVoteStartHandler!!
            )
        }


        // 投票结束
        aVoteEndHandler?.let {
            IGslSignalManager.unregisterMessageHandler(NewGroupLiveConstant.ASSISTANT_VOTE_END, aVoteEndHandler!!)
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
                view?.handleVote(message)

            }
        }

        aVoteEndHandler?.let {
            IGslSignalManager.registerMessageHandler(
                NewGroupLiveConstant.ASSISTANT_VOTE_END, aVoteEndHandler!!
            )
        }


    }

    /**
     * Parses interaction-type signals with InteractiveQuestionsParser. On any Exception it
     * reports, prints the stack trace and returns a default-constructed GslSignalMessage, so
     * callers get a value instead of an exception.
     */
    fun parseBigCodeMsg(message: String): GslSignalMessage<InteractionSignalMsg> {
        return try {
            InteractiveQuestionsParser().parseMessage(message)
        } catch (e: Exception) {
            ReportLog.error("signalling", "ONLINE_BIG_MESSAGE_CODE has exception: ${e.message}")
            e.printStackTrace()
            GslSignalMessage()
        }
    }

    /**
     * 初始化IM（GSL）
     */
    private fun initIMManager() {
        getModel().initIMManager()
    }

    /**
     * 初始化直播
     */
    private fun initLive() {
        // Sets a change-platform timeout of 180000; when it expires, the view is told the switch
        // finished with 0 and null. Then InitLiveCallback is registered with this presenter before
        // the manager's init is called.
        GslLiveManager.getInstance()
            .setChangePlatformTimeout(180000, object :
                IGslLiveManager.TimeoutCallback {
                override fun onTimeout() {
                    getView().onLiveFinishChangeLivePlatform(0, null)
                }
            })

        GslLiveManager.getInstance().registerLiveEventHandler(InitLiveCallback(this))
        // Without an appContext the manager is never initialised, although the timeout and the
        // event handler are already set.
        appContext?.let { GslLiveManager.getInstance().init(it) }
    }

    /**
     * 主流和辅流视频都已显示时开始连麦
     */
    fun initLinkMai() {
        ReportLog.log(TAG, "isMainVideoShow=$isMainVideoShow,isSubStreamVideoShow=$isSubStreamVideoShow")
        // Example: the main video is shown first, which sets only isMainVideoShow, so nothing
        // happens. When the sub stream is shown too, both flags are true: isJoinSuccess becomes
        // true, both flags reset and startLinkMai is called once.
        if (isMainVideoShow && isSubStreamVideoShow) {
            isJoinSuccess = true
            isSubStreamVideoShow = false
            isMainVideoShow = false
            getView()?.startLinkMai()
        }
    }

    /**
     * 初始化英语对话语音引擎
     */
    fun initEnglishDialogEngine() {
        // Uses getLiveSubEngine(1), the same index that exitVoiceEngine later mutes and leaves.
        // Every call below is a safe call, so nothing is registered if that engine is null.
        val mLiveSubEngine: IGslLiveEngine? = GslLiveManager.getInstance().getLiveSubEngine(1)
        mLiveSubEngine?.enableAudioVolumeEvaluation(300)

        // Only onJoin, onUserOffline and the audio frame listener reach the view; the other
        // callbacks are logged or left empty.
        mLiveSubEngine?.registerEventHandler(object : IGslLiveEngineEventHandler {
            override fun onWaring(errorCode: Int, msg: String) {
                ReportLog.log(
                    TAG + "英语对话语音题",
                    "onWaring--code=$errorCode,msg=$msg"
                )
            }

            override fun onError(errorCode: Int, msg: String) {
                ReportLog.log(
                    TAG + "英语对话语音题",
                    "onError--code=$errorCode,msg=$msg"
                )
            }

            override fun onJoin(isSuccess: Boolean, errCode: Long) {
                ReportLog.log(
                    TAG + "英语对话语音题",
                    "onJoin,isSuccess=$isSuccess,errCode=$errCode"
                )
                getView()?.englishDialogOnJoin(isSuccess, errCode)
            }

            override fun onLeave() {
                ReportLog.log(
                    TAG + "英语对话语音题",
                    "onLeave--自己离开语音房间"
                )
            }

            override fun onClientRoleChanged(code: Int, msg: String) {
                ReportLog.log(
                    TAG + "英语对话语音题",
                    "onClientRoleChanged--code=$code,msg=$msg"
                )
            }

            override fun onUserJoined(uid: String) {
                ReportLog.log(TAG + "英语对话语音题", "onUserJoined--uid=$uid")
            }

            override fun onUserOffline(uid: String?) {
                ReportLog.log(
                    TAG + "英语对话语音题",
                    "onUserOffline-对手离开，uid=$uid,对手id=" + RoomModel.getInstance().opponentAxgStudentID
                )
                // The opponent's departure is forwarded only while the English dialog is visible,
                // with a null uid passed as an empty string.
                if (isViewDestroyed()) return
                if (getView()?.checkEnglishDialogVisible() == true) {
                    getView()?.englishOpponentUserOffline(uid ?: "")
                }
            }

            override fun onUserVideoAvailable(userId: String, available: Boolean) {
                ReportLog.log(
                    TAG + "英语对话语音题",
                    "onUserVideoAvailable--，available=$available"
                )
            }

            override fun onUserAudioAvailable(userId: String, available: Boolean) {
                ReportLog.log(
                    TAG + "英语对话语音题",
                    "onUserAudioAvailable--available=$available，对手id=" + RoomModel.getInstance().opponentAxgStudentID + ",userId=" + userId
                )
            }

            override fun onUserSubStreamAvailable(userId: String, available: Boolean) {
                ReportLog.log(
                    TAG + "英语对话语音题",
                    "onUserSubStreamAvailable--available=$available，对手id=" + RoomModel.getInstance().opponentAxgStudentID + ",userId=" + userId
                )
            }

            override fun onConnectionStateChanged(connectionStateType: GslLiveConnectionStateType) {
                ReportLog.log(TAG + "英语对话语音题", "connectionStateType")
            }

            // Volume reports for the dialog engine cause no action in either branch.
            override fun onUserVoiceVolume(userVolumes: List<GslVolumeInfo>?) {
                if (!userVolumes.isNullOrEmpty()) {
                    if (userVolumes.size == 0) {
                        // 自己没有说话
                    } else {
                        // 英语对话不用处理
                    }
                }
            }

            override fun onFirstVideoFrame(userId: String, streamType: Int, width: Int, height: Int) {
            }

            override fun onNetworkQuality(local: GslLiveNetQuality, remoteList: List<GslLiveNetQuality>) {
            }

            override fun onStatistics(statistics: GslStatistics) {
            }
        })

        // Audio frames from this engine go to the same view method that the small group sub
        // engine's frames use.
        mLiveSubEngine?.registerAudioFrameListener(GSLAudioFrameListener {
            getView()?.updateAudioData(it)
        })

    }

    override fun leaveSubRoom() {
        NGLog.d("leaveSubRoom")
        // Does nothing while subEngine is null; initSubEngine fills it only for small group
        // classes.
        subEngine?.leave()
    }

    override fun joinSubRoom() {
        NGLog.d("joinSubRoom")
        // Joins with the manager's joinSubParam. initSubEngine calls this on its own when the main
        // teacher is live.
        subEngine?.join(GslLiveManager.getInstance().joinSubParam)
    }

    /**
     * Only for small group classes. It fetches the sub engine, makes it a broadcaster with default
     * encoder settings, and routes its audio frames and events to the view. It then derives the
     * mute, mute-all and camera flags from the manager's stream state, and joins the sub room if
     * the main teacher is live.
     */
    fun initSubEngine() {
        if (!RoomModel.getInstance().isSmallGroupClass) {
            return
        }
        subEngine = GslLiveManager.getInstance().getLiveSubEngine()
        subEngine?.enableAudioVolumeEvaluation(300)
        // The sub engine publishes as a broadcaster from the start; exitVoiceEngine later restores
        // the broadcaster role on getLiveSubEngine() after an English dialog.
        subEngine?.setRole(GslLiveRoleType.LIVE_ROLE_BROADCASTER)
        subEngine?.setVideoEncoderConfiguration(GslVideoEncoderConfiguration())
        subEngine?.registerAudioFrameListener(GSLAudioFrameListener {
            getView()?.updateAudioData(it)
        })
        subEngine?.registerEventHandler(object : IGslLiveEngineEventHandler {
            override fun onUserVideoAvailable(userId: String, available: Boolean) {
                if (isViewDestroyed()) return
                getView()?.onUserVideoAvailable(userId, available)
                ReportLog.log(TAG, "sub onUserVideoAvailable userId = $userId available = $available")
            }

            override fun onUserJoined(uid: String) {
                if (isViewDestroyed()) return
                getView()?.onUserJoined(uid)
                ReportLog.log(TAG, "sub onUserJoined userId = $uid")
            }

            override fun onUserOffline(uid: String) {
                if (isViewDestroyed()) return
                getView()?.onUserOffline(uid)
                ReportLog.log(TAG, "sub onUserOffline userId = $uid")
            }

            override fun onError(errorCode: Int, msg: String) {
                ReportLog.log(TAG, "sub onError errorCode = $errorCode msg = $msg")
            }

            override fun onWaring(errorCode: Int, msg: String) {
                ReportLog.log(TAG, "sub onWaring errorCode = $errorCode msg = $msg")
            }

            override fun onLeave() {
                if (isViewDestroyed()) return
                ReportLog.log(TAG, "sub onLeave 用户离开直播间")
                getView()?.onLeave()
            }

            override fun onJoin(isSuccess: Boolean, errCode: Long) {
                if (isViewDestroyed()) return
                ReportLog.log(TAG, "sub 用户加入直播间 onJoin isSuccess = $isSuccess errCode = $errCode")
                getView()?.onJoin(isSuccess, errCode)
            }

            override fun onClientRoleChanged(code: Int, msg: String) {


                ReportLog.log(TAG, "切换子引擎成功,code=$code,msg=$msg")
            }

            override fun onUserAudioAvailable(userId: String, available: Boolean) {
                if (isViewDestroyed()) return
                getView()?.onUserAudioAvailable(userId, available)
                ReportLog.log(TAG, "sub onUserAudioAvailable userId = $userId available = $available")
            }

            override fun onUserSubStreamAvailable(userId: String, available: Boolean) {
            }

            override fun onConnectionStateChanged(connectionStateType: GslLiveConnectionStateType?) {
                ReportLog.log(TAG, "sub onConnectionStateChanged connectionStateType = ${connectionStateType?.name}")
            }

            // Other users' volumes always go to the view. Own volume is routed only when the room
            // is not a live stream: to the small-stove handler in small-stove lessons, otherwise
            // to the normal self handler. Each call gets its own mutable copy of the list.
            override fun onUserVoiceVolume(userVolumes: List<GslVolumeInfo>) {
                if (isViewDestroyed()) return
                getView()?.onUserVoiceVolumeForOther(userVolumes.toMutableList())
                if (!RoomModel.getInstance().isLiveStream) {
                    if (RoomModel.getInstance().isSmallStoveLesson()) {
                        getView()?.onSmallStoveVoiceVolume(userVolumes.toMutableList())
                    } else {
                        getView()?.onUserVoiceVolumeForSelf(userVolumes.toMutableList())
                    }
                }
            }

            override fun onFirstVideoFrame(userId: String, streamType: Int, width: Int, height: Int) {
            }

            override fun onNetworkQuality(local: GslLiveNetQuality, remoteList: List<GslLiveNetQuality>) {
            }

            override fun onStatistics(statistics: GslStatistics) {
            }
        })
        val streamState = GslLiveManager.getInstance().streamState
        // A missing stream state, or a missing enableAudio, counts as enabled; only an explicit
        // false mutes. Example: enableAudio false gives isMuteMine true, and null gives false.
        RoomModel.getInstance().isMuteMine = !(streamState?.enableAudio ?: true)
        if (RoomModel.getInstance().isMuteMine) {
            ReportLog.log(TAG, "小组课初始化，麦克风关")
        } else {
            ReportLog.log(TAG, "小组课初始化，麦克风开")
        }
        ReportLog.log(TAG, "enableAudio = ${streamState?.enableAudio}, enableVideo = ${streamState?.enableVideo}," +
                " enableGroupAudio = ${streamState?.enableGroupAudio}, enableGroupVideo = ${streamState?.enableGroupVideo}, enableRoomAudio = ${streamState?.enableRoomAudio}, enableRoomVideo = ${streamState?.enableRoomVideo}, " +
                "enableSubGroupAudio = ${streamState?.enableSubGroupAudio}, enableSubGroupVideo = ${streamState?.enableSubGroupVideo}")
        // Only an explicit false for parent-room audio sets isMuteAll; true or a null state both
        // give false.
        RoomModel.getInstance().isMuteAll = streamState?.enableParentRoomAudio == false
        ReportLog.log(TAG, "isMuteAll = ${RoomModel.getInstance().isMuteAll}")
        // The camera flag changes only when parent-room video is enabled, and then it follows
        // enableVideo. With parent-room video off, or no state at all, isOpenCamera keeps its
        // previous value.
        if (streamState != null && streamState.enableParentRoomVideo && streamState.enableVideo) {
            RoomModel.getInstance().isOpenCamera = true
            ReportLog.log(TAG, "小组课初始化，摄像头开")
        } else if (streamState != null && streamState.enableParentRoomVideo && !streamState.enableVideo) {
            ReportLog.log(TAG, "小组课初始化，摄像头关")

            RoomModel.getInstance().isOpenCamera = false
        }

        // Compares the mode by identity. While the main teacher is live it joins the sub room at
        // once and, outside site-live, turns on the sub-group message filter.
        if (RoomModel.getInstance().liveStatusMode === LiveStatusMode.TEACHER_LIVING) {
            NGLog.d("joinSubRoom")
            joinSubRoom()
            if (!RoomModel.getInstance().siteLive) {
                RoomModel.getInstance().enableSubGroupMessageFilter()
            }
        }
    }

    /**
     * 解析信令
     */
    private fun userParseMessage(message: String?): GslSignalMessage<SignalMessageBodyEntity> {
        // Any parse exception, including the one message!! raises for null input, is printed and
        // reported. It then becomes a placeholder GslSignalMessage built from the fixed arguments
        // 0, 1 and null, so the handlers receive a value instead of an exception.
        LogUtil.d("信令传输服务MQT 学生端注册信令收到: $message")
        val signalMessage: GslSignalMessage<SignalMessageBodyEntity>
        signalMessage = try {
            ClassSignalParser().parseMessage(message!!)
        } catch (e: Exception) {
            e.printStackTrace()
            ReportLog.error("signalling", "userParseMessage has exception message = ${e.message}")
            GslSignalMessage<SignalMessageBodyEntity>(0, 1, null)
        }
        return signalMessage
    }

    /**
     * Maps each view action name to a callback on mEvent. Every callback returns true whatever it
     * did, and several of them cast the payload to the type the sender is expected to use.
     */
    private fun loadData() {
        // 发送聊天信息
        mEvent.mapEvent("action_chat_send_message", object : Event.EventCallback{
            override fun onEvent(action: String?, data: Any?): Boolean {
                if (data is MessageEntity) {
                    getView()?.sendChatMessage(data)
                }
                return true
            }
        })
        //关闭悬浮弹窗
        mEvent.mapEvent("action_close_float_window", object : Event.EventCallback {
            override fun onEvent(action: String?, data: Any?): Boolean {
                getView()?.dimissFacePopWindow()
                //关闭清晰度弹窗
                getView()?.dismissVideoResolutionDialog()
                return true
            }
        })
        // 重置词语状态
        mEvent.mapEvent("action_reset_hot_word_status", object : Event.EventCallback{
            override fun onEvent(action: String?, data: Any?): Boolean {
                getView()?.resetHotWordStatus()
                return true
            }

        })
        // 切换消息角色状态
        mEvent.mapEvent("action_change_msg_role", object : Event.EventCallback{
            override fun onEvent(action: String?, data: Any?): Boolean {
                // data must be a non-null Boolean; anything else throws at the cast.
                getView()?.setChatRoleStatus(data as Boolean)
                return true
            }

        })
        // 点击签到
        mEvent.mapEvent("action_click_sign_in", object : Event.EventCallback{
            override fun onEvent(action: String?, data: Any?): Boolean {
                getView()?.onSignClick()
                return true
            }

        })
        // 打开摄像头
        mEvent.mapEvent("ACTION_OPEN_MY_CAMERA", object : Event.EventCallback {
            override fun onEvent(action: String?, data: Any?): Boolean {
                getView()?.openCamera(true)
                return true
            }
        })

        // 关闭摄像头
        mEvent.mapEvent("ACTION_CLOSE_MY_CAMERA", object : Event.EventCallback {
            override fun onEvent(action: String?, data: Any?): Boolean {
                getView()?.openCamera(false)
                return true
            }
        })

        // 举报同学事件
        mEvent.mapEvent("ACTION_REPORT_MEMBER", object : Event.EventCallback {
            override fun onEvent(action: String?, data: Any?): Boolean {
                // data must be the reported student's id as a String. This starts the check that,
                // when passed, fetches the report types and opens the report dialog.
                requestCheckReportStudentInfo(data as String)
                LogUtil.d("$TAG 收到点击举报的按钮的事件")
                return true
            }
        })

        // 禁看同学事件
        mEvent.mapEvent("CLOSE_MEMBER_VIDEO", object : Event.EventCallback {
            override fun onEvent(action: String?, data: Any?): Boolean {
                // Needs non-null data; its toString() is the member id, passed with false to hide
                // that member, while OPEN_MEMBER_VIDEO passes true.
                getView()?.seeOrNoSeeHim(data!!.toString(), false)
                return true
            }
        })

        // 开看同学事件
        mEvent.mapEvent("OPEN_MEMBER_VIDEO", object : Event.EventCallback {
            override fun onEvent(action: String?, data: Any?): Boolean {
                getView()?.seeOrNoSeeHim(data!!.toString(), true)
                return true
            }
        })

        //更新pk显示钻石
        mEvent.mapEvent("action_pk_update_coins_count", object : Event.EventCallback {
            override fun onEvent(action: String?, data: Any?): Boolean {
                if (data is String) {
                    // PK coin counts arrive as a String and are parsed, whereas H5 counts arrive
                    // as an Int; other payload types are ignored.
                    getView()?.updateDiamondNum(ParseUtil.parseInt(data))
                }
                return true
            }
        })

        // 唤醒学生状态栏
        mEvent.mapEvent("action_wake_up_status_bar", object : Event.EventCallback {
            override fun onEvent(action: String?, data: Any?): Boolean {
                // Any non-null payload wakes the status bar with true; a null payload passes
                // false.
                getView()?.wakeUpStatusBar(data != null)
                return true
            }
        })

        // 钻石动画数量飞入到评价位置
        mEvent.mapEvent("action_evaluate_dimond_location", object : Event.EventCallback {
            override fun onEvent(action: String?, data: Any?): Boolean {
                if (data is Boolean) {
                    getView()?.getTopBarDiamondLocation(data)
                }
                return true
            }
        })

        // 钻石动画数量飞入到评价位置后，更新顶部的钻石显示
        mEvent.mapEvent("action_evaluate_dimond_update", object : Event.EventCallback {
            override fun onEvent(action: String?, data: Any?): Boolean {
                if (data is Int) {
                    getView()?.updateDamon(data)
                }
                return true
            }
        })

        // 显示标注文字指示
        mEvent.mapEvent("action_show_mark_tip", object : Event.EventCallback{
            override fun onEvent(action: String?, data: Any?): Boolean {
                getView()?.showMarkTip(data as Boolean)
                return true
            }
        })

        //显示重新答题card
        mEvent.mapEvent("action_show_reload_topic_card", object : Event.EventCallback {
            override fun onEvent(action: String?, data: Any?): Boolean {
                // The single Boolean is used for both parameters of initReloadTopicCard.
                val show = data as Boolean
                getView()?.initReloadTopicCard(show, show)
                return true
            }
        })

        //连对信息更新
        mEvent.mapEvent("action_liandui_update", object : Event.EventCallback {
            override fun onEvent(action: String?, data: Any?): Boolean {
                // The map must hold axgStudentId and comboTag as String and comboCount as Int. A
                // null map or a differently typed entry fails at these casts.
                val mutableMap = data as? MutableMap<String, Any?>
                val axgStudentId = mutableMap?.get("axgStudentId") as String
                val comboCount = mutableMap["comboCount"] as Int
                val comboTag = mutableMap["comboTag"] as String
                getView()?.refreshOneSelfVideoView(axgStudentId, comboCount, comboTag)
                return true
            }
        })

        // 更新H5显示钻石
        mEvent.mapEvent("action_h5_update_coins_count", object : Event.EventCallback {
            override fun onEvent(action: String?, data: Any?): Boolean {
                if (data is Int) {
                    getView()?.updateDiamondNum(data)
                }
                return true
            }
        })

        // 图片选择完成
        mEvent.mapEvent("action_select_gallery", object : Event.EventCallback {
            override fun onEvent(action: String?, data: Any?): Boolean {
                // On success the chosen paths replace mPaths (an empty list when result is null),
                // the view shows its loading state, and getToken starts the upload chain.
                if(data is EventCamResult) {
                    if (data.isSuccess && !isViewDestroyed()) {
                        getView()?.showCameraH5Loading()
                        mPaths = data.result ?: ArrayList()
                        ReportLog.log(TAG, "图片选择完成 from : ${data.type} size = ${mPaths.size}")
                        getToken()
                    }
                }
                return true
            }

        })
        // 答题图片上传完成
        mEvent.mapEvent("action_upload_answer_img_url", object : Event.EventCallback {
            override fun onEvent(action: String?, data: Any?): Boolean {
                // A HomeworkEntity result is forwarded with its answers and status; other
                // payloads, or a destroyed view, are ignored.
                if (!isViewDestroyed()) {
                    if (data is HomeworkEntity) {
                        getView()?.uploadFinished(data.questionAnswers, data.status)
                    }
                }
                return true
            }

        })
    }

    /**
     * Moves the microphone to the sub engine: local audio is turned off on the main engine, and
     * turned on and unmuted on the sub engine.
     */
    override fun pushAudioStream() {
        mainEngine?.enableLocalAudio(false)
        subEngine?.enableLocalAudio(true)
        subEngine?.muteLocalAudioStream(false)
    }

    override fun stopPushVideoStream() {
        val liveManager: GslLiveManager = GslLiveManager.getInstance()
        // Acts only while the manager's stream state has video enabled; otherwise nothing is muted
        // and the preview keeps running.
        if (liveManager.streamState.enableVideo) {
            // 关闭本地视频流的发布，取消对预览图像的渲染。
            subEngine?.muteLocalVideoStream(true)
            subEngine?.stopPreview()
        }
    }

    override fun stopPushAudioStream() {
        val liveManager: GslLiveManager = GslLiveManager.getInstance()
        // As with video, audio is muted on the sub engine only while the stream state has audio
        // enabled.
        if (liveManager.streamState.enableAudio) {
            NGLog.d("NewLiveGroupLiveActPresenter","stopPushAudioStream,停止推送音频流,isMuteMine=${RoomModel.getInstance().isMuteMine}")
            // 关闭本地音频流的发布
            subEngine?.muteLocalAudioStream(true)
        }
    }

    override fun requestTeacherTagList() {
        model?.requestTeacherCommentTagList(object : OnServerCallback {
            override fun onOK(data: Any?) {
                // The success payload is cast to TeacherTagEntity before the view shows the
                // evaluation; a different type throws inside the callback.
                val teacherTagEntity = data as TeacherTagEntity
                getView()?.showCourseEvaluation(teacherTagEntity)
                val axgClassRoom: RoomModel =
                    RoomModel.getInstance()
                ReportLog.log(
                    "收到课程评价信令: COURSE_TEACHER_EVALUATION 获取评价标签成功",
                    "message= ，userid=" + axgClassRoom.studentId
                )
            }

            override fun onError(code: Int, msg: String?) {
                val axgClassRoom: RoomModel =
                    RoomModel.getInstance()
                ReportLog.error(
                    "收到课程评价信令: COURSE_TEACHER_EVALUATION 获取评价标签失败",
                    "message=$msg ，userid=" + axgClassRoom.studentId
                )
            }
        })
    }

    override fun requestEvaluationPop() {
        model?.requestIsPopEvaluation(object : OnServerCallback {
            override fun onOK(data: Any?) {
                // The server's answer decides whether the evaluation appears. true fetches the
                // teacher tags, which then open the evaluation; false only logs.
                if (data as Boolean) {
                    requestTeacherTagList()
                    val axgClassRoom: RoomModel =
                        RoomModel.getInstance()
                    ReportLog.log(
                        "收到课程评价信令: COURSE_TEACHER_EVALUATION 请求是否显示课程评价成功",
                        "message= ，userid=" + axgClassRoom.studentId
                    )
                } else {
                    val axgClassRoom: RoomModel =
                        RoomModel.getInstance()
                    ReportLog.log(
                        "收到课程评价信令: COURSE_TEACHER_EVALUATION 不显示课程评价",
                        "message= ，userid=" + axgClassRoom.studentId
                    )
                }
            }

            override fun onError(code: Int, msg: String?) {
                val axgClassRoom: RoomModel =
                    RoomModel.getInstance()
                ReportLog.error(
                    "收到课程评价信令: COURSE_TEACHER_EVALUATION 是否显示课程评价接口请求失败",
                    "message=" + msg + "  ，userid=" + axgClassRoom.studentId
                )
            }
        })
    }

    /**
     * Fetches the current interaction from the server and replays it locally. A vote interaction
     * becomes a built vote message; an exercise interaction becomes a built exercise message, and
     * both go through the same view calls the live signals use.
     */
    fun requestInteractionQuestionInfo(roomId: String, diyLessonId: String, courseId: String, axgStudentId: String, teacherId: String, teacherType: String, institutionId: String, businessKey: String) {
        model?.requestInteractionQuestionInfo(roomId, diyLessonId, courseId, axgStudentId, teacherId, teacherType, institutionId, businessKey, object : OnServerCallback {
            override fun onOK(data: Any?) {
                if (isViewDestroyed) {
                    return
                }
                var entity = data as RetryInteractionEntity?
                val map = HashMap<String, String>()
                // Analytics flag: "1" when exerciseStatus is true, "2" when it is false or null.
                var flag = if (entity?.exerciseStatus == true) {
                    "1"
                } else "2"
                map["type"] = flag
                GSLogUtil.collectClickLog(GSConstants.p?.currRefer, "XSD_863", StatisticsParamsUtil.getInstance().getStatisticsParams(map))

                // Local rejections reuse onError, so their messages appear as toasts. Only an
                // explicit false exerciseStatus rejects; a null one carries on.
                if (entity?.exerciseStatus == false) {
                    onError(-1, "当前老师未推题")
                    return
                }
                if (entity?.isAnswer == true) {
                    onError(-1, "当前题目已提交")
                    return
                }
                // Any other interactType, including null, does nothing after the checks.
                when (entity?.interactType) {
                    "1" -> {
                        var isPK = false
                        if (entity?.exerciseStatus == true) {
                            isPK = true
                        }
                        // For interactType "1", a vote-start message carries the exercise id, the
                        // log id, the numeric interact type and the template code.
                        val gslSignalMessage = GslSignalMessage<InteractionSignalMsg>(NewGroupLiveConstant.signal_msg_code_start_vote)
                        gslSignalMessage.body = InteractionSignalMsg()
                        gslSignalMessage.body?.exciseId = entity?.exerciseId
                        gslSignalMessage.body?.interactLogId = entity?.teachingExerciseLogId
                        gslSignalMessage.body?.interactType = entity?.interactType!!.toInt()
                        gslSignalMessage.body?.templateCode = entity?.templateCode
                        view?.handleVote(gslSignalMessage)
                    }
                    "2" -> {
                        // 1000101: exercise start, 1000102: exercise end
                        val signalType = if (entity?.exerciseStatus == true) NewGroupLiveConstant.LECTURER_EXERCISE_SEND else NewGroupLiveConstant.LECTURER_EXERCISE_END
                        // exerciseStatus false has already returned above, so the end type is
                        // chosen only when exerciseStatus is null. Room status, progress and the
                        // reload card are then updated like the live exercise-start handler does,
                        // but without its session check or preloading.
                        val gslSignalMessage = GslSignalMessage<SignalMessageBodyEntity>(signalType)
                        gslSignalMessage.body = InteractionSignalMsg()
                        gslSignalMessage.body?.showPKProgress = entity?.showPKProgress
                        gslSignalMessage.body?.exciseId = entity?.exerciseId
                        gslSignalMessage.body?.exciseLogId = entity?.teachingExerciseLogId
                        gslSignalMessage.body?.layoutId = entity?.layoutId
                        gslSignalMessage.body?.topicType = entity?.topicType
                        gslSignalMessage.body?.source = entity?.source
                        RoomModel.getInstance().roomStatus?.setStartQuestionsStatus(gslSignalMessage)
                        view?.lecturerExercise(gslSignalMessage.body?.showPKProgress)
                        view?.initReloadTopicCard(true)

                        // Here the teaching exercise log id, not a signal message id, is stored as
                        // exerciseMsgId for the BI report that follows.
                        RoomModel.getInstance().exerciseMsgId = entity?.teachingExerciseLogId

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
            // The group-student response body is not read; success only plays the grouping
            // animation.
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
                // Only a PraiseListEntity payload is shown; any other success payload is ignored.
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
                // Success leads to loading the praise list only when logId parses to a non-zero
                // number.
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

    /**
     * Order: event bus, field-held signal handlers, room logout and destroy, live manager destroy,
     * signal and IM recycle, global config release, then the local mark state and the network
     * countdown are reset.
     */
    override fun onDestroy() {
        ReportLog.log(TAG, "onDestroy")
        mEvent.onDestroy()
        releaseSignal()
        GslRoomManager.getInstance().logout()
        GslRoomManager.getInstance().destroy()
        GslLiveManager.getInstance().destroy()
        IGslSignalManager.recycle(null)
        IGslImManager.recycle(GslCallback.onEvent({}, {}))
        GslGlobalConfigurator.getInstance().release()
        relaseMarkQustion()

        stopVideoCountDown()
    }

    /**
     * Returns all mark state to its start values: no server time, no URL, not marking, no
     * cooldown.
     */
    private fun relaseMarkQustion() {
        mGslServerTime = -1
        mSnapshotUrl = null
        markIng = false
        isCountDownTime = false
    }

    /**
     * Unregisters each field-held handler under the same signal type it was registered with and
     * nulls the field, so a later initSignalEnentHandler does not try to unregister it again.
     */
    private fun releaseSignal() {
        exerciseStartHandler?.let {
            IGslSignalManager.unregisterMessageHandler(NewGroupLiveConstant.LECTURER_EXERCISE_SEND, it)
        }
        exerciseStartHandler = null
        exerciseEndHandler?.let {
            IGslSignalManager.unregisterMessageHandler(NewGroupLiveConstant.LECTURER_EXERCISE_END, it)
        }
        exerciseEndHandler = null
        bigCodeHandler?.let {
            IGslSignalManager.unregisterMessageHandler(NewGroupLiveConstant.ONLINE_BIG_MESSAGE_CODE, it)
        }
        bigCodeHandler = null

        homeworkStartHandler?.let {
            IGslSignalManager.unregisterMessageHandler(NewGroupLiveConstant.START_HOMEWORK, it)
        }
        homeworkStartHandler = null
        homeworkEndHandler?.let {
            IGslSignalManager.unregisterMessageHandler(NewGroupLiveConstant.STOP_HOMEWORK, it)
        }
        homeworkEndHandler = null

        aRedStartHandler?.let {
            IGslSignalManager.unregisterMessageHandler(NewGroupLiveConstant.ASSISTANT_RED_ENVELOPE_START, it)
        }
        aRedStartHandler = null

        aVoteStartHandler?.let {
            IGslSignalManager.unregisterMessageHandler(NewGroupLiveConstant.ASSISTANT_VOTE_START, it)
        }
        aVoteStartHandler = null

        aVoteEndHandler?.let {
            IGslSignalManager.unregisterMessageHandler(NewGroupLiveConstant.ASSISTANT_VOTE_END, it)
        }
        aVoteEndHandler = null
    }

    /**
     * TURBO always sends onTurboMode(true). Leaving turbo sends false only if RoomModel reported
     * turbo before this switch, because the new mode is stored afterwards. The toast uses the
     * turbo text when the stored mode is TURBO, otherwise the mode text with resolutionMode.des.
     */
    fun switchResolution(resolutionMode: ResolutionsMode) {
        if (resolutionMode == ResolutionsMode.TURBO) {
            view?.onTurboMode(true)
        } else if (RoomModel.getInstance().isTurboMode && resolutionMode != ResolutionsMode.TURBO) {
            // leaving turbo mode
            view?.onTurboMode(false)
        }
        RoomModel.getInstance().currentResolutionMode = resolutionMode
        NGLog.d(TAG, "mainLolUserId: ${RoomModel.getInstance().mainLolUserId}")
        // The stream type is applied only when mainLolUserId is set; otherwise just the mode is
        // stored and the toast shown.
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
        VoteNetService.instance.getLikeTotalCount(object : VoteNetService.NewLiveCallback {
            override fun onDataSuccess(respJson: JSONObject) {
                if (isViewDestroyed) {
                    return
                }
                val giveLikeEntity = model?.parseGiveLikeData(respJson)
                if (giveLikeEntity != null) {
                    // A forced-down result shows no dialog; otherwise the view gets the diamond
                    // and like counts.
                    if (giveLikeEntity.isForceDown) {
                        return
                    }
                    view?.showHandsupResultDialog(giveLikeEntity.diamond, giveLikeEntity.like)
                }
            }
        })
    }

    /**
     * Returns true only when a group member with this userId exists and its axgStudentId differs
     * from the current student's id. For the student's own id, or an unknown id, it returns false.
     */
    override fun isMySelfMember(userId: String): Boolean {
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
                if (!isViewDestroyed && data is TotalResultEntity) {
                    if (!RoomModel.getInstance().isOnStage) {
                        // The single result stays hidden while the student is on stage, both for a
                        // success and for the null shown on error.
                        view?.showPkSingleResult(data)
                    }
                }
            }
            override fun onError(code: Int, msg: String?) {
                if (isViewDestroyed) {
                    return
                }
                if (!RoomModel.getInstance().isOnStage) {
                    view?.showPkSingleResult(null)
                }
            }
        })
    }

    /**
     * Success starts the raise-hand countdown and records click XSD_749 through
     * raiseOrCancelRaiseHand. Failure tells the view false and records nothing.
     */
    override fun reqRaiseHand() {
        NewLiveService.raiseHand(object : OnServerCallback {
            override fun onError(errCode: Int, errMsg: String?) {
                if (isViewDestroyed()) return
                getView()?.startRaiseHandDownTime(false)
            }

            override fun onOK(any: Any?) {
                if (isViewDestroyed()) return
                getView()?.startRaiseHandDownTime(true)
                raiseOrCancelRaiseHand(true)
            }
        })
    }

    /**
     * Success confirms the cancel to the view and records click XSD_750. Failure reports false and
     * records nothing.
     */
    override fun cancelRaiseHand() {
        NewLiveService.cancelRaiseHand(object : OnServerCallback {
            override fun onError(errCode: Int, errMsg: String?) {
                if (isViewDestroyed()) return
                getView()?.cancelRaiseHandSuccess(false)
            }

            override fun onOK(any: Any?) {
                if (isViewDestroyed()) return
                getView()?.cancelRaiseHandSuccess(true)
                raiseOrCancelRaiseHand(false)
            }
        })
    }

    /**
     * 0: 直接执行
     * 1: 当前不可标记
     * 2: 主播没音视频不能标记
     * 3：已达标记上限
     * 4：当前网络问题，无法标记
     * 5：马上就好，耐心等待
     * 6：请先完成当前标记，再进行操作
     */
    override fun markQuestion(isActive: Boolean) {
        // The cooldown is started only when none is ticking, and this happens before the state
        // checks. The checks run in order and the first match wins. Example: an active first click
        // with video available, under the limit, connected and not marking gives state 0 and
        // starts a mark. A second click 3 seconds later finds the cooldown ticking and gives 5.
        if (!isCountDownTime) {
            startCountDownTime()
        }
        var state = 0
        if (!isActive) {
            state = 1
        } else if (RoomModel.getInstance().siteLive && !RoomModel.getInstance().leftVideoAvailable
                || !RoomModel.getInstance().siteLive && !RoomModel.getInstance().mainVideoAvailable) {
            state = 2
        } else if (RoomModel.getInstance().markMax) {
            state = 3
        } else if (!NetworkUtil.isConnected(getAppContext())) {
            state = 4
        } else if (isCountDownTime) {
            state = 5
        } else if (markIng == true) {
            state = 6
        }
        ReportLog.log("markQuestion", "state=$state,roomInfo=${RoomModel.getInstance().roomInfo == null},userid=${RoomModel.getInstance().studentId}")
        handleClickMark(state)

        // The XSD_774 click is logged in every mode except ASSISTANT_LIVING, whatever the state
        // turned out to be.
        if (RoomModel.getInstance().liveStatusMode != LiveStatusMode.ASSISTANT_LIVING) {
            GSLogUtil.collectClickLog(GSConstants.p?.currRefer, "XSD_774",
                    StatisticsParamsUtil.getInstance().defaultStatisticsParams)
        }
    }

    /**
     * States 2 and 4 share the same failure toast. State 0, and any value not listed, starts a
     * mark.
     */
    private fun handleClickMark(state: Int) {
        when (state) {
            1 -> {
                toastCenter(getAppContext(), getAppContext().resources.getString(R.string.newlive_question_mark_cannot))
            }
            2, 4 -> {
                toastCenter(getAppContext(), getAppContext().resources.getString(R.string.newlive_question_mark_fail))
            }
            3 -> {
                toastCenter(getAppContext(), getAppContext().resources.getString(R.string.newlive_question_mark_max))
            }
            5 -> {
                toastCenter(getAppContext(), getAppContext().resources.getString(R.string.newlive_question_mark_timer))
            }
            6 -> {
                toastCenter(getAppContext(), getAppContext().resources.getString(R.string.newlive_question_mark_try))
            }
            else -> {
                startMark()
            }
        }
    }

    /**
     * 1.获取服务器时间戳 GetServiceTime
     * 2.获取视频画面截图 VideoSnapshot
     * 3.Bitmap 上传到集团存储服务器
     * 4.提交服务器时间和截图地址到后台
     */
    private fun startMark() {
        // Clears the previous time and URL and sets markIng before the asynchronous chain starts;
        // every failure branch further down sets it back to false.
        mGslServerTime = -1L
        mSnapshotUrl = null
        updateMarkState(true)
        GSLHelper.getServerTime(object : IGslServerTimeCallback {
            override fun onSuccess(time: Long) {
                if (isViewDestroyed()) return
                // The success toast is shown as soon as the server time arrives, before the
                // snapshot and the upload have finished.
                toastCenter(getAppContext(), getAppContext().resources.getString(R.string.newlive_question_mark_end))
                mGslServerTime = time
                ReportLog.log("markQuestion", "获取服务器时间成功，time=$time")
                getSnapshotAndUpload()
            }
            override fun onFailure(errCode: Int, msg: String?) {
                if (isViewDestroyed()) return
                toastCenter(getAppContext(), getAppContext().resources.getString(R.string.newlive_question_mark_error))
                updateMarkState(false)
                ReportLog.log("markQuestion", "获取服务器时间失败，errCode=$errCode，msg=$msg")
            }
        })
    }

    private fun getSnapshotAndUpload() {
        if (isViewDestroyed()) return
        // Without a main user id there is nothing to capture. The error toast appears only in
        // TEACHER_LIVING mode, but the mark state is reset in every mode.
        if (RoomModel.getInstance().mainLolUserId == null) {
            if (RoomModel.getInstance().liveStatusMode == LiveStatusMode.TEACHER_LIVING) {
                toastCenter(getAppContext(), getAppContext().resources.getString(R.string.newlive_question_mark_error))
            }
            ReportLog.log("markQuestion", "mainLolUserId为空,直播类型=${RoomModel.getInstance().liveStatusMode}")
            updateMarkState(false)
            return
        }
        val mainLolUserId = RoomModel.getInstance().mainLolUserId.toString()
        // Site-live rooms capture the sub stream; all other rooms capture the big stream.
        val type = if (RoomModel.getInstance().siteLive) GSlLiveVideoStramType.VIDEO_STREAM_TYPE_SUB else GSlLiveVideoStramType.VIDEO_STREAM_TYPE_BIG
        GslLiveManager.getInstance().liveEngine.snapshotVideo(GsLiveSnapshot(mainLolUserId, type),
                object : GsLiveSnapshotCallBack {
                    override fun onSnapshotComplete(snapshot: Bitmap?) {
                        // The snapshot callback has no destroyed-view check. A null bitmap ends
                        // the mark with an error toast.
                        if (snapshot == null) {
                            toastCenter(getAppContext(), getAppContext().resources.getString(R.string.newlive_question_mark_error))
                            ReportLog.log("markQuestion", "截图为空")
                            updateMarkState(false)
                        } else {
                            ReportLog.log("markQuestion", "截图成功并开始上传")
                            uploadSnapshotBitmap(snapshot)
                        }
                    }
                })
    }

    private fun uploadSnapshotBitmap(snapshot: Bitmap) {
        model?.uploadSnapshotBitmap(snapshot, object : OnServerCallback {
            override fun onError(errCode: Int, errMsg: String?) {
                if (isViewDestroyed()) return
                ReportLog.log("markQuestion", "上传截图到集团存储失败，code=$errCode,msg=$errMsg")
                updateMarkState(false)
                toastCenter(getAppContext(), getAppContext().resources.getString(R.string.newlive_question_mark_error))
            }
            override fun onOK(any: Any?) {
                // A success with a non-String payload is handled like an upload failure, and so is
                // a destroyed view.
                if (isViewDestroyed() || any !is String) {
                    ReportLog.log("markQuestion", "上传截图到集团存储失败，data=$any")
                    updateMarkState(false)
                    toastCenter(getAppContext(), getAppContext().resources.getString(R.string.newlive_question_mark_error))
                    return
                }
                mSnapshotUrl = any.toString()
                ReportLog.log("markQuestion", "上传截图到集团存储成功,mSnapshotUrl=$mSnapshotUrl")
                submitSnapshotResult()
            }
        })
    }

    private fun submitSnapshotResult() {
        // Submits only with a server time other than -1 and a non-blank URL. Error 720000 is
        // treated as the mark limit: it shows the limit toast and sets markMax, so later clicks
        // stop at state 3.
        if (mGslServerTime != -1L && !mSnapshotUrl.isNullOrBlank()) {
            NewLiveService.submitSnapshotResult(mGslServerTime, mSnapshotUrl!!, object : OnServerCallback {
                override fun onError(errCode: Int, errMsg: String?) {
                    if (isViewDestroyed()) return
                    ReportLog.log("markQuestion", "上传截图到后台失败，code=$errCode,msg=$errMsg")
                    if (errCode == 720000) {
                        handleClickMark(3)
                        RoomModel.getInstance().markMax = true
                    } else {
                        toastCenter(getAppContext(), getAppContext().resources.getString(R.string.newlive_question_mark_error))
                    }
                    updateMarkState(false)
                }
                override fun onOK(any: Any?) {
                    if (isViewDestroyed()) return
                    updateMarkState(false)
                    ReportLog.log("markQuestion", "上传截图到后台成功")
                }
            })
        } else {
            toastCenter(getAppContext(), getAppContext().resources.getString(R.string.newlive_question_mark_error))
            updateMarkState(false)
            ReportLog.log("markQuestion", "mGslServerTime=$mGslServerTime,mSnapshotUrl=$mSnapshotUrl")
        }
    }

    fun updateMarkState(isMarkIng: Boolean) {
        markIng = isMarkIng
    }

    override fun reqPKFinalResult() {
        NewLiveService.reqPKFinalResult(object : OnServerCallback {
            override fun onError(errCode: Int, errMsg: String?) {
                if (isViewDestroyed()) return
                getView()?.showPKFinalResult(null)
            }

            // Errors show the result view with null; a success whose payload is not a
            // PKResultEntity shows nothing.
            override fun onOK(any: Any?) {
                if (isViewDestroyed()) return
                if (any !is PKResultEntity) return
                getView()?.showPKFinalResult(any)
            }
        })
    }

    /**
     * 重置并开始记录计时
     */
    fun resetAndStartRecordTimer(initStatus: Boolean) {
        model?.resetAndStartRecordTimer(initStatus)
    }

    /**
     * 统计
     */
    fun statisticsTimer() {
        model?.statisticsTimer()
    }

    /**
     * 请求连对数据
     */
    fun reqLianDuiData() {
        // Asks for combo data with a first argument of 2 for the current student. A map result is
        // saved to RoomModel and shown on the student's own video view, so the map must hold
        // axgStudentId and comboTag as String and comboCount as Int.
        NewLiveService.getComboData(2, RoomModel.getInstance().getStudentId(), object : OnServerCallback {
            override fun onError(errCode: Int, errMsg: String?) {
                // Errors are only logged; the view is not touched.
                NGLog.e("LianDui_", "reqLianDuiData 获取连对信息失败 $errMsg")
            }
            override fun onOK(any: Any?) {
                if (isViewDestroyed()) return
                if (any is MutableMap<*, *>) {
                    NGLog.i("LianDui_", "请求服务器成功")
                    val axgStudentId = any["axgStudentId"] as String
                    val comboCount = any["comboCount"] as Int
                    val comboTag = any["comboTag"] as String
                    RoomModel.getInstance().saveLianduiData(axgStudentId, comboCount, comboTag)
                    getView()?.refreshOneSelfVideoView(axgStudentId, comboCount, comboTag)
                }
            }
        })
    }

    private fun raiseOrCancelRaiseHand(isRaiseHand: Boolean) {
        val map = HashMap<String, String?>()
        // A missing link-mic entity puts the text "null" into the analytics map, because toString
        // on a null receiver gives "null".
        map["linkmicLogId"] = RoomModel.getInstance().linkMicStatusEntity?.linkMicLogId.toString()
        if (isRaiseHand) {
            GSLogUtil.collectClickLog(GSConstants.p?.currRefer, "XSD_749", StatisticsParamsUtil.getInstance().getStatisticsParams(map))
        } else {
            GSLogUtil.collectClickLog(GSConstants.p?.currRefer, "XSD_750", StatisticsParamsUtil.getInstance().getStatisticsParams(map))
        }
    }

    /**
     * Records lecture raise (889) or cancel (890) analytics with the lecture link-mic log id,
     * which becomes "null" text when that entity is missing.
     */
    private fun lectureRaiseOrCancelHand(isRaiseHand:Boolean = true) {
        val map = HashMap<String, String?>()
        map["lectureLinkmicLogId"] = RoomModel.getInstance().lectureLinkMicEntity?.linkMicLogId.toString()
        if (isRaiseHand) {
            GSLogUtil.collectClickLog(GSConstants.p?.currRefer, "889", StatisticsParamsUtil.getInstance().getStatisticsParams(map))
        } else {
            GSLogUtil.collectClickLog(GSConstants.p?.currRefer, "890", StatisticsParamsUtil.getInstance().getStatisticsParams(map))
        }
    }

    /**
     * Cancels any running cooldown and starts a fresh timer with 5000 total and 1000 step.
     * isCountDownTime becomes true on the first update and false on finish. Example: clicks at 0 s
     * and 3 s; the second is rejected as state 5, and a click after the 5 s finish can mark again.
     */
    private fun startCountDownTime() {
        if (countDownUtils != null) {
            countDownUtils?.cancle()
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
            isCountDownTime = true
        })
    }

    /**
     * 开启10s倒计时，结束时显示网络环境不佳
     */
    fun startVideoCountDown() {
        // Each call restarts from the full 10 seconds by cancelling the old timer first. On finish
        // the field is nulled even if the view is gone; otherwise the network error view is shown.
        videoCountDownUtils = if (videoCountDownUtils != null) {
            videoCountDownUtils?.cancle()
            CountDownUtils(10 * 1000, 1000)
        } else {
            CountDownUtils(10 * 1000, 1000)
        }
        NGLog.d("startVideoCountDown 开始倒计时")
        videoCountDownUtils?.setFinishListener {
            NGLog.d("startVideoCountDown 显示网络环境不佳")
            videoCountDownUtils = null
            if (isViewDestroyed()) {
                return@setFinishListener
            }
            view.netErrorViewIsShow(true)
        }
        videoCountDownUtils?.start()
    }

    /**
     * With no countdown pending, only the log line runs. Both lesson-end handlers and onDestroy
     * call it.
     */
    fun stopVideoCountDown() {
        videoCountDownUtils?.cancle()
        videoCountDownUtils = null
        NGLog.d("stopVideoCountDown 停止倒计时")
    }

    /**
     * The model ends the on-stage state and stops pushing the stream.
     */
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
        val audioEngine = GslLiveManager.getInstance().getLiveSubEngine(1)
        // Each teardown step fetches getLiveSubEngine(1) again and is skipped if that returns
        // null. The order is: mute audio, mute video, disable local audio, stop preview, switch to
        // audience, leave. These steps run even for a destroyed view; the group-engine restore
        // below needs a live view.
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
        if (isViewDestroyed()) {
            return
        }
        // Only in a main-teacher small group class does the group sub engine go back to
        // broadcaster and the lesson view get notified. Other rooms just leave the dialog engine.
        if (RoomModel.getInstance().isSmallGroupClass) {
            if (RoomModel.getInstance().liveStatusMode.isMainTeacher()) {
                ReportLog.log(TAG + "英语对话语音题", "exitVoiceEngine-打开小组课引擎")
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
                // Only an Int payload resets the displayed diamond count; errors cause no action.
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

    /**
     * Null evaluations are left out, so the list sent holds zero, one or two entries, main teacher
     * first. The view hears about success or failure without a destroyed-view check.
     */
    override fun saveEvaluation(mainTeacher: EvaluationEntity?, tutorTeacher: EvaluationEntity?) {
        val model = EvaluationParamsEntity()
        val evaluationList = ArrayList<EvaluationEntity>()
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
                // Success starts the lecture raise-hand countdown and records analytics code 889;
                // failure passes false to the same view method.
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
                // Success confirms the lecture cancel and records code 890; failure passes false
                // to the same view method.
                view?.lectureRaiseHandSuccess(true)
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
            // Success shows a toast asking the student to wait for the teacher; errors are only
            // logged.
            override fun onOK(data: Any?) {
                ReportLog.log(TAG, "message= 学生请求开启麦克风成功，userid=" + RoomModel.getInstance().studentId)
                toastCenter("已申请发言，请等待老师同意哦~")
            }

            override fun onError(code: Int, msg: String?) {
                ReportLog.log(TAG, "message= " +  msg +" code = "+ code +" userid=" + RoomModel.getInstance().studentId)
            }
        })
    }

    /**
     * Checks main-teacher mode and dialog visibility before asking for a temporary join param, and
     * checks them again in each callback. A result that arrives after the dialog closed or the
     * mode changed is therefore dropped. The room id comes from the teacher live room sign data
     * and may be null.
     */
    override fun joinVoiceRoom(liveId: String?) {

        if (isViewDestroyed()){
            return
        }
        if (RoomModel.getInstance().liveStatusMode.isMainTeacher()){
            if (view != null && view.checkEnglishDialogVisible()) {
                ReportLog.log(TAG + "英语对话语音题", "joinVoiceRoom-准备创建房间，liveId=$liveId，channelId=" + ((RoomModel.getInstance().roomInfo?.teacherLiveRoomSignDto?.roomId)))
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
                                view?.cancelEnglishDialog(appContext.resources.getString(R.string.newlive_english_dialog_create_fail))
                            }
                        }
                    }
                })
            }
        }
    }

    /**
     * Sends the student's approve or decline answer; both outcomes are only logged.
     */
    override fun requestSmallStoveApprovalAudio(isApproval: Boolean) {
        model?.requestStudentApprovalAudio(isApproval, object : OnServerCallback {
            override fun onError(code: Int, msg: String?) {
                ReportLog.log(TAG, "message= 学生是否同意开启麦克风请求异常，$msg code = $code userid=${RoomModel.getInstance().getStudentId()}")
            }

            override fun onOK(data: Any?) {
                ReportLog.log(TAG, "message= 学生是否同意开启麦克风成功，userid=${RoomModel.getInstance().getStudentId()}")
            }
        })
    }

    override fun requestSmallStoveStudentInfo() {
        model?.requestSmallStoveStudentInfo(object : OnServerCallback {
            override fun onError(code: Int, msg: String?) {
                view?.onSmallStoveStudentListError()
                ReportLog.log(TAG, "message= 小灶课获取学生信息异常，$msg code = $code userid=${RoomModel.getInstance().getStudentId()}")
            }

            override fun onOK(data: Any?) {
                // A success payload must be a MutableList<Student>; it is passed to the view
                // uncopied.
                val entities = data as MutableList<Student>
                view?.onSmallStoveStudentList(entities)
                ReportLog.log(TAG, "message= 小灶课获取学生信息成功，userid=${RoomModel.getInstance().getStudentId()}")
            }
        })
    }

    /**
     * First step of a report: a passed check leads to requestReportTypeInfo, while a failure only
     * shows the server message as a toast.
     */
    override fun requestCheckReportStudentInfo(reportStudentId: String) {
        model?.requestCheckReportStudent(reportStudentId,object : OnServerCallback{
            override fun onError(code: Int, msg: String?) {
                view?.showToast(msg)
            }

            override fun onOK(data: Any?) {
                LogUtil.d("$TAG 检查成功可以举报，获取举报项")
                requestReportTypeInfo(reportStudentId)
            }

        })
    }

    override fun requestReportTypeInfo(reportStudentId: String) {
        VoteNetService.instance.getReportType(object : VoteNetService.NewLiveCallback {
            override fun onDataSuccess(respJson: JSONObject) {
                if (isViewDestroyed) {
                    return
                }
                // Reads the data array from the response and hands it to the view as a JSON string
                // together with the student id; getJSONArray throws if data is missing.
                val jsonArray = respJson.getJSONArray("data")
                LogUtil.d("获取举报项成功，弹出举报弹框")
                view?.reportMember(reportStudentId,jsonArray.toString())
            }
        })
    }

    override fun requestFinishClassRules(isAssitantTeacher: Boolean) {
        model?.requestFinishClassRules(isAssitantTeacher,object : OnServerCallback {
            override fun onError(code: Int, msg: String?) {
                ReportLog.error(TAG,"下课后弹框规则onError code = $code  message = $msg")
            }

            // Replaces bulletRuleList with the server's tag list and handles the first tag at
            // once; a null payload leaves the list as it was.
            override fun onOK(data: Any?) {
                ReportLog.log(TAG,"获取下课后弹框规则成功，data=$data")
                if(data != null) {
                    bulletRuleList = data as MutableList<String>
                    onCheckHasFinishClassDialog()
                }
            }
        })
    }

    override fun onCheckHasFinishClassDialog() {
        // bulletRuleList: ["pk", "evaluate"， ...]
        if(bulletRuleList != null && bulletRuleList!!.size > 0){
            val firstTag = bulletRuleList!![0]
            when(firstTag){
                "evaluate"->{
                    requestEvaluationPop()
                }
                "pk"->{
                    reqPKFinalResult()
                }
            }
            bulletRuleList!!.removeAt(0)
        }else{
            bulletRuleList = null
        }
    }

    /**
     * Pulls a link-mic stream only when all of these hold: the stream became available; the
     * relevant entity (the lecture one in main-teacher mode, otherwise the regular one) shows its
     * window; a student other than "0" is on the mic; the user id ends with "viewer"; that student
     * is not the current student; and Tools.getPureUserId(userId) equals that student's id.
     */
    fun startLinkMicPullStream(userId: String, available: Boolean) {
        var mainTeacher = RoomModel.getInstance().getLiveStatusMode().isMainTeacher()
        val linkMicStatusEntity =
            if (mainTeacher) RoomModel.getInstance().lectureLinkMicEntity else RoomModel.getInstance().linkMicStatusEntity
        if (available && linkMicStatusEntity != null
            && linkMicStatusEntity.showLinkMicWindow()
            && linkMicStatusEntity.linkMicStudentId != "0"
            && userId.endsWith("viewer")
        ) {
            val linkMicUid = Tools.getPureUserId(userId)
            //学生摄像头直播
            if (RoomModel.getInstance().studentId != linkMicStatusEntity.linkMicStudentId
                && linkMicStatusEntity.linkMicStudentId == linkMicUid
            ) {
                view?.startLinkMicPullStream(mainTeacher,userId,available)
            }
        }
    }

    /**
     * Same matching rules as startLinkMicPullStream, without the availability flag. A match tells
     * the view which entity type went offline.
     */
    fun lianMaiOffline(uid:String){
        var mainTeacher = RoomModel.getInstance().getLiveStatusMode().isMainTeacher()
        val linkMicStatusEntity =
            if (mainTeacher) RoomModel.getInstance().lectureLinkMicEntity else RoomModel.getInstance().linkMicStatusEntity
        if (linkMicStatusEntity == null) {
            return
        }
        if (linkMicStatusEntity.showLinkMicWindow()&& linkMicStatusEntity.linkMicStudentId != "0" && uid.endsWith("viewer")
        ) {
            val linkMicUid = Tools.getPureUserId(uid)
            //学生摄像头直播
            if (RoomModel.getInstance().studentId != linkMicStatusEntity.linkMicStudentId
                && linkMicStatusEntity.linkMicStudentId == linkMicUid) {
                view?.lianMaiOffline(mainTeacher)

            }
        }
    }

    override fun getToken() {
        // An empty path list does nothing. Otherwise the cache directory is prepared before the
        // token request, so compression has a target directory once the chain starts.
        if (mPaths.isNullOrEmpty()) {
            return
        }
        checkLuBanCacheDir(getAppContext())
        NewLiveService.getToken(object : OnServerCallback {
            override fun onOK(data: Any?) {
                if (isViewDestroyed) {
                    return
                }
                if (data !is TokenEntity) {
                    ReportLog.log(TAG, "获取token失败 + response data is null")
                    // A success without a TokenEntity reports FAIL with an empty list, while a
                    // network error below shows only a toast and sends no uploadFinished.
                    view?.uploadFinished(ArrayList<String>(), "FAIL")
                } else {
                    mToken = data.token
                    ReportLog.log(TAG, "获取token success")
                    // A new token starts a fresh batch: the index goes back to 0 and earlier URLs
                    // are cleared before the first file.
                    upIndex = 0
                    tempUpload.clear()
                    uploadImgFiles()
                }
            }
            override fun onError(code: Int, msg: String?) {
                if (isViewDestroyed) {
                    return
                }
                ReportLog.log(TAG, "获取token失败 errCode = $code ,errStr = $msg")
                view?.showToast("图片上传失败,获取token失败!")
            }
        })
    }


    private fun checkLuBanCacheDir(context: Context?) {
        if(mDefaultDir != null){
            return
        }
        //路径
        mDefaultDir = if (Environment.MEDIA_MOUNTED == Environment.getExternalStorageState() && context?.externalCacheDir != null) {
            context.externalCacheDir.toString() + File.separator + "luban_disk_cache" + File.separator
        } else {
            context?.cacheDir.toString() + File.separator + "luban_disk_cache" + File.separator
        }
        // The directory result is only logged; a failed creation does not stop the upload chain.
        val msg = if (FileUtils.createOrExistsDir(mDefaultDir)) {
            "exist or create success!!"
        } else {
            "not exist or create failed"
        }
        Log.i("LuBan bug! : ", msg)
    }

    private fun uploadImgFiles() {
        // Processes mPaths[upIndex]. A missing file is skipped and never uploaded, so it later
        // counts against the batch and makes it fail.
        val currentFilePath = mPaths[upIndex]
        if (!SDCardUtils.isFileExists(currentFilePath)) {
            ReportLog.log(TAG, "文件不存在, 上传下一个图片, currentFilePath = $currentFilePath")
            uploadNext()
            return
        }
        // In the Luban library, ignoreBy is measured in kilobytes, so 5 * 1024 lets files up to
        // about 5 MB through uncompressed. Compressed output goes to mDefaultDir.
        Luban.with(getAppContext()).load(currentFilePath)         /*传人要压缩的图片*/
            .ignoreBy(5 * 1024)                                  /*设置忽略几k的图片不压缩*/
            .setTargetDir(mDefaultDir)                           /*设置压缩后文件存储位置*/
            .setCompressListener(object : OnCompressListener {   /*设置回调*/
                override fun onStart() {}
                override fun onSuccess(file: File?) {
                    ReportLog.log(TAG, "文件压缩成功, path = " + file?.absolutePath)
                    startUpload(file?.absolutePath)
                }

                // A compression error ends the whole batch at once, even when files remain.
                override fun onError(e: Throwable?) {
                    ReportLog.log(TAG, "文件压缩失败, 文件不存在, path = $currentFilePath, eMsg = " + e?.message)
                    onUploadFinished()
                }
            }).launch()
    }

    private fun startUpload(path: String?) {
        // Index 0 of the result is the service key and index 1 the URL. An empty or null URL is
        // not recorded but the chain still continues, so that file later counts as missing; an
        // upload error ends the batch immediately.
        Upload.upload(0, mToken, true, path, false, false, object : Upload.UploadListener {
            override fun uploadSuccess(vararg strings: String?) {
                val serviceKey = strings[0]
                val url = strings[1] ?: ""
                ReportLog.log(TAG, "文件上传到集团存储成功, path = $path , key = $serviceKey,,url = $url")
                // add url
                if ("" != url) {
                    tempUpload.add(url)
                }
                uploadNext()
            }

            override fun uploadError() {
                ReportLog.log(TAG, "文件上传到集团存储失败, path = $path")
                onUploadFinished()
            }
        })
    }

    private fun uploadNext() {
        // Advances while upIndex is below the last index. Example with 3 paths: after index 0 and
        // 1 it moves on, and after index 2 it calls onUploadFinished.
        if (upIndex < mPaths.size - 1) {
            upIndex++
            uploadImgFiles()
        } else {
            onUploadFinished()
        }
    }

    private fun onUploadFinished() {
        if (isViewDestroyed) {
            return
        }
        // Success needs one URL per path. Example: 3 paths with the second file missing leave 2
        // URLs, so the view gets FAIL with an empty list; 3 URLs give SUCCESS.
        if (tempUpload.isEmpty()) {
            ReportLog.log(TAG, "上传失败, 上传成功后的缓存文件的list 为空")
            view?.uploadFinished(ArrayList<String>(), "FAIL")
            return
        }
        if (tempUpload.size < mPaths.size) {
            ReportLog.log(TAG, "上传失败, 至少有一个图片上传失败了, 期望上传图片的数量 = " + mPaths.size + ", 实际已上传的图片的数量 = " + tempUpload.size)
            view?.uploadFinished(ArrayList<String>(), "FAIL")
            return
        }
        ReportLog.log(TAG, "上传成功啦!! data = $tempUpload")
        // The tempUpload list itself is passed, and getToken clears this same list when the next
        // batch starts.
        view?.uploadFinished(tempUpload, "SUCCESS")
    }
}
