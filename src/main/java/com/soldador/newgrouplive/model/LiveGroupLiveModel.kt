/*
 * Serves the live group class screen as its model: it builds and sends the class's HTTP requests,
 * uploads snapshot bitmaps, sets up the signal and IM connection and turns incoming chat into
 * events. Most requests read ids from the RoomModel singleton, add them to the common base params
 * and pass the JSON to NewLiveService, whose answer returns through the caller's OnServerCallback.
 * The only state kept here is a recording start time and three chat log counters, which
 * resetSpeakMsgCount clears. initIMManager connects signalling first and initialises IM only after
 * a successful connect or reconnect.
 */
package com.soldador.newgrouplive.model

import android.graphics.Bitmap

import com.soldador.axxolcomm.AxxOlBaseRequestParams
import com.soldador.axxolcomm.utils.logD
import com.soldador.axxolcomm.utils.logE
import com.soldador.axxolcomm.utils.NGLog
import com.soldador.axxolcomm.utils.ReportLog
import com.soldador.newgrouplive.config.RoomModel
import com.soldador.newgrouplive.contract.LiveGroupLiveContract
import com.soldador.newgrouplive.service.NewLiveService
import com.soldador.newgrouplive.service.VoteNetService
import com.soldador.newgrouplive.service.callback.OnServerCallback
import com.soldador.newgrouplive.service.entity.EvaluationEntity
import com.soldador.newgrouplive.service.entity.LiveLikeEntity
import com.soldador.newgrouplive.service.entity.MessageEntity
import com.soldador.newgrouplive.service.entity.SessionContextEntity
import com.soldador.newgrouplive.ui.event.Event
import com.soldador.newgrouplive.ui.room.grouplesson.SmallGroupLessonView
import com.soldador.newgrouplive.utils.StatisticsParamsUtil
import com.callerex.gsl.common.GslCallback
import com.callerex.gsl.common.GslException
import com.callerex.gsl.manager.im.IGslImManager
import com.callerex.gsl.manager.im.message.GslImTextMessage
import com.callerex.gsl.manager.live.GslLiveManager
import com.callerex.gsl.manager.signal.IGslSignalManager
import com.callerex.gsl.manager.signal.bean.GsSignalConfigParam
import com.callerex.gsl.service.live.enums.GslLiveRoleType
import com.callerex.gsl.service.signal.GslSignalTransceiverState
import com.callerex.gsl.service.signal.IGslSignalTransceiverEventHandler
import com.google.gson.Gson
import com.solvadex.utils.BitmapUtil
import com.dalnora.builder.GSConstants
import com.dalnora.log.GSLogUtil

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

private const val TAG = "LiveGroupLiveModel"

class LiveGroupLiveModel : CommonModel(), LiveGroupLiveContract.IModel {

    /**
     * Start of the current recording period in epoch milliseconds; 0 until
     * resetAndStartRecordTimer first runs.
     */
    private var mStartTime: Long = 0

    /**
     * Caps chat logging for the local user's own messages; it only grows while the live mode is
     * main teacher, and resetSpeakMsgCount sets it back to 0.
     */
    private var mSelfSpeakMsgCount = 0

    /**
     * Same cap for other students' messages.
     */
    private var mOtherSpeakMsgCount = 0

    /**
     * Same cap for main teacher messages.
     */
    private var mTeacherSpeakMsgCount = 0


    /**
     * 用户是否为本组中除自己以外的成员
     */
    override fun isMySelfMember(userId: String): Boolean {
        // True only when the user is found among the group members and is not the local student; a
        // user missing from the group, or the local student, gives false.
        val member = SmallGroupLessonView.getGroupMemberByUserId(userId)
        if (member != null && member.axgStudentId != RoomModel.getInstance().studentId) {
            return true
        } else {
            return false
        }
    }

    /**
     *解析点赞数据
     */
    @Throws(JSONException::class)
    fun parseGiveLikeData(response: JSONObject): LiveLikeEntity {
        // Fields keep the LiveLikeEntity defaults unless their key is present; a present but
        // non-numeric count reads as 0 through optInt.
        val entity = LiveLikeEntity()
        // getJSONObject throws JSONException when data is missing or not an object, and the
        // @Throws declaration passes that to the caller.
        val data = response.getJSONObject("data")
        if (data != null) {
            if (data.has("likesCount")) {
                entity.like = data.optInt("likesCount")
            }
            if (data.has("diamondsCount")) {
                entity.diamond = data.optInt("diamondsCount")
            }
            if (data.has("forceEnd")) {
                // optBoolean turns a value that is neither a boolean nor the text true or false
                // into false.
                entity.isForceDown = data.optBoolean("forceEnd")
            }
        }
        return entity
    }

