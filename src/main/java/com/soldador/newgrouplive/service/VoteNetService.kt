/*
 * Builds JSON request bodies for live-classroom interactions and sends each one through
 * GSRequest.startRequest under a string tag. The interactions are votes, red packets, vote
 * statistics, member reports, hand raising, likes, stage status, stream switching and topic
 * details. Nearly every field is read from the RoomModel singleton at call time, so RoomModel's
 * room info and ids must already be filled when these methods run. Responses go one of three ways:
 * straight to the caller's OnLineGsStringCallBack, through an anonymous adapter to
 * OnServerCallback, or through NewLiveResponseCallback, which parses JSON and branches on the
 * "code" field. getRoomStageStatus also writes stage state back into RoomModel and then calls
 * switchStreamEngine itself.
 */
package com.soldador.newgrouplive.service

import android.text.TextUtils
import com.soldador.axxolcomm.AxxOlBaseRequestParams
import com.soldador.axxolcomm.utils.NGLog
import com.soldador.axxolcomm.utils.ReportLog
import com.soldador.newgrouplive.config.RoomModel
import com.soldador.newgrouplive.service.api.NewGroupLiveApi
import com.soldador.newgrouplive.service.callback.OnLineGsStringCallBack
import com.soldador.newgrouplive.service.callback.OnServerCallback
import com.soldador.newgrouplive.service.entity.InteractionSignalMsg
import com.soldador.newgrouplive.ui.room.grouplesson.SmallGroupLessonView
import com.solvadex.net.GSRequest
import com.lzy.okgo.model.Response
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * 投票相关接口
 */
class VoteNetService {

    companion object {

        const val TAG = "VoteNetService"

        val instance: VoteNetService
            @JvmStatic get() = VoteNetService()
    }


    /**
     * Posts one vote answer with the room, class, lesson, teacher, tutor and student context. The
     * caller's OnLineGsStringCallBack gets the raw response without JSON parsing here. With
     * Android's JSONObject.put, a null value removes the key, so any missing nested field is left
     * out of the body rather than sent as null.
     */
    fun commitVote(voteBody: InteractionSignalMsg?, callback: OnLineGsStringCallBack) {
        val dataBody = AxxOlBaseRequestParams().getJson()
        // The room id comes from the teacher's sign info only when liveStatusMode reports main
        // teacher. If liveStatusMode is null or false, the assistant room is used.
        val roomSignDto = if (RoomModel.getInstance().liveStatusMode?.isMainTeacher() == true) RoomModel.getInstance().roomInfo?.teacherLiveRoomSignDto else RoomModel.getInstance().roomInfo?.assistantLiveRoomSignDto
        dataBody.put("roomId", roomSignDto?.roomId)
        dataBody.put("className", RoomModel.getInstance().roomInfo?.courseLessonDto?.learningClassDto?.name)
        dataBody.put("classId", RoomModel.getInstance().roomInfo?.courseLessonDto?.learningClassDto?.id)
        dataBody.put("lessonName", RoomModel.getInstance().roomInfo?.courseLessonDto?.lessonName)
        dataBody.put("courseId", RoomModel.getInstance().courseId)
        dataBody.put("diyLessonId", RoomModel.getInstance().diyLessonId)
        dataBody.put("logId", voteBody?.interactLogId)
        dataBody.put("questionId", voteBody?.questionId)
        dataBody.put("gsId", RoomModel.getInstance().soldaDorId)
        dataBody.put("studentName", RoomModel.getInstance().roomInfo?.liveRoomUserInfo?.userName)
        // playType is 2 while RoomModel is in playback mode and 1 otherwise.
        dataBody.put("playType", if (RoomModel.getInstance().isShowPlayback) 2 else 1)
        dataBody.put("teacherId", RoomModel.getInstance().roomInfo?.courseLessonDto?.learningClassDto?.teacherId)
        dataBody.put("teacherName", RoomModel.getInstance().roomInfo?.courseLessonDto?.learningClassDto?.teacherName)
        dataBody.put("tutorName", RoomModel.getInstance().roomInfo?.courseLessonDto?.learningClassDto?.assistantName)
        dataBody.put("tutorId", RoomModel.getInstance().roomInfo?.courseLessonDto?.learningClassDto?.assistantId)
        dataBody.put("interactType", voteBody?.interactType)
        dataBody.put("axgStudentId", RoomModel.getInstance().studentId)
        // groupCode is only added for small-group classes, using the assistant room's subGroupId.
        if (RoomModel.getInstance().isSmallGroupClass) {
            dataBody.put("groupCode", RoomModel.getInstance().roomInfo?.assistantLiveRoomSignDto?.subGroupId)
        }
        val groupPkEntity = RoomModel.getInstance().groupPkEntity
        dataBody.put("groupName", groupPkEntity?.groupName)
        dataBody.put("userLectureId", RoomModel.getInstance()?.roomInfo?.courseLessonDto?.userLectureId)
        dataBody.put("courseType", RoomModel.getInstance().courseTypeFlag)
        // The server expects an array, so the single mVoteAnswer is wrapped as its only element.
        val answers = JSONArray()
        answers.put(voteBody?.mVoteAnswer)
        dataBody.put("answers", answers)
        NGLog.d("voteCommitData = $dataBody")
        // The full body is written to both the debug log and ReportLog before sending.
        ReportLog.log(TAG, "voteCommitData = $dataBody")
        GSRequest.startRequest(NewGroupLiveApi.NEW_LIVE_COMMIT_VOTE, dataBody, "NEW_LIVE_COMMIT_VOTE", callback)
    }

