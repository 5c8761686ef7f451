/*
 * Runs the transfer screen: it loads live-room data, logs into the room SDK, and then opens the
 * live, playback or excellent-course activity. requestLiveInfo fetches room info into RoomModel
 * and calls view.onInit when both room sign records exist. requestLiveStatus reports entry outside
 * playback and runs initRoom, which registers a room event handler and then logs in. The handler's
 * onInitialized is guarded by isInitialized; it fills RoomModel through initRoomInfo and picks a
 * path to joinRoom that depends on the class type. Failures are reported through loginRoomFailed,
 * and most callbacks return early once the view is destroyed.
 */
package com.soldador.newgrouplive.presenter

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.os.SystemClock
import com.soldador.axxolcomm.AxxOlBaseRequestParams
import com.soldador.axxolcomm.utils.NGLog
import com.soldador.axxolcomm.utils.ReportLog
import com.soldador.axxolcomm.utils.logD
import com.soldador.newgrouplive.base.presenter.BaseLivePresenter
import com.soldador.newgrouplive.config.LiveStatusMode
import com.soldador.newgrouplive.config.Mode
import com.soldador.newgrouplive.config.RoomModel
import com.soldador.newgrouplive.contract.TransferContract
import com.soldador.newgrouplive.mvp.model.BaseModel
import com.soldador.newgrouplive.service.NewLiveService
import com.soldador.newgrouplive.service.VoteNetService
import com.soldador.newgrouplive.service.callback.OnNewGroupLiveCallback
import com.soldador.newgrouplive.service.callback.OnServerCallback
import com.soldador.newgrouplive.service.entity.LiveInitEntity
import com.soldador.newgrouplive.service.entity.LiveTimeEntity
import com.soldador.newgrouplive.ui.activity.NewLiveExcellentCourseActivity
import com.soldador.newgrouplive.ui.activity.NewLiveGroupLiveActivity
import com.soldador.newgrouplive.ui.activity.NewLiveGroupPlayBackActivity
import com.soldador.newgrouplive.utils.ParseUtil
import com.callerex.gsl.GslSDK
import com.callerex.gsl.common.GslCallback
import com.callerex.gsl.common.GslException
import com.callerex.gsl.common.GslRole
import com.callerex.gsl.manager.playback.IGslPlaybackManager
import com.callerex.gsl.manager.playback.beans.GslPlaybackConfiguration
import com.callerex.gsl.manager.playback.constant.PlaybackVersion
import com.callerex.gsl.manager.room.GslRoomManager
import com.callerex.gsl.manager.room.IGslRoomEventHandler
import com.callerex.gsl.manager.room.beans.GslAssSceneBean
import com.callerex.gsl.manager.room.constant.GslRoomModeType
import com.callerex.gsl.manager.room.constant.GslRoomState
import com.callerex.gsl.manager.room.entity.GslRoomLoginParam
import com.callerex.gsl.manager.room.entity.GslUser
import com.brararel.base.STBaseConstants
import com.lzy.okgo.model.Response
import org.json.JSONObject
import pub.devrel.easypermissions.EasyPermissions

private const val TAG = "TransferActPresenter"

class TransferActPresenter : BaseLivePresenter<TransferContract.ITransferActView, BaseModel>(), TransferContract.ITransferActPresenter {

    /**
     * Cleared by requestLiveInfo and set by the first onInitialized, so repeated SDK
     * initialization callbacks do not start a second join.
     */
    private var isInitialized = false

    /**
     * Runs when the presenter is created; if reading the user name throws, a fixed display name is
     * used so ReportLog still gets a name.
     */
    init {
        try {
            val userName = STBaseConstants.getUserName()
            ReportLog.setUserName(userName)
        } catch (e: Exception) {
            ReportLog.setUserName("示例学员")
            e.printStackTrace()
        }

        val userId = STBaseConstants.userId
        ReportLog.setUserId(userId)
    }

