package com.soldador.newgrouplive.presenter

import com.soldador.axxolcomm.utils.NGLog
import com.soldador.axxolcomm.utils.ReportLog
import com.soldador.newgrouplive.config.LiveStatusMode
import com.soldador.newgrouplive.config.RoomModel
import com.soldador.newgrouplive.contract.LiveGroupLiveContract
import com.soldador.newgrouplive.model.LiveGroupLiveModel
import com.soldador.newgrouplive.service.entity.InteractionSignalMsg
import com.soldador.newgrouplive.service.parse.InteractiveQuestionsParser
import com.callerex.gsl.manager.live.GslLiveManager
import com.callerex.gsl.manager.live.GslLiveNetQuality
import com.callerex.gsl.manager.live.IGslLiveManager
import com.callerex.gsl.manager.live.entity.GslVolumeInfo
import com.callerex.gsl.manager.signal.GslSignalMessage
import com.callerex.gsl.service.live.entity.GslStatistics
import com.callerex.gsl.service.live.entity.GslVideoEncoderConfiguration
import com.callerex.gsl.service.live.enums.GslLiveConnectionStateType
import com.callerex.gsl.service.live.enums.GslLiveRoleType
import com.callerex.gsl.service.live.interfaces.GSLAudioFrameListener
import com.callerex.gsl.service.live.interfaces.IGslLiveEngine
import com.callerex.gsl.service.live.interfaces.IGslLiveEngineEventHandler

/**
 * Presenter for the group live screen. It owns the optional subEngine used for small group classes
 * and forwards live-engine and signalling events to the view.
 */
class NewLiveGroupLiveActPresenter : CommonLivePresenter<LiveGroupLiveContract.IView, LiveGroupLiveModel>(), LiveGroupLiveContract.ILiveGroupLivePresenter {
    var mainEngine: IGslLiveEngine? = null
    var subEngine: IGslLiveEngine? = null

    private val TAG = ""
    private var isMainVideoShow = false
    private var isSubStreamVideoShow = false
    private var isJoinSuccess = false



    /**
     * Any parse failure is logged and reported, and an empty GslSignalMessage is returned instead,
     * so callers never see the exception and must cope with a message that has no content.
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
        // Initialisation is delegated entirely to the model.
        getModel().initIMManager()
    }

    /**
     * 初始化直播
     */
    private fun initLive() {
        // The timeout is in milliseconds: 180000 ms is 180 s, or 3 minutes. When it fires, the
        // view is told the platform change finished, with 0 and null as its arguments.
        GslLiveManager.getInstance()
            .setChangePlatformTimeout(180000, object :
                IGslLiveManager.TimeoutCallback {
                override fun onTimeout() {
                    getView().onLiveFinishChangeLivePlatform(0, null)
                }
            })

        // The event handler is registered before init is called. Init is skipped entirely when
        // appContext is null.
        GslLiveManager.getInstance().registerLiveEventHandler(InitLiveEventHandler(this))
        appContext?.let { GslLiveManager.getInstance().init(it) }
    }