    /**
     *
     * @param callback OnLineGsStringCallBack 投票统计
     */
    fun getVoteStatistics(voteBody: InteractionSignalMsg?, callback: OnLineGsStringCallBack) {
        // Vote statistics are keyed by the interaction log id, which is sent here as pushLogId.
        // The student is identified by gsId and axgStudentId.
        val dataBody = AxxOlBaseRequestParams().getJson()
        dataBody.put("pushLogId", voteBody?.interactLogId)
        dataBody.put("gsId", RoomModel.getInstance().soldaDorId)
        dataBody.put("axgStudentId", RoomModel.getInstance().studentId)

        NGLog.d("getVoteStatistics params = $dataBody")
        GSRequest.startRequest(NewGroupLiveApi.NEW_LIVE_GET_VOTE_STATISTICS, dataBody, "NEW_LIVE_GET_VOTE_STATISTICS", callback)
    }


    fun getRedPkgStatus(redBody: InteractionSignalMsg?, callback: NewLiveCallback) {
        // Red packet status lookup sends only the interaction log id and the two student ids. The
        // result reaches the caller through NewLiveResponseCallback.
        val dataBody = AxxOlBaseRequestParams().getJson()
        dataBody.put("logId", redBody?.interactLogId)
        dataBody.put("gsId", RoomModel.getInstance().soldaDorId)
        dataBody.put("axgStudentId", RoomModel.getInstance().studentId)
        GSRequest.startRequest(NewGroupLiveApi.NEW_LIVE_GET_RED_PKG_STATUS, dataBody, "NEW_LIVE_GET_RED_PKG_STATUS", NewLiveResponseCallback(callback))
    }