    override fun requestLiveInfo() {
        // Cleared before the request so that a retried load can let onInitialized run again.
        isInitialized = false
        view?.showLoadingDialog()
        NewLiveService.requestLiveInfo(object : OnNewGroupLiveCallback<LiveInitEntity> {
            override fun onOK(result: LiveInitEntity) {
                if (isViewDestroyed()) return

                RoomModel.getInstance().roomInfo = result

                // classId falls back to 0 and lessonId to an empty string when course lesson data
                // is missing.
                RoomModel.getInstance().classId = RoomModel.getInstance().roomInfo?.courseLessonDto?.classId ?: 0
                RoomModel.getInstance().lessonId = RoomModel.getInstance().roomInfo?.courseLessonDto?.lessonId ?: ""

                // Both sign records must exist; loginLiveRoom later builds its login parameters
                // from the assistant record.
                if (RoomModel.getInstance().roomInfo.teacherLiveRoomSignDto == null) {
                    view?.loginRoomFailed("暂无主讲直播间信息")
                    return
                }

                if (RoomModel.getInstance().roomInfo.assistantLiveRoomSignDto == null) {
                    view?.loginRoomFailed("暂无辅导直播间信息")
                    return
                }

                view?.onInit()
            }

            override fun onError(code: Int, msg: String?) {
                if (isViewDestroyed()) return
                loginRoomFailed(msg, "requestLiveInfo")
            }

        })
    }

    fun requestLiveStatus() {
        NewLiveService.liveStatus(
                object : OnServerCallback {
                    override fun onOK(data: Any?) {
                        if (isViewDestroyed()) return

                        // Entry is reported only for live sessions; the room is initialised in
                        // both live and playback cases.
                        if (!RoomModel.getInstance().isShowPlayback) {
                            NewLiveService.reportStudentEnterRoom(true)
                        }
                        initRoom()
                    }

                    override fun onError(code: Int, msg: String?) {
                        if (isViewDestroyed()) return

                        loginRoomFailed(msg, "requestLiveStatus")
                    }

                }
        )
    }

    /**
     * joinType only labels the failing step in the log; the user sees msg, or a default text when
     * msg is null or empty.
     */
    fun loginRoomFailed(msg: String?, joinType: String) {
        ReportLog.error("TransferActPresenter", "joinType = $joinType errorMsg = $msg")
        view?.loginRoomFailed((if (msg.isNullOrEmpty()) "进入直播间失败,请稍后重试" else msg)!!)
    }

    /**
     * 初始化直播间
     */
    private fun initRoom() {
        // SMALL_CLASS is chosen only when liveCartoonMode equals 1; null or any other value gives
        // BIG_CLASS. The mode is stored later by initRoomInfo.
        val mode: Mode
        val liveCartoonMode = RoomModel.getInstance().roomInfo?.courseLessonDto?.liveCartoonMode
        mode = if (liveCartoonMode != null && liveCartoonMode == 1) {
            Mode.SMALL_CLASS
        } else {
            Mode.BIG_CLASS
        }

        // The handler is registered before loginLiveRoom at the end of this method, so its
        // callbacks are already in place when login starts.
        GslRoomManager.getInstance().init()
        GslRoomManager.getInstance().registerRoomEventHandler(object : IGslRoomEventHandler {

            override fun onRoomSceneChanged(oldScene: String, newScene: String?) {
                NGLog.d("TransferActPresenter", "信令传输服务MQT onRoomSceneChanged")
            }

            // SDK errors are shown as a login failure that carries the exception text.
            override fun onError(e: GslException) {
                e?.printStackTrace()

                if (isViewDestroyed()) return

                loginRoomFailed("$e", "initRoomSdk")

                logD("初始化直播间sdk失败 msg = ${e?.message}")
            }

            override fun onParentRoomStateChanged(state: GslRoomState?) {
                NGLog.d("TransferActPresenter", "信令传输服务MQT onParentRoomStateChanged")
            }

            override fun onUserLogout(user: GslUser) {
            }

            override fun onRoomZhujiaoSceneChanged(bean: GslAssSceneBean) {
                super.onRoomZhujiaoSceneChanged(bean)
            }

            override fun onSubGroupChanged(subGroupId: String) {
            }

            override fun onLogout() {
            }

            override fun onUserLogin(user: GslUser) {
            }

            override fun onLogin() {
            }

            override fun onRoomStateChanged(state: GslRoomState?) {
                NGLog.d("TransferActPresenter", "信令传输服务MQT onRoomStateChanged")
            }

            override fun onInitialized() {
                if (isViewDestroyed()) return

                if (isInitialized) {
                    return
                }
                isInitialized = true

                // initRoomInfo must run first, because the branch below reads liveStatusMode and
                // isSmallGroupClass, which it sets for live sessions.
                initRoomInfo(mode)

                // The group-student path needs all three conditions: main teacher live state,
                // small-group class and not playback.
                if (RoomModel.getInstance().liveStatusMode.isMainTeacher() && RoomModel.getInstance().isSmallGroupClass && !RoomModel.getInstance().isShowPlayback) {
                    NewLiveService.getGroupStudent(object : OnServerCallback {
                        override fun onOK(data: Any?) {
                            if (isViewDestroyed()) return

                            NGLog.d("TransferActPresenter", "join小组课房间")
                            requestRoomStageStatus()
                        }

                        override fun onError(code: Int, msg: String?) {
                            if (isViewDestroyed()) return

                            loginRoomFailed(msg, "joinSmallGroup")
                        }
                    })
                } else {
                    // Small-stove lessons must load their member list before joining; all other
                    // cases join at once.
                    if (RoomModel.getInstance().isSmallStoveLesson) {
                        requestSmallStoveStudentList()
                    } else {
                        NGLog.d("TransferActPresenter", "join非小组课房间")
                        joinRoom()
                    }
                }
            }

        })
        loginLiveRoom()
    }