    // 重置录制定时器起始时间 并开始计时
    override fun resetAndStartRecordTimer(initStatus: Boolean) {
        // The status text only feeds the debug log; initStatus also picks which click event is
        // collected before the timer restarts.
        var status = "手动触发"
        if (initStatus) {
            status = "初始化状态"
            GSLogUtil.collectClickLog(
                GSConstants.getP()?.currRefer, "XSD_707",
                StatisticsParamsUtil.getInstance().getStatisticsParams(null)
            )
        } else {
            GSLogUtil.collectClickLog(
                GSConstants.getP()?.currRefer, "XSD_709",
                StatisticsParamsUtil.getInstance().getStatisticsParams(null)
            )
        }
        NGLog.d(TAG, "#resetAndStartRecordTimer() $status")
        // Restarting just overwrites the start time, so the earlier period is lost unless
        // statisticsTimer ran first.
        mStartTime = System.currentTimeMillis()
        NGLog.d(TAG, "resetAndStartRecordTimer startTime＝ $mStartTime")
    }

    override fun statisticsTimer() {
        // statisticsTimer does not restart the timer, so calling it twice reports growing totals
        // from the same start.
        val endTime = System.currentTimeMillis()
        // Elapsed milliseconds since the last reset: start 1000 and end 61000 give 60000, sent as
        // the text "60000" under CameraTime. Without any reset, mStartTime is 0 and the value is
        // the whole epoch time.
        val totalTime = endTime - mStartTime
        NGLog.d(TAG, "resetAndStartRecordTimer #statisticsTimer＝ $totalTime")
        val hashMap = HashMap<String, String>()
        hashMap["CameraTime"] = totalTime.toString()
        GSLogUtil.collectClickLog(
            GSConstants.getP()?.currRefer, "XSD_708",
            StatisticsParamsUtil.getInstance().getStatisticsParams(hashMap)
        )
    }

    /**
     * 上传图片到云端
     */
    override fun uploadSnapshotBitmap(snapshot: Bitmap, callback: OnServerCallback) {
        // The Base64 text is made once, before the token request, so the bitmap is read now even
        // though the upload waits for the token.
        val imageBase64Str = BitmapUtil.bitmapToBase64(snapshot)
        // Two steps in order: fetch a storage token, then upload with it; a failure from either
        // step reaches the caller's onError.
        NewLiveService.getUploadToken(object : OnServerCallback {

            override fun onError(code: Int, msg: String?) {
                callback.onError(code, msg)
            }

            override fun onOK(data: Any?) {
                // Only a non-blank String token goes on; null, another type or blank text ends
                // here with code -1. The upload key is the current epoch milliseconds followed by
                // .jpg.
                if (data is String && !data.isBlank()) {
                    uploadBase64ImageToCloud(
                        data.toString(),
                        imageBase64Str,
                        "${System.currentTimeMillis()}.jpg",
                        callback
                    )
                } else {
                    callback.onError(-1, "获取集团token失败")
                }
            }
        })
    }

    /**
     * 上传图片到集团
     *
     * @param token           集团文件存储token
     * @param imageBase64Str  base64转码后的图片内容
     * @param key             上传的文件名
     * @param callback        服务器回调
     */
    private fun uploadBase64ImageToCloud(
        token: String, imageBase64Str: String,
        key: String, callback: OnServerCallback
    ) {
        NewLiveService.uploadBase64ImageToCloud(
            token, imageBase64Str, key,
            object : OnServerCallback {

                override fun onOK(data: Any?) {
                    // A non-blank String result is passed on as the upload's result; an empty or
                    // non-string one becomes error -1, so the caller never receives a blank
                    // success.
                    if (data is String && !data.isBlank()) {
                        callback.onOK(data)
                    } else {
                        callback.onError(-1, "上传图片到集团失败")
                    }
                }

                override fun onError(code: Int, msg: String?) {
                    callback.onError(code, msg)
                }
            })
    }