    /**
     * Posts a red packet result to the same NEW_LIVE_COMMIT_VOTE endpoint and tag as commitVote.
     * The room choice and playType rules are the same. It carries redEnvelopeClickCount and always
     * sends an empty answers array. Unlike commitVote, it sends no groupCode, groupName or
     * courseType.
     */
    fun commitRedPkg(redBody: InteractionSignalMsg?, callback: NewLiveCallback) {
        val dataBody = AxxOlBaseRequestParams().getJson()
        val roomSignDto = if (RoomModel.getInstance().liveStatusMode?.isMainTeacher() == true) RoomModel.getInstance().roomInfo?.teacherLiveRoomSignDto else RoomModel.getInstance().roomInfo?.assistantLiveRoomSignDto
        dataBody.put("roomId", roomSignDto?.roomId)
        dataBody.put("className", RoomModel.getInstance().roomInfo?.courseLessonDto?.learningClassDto?.name)
        dataBody.put("classId", RoomModel.getInstance().roomInfo?.courseLessonDto?.learningClassDto?.id)
        dataBody.put("lessonName", RoomModel.getInstance().roomInfo?.courseLessonDto?.lessonName)
        dataBody.put("courseId", RoomModel.getInstance().courseId)
        dataBody.put("diyLessonId", RoomModel.getInstance().diyLessonId)
        dataBody.put("logId", redBody?.interactLogId)
        dataBody.put("questionId", redBody?.questionId)
        dataBody.put("gsId", RoomModel.getInstance().soldaDorId)
        dataBody.put("studentName", RoomModel.getInstance().roomInfo?.liveRoomUserInfo?.userName)
        dataBody.put("playType", if (RoomModel.getInstance().isShowPlayback) 2 else 1)
        dataBody.put("teacherId", RoomModel.getInstance().roomInfo?.courseLessonDto?.learningClassDto?.teacherId)
        dataBody.put("teacherName", RoomModel.getInstance().roomInfo?.courseLessonDto?.learningClassDto?.teacherName)
        dataBody.put("tutorName", RoomModel.getInstance().roomInfo?.courseLessonDto?.learningClassDto?.assistantName)
        dataBody.put("tutorId", RoomModel.getInstance().roomInfo?.courseLessonDto?.learningClassDto?.assistantId)
        dataBody.put("interactType", redBody?.interactType)
        dataBody.put("redEnvelopeClickCount", redBody?.mRedCount)
        dataBody.put("axgStudentId", RoomModel.getInstance().studentId)
        dataBody.put("userLectureId", RoomModel.getInstance()?.roomInfo?.courseLessonDto?.userLectureId)
        dataBody.put("answers", JSONArray())
        NGLog.d("commitRedPkgParams = $dataBody")
        ReportLog.log(TAG, "commitRedPkgParams = $dataBody")
        GSRequest.startRequest(NewGroupLiveApi.NEW_LIVE_COMMIT_VOTE, dataBody, "NEW_LIVE_COMMIT_VOTE", NewLiveResponseCallback(callback))
    }

    /**
     * 获取举报类型
     */
    fun getReportType(callback: NewLiveCallback) {
        // cancelHttpRequest is called with the same tag as the request started below, before the
        // new request is made.
        GSRequest.cancelHttpRequest("NEW_LIVE_GET_REPORT_TYPE")
        // The body holds only the common base parameters from AxxOlBaseRequestParams.
        val dataBody = AxxOlBaseRequestParams().getJson()
        GSRequest.startRequest(NewGroupLiveApi.NEW_LIVE_GET_REPORT_TYPE, dataBody, "NEW_LIVE_GET_REPORT_TYPE", NewLiveResponseCallback(callback))
    }

    /**
     * 举报学员
     */
    fun reportMember(map: Map<String, Any?>, callback: NewLiveCallback) {
        val dataBody = AxxOlBaseRequestParams().getJson()
        // The caller's entries are copied first. The fixed keys below are put afterwards, so they
        // replace any same-named entries. For example, a map holding "courseId" ends up with
        // RoomModel's courseId, and if that value is null the key is dropped entirely.
        for ((key, value) in map) {
            dataBody.put(key, value)
        }
        dataBody.put("assistantId", RoomModel.getInstance().roomInfo?.courseLessonDto?.learningClassDto?.assistantId)
        dataBody.put("axgStudentId", RoomModel.getInstance().studentId)
        dataBody.put("courseId", RoomModel.getInstance().courseId)
        dataBody.put("diyLessonId", RoomModel.getInstance().diyLessonId)
        dataBody.put("lessonId", RoomModel.getInstance().lessonId)
        dataBody.put("classId", RoomModel.getInstance().roomInfo?.courseLessonDto?.learningClassDto?.id)
        GSRequest.startRequest(NewGroupLiveApi.NEW_LIVE_REPORT_MEMBER, dataBody, "NEW_LIVE_REPORT_MEMBER", NewLiveResponseCallback(callback))
    }