    private fun requestSmallStoveStudentList() {
        // The request body starts from the common request parameters, with the course and
        // assistant IDs added.
        val param = AxxOlBaseRequestParams()
        val json = param.getJson()
        json.put("courseId", RoomModel.getInstance().courseId)
        json.put("assistantId", RoomModel.getInstance().roomInfo?.courseLessonDto?.learningClassDto?.assistantId)
        NewLiveService.requestSmallStoveStudentInfo(json, object : OnServerCallback {
            override fun onOK(data: Any?) {
                if (isViewDestroyed()) return

                // A null result (the server refused) is reported as a login failure, like an error.
                if (data != null) {
                    // The list is stored in RoomModel before joinRoom opens the next screen.
                    RoomModel.getInstance().smallStoveStudentList = data as MutableList<com.soldador.newgrouplive.service.entity.Student>
                    joinRoom()
                } else {
                    loginRoomFailed("获取小灶课成员信息失败", "requestSmallStoveStudentList")
                }
            }

            // On error a login failure is reported, and joinRoom is not called.
            override fun onError(code: Int, msg: String?) {
                if (isViewDestroyed()) return

                loginRoomFailed(msg, "requestSmallStoveStudentList")
            }

        })
    }

    /**
     * Success joins the room; fail, empty and response-error results all show the same message,
     * each with its own log label. Each error callback calls its super method before the destroyed
     * check.
     */
    private fun requestRoomStageStatus() {
        VoteNetService.instance.getRoomStageStatus(object : VoteNetService.NewLiveCallback {
            override fun onDataSuccess(respJson: JSONObject) {
                if (isViewDestroyed()) return

                joinRoom()
            }

            override fun onDataFail(respJson: JSONObject) {
                super.onDataFail(respJson)

                if (isViewDestroyed()) return

                loginRoomFailed("获取上台状态失败", "获取上台状态DataFail")
            }

            override fun onDataEmpty() {
                super.onDataEmpty()
                if (isViewDestroyed()) return

                loginRoomFailed("获取上台状态失败", "获取上台状态DataEmpty")
            }

            override fun onResponseError(response: Response<*>?, code: Int, msg: String?) {
                super.onResponseError(response, code, msg)
                if (isViewDestroyed()) return

                loginRoomFailed("获取上台状态失败", "获取上台状态ResponseError")
            }

        })
    }