    /**
     * 关闭摄像头和麦克风
     */
    fun endOnStageAndStopPushStream() {

        // Acts only when the member on stage is the local student; for anyone else nothing
        // changes.
        val axgStudentId = SmallGroupLessonView.getStageMember()?.axgStudentId
        if (axgStudentId == RoomModel.getInstance().studentId) {
            // 关闭麦克风
            GslLiveManager.getInstance().liveEngine.muteLocalAudioStream(true)

            // 关闭摄像头
            GslLiveManager.getInstance().liveEngine.muteLocalVideoStream(true)

            /**
             * 切换角色
             */
            // 关闭声音 关闭图像 角色切换为观众
            GslLiveManager.getInstance().liveEngine.setRole(GslLiveRoleType.LIVE_ROLE_AUDIENCE)
            // Roles are swapped across the two engines: the main engine, already muted, becomes
            // audience while the sub engine becomes broadcaster.
            GslLiveManager.getInstance().liveSubEngine
                .setRole(GslLiveRoleType.LIVE_ROLE_BROADCASTER)

            // The stream engine switch runs last, after both role changes.
            VoteNetService.instance.switchStreamEngine(false, null)
        }
    }

    fun allowSignalMsg(message: SessionContextEntity?): Boolean {
        // A null message is allowed; otherwise the message itself decides.
        return message?.allowSignalMsg() ?: true
    }

    /**
     * 获取提问信息
     */
    override fun requestInteractionQuestionInfo(
        roomId: String, diyLessonId: String,
        courseId: String, axgStudentId: String,
        teacherId: String, teacherType: String,
        institutionId: String, businessKey: String,
        callback: OnServerCallback
    ) {
        // Unlike most requests here, every id comes from the caller's arguments rather than from
        // RoomModel.
        val requestJsonData = AxxOlBaseRequestParams().getJson()
        requestJsonData.putOpt("roomId", roomId)
        requestJsonData.putOpt("diyLessonId", diyLessonId)
        requestJsonData.putOpt("courseId", courseId)
        requestJsonData.putOpt("axgStudentId", axgStudentId)
        requestJsonData.putOpt("teacherId", teacherId)
        requestJsonData.putOpt("teacherType", teacherType)
        NewLiveService.requestLiveInteractionQuestionInfo(requestJsonData, callback)
    }


    /**
     * 获取评价老师的标签列表
     */
    override fun requestTeacherCommentTagList(callback: OnServerCallback) {

        // Sends the class's assistant as tutorId together with its teacherId, whereas the
        // excellent-course model sends base params only.
        val requestJsonData = AxxOlBaseRequestParams().getJson()
        requestJsonData.putOpt(
            "tutorId",
            RoomModel.getInstance().roomInfo?.courseLessonDto?.learningClassDto?.assistantId
        )
        requestJsonData.putOpt(
            "teacherId",
            RoomModel.getInstance().roomInfo?.courseLessonDto?.learningClassDto?.teacherId
        )

        NewLiveService.getTeacherCommentTagList(requestJsonData, callback)
    }

    /**
     * 是否需要弹出评价信息
     */
    override fun requestIsPopEvaluation(callback: OnServerCallback) {

        val requestJsonData = AxxOlBaseRequestParams().getJson()
        // putOpt skips null, so a missing roomId is left out rather than sent as the text "null".
        requestJsonData.putOpt(
            "roomId",
            RoomModel.getInstance().roomInfo?.teacherLiveRoomSignDto?.roomId?.toString()
        )
        // The remaining ids come straight from RoomModel and, like roomId, are left out when null.
        requestJsonData.putOpt("courseId", RoomModel.getInstance().courseId)
        requestJsonData.putOpt("lessonId", RoomModel.getInstance().lessonId)
        requestJsonData.putOpt("diyLessonId", RoomModel.getInstance().diyLessonId)
        requestJsonData.putOpt("axgStudentId", RoomModel.getInstance().studentId)
        requestJsonData.putOpt(
            "teacherId",
            RoomModel.getInstance().roomInfo?.courseLessonDto?.learningClassDto?.teacherId
        )
        NewLiveService.requestEvaluationPopup(requestJsonData, callback)
    }