    /**
     * 学员--举手上台
     */
    fun studentHandsUp(callback: NewLiveCallback) {
        // The hand-raise request sends both room levels. parentRoomId is the teacher room, while
        // roomId, groupCode and classCode come from the assistant room. The logId is
        // RoomModel.handsUpLogId, which getRoomStageStatus keeps up to date.
        val body = AxxOlBaseRequestParams().getJson()
        body.put("courseId", RoomModel.getInstance().courseId)
        body.put("diyLessonId", RoomModel.getInstance().diyLessonId)
        body.put("parentRoomId", RoomModel.getInstance().roomInfo?.teacherLiveRoomSignDto?.roomId)
        body.put("classId", RoomModel.getInstance().roomInfo?.courseLessonDto?.classId)
        body.put("roomId", RoomModel.getInstance().roomInfo?.assistantLiveRoomSignDto?.roomId)
        body.put("groupCode", RoomModel.getInstance().roomInfo?.assistantLiveRoomSignDto?.subGroupId)
        body.put("axgStudentId", RoomModel.getInstance().studentId)
        body.put("classCode", RoomModel.getInstance().roomInfo?.assistantLiveRoomSignDto?.groupId)
        body.put("logId", RoomModel.getInstance().handsUpLogId)
        body.put("teacherId", RoomModel.getInstance().roomInfo?.courseLessonDto?.learningClassDto?.teacherId)
        //获取当前学员信息
        val liveMemberResp = SmallGroupLessonView.getGroupMemberByUserId(RoomModel.getInstance().studentId)
        // videoEnabled is 0 only when the member is found and videoAvailable is explicitly false.
        // A missing member or a null flag counts as enabled and sends 1.
        val videoEnabled = if (liveMemberResp?.videoAvailable != false) 1 else 0
        body.put("videoEnabled", videoEnabled)
        NGLog.d("摄像头状态：${videoEnabled != 0}")
        GSRequest.startRequest(NewGroupLiveApi.NEW_LIVE_STUDENT_HANDS_UP, body, "NEW_LIVE_STUDENT_HANDS_UP", NewLiveResponseCallback(callback))
    }

    /**
     * 学员--点赞
     */
    fun studentLike(speakAxgStudentId: String, count: Int, callback: NewLiveCallback) {
        // Sends the same room and log context as studentHandsUp, plus the id of the student being
        // liked and a like count. It adds no teacherId.
        val body = AxxOlBaseRequestParams().getJson()
        body.put("courseId", RoomModel.getInstance().courseId)
        body.put("diyLessonId", RoomModel.getInstance().diyLessonId)
        body.put("parentRoomId", RoomModel.getInstance().roomInfo?.teacherLiveRoomSignDto?.roomId)
        body.put("classId", RoomModel.getInstance().roomInfo?.courseLessonDto?.classId)
        body.put("roomId", RoomModel.getInstance().roomInfo?.assistantLiveRoomSignDto?.roomId)
        body.put("groupCode", RoomModel.getInstance().roomInfo?.assistantLiveRoomSignDto?.subGroupId)
        body.put("axgStudentId", RoomModel.getInstance().studentId)
        body.put("classCode", RoomModel.getInstance().roomInfo?.assistantLiveRoomSignDto?.groupId)
        body.put("logId", RoomModel.getInstance().handsUpLogId)
        body.put("speakAxgStudentId", speakAxgStudentId)
        body.put("count", count)
        GSRequest.startRequest(NewGroupLiveApi.NEW_LIVE_STUDENT_LIKE, body, "NEW_LIVE_STUDENT_LIKE", NewLiveResponseCallback(callback))
    }

    /**
     * 请求服务器端判断，登台的是否已结束
     */
    @Throws(JSONException::class)
    fun getStageResult(callback: OnServerCallback) {
        // The raw response string is passed to OnServerCallback.onOK without parsing. A transport
        // error is passed on as onError with its code and message.
        val body = AxxOlBaseRequestParams().getJson()
        body.put("courseId", RoomModel.getInstance().courseId)
        body.put("diyLessonId", RoomModel.getInstance().diyLessonId)
        body.put("logId", RoomModel.getInstance().handsUpLogId)
        body.put("parentRoomId", RoomModel.getInstance().roomInfo?.teacherLiveRoomSignDto?.roomId)
        body.put("classId", RoomModel.getInstance().roomInfo?.courseLessonDto?.classId)
        body.put("roomId", RoomModel.getInstance().roomInfo?.assistantLiveRoomSignDto?.roomId)
        body.put("groupCode", RoomModel.getInstance().roomInfo?.assistantLiveRoomSignDto?.subGroupId)
        body.put("axgStudentId", RoomModel.getInstance().studentId)
        body.put("classCode", RoomModel.getInstance().roomInfo?.assistantLiveRoomSignDto?.groupId)
        body.put("teacherId", RoomModel.getInstance().roomInfo?.courseLessonDto?.learningClassDto?.teacherId)
        // The anonymous adapter connects OnLineGsStringCallBack to OnServerCallback, which uses a
        // different callback shape from NewLiveCallback.
        GSRequest.startRequest(NewGroupLiveApi.NEW_LIVE_GET_STAGE_RESULT, body, "NEW_LIVE_GET_STAGE_RESULT", object : OnLineGsStringCallBack() {
            override fun onResponseSuccess(response: Response<*>?, code: Int, result: String) {
                callback.onOK(result)
            }

            override fun onResponseError(response: Response<*>?, code: Int, message: String?) {
                callback.onError(code, message)
            }
        })
    }