    /**
     * 主流和辅流视频都已显示时开始连麦
     */
    fun initLinkMai() {
        ReportLog.log(TAG, "isMainVideoShow=$isMainVideoShow,isSubStreamVideoShow=$isSubStreamVideoShow")
        // Linking starts only once both the main and sub-stream videos have been reported shown.
        // Both flags are then cleared, so a later link needs both reported again.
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
    private fun initEnglishDialogEngine() {
        // This engine lives only in a local variable, not in subEngine. leaveSubRoom and
        // joinSubRoom therefore never act on it.
        val mLiveSubEngine: IGslLiveEngine? = GslLiveManager.getInstance().getLiveSubEngine(1)
        mLiveSubEngine?.enableAudioVolumeEvaluation(300)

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
                // View calls are skipped after the view is destroyed. The opponent-offline notice
                // is forwarded only while the English dialog is visible, and a null uid is passed
                // on as an empty string.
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

        // Audio frames from this engine go to the same updateAudioData as those from subEngine.
        mLiveSubEngine?.registerAudioFrameListener(GSLAudioFrameListener {
            getView()?.updateAudioData(it)
        })

    }

    /**
     * Does nothing while subEngine is null, which is the case outside small group classes.
     */
    override fun leaveSubRoom() {
        NGLog.d("leaveSubRoom")
        subEngine?.leave()
    }

    /**
     * Joins with the manager's joinSubParam. Does nothing while subEngine is null.
     */
    override fun joinSubRoom() {
        NGLog.d("joinSubRoom")
        subEngine?.join(GslLiveManager.getInstance().joinSubParam)
    }

    fun initSubEngine() {
        // Only small group classes get a sub engine. Otherwise subEngine stays as it was, and
        // while it is null joinSubRoom and leaveSubRoom do nothing.
        if (!RoomModel.getInstance().isSmallGroupClass) {
            return
        }
        subEngine = GslLiveManager.getInstance().getLiveSubEngine()
        subEngine?.enableAudioVolumeEvaluation(300)
        subEngine?.setRole(GslLiveRoleType.LIVE_ROLE_BROADCASTER)
        subEngine?.setVideoEncoderConfiguration(GslVideoEncoderConfiguration())
        subEngine?.registerAudioFrameListener(GSLAudioFrameListener {
            getView()?.updateAudioData(it)
        })
        subEngine?.registerEventHandler(object : IGslLiveEngineEventHandler {
            override fun onUserVideoAvailable(userId: String, available: Boolean) {
                // Each sub-engine callback that touches the view returns early once the view is
                // destroyed.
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

            // Volumes always go to onUserVoiceVolumeForOther. The self or small-stove callback is
            // added only when the room is not a live stream.
            override fun onUserVoiceVolume(userVolumes: List<GslVolumeInfo>) {
                if (isViewDestroyed()) return
                getView()?.onUserVoiceVolumeForOther(userVolumes)
                if (!RoomModel.getInstance().isLiveStream) {
                    if (RoomModel.getInstance().isSmallStoveLesson()) {
                        getView()?.onSmallStoveVoiceVolume(userVolumes)
                    } else {
                        getView()?.onUserVoiceVolumeForSelf(userVolumes)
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
        // A missing stream state counts as audio enabled, so the local mic starts unmuted.
        RoomModel.getInstance().isMuteMine = !(streamState?.enableAudio ?: true)
        if (RoomModel.getInstance().isMuteMine) {
            ReportLog.log(TAG, "小组课初始化，麦克风关")
        } else {
            ReportLog.log(TAG, "小组课初始化，麦克风开")
        }
        ReportLog.log(TAG, "enableAudio = ${streamState?.enableAudio}, enableVideo = ${streamState?.enableVideo}," +
                " enableGroupAudio = ${streamState?.enableGroupAudio}, enableGroupVideo = ${streamState?.enableGroupVideo}, enableRoomAudio = ${streamState?.enableRoomAudio}, enableRoomVideo = ${streamState?.enableRoomVideo}, " +
                "enableSubGroupAudio = ${streamState?.enableSubGroupAudio}, enableSubGroupVideo = ${streamState?.enableSubGroupVideo}")
        // All-mute is set only when the parent-room audio is explicitly false. A null stream state
        // leaves it false.
        RoomModel.getInstance().isMuteAll = streamState?.enableParentRoomAudio == false
        ReportLog.log(TAG, "isMuteAll = ${RoomModel.getInstance().isMuteAll}")
        // The camera flag changes only when parent-room video is enabled, and then follows
        // enableVideo. Otherwise isOpenCamera keeps its previous value.
        if (streamState != null && streamState.enableParentRoomVideo && streamState.enableVideo) {
            RoomModel.getInstance().isOpenCamera = true
            ReportLog.log(TAG, "小组课初始化，摄像头开")
        } else if (streamState != null && streamState.enableParentRoomVideo && !streamState.enableVideo) {
            ReportLog.log(TAG, "小组课初始化，摄像头关")

            RoomModel.getInstance().isOpenCamera = false
        }

        // The sub room is joined automatically only while the teacher is living. The sub-group
        // message filter is enabled only when the room is not siteLive.
        if (RoomModel.getInstance().liveStatusMode === LiveStatusMode.TEACHER_LIVING) {
            NGLog.d("joinSubRoom")
            joinSubRoom()
            if (!RoomModel.getInstance().siteLive) {
                RoomModel.getInstance().enableSubGroupMessageFilter()
            }
        }
    }


}