    /**
     * 保存评价信息
     */
    override fun requestSaveEvaluation(
        evaluationList: List<EvaluationEntity>,
        callback: OnServerCallback
    ) {

        val requestJsonData =
            AxxOlBaseRequestParams().getJson()
        // roomId is the assistant room and parentRoomId the teacher room; with put, a null value
        // removes the key instead of sending null.
        requestJsonData.put(
            "roomId",
            RoomModel.getInstance().roomInfo?.assistantLiveRoomSignDto?.roomId
        )
        requestJsonData.put(
            "parentRoomId",
            RoomModel.getInstance().roomInfo?.teacherLiveRoomSignDto?.roomId
        )
        requestJsonData.put(
            "courseId",
            RoomModel.getInstance().courseId
        )
        requestJsonData.put("courseName",
            RoomModel.getInstance().roomInfo.courseLessonDto?.courseName)
        requestJsonData.put("classId", RoomModel.getInstance().classId.toInt())
        requestJsonData.put(
            "lessonId",
            RoomModel.getInstance().roomInfo.courseLessonDto?.lessonId
        )
        requestJsonData.put(
            "lessonName",
            RoomModel.getInstance().roomInfo.courseLessonDto?.lessonName
        )
        requestJsonData.put(
            "diyLessonId",
            RoomModel.getInstance().diyLessonId
        )
        requestJsonData.put(
            "axgStudentId",
            RoomModel.getInstance().studentId
        )
        requestJsonData.put(
            "studentName",
            RoomModel.getInstance().roomInfo.liveRoomUserInfo?.userName
        )
        requestJsonData.put(
            "courseType",
            RoomModel.getInstance().roomInfo.courseLessonDto?.courseType
        )
        // Gson writes the list as JSON text, which is parsed back into a JSONArray so it nests as
        // an array, not as a quoted string.
        requestJsonData.put("evaluationList", JSONArray(Gson().toJson(evaluationList)))

        NewLiveService.requestSaveEvaluation(requestJsonData, callback)
    }

    /**
     * 学生申请开启麦克风
     */
    override fun requestStudentOpenAudio(callback: OnServerCallback) {
        // Identifies the asking student by id and name, together with both room ids and the
        // class's assistantId.
        val requestJsonData =
            AxxOlBaseRequestParams().getJson()
        requestJsonData.put(
            "roomId",
            RoomModel.getInstance().roomInfo?.assistantLiveRoomSignDto?.roomId
        )
        requestJsonData.put(
            "parentRoomId",
            RoomModel.getInstance().roomInfo?.teacherLiveRoomSignDto?.roomId
        )
        requestJsonData.put(
            "axgStudentId",
            RoomModel.getInstance().studentId
        )
        requestJsonData.put(
            "studentName",
            RoomModel.getInstance().roomInfo.liveRoomUserInfo?.userName
        )
        requestJsonData.put(
            "assistantId",
            RoomModel.getInstance().roomInfo?.courseLessonDto?.learningClassDto?.assistantId
        )
        NewLiveService.requestStudentAudio(requestJsonData, callback)
    }

    /**
     * 老师审批学生的麦克风申请
     *
     * @param isApproval 审批通过
     */
    override fun requestStudentApprovalAudio(isApproval: Boolean, callback: OnServerCallback) {
        val requestJsonData =
            AxxOlBaseRequestParams().getJson()
        requestJsonData.put(
            "roomId",
            RoomModel.getInstance().roomInfo?.assistantLiveRoomSignDto?.roomId
        )
        requestJsonData.put(
            "parentRoomId",
            RoomModel.getInstance().roomInfo?.teacherLiveRoomSignDto?.roomId
        )
        requestJsonData.put(
            "axgStudentId",
            RoomModel.getInstance().studentId
        )
        requestJsonData.put(
            "studentName",
            RoomModel.getInstance().roomInfo.liveRoomUserInfo?.userName
        )
        requestJsonData.put(
            "assistantId",
            RoomModel.getInstance().roomInfo?.courseLessonDto?.learningClassDto?.assistantId
        )
        // The decision is sent as the text "1" or "0", not a boolean; the other fields match
        // requestStudentOpenAudio, so the student named is again the local one.
        requestJsonData.put("approval", if (isApproval) "1" else "0")
        NewLiveService.requestStudentApprovalAudio(requestJsonData, callback)
    }

    /**
     * 小炉子需要初始化的学生信息
     */
    @Throws(JSONException::class)
    override fun requestSmallStoveStudentInfo(callback: OnServerCallback) {
        // Besides the base params only the course id and the class's assistant id are sent.
        val requestJsonData =
            AxxOlBaseRequestParams().getJson()
        requestJsonData.put(
            "courseId",
            RoomModel.getInstance().courseId
        )
        requestJsonData.put(
            "assistantId",
            RoomModel.getInstance().roomInfo?.courseLessonDto?.learningClassDto?.assistantId
        )
        NewLiveService.requestSmallStoveStudentInfo(requestJsonData, callback)
    }