    /**
     * 请求点赞总数量
     */
    fun getLikeTotalCount(callback: NewLiveCallback) {
        // Uses the same body as getStageResult but a different endpoint, and the result goes
        // through NewLiveResponseCallback.
        val body = AxxOlBaseRequestParams().getJson()
        body.put("courseId", RoomModel.getInstance().courseId)
        body.put("diyLessonId", RoomModel.getInstance().diyLessonId)
        body.put("logId", RoomModel.getInstance().handsUpLogId)
        body.put("parentRoomId", RoomModel.getInstance().roomInfo?.teacherLiveRoomSignDto?.roomId)
        body.put("classId", RoomModel.getInstance().roomInfo?.courseLessonDto?.classId)
        body.put("roomId", RoomModel.getInstance().roomInfo?.assistantLiveRoomSignDto?.roomId)
        body.put("groupCode", RoomModel.getInstance().roomInfo?.assistantLiveRoomSignDto?.subGroupId)
        body.put("axgStudentId", RoomModel.getInstance().studentId)
        body.put("classCode", RoomModel.getInstance().roomInfo?.assistantLiveRoomSignDto?.groupId)
        body.put("teacherId", RoomModel.getInstance().roomInfo?.courseLessonDto?.learningClassDto?.teacherId)
        GSRequest.startRequest(NewGroupLiveApi.NEW_LIVE_GET_LIKE_TOTAL_COUNT, body, "NEW_LIVE_GET_LIKE_TOTAL_COUNT", NewLiveResponseCallback(callback))
    }