    private fun initRoomInfo(roomMode: Mode) {
        RoomModel.getInstance().roomMode = roomMode
        // Either room's mute flag sets isRoomMute to true; nothing here sets it back to false.
        if (RoomModel.getInstance().roomStatus?.teacherRoomMuteStatus == true) {
            RoomModel.getInstance().isRoomMute = true
        } else if (RoomModel.getInstance().roomStatus?.assistantRoomMuteStatus == true) {
            RoomModel.getInstance().isRoomMute = true
        }

        // For playback only siteLive is derived, from the parent room type or the small-stove
        // flag; live sessions start from UN_LIVE.
        if (RoomModel.getInstance().isShowPlayback) {
            RoomModel.getInstance().siteLive = GslRoomManager.getInstance().parentRoomInfo.type == GslRoomModeType.ROOM_STATE_1VN_SUBCLASS_SIT
                    || RoomModel.getInstance().isSmallStoveLesson
        } else {
            RoomModel.getInstance().liveStatusMode = LiveStatusMode.UN_LIVE
            // isSmallGroupClass is true only when liveMode equals 306.
            RoomModel.getInstance().isSmallGroupClass = RoomModel.getInstance().roomInfo?.courseLessonDto?.liveMode == 306

            // Main-teacher stream: if the teacher is live, the state is TEACHER_LIVING with site
            // status from RoomModel; otherwise siteLive is true when a pre-class tutor exists.
            // Assistant stream: ASSISTANT_LIVING only when the assistant is live, and siteLive is
            // always true.
            if (RoomModel.getInstance().roomStatus.isMainTeacherStream()) {
                if (RoomModel.getInstance().roomStatus?.teacherRoomLiveStatus == true) {
                    RoomModel.getInstance().liveStatusMode = LiveStatusMode.TEACHER_LIVING
                    RoomModel.getInstance().setRoomSiteLiveStatus()
                } else {
                    if (RoomModel.getInstance().roomStatus.hasPreClassTutor()) {
                        RoomModel.getInstance().siteLive = true
                    } else {
                        RoomModel.getInstance().setRoomSiteLiveStatus()
                    }
                }
            } else {
                if (RoomModel.getInstance().roomStatus?.assistantRoomLiveStatus == true) {
                    RoomModel.getInstance().liveStatusMode = LiveStatusMode.ASSISTANT_LIVING
                }
                RoomModel.getInstance().siteLive = true
            }
        }
    }

    /**
     * 登录直播间sdk
     */
    private fun loginLiveRoom() {
        // A missing assistant sign record is reported as a failure before any parameters are
        // built.
        if (RoomModel.getInstance().roomInfo?.assistantLiveRoomSignDto == null) {
            loginRoomFailed("进入直播间失败,请稍后重试", "助教信息为空")
            return
        }

        val assistantLiveRoomSignDto = RoomModel.getInstance().roomInfo?.assistantLiveRoomSignDto ?: return

        // Login always uses the STUDENT role; appId and roomId are parsed from strings, and a null
        // expire or tokenExpire becomes 0.
        val param = GslRoomLoginParam()
        assistantLiveRoomSignDto.let {
            param.apply {
                userName = it.userName
                userGroup = it.userGroup
                type = GslRole.STUDENT
                requestId = it.requestId
                appId = ParseUtil.parseInt(it.appId)
                expire = it.expire ?: 0
                sign = it.sign
                random = it.random
                tokenExpire = it.tokenExpire ?: 0
                roomId = ParseUtil.parseInt(it.roomId)
                userId = it.userFlag
                groupId = it.groupId
                subGroupId = it.subGroupId
            }
        }

        val configuration = GslSDK.Configuration()
        // gslBasePath must be non-null here, or the non-null assertion throws.
        configuration.setApiHost(assistantLiveRoomSignDto.gslBasePath!!)
        configuration.setDebugModel(STBaseConstants.isDebug)

        // SDK initialisation and login happen only when the view supplies an activity.
        view?.getActivityContext()?.let {
            GslSDK.init(it.application, configuration)
            GslRoomManager.getInstance().login(param)
            ReportLog.log("LivePresenter", "登录SDK房间 param = $param")
        }
    }

    /**
     * 进入直播间、回放、精品课
     */
    private fun joinRoom() {
        // Playback takes precedence in both branches; the excellent-course room opens only for a
        // non-playback excellent course, and the live room opens for any other non-playback case.
        if (RoomModel.getInstance().isExcellentCourse) {
            if (RoomModel.getInstance().isShowPlayback) {
                view?.let {
                    startPlaybackRoom(it.getActivityContext())
                }
            } else {
                view?.let {
                    startExcellentCourseRoom(it.getActivityContext())
                }
            }
        } else {
            if (RoomModel.getInstance().isShowPlayback) {
                view?.let {
                    startPlaybackRoom(it.getActivityContext())
                }
            } else {
                view?.let {
                    startLiveRoom(it.getActivityContext())
                }
            }
        }
    }