    /**
     * 查看被举报学生信息
     */
    override fun requestCheckReportStudent(
        reportStudentId: String,
        callback: OnServerCallback
    ) {
        val requestJsonData =
            AxxOlBaseRequestParams().getJson()
        // axgStudentId is the local student and reportAxgStudentId the one being checked, so both
        // ids travel in the same request.
        requestJsonData.put("axgStudentId", RoomModel.getInstance().studentId)
        requestJsonData.put("courseId", RoomModel.getInstance().courseId)
        requestJsonData.put("diyLessonId", RoomModel.getInstance().diyLessonId)
        requestJsonData.put("lessonId", RoomModel.getInstance().lessonId)
        requestJsonData.put("reportAxgStudentId", reportStudentId)
        NewLiveService.requestCheckReportStudent(requestJsonData, callback)
    }

    /**
     * 下课弹框
     * @param isAssitantTeacher 是否辅导老师登陆
     */
    @Throws(JSONException::class)
    override fun requestFinishClassRules(
        isAssitantTeacher: Boolean,
        callback: OnServerCallback
    ) {

        val requestJsonData =
            AxxOlBaseRequestParams().getJson()

        requestJsonData.put(
            "axgStudentId",
            RoomModel.getInstance().studentId
        )

        requestJsonData.put("courseId", RoomModel.getInstance().courseId)

        requestJsonData.put("diyLessonId", RoomModel.getInstance().diyLessonId)

        requestJsonData.put("lessonId", RoomModel.getInstance().lessonId)

        requestJsonData.put(
            "teacherId",
            RoomModel.getInstance().roomInfo.courseLessonDto?.learningClassDto?.teacherId
        )

        requestJsonData.put(
            "parentRoomId",
            RoomModel.getInstance().roomInfo.teacherLiveRoomSignDto?.roomId
        )

        // The flag is the caller's isAssitantTeacher argument sent as a JSON boolean; the
        // excellent-course model always sends false.
        requestJsonData.put("eAssitantTeacher", isAssitantTeacher)

        NewLiveService.getFinishClassDialogRule(requestJsonData, callback)
    }


    /**
     * 连接IM服务
     */
    override fun initIMManager() {
        // 实时信令管理器
        IGslSignalManager.initialize(GslCallback.onEvent(
            {
                // The signal manager is up, so its transceiver is initialised next; each later
                // step starts only inside the success callback of the one before.
                logD("初始化GslImManager---initialize----onEvent --- onSuccess")
                //获取实时信令收发器
                IGslSignalManager.getSignalTransceiver()!!.apply {
                    initialize(GslCallback.onEvent(
                        {
                            // The event handler is registered before connect is called, so errors
                            // raised from then on reach it.
                            logD("初始化GslImManager---initialize----onSuccess")
                            IGslSignalManager.getSignalTransceiver()!!.apply {
                                registerEventHandler(object :
                                    IGslSignalTransceiverEventHandler {
                                    // 连接状态改变
                                    override fun onConnectStateChanged(state: GslSignalTransceiverState) {
                                    }

                                    // 初始化完成
                                    override fun onInitialized() {
                                    }

                                    // 连接断开时重连信令 重连成功后再进行im连接
                                    override fun onError(e: GslException) {
                                        // Only this error code leads to a reconnect; other codes
                                        // get no handling in this handler, and the state and init
                                        // callbacks are empty.
                                        if (e.code == -1000203) {
                                            logE("初始化GslImManager---connect----连接断开----开始重连")
                                            // 重连 成功后再触发im连接
                                            IGslSignalManager.getSignalTransceiver()!!.reconnect(
                                                GslCallback.onEvent(
                                                    {
                                                        // After a successful reconnect the IM manager is
                                                        // initialised again, the same way as after the first
                                                        // connect; its success callback does nothing.
                                                        logD("初始化GslImManager---connect----onSuccess")
                                                        //GSL IM管理器的单例
                                                        IGslImManager.initialize(
                                                            GslCallback.onEvent(
                                                                {
                                                                },
                                                                { e ->
                                                                    e.printStackTrace()
                                                                    logE("初始化GslImManager---initialize----失败")
                                                                }
                                                            )
                                                        )
                                                    },
                                                    { e ->
                                                        e.printStackTrace()
                                                        logE("初始化GslSignalManager---initialize-----失败")
                                                    })
                                            )
                                        }
                                    }
                                })
                            }

                            // The first connect; IM is only initialised once it succeeds, and a
                            // failure is just logged.
                            IGslSignalManager.getSignalTransceiver()!!.connect(
                                // 信令连接成功后再连接im
                                GslCallback.onEvent({
                                    logD("初始化GslImManager---connect----onSuccess")
                                    //GSL IM管理器的单例
                                    IGslImManager.initialize(
                                        GslCallback.onEvent(
                                            {
                                                // Success is only logged; nothing here records that
                                                // IM is ready.
                                                logD("初始化GslImManager~---initialize----ok")
                                            },
                                            { e ->
                                                e.printStackTrace()
                                                logE("初始化GslImManager~---initialize----失败")
                                            }

                                        )
                                    )
                                }, { e ->

                                    e.printStackTrace()
                                    logE("初始化GslSignalManager---initialize-----失败")
                                })
                            )
                        },
                        { e ->
                            e.printStackTrace()
                            logE("初始化GslSignalManager---connect-----失败")
                        }
                    )
                    )
                }
            },
            { e ->
                e.printStackTrace()
                // If the signal manager itself fails, no later step runs and only the error code
                // is logged.
                logE("初始化GslSignalManager失败 " + e.code)
            }
        ), GsSignalConfigParam.Builder()
            .enableClientKicked(true) // 需要启用监听踢人
            .build())
    }