    /**
     * 获取房间里当前登台的状态
     */
    fun getRoomStageStatus(callback: NewLiveCallback) {
        // Fetches the room's current stage state and copies it into RoomModel before notifying the
        // caller. onDataSuccess runs only after RoomModel is updated, so the caller can read the
        // new state inside it.
        val body = AxxOlBaseRequestParams().getJson()
        body.put("courseId", RoomModel.getInstance().courseId)
        body.put("diyLessonId", RoomModel.getInstance().diyLessonId)
        body.put("parentRoomId", RoomModel.getInstance().roomInfo?.teacherLiveRoomSignDto?.roomId)
        body.put("classId", RoomModel.getInstance().roomInfo?.courseLessonDto?.classId)
        body.put("roomId", RoomModel.getInstance().roomInfo?.assistantLiveRoomSignDto?.roomId)
        body.put("groupCode", RoomModel.getInstance().roomInfo?.assistantLiveRoomSignDto?.subGroupId)
        body.put("axgStudentId", RoomModel.getInstance().studentId)
        body.put("classCode", RoomModel.getInstance().roomInfo?.assistantLiveRoomSignDto?.groupId)
        body.put("teacherId", RoomModel.getInstance().roomInfo?.courseLessonDto?.learningClassDto?.teacherId)
        GSRequest.startRequest(NewGroupLiveApi.NEW_LIVE_GET_ROOM_STAGE_STATUS, body, "NEW_LIVE_GET_ROOM_STAGE_STATUS", object : OnLineGsStringCallBack() {
            override fun onResponseSuccess(response: Response<*>?, code: Int, result: String) {
                try {
                    val respBody = JSONObject(result)
                    NGLog.d(respBody)
                    // Success requires both code "SUCCESS" and a "data" object. Any other reply
                    // reaches onDataFail, and RoomModel is left unchanged.
                    if (respBody.optString("code") == "SUCCESS" && respBody.has("data")) {
                        val json = respBody.getJSONObject("data")
                        RoomModel.getInstance().isForceEnd = json.optBoolean("forceEnd", false)//是否提前下台发言
                        // handsUpLogId is stored before the forceEnd check because
                        // switchStreamEngine reads it. That way the switch request in the forced
                        // branch carries the latest log id.
                        RoomModel.getInstance().handsUpLogId = json.optString("logId")//举手/颁发证书 日志id
                        // On a forced end, the student is marked off stage and the stream is
                        // switched to mode 2. The method then returns early, so speakStatus,
                        // handsupUserId and the hand list keep their earlier values.
                        if (RoomModel.getInstance().isForceEnd) {
                            RoomModel.getInstance().isOnStage = false
                            //提前下台发言，切换推流
                            switchStreamEngine(false, null)
                            callback.onDataSuccess(respBody)
                            return
                        }
                        // speakStatus defaults to -1 when the server omits it.
                        RoomModel.getInstance().speakStatus = json.optInt("speakStatus", -1)//发言状态
                        RoomModel.getInstance().isOnStage = json.optBoolean("raiseHandFlag")//当前房间登台发言中的学员(我)
                        RoomModel.getInstance().handsupUserId = json.optString("speakAxgStudentId")//当前房间发言的学生Id
                        RoomModel.getInstance().handsUpLogId = json.optString("logId")//举手/颁发证书 日志id
                        RoomModel.getInstance().raiseHandStudentFlag = json.optBoolean("raiseHandStudentFlag", false)//是否有等待发言的举手学生
                        val raiseHandList = json.optJSONArray("raiseHandList")//举手学员Id
                        // The stream switch (mode 2) is sent on every successful normal reply,
                        // whatever raiseHandFlag says. It passes a null callback, so its response
                        // is discarded.
                        switchStreamEngine(false, null)
                        if (raiseHandList != null) {
                            val length: Int = raiseHandList.length()
                            for (i in 0 until length) {
                                // Server ids are read as ints, widened to Long and appended to
                                // RoomModel.raiseHandList. Entries already in the list stay.
                                RoomModel.getInstance().raiseHandList.add(raiseHandList.getInt(i).toLong())
                            }
                        }
                        // A locally recorded speak end overrides the server's raiseHandFlag. For
                        // example, if the server says true but isSpeakEnd is already set,
                        // isOnStage ends up false.
                        if (RoomModel.getInstance().isSpeakEnd) RoomModel.getInstance().isOnStage = false
                        // isHttpOnStage is only ever set to true here, never cleared.
                        if (RoomModel.getInstance().isOnStage) RoomModel.getInstance().isHttpOnStage = true
                        callback.onDataSuccess(respBody)
                    } else {
                        callback.onDataFail(respBody)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                    ReportLog.error(TAG, "groupInit接口解析异常:message = " + e.message)
                    callback.onDataEmpty()
                }
            }

            override fun onResponseError(response: Response<*>?, code: Int, message: String?) {
                ReportLog.error(TAG, "groupInit接口解析异常:code = $code message = $message")
                callback.onResponseError(response, code, message)
            }
        })
    }


    /*----------------------------------------------------------------主讲，助教推流切换----------------------------------------------------------------*/
    /**
     * 主讲，助教推流切换
     * @param isMainEngine
     */
    fun switchStreamEngine(isMainEngine: Boolean, callback: NewLiveCallback?) {
        // Tells the server which stream the student should follow. Every field comes from
        // RoomModel, including handsUpLogId, so that value must be current before this is called.
        val body = AxxOlBaseRequestParams().getJson()
        body.put("courseId", RoomModel.getInstance().courseId)
        body.put("diyLessonId", RoomModel.getInstance().diyLessonId)
        body.put("roomId", RoomModel.getInstance().roomInfo?.assistantLiveRoomSignDto?.roomId)
        body.put("parentRoomId", RoomModel.getInstance().roomInfo?.teacherLiveRoomSignDto?.roomId)
        body.put("classId", RoomModel.getInstance().roomInfo?.courseLessonDto?.classId)
        body.put("classCode", RoomModel.getInstance().roomInfo?.assistantLiveRoomSignDto?.groupId)
        body.put("logId", RoomModel.getInstance().handsUpLogId)
        body.put("groupCode", RoomModel.getInstance().roomInfo?.assistantLiveRoomSignDto?.subGroupId)
        body.put("axgStudentId", RoomModel.getInstance().studentId)
        body.put("lecturerId", RoomModel.getInstance().roomInfo?.courseLessonDto?.learningClassDto?.teacherId)
        body.put("assistantId", RoomModel.getInstance().roomInfo?.courseLessonDto?.learningClassDto?.assistantId)
        // switchMode is 1 for the main (lecturer) engine and 2 otherwise. Inside this class, both
        // calls pass false, which sends 2.
        body.put("switchMode", if (isMainEngine) 1 else 2)
        // callback may be null. NewLiveResponseCallback uses safe calls, so the result is then
        // simply dropped.
        GSRequest.startRequest(NewGroupLiveApi.NEW_LIVE_SWITCH_STEAM, body, "NEW_LIVE_SWITCH_STEAM", NewLiveResponseCallback(callback))
    }


    /**
     * 获取互动题详情
     * @param topic 题目id
     * @param source 来源
     */
    fun getInteractTopicDetail(topic: String?, source: String?, callback: NewLiveCallback?) {
        // TextUtils.isEmpty is true for both null and "". In either case no request is sent, and
        // the caller gets onDataEmpty instead.
        if (TextUtils.isEmpty(topic) || TextUtils.isEmpty(source)) {
            ReportLog.error(TAG, "获取互动提接口参数异常 topic = $topic source = $source")
            callback?.onDataEmpty()
            return
        }
        val dataBody = AxxOlBaseRequestParams().getJson()
        dataBody.put("topicId", topic)
        dataBody.put("source", source)
        GSRequest.startRequest(NewGroupLiveApi.NEW_LIVE_INTERACT_TOPIC_DETAIL, dataBody, "NEW_LIVE_INTERACT_TOPIC_DETAIL", NewLiveResponseCallback(callback))
    }

    /**
     * 请求红包举手人数
     */
    fun requestListUpCount(pushLogId: String?, callback: NewLiveCallback?) {
        // The red packet hand-up count is looked up by pushLogId. The body also carries the
        // assistant room as roomId, the teacher room as parentRoomId and the assistant as tutorId.
        val body = AxxOlBaseRequestParams().getJson()
        body.put("courseId", RoomModel.getInstance().courseId)
        body.put("diyLessonId", RoomModel.getInstance().diyLessonId)
        body.put("axgStudentId", RoomModel.getInstance().studentId)
        body.put("roomId", RoomModel.getInstance().roomInfo?.assistantLiveRoomSignDto?.roomId)
        body.put("parentRoomId", RoomModel.getInstance().roomInfo?.teacherLiveRoomSignDto?.roomId)
        body.put("tutorId", RoomModel.getInstance().roomInfo?.courseLessonDto?.learningClassDto?.assistantId)
        body.put("pushLogId", pushLogId)
        GSRequest.startRequest(NewGroupLiveApi.NEW_LIVE_REDPKG_LISTUP_COUNT, body, "NEW_LIVE_COMMIT_VOTE", NewLiveResponseCallback(callback))
    }

    /**
     * 解析响应并分发给 NewLiveCallback
     */
    private class NewLiveResponseCallback(private val callback: NewLiveCallback?) : OnLineGsStringCallBack() {
        /**
         * Only code "SUCCESS" reaches onDataSuccess, and any other code reaches onDataFail. The
         * try block also wraps these callback calls, so an exception thrown inside onDataSuccess
         * is turned into onDataEmpty, just like a body that is not valid JSON.
         */
        override fun onResponseSuccess(response: Response<*>?, code: Int, result: String) {
            try {
                val respBody = JSONObject(result)
                if (respBody.optString("code") == "SUCCESS") {
                    callback?.onDataSuccess(respBody)
                } else {
                    callback?.onDataFail(respBody)
                }
            } catch (e: Exception) {
                e.printStackTrace()
                callback?.onDataEmpty()
            }
        }

        /**
         * Transport errors are passed on unchanged. With a null callback they are ignored.
         */
        override fun onResponseError(response: Response<*>?, code: Int, message: String?) {
            callback?.onResponseError(response, code, message)
        }
    }


    /**
     * Only onDataSuccess must be implemented; the other methods default to no-ops. onDataSuccess
     * may throw JSONException, and NewLiveResponseCallback catches it and calls onDataEmpty.
     */
    interface NewLiveCallback {
        fun onResponseError(response: Response<*>?, code: Int, message: String?) {}
        @Throws(JSONException::class)
        fun onDataSuccess(respJson: JSONObject)
        fun onDataFail(respJson: JSONObject) {}
        fun onDataEmpty() {}
    }
}
