package com.soldador.newgrouplive.presenter

import android.util.Log
import com.alibaba.android.arouter.launcher.ARouter
import com.soldador.axxolcomm.utils.logE
import com.soldador.axxolcomm.utils.ReportLog
import com.soldador.newgrouplive.config.RoomModel
import com.soldador.newgrouplive.contract.LiveGroupLiveContract
import com.soldador.newgrouplive.model.LiveGroupLiveModel
import com.soldador.newgrouplive.ui.event.Event
import com.soldador.newgrouplive.utils.CountDownUtils
import com.callerex.gsl.common.GslException
import com.callerex.gsl.manager.im.IGslImEventHandler
import com.callerex.gsl.manager.im.IGslImManager
import com.callerex.gsl.manager.im.IGslImMessageHandler
import com.callerex.gsl.manager.im.IGslImMuteState
import com.callerex.gsl.manager.im.message.GslImNoticeMessage
import com.callerex.gsl.manager.im.message.GslImNoticeMessageRevoke
import com.callerex.gsl.manager.im.message.GslImTextMessage
import com.callerex.gsl.manager.signal.IGslSignalMessageHandler
import com.callerex.gsl.service.live.interfaces.IGslLiveEngine
import com.solvadex.routers.download.GamePreloadService

class NewLiveGroupLiveActPresenter : CommonLivePresenter<LiveGroupLiveContract.IView, LiveGroupLiveModel>(), LiveGroupLiveContract.ILiveGroupLivePresenter {
    // 流引擎
    private var subEngine: IGslLiveEngine? = null
    internal var isJoinSuccess: Boolean = false//是否已进入直播间
    internal var isMainVideoShow: Boolean = false
    internal var isSubStreamVideoShow: Boolean = false
    private var mEvent: Event
    private var mToken: String? = null
    private var mDefaultDir: String? = null
    private lateinit var mPaths: List<String> //小组助学跟拍渲染组
    private var aVoteStartHandler: IGslSignalMessageHandler<*>? = null
    private var aVoteEndHandler: IGslSignalMessageHandler<*>? = null
    private var homeworkStartHandler: IGslSignalMessageHandler<*>? = null
    private var homeworkEndHandler: IGslSignalMessageHandler<*>? = null
    private var exerciseStartHandler: IGslSignalMessageHandler<*>? = null
    private var exerciseEndHandler: IGslSignalMessageHandler<*>? = null
    private var aRedStartHandler: IGslSignalMessageHandler<*>? = null
    private var bigCodeHandler: IGslSignalMessageHandler<*>? = null
    private var markIng :Boolean? = false
    private var preloadService: GamePreloadService? = null
    private var mSnapshotUrl: String? = null
    private var countDownUtils: CountDownUtils? = null
    private var mGslServerTime: Long = -1
    val TAG = "LiveActPresenter"
    private var isCountDownTime: Boolean = false //是否是答题倒计时
    private var videoCountDownUtils: CountDownUtils? = null //视频作业启动时间
    private var upIndex = 0 // 跟拍照片上传的位置
    private var tempUpload = arrayListOf<String>()
    private var bulletRuleList: List<String>? = null
    private var mainEngine: IGslLiveEngine? = null

    init {
        // A no-op Event, so mEvent is never null.
        mEvent = object : Event {}
    }
    override fun initModel(): LiveGroupLiveModel {
        return LiveGroupLiveModel()
    }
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

        // The record timer only runs for the main teacher of a small-group class.
        if(RoomModel.getInstance().isSmallGroupClass && RoomModel.getInstance().liveStatusMode.isMainTeacher){
            resetAndStartRecordTimer(true)
        }
    }
    private fun initIM() {
        // Signal and IM handlers are registered before initIMManager() runs, so they are already
        // in place once the manager is initialised.
        initSignalEnentHandler()
        initIMEventHandler()
        initIMManager()
    }
    private fun initIMEventHandler() {
        //IM事件回调方法
        IGslImManager.registerEventHandler(object : IGslImEventHandler {

            override fun onInitialized() {
            }

            override fun onMute(mute: Boolean, state: IGslImMuteState) {
                // IM callbacks can still arrive after the view is gone; return before touching
                // RoomModel or the view.
                if(isViewDestroyed()){
                    return
                }
                //禁言状态监听
                var muteStatus = false
                // The user counts as room-muted if either the parent room or this room is muted;
                // this is separate from the user's own mute.
                if (state.isParentRoomMute||state.isRoomMute){
                    muteStatus = true
                }
                // The view is told only when the stored state changes, so repeated onMute
                // callbacks with the same state do not notify it again.
                if (RoomModel.getInstance().isRoomMute != muteStatus){

                    RoomModel.getInstance().isRoomMute = muteStatus
                    view?.onRoomMute(muteStatus)
                }

                // Self mute is compared and stored on its own, so a change in room mute alone
                // never triggers onSelfMute.
                if (RoomModel.getInstance().isSelfMute != state.isSelfMute){
                    RoomModel.getInstance().isSelfMute = state.isSelfMute
                    view?.onSelfMute(state.isSelfMute)
                }
                Log.d("callback","示例课堂-收到禁言通知--onMute $mute")
            }

            override fun onError(e: GslException) {
                e.printStackTrace()
                // Only the error code is reported; the stack trace goes to the local log.
                ReportLog.error(TAG,"IGslImEventHandler onError ${e.code}")
                "registerEventHandler ----onError----".logE()
            }

            override fun onUserMute(userId: String, mute: Boolean) {
                //按用户禁言时候执行
            }

        })
        //IM消息回调方法
        IGslImManager.registerMessageHandler(object : IGslImMessageHandler {
            override fun onImNoticeMessage(message: GslImNoticeMessage) {
            }

            override fun onImTextMessage(message: GslImTextMessage) {
                // Text messages after the view is destroyed are dropped rather than passed to the
                // model.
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
}