    // 接收到im消息
    override fun onImTextMessage(message: GslImTextMessage) {
        // Maps the sender role to a type as GroupExcellentCourseModel.sendChatMessage does, then
        // logs a few messages and publishes the entity as an event instead of returning it.
        val messageType: Int = when {
            message.user?.role == MessageEntity.MSG_TYPE_MAIN_TEACHER -> {
                // Logging is capped per sender type: the counter is compared before it grows, so
                // old values 0 to 4 log and the sixth message onward does not. Because &&
                // short-circuits, the counter only grows while the mode is main teacher.
                if (RoomModel.getInstance().liveStatusMode.isMainTeacher()
                    && mTeacherSpeakMsgCount++ <= 4
                ) {
                    ReportLog.log(
                        "chatMessage",
                        "主讲老师发言 userId=" + message.user?.id + " name = " + message.user?.name +
                                " msg ="
                                + message.text + " 小组课 = " + RoomModel.getInstance().isSmallGroupClass
                    )
                }
                MessageEntity.MSG_TYPE_MAIN_TEACHER
            }
            message.user?.role == MessageEntity.MSG_TYPE_ASSISTANT_TEACHER -> {
                MessageEntity.MSG_TYPE_ASSISTANT_TEACHER
            }
            message.user?.role == MessageEntity.MSG_TYPE_OTHRE_STUDENT -> {

                // A student-role message from the local user's id becomes the self type and uses
                // its own counter.
                if (RoomModel.getInstance().roomInfo?.liveRoomUserInfo?.userId == message.user?.id) {
                    if (RoomModel.getInstance().liveStatusMode.isMainTeacher()
                        && mSelfSpeakMsgCount++ <= 4
                    ) {
                        ReportLog.log(
                            "chatMessage",
                            "自己发言 userId=" + message.user?.id + " name = " + message.user?.name +
                                    " msg ="
                                    + message.text + " 小组课 = " + RoomModel.getInstance().isSmallGroupClass
                        )
                    }
                    MessageEntity.MSG_TYPE_SEFL
                } else {
                    //非自己的学生消息
                    if (RoomModel.getInstance().liveStatusMode.isMainTeacher()
                        && mOtherSpeakMsgCount++ <= 4
                    ) {
                        ReportLog.log(
                            "chatMessage",
                            "其他人发言 userId=" + message.user?.id + " name = " + message.user?.name +
                                    " msg ="
                                    + message.text + " 小组课 = " + RoomModel.getInstance().isSmallGroupClass
                        )
                    }
                    MessageEntity.MSG_TYPE_OTHRE_STUDENT
                }
            }
            else -> {
                // Any other role, or a missing user, gives type 0 and no log.
                0
            }
        }

        logD("message.text = " + message.text)
        // Every message is published under action_chat_send_message whatever its type, including
        // 0.
        Event.dispatchCustomEvent(
            "action_chat_send_message",
            MessageEntity.obtain(
                message.user?.id,
                message.user?.name,
                message.text, messageType
            )
        )
    }

    override fun resetSpeakMsgCount() {
        // Clearing the three counters lets the next class log its first five messages per sender
        // type again.
        mSelfSpeakMsgCount = 0
        mOtherSpeakMsgCount = 0
        mTeacherSpeakMsgCount = 0
        ReportLog.log("chatMessage", "老师下课重置聊天消息统计数")
    }

    companion object {
        private const val TAG = "LiveGroupLiveModel"
    }

}