    /**
     * 进入精品课房间
     */
    private fun startExcellentCourseRoom(activity: Activity?) {
        // Initialises the playback manager with all versions; only on success is the live time
        // aligned before the course activity opens.
        val configuration = GslPlaybackConfiguration()
        configuration.playbackVersion = PlaybackVersion.PlaybackVersion_ALL

        IGslPlaybackManager.initialize(GslCallback.onEvent({
            NewLiveService.alignLiveTime(object : OnNewGroupLiveCallback<LiveTimeEntity> {
                override fun onOK(result: LiveTimeEntity) {
                    if (isViewDestroyed()) return

                    // enterClassRoomTime uses elapsedRealtime, a monotonic clock since boot, so
                    // later time differences do not depend on the wall clock.
                    result.waitCurriculaTime = result.lessonStartTimeLength
                    result.enterClassRoomTime = SystemClock.elapsedRealtime()

                    RoomModel.getInstance().siteLive = GslRoomManager.getInstance().parentRoomInfo.type == GslRoomModeType.ROOM_STATE_1VN_SUBCLASS_SIT

                    RoomModel.getInstance().liveTimeEntity = result
                    NGLog.d("TransferActPresenter", "waitCurriculaTime = ${result.waitCurriculaTime}")

                    startExcellentCourseActivity(activity)
                    // This screen is closed only after the course activity has been started.
                    view?.destroyActivity()
                }

                override fun onError(code: Int, msg: String?) {
                    if (isViewDestroyed()) return

                    loginRoomFailed("未获取到直播时间", "未获取到直播时间")
                    NGLog.d("TransferActPresenter", "jump to ExcellentCourseActivity fail, reason = 未获取到直播时间")
                }
            })
        }, {
            // An initialisation failure is shown with the error text, and no activity is opened.
            if (isViewDestroyed()) return@onEvent

            loginRoomFailed("$it", "精品课进入失败")
            NGLog.d("TransferActPresenter", "jump to ExcellentCourseActivity fail, reason = $it")
        }), configuration)
    }

    /**
     * 进入直播房间
     */
    private fun startLiveRoom(activity: Activity?) {
        // Without the permissions nothing is opened, and the user is told which permissions to
        // enable.
        if (checkCameraPermission(activity)) {
            val intent = Intent(activity, NewLiveGroupLiveActivity::class.java)
            activity?.startActivity(intent)
            view?.destroyActivity()
            ReportLog.log("TransferActPresenter", "jump to liveActivity success")
        } else {
            loginRoomFailed("请开启相机、录音、存储权限", "请开启相机、录音、存储权限")
        }
    }

    /**
     * 检测是否拥有相机、录音、存储权限
     */
    fun checkCameraPermission(activity: Activity?): Boolean {
        // A null activity counts as missing permissions; otherwise all four permissions must be
        // granted for a true result.
        if (activity == null) {
            return false
        }
        val perms = arrayListOf(
                Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE
        )

        return EasyPermissions.hasPermissions(activity, *perms.toTypedArray())
    }

    /**
     * 进入回放房间
     */
    private fun startPlaybackRoom(activity: Activity?) {
        // Uses the same initialisation as the excellent course, but on success opens the playback
        // activity directly, with no time alignment.
        val configuration = GslPlaybackConfiguration()
        configuration.playbackVersion = PlaybackVersion.PlaybackVersion_ALL

        IGslPlaybackManager.initialize(GslCallback.onEvent({
            if (isViewDestroyed()) return@onEvent

            val intent = Intent(activity, NewLiveGroupPlayBackActivity::class.java)
            activity?.startActivity(intent)
            view?.destroyActivity()
            ReportLog.log("TransferActPresenter", "jump to playbackActivity success")
        }, {
            if (isViewDestroyed()) return@onEvent

            loginRoomFailed("$it", "进入回放失败")
            NGLog.d("TransferActPresenter", "jump to playbackActivity fail, reason = $it")
        }), configuration)
    }

    /**
     * Does not close the current screen; its caller calls destroyActivity afterwards.
     */
    private fun startExcellentCourseActivity(activity: Activity?) {
        val intent = Intent(activity, NewLiveExcellentCourseActivity::class.java)
        activity?.startActivity(intent)
        ReportLog.log("TransferActPresenter", "jump to ExcellentCourseActivity success")
    }
}
